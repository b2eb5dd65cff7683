/*
 * Binds NativePlayerActivity's videoPlayer field to the video_player view and fails at bind time
 * if that id is missing or is not a NormalGSYVideoPlayer. unbind clears the field and throws if
 * called a second time.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valberex.dddm.R;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

public class NativePlayerActivity_ViewBinding implements Unbinder {
  private NativePlayerActivity target;

  @UiThread
  public NativePlayerActivity_ViewBinding(NativePlayerActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", NormalGSYVideoPlayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
  }
}
