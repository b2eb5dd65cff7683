/*
 * Fills PlayDetailActivity2's list, player, comment button, app bar, CoordinatorLayout and
 * loading-spinner fields from its layout. Comment-button clicks go through a debouncing listener
 * to clickComment. Every lookup is required and throws on a missing id or a wrong view type.
 * unbind clears all six fields and the listener, and it throws if called again.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.ui.view.RotateLoading;

public class PlayDetailActivity2_ViewBinding implements Unbinder {
  private PlayDetailActivity2 target;

  /**
   * Holds the comment button so unbind can remove its listener; it is nulled once that is done.
   */
  private View fabCommentView;

  @UiThread
  public PlayDetailActivity2_ViewBinding(final PlayDetailActivity2 target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DiVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    fabCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.parent, "field 'appBarLayout'", AppBarLayout.class);
    // cl_parent is bound in addition to the AppBarLayout found under the id parent. Both ids must
    // exist in the layout or binding fails.
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", CoordinatorLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayDetailActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.videoPlayer = null;
    target.fab_comment = null;
    target.appBarLayout = null;
    // The fields are nulled before the listener is removed, so from here on the activity no longer
    // holds references into this layout.
    target.cl_parent = null;
    target.rotateloading = null;

    fabCommentView.setOnClickListener(null);
    fabCommentView = null;
  }
}
