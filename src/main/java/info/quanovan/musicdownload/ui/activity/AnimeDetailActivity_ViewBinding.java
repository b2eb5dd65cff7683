/*
 * Binds AnimeDetailActivity's fields to the views of an inflated layout and wires the comment
 * button. The constructor looks up each required view by id in source and stores it on the target,
 * and unbind later clears those fields and the click listener.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.ui.view.RotateLoading;

public class AnimeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind runs; a null value marks the bindings as already cleared.
   */
  private AnimeDetailActivity target;

  /**
   * Kept so unbind can remove the click listener it set on the comment button.
   */
  private View fabCommentView;

  @UiThread
  public AnimeDetailActivity_ViewBinding(final AnimeDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing from
    // source or the view has a different type, so a layout without any of these ids fails right
    // here.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mToolBar2 = Utils.findRequiredViewAsType(source, R.id.toolbar2, "field 'mToolBar2'", Toolbar.class);
    target.tv_title2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'tv_title2'", TextView.class);
    target.iv_cover_bg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'iv_cover_bg'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_years = Utils.findRequiredViewAsType(source, R.id.tv_years, "field 'tv_years'", TextView.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
    target.tv_views = Utils.findRequiredViewAsType(source, R.id.tv_views, "field 'tv_views'", TextView.class);
    // The view is fetched as a plain View first, so the same reference can be cast for the field,
    // stored for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    fabCommentView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it has re-enabled itself on the
    // main thread, so a fast double tap calls clickComment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    target.tabSegment2 = Utils.findRequiredViewAsType(source, R.id.tabSegment2, "field 'tabSegment2'", QMUITabSegment.class);
    target.tabSegment3 = Utils.findRequiredViewAsType(source, R.id.tabSegment3, "field 'tabSegment3'", QMUITabSegment.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", AppBarLayout.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimeDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled so the activity no longer holds views from the layout after unbinding.
    target.viewPager = null;
    target.collapsingToolbarLayout = null;
    target.mToolBar = null;
    target.mToolBar2 = null;
    target.tv_title2 = null;
    target.iv_cover_bg = null;
    target.tv_title = null;
    target.cardview = null;
    target.iv_cover = null;
    target.tv_area = null;
    target.tv_years = null;
    target.tv_tags = null;
    target.tv_views = null;
    target.fab_comment = null;
    target.rotateloading = null;
    target.tabSegment2 = null;
    target.tabSegment3 = null;
    target.parent = null;
    target.tv_source = null;
    target.adContainer = null;

    // Removing the listener drops its reference to the target before the stored view is released.
    fabCommentView.setOnClickListener(null);
    fabCommentView = null;
  }
}
