/*
 * Fills NewPlayDetailActivity's list, player, comment button, app bar and loading-spinner fields
 * from its layout. It also routes comment-button clicks to clickComment. Every lookup is required,
 * so a missing id or a wrong view type throws during binding. unbind works once: it nulls the
 * fields, removes the click listener, and throws on any later call.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.ui.view.RotateLoading;

public class NewPlayDetailActivity_ViewBinding implements Unbinder {
  private NewPlayDetailActivity target;

  /**
   * Kept only so unbind can detach the click listener after the activity's fields are cleared.
   */
  private View fabCommentView;

  @UiThread
  public NewPlayDetailActivity_ViewBinding(final NewPlayDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DiVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    fabCommentView = view;
    // Debounced, so rapid repeated taps on the comment button are collapsed instead of each
    // calling clickComment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    // The AppBarLayout is found under the id parent, so renaming that id in the layout breaks this
    // lookup.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.parent, "field 'appBarLayout'", AppBarLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPlayDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.videoPlayer = null;
    target.fab_comment = null;
    target.appBarLayout = null;
    target.rotateloading = null;

    fabCommentView.setOnClickListener(null);
    fabCommentView = null;
  }
}
