/*
 * Binds the reading screen's views from the inflated layout into ComicsReadActivity's fields and
 * wires the close icon to the activity's onClick. The constructor looks up every view as required,
 * so binding fails with the quoted field or method name if an id is missing or a view has the
 * wrong type. unbind undoes the work in one pass: it drops the target, nulls each field and
 * detaches the click listener. Calling it twice throws.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.ui.view.ZoomableRecyclerView;

public class ComicsReadActivity_ViewBinding implements Unbinder {
  private ComicsReadActivity target;

  /**
   * Kept only so unbind can remove the listener from the close icon. It has no matching field on
   * the activity.
   */
  private View closeView;

  @UiThread
  public ComicsReadActivity_ViewBinding(final ComicsReadActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", ZoomableRecyclerView.class);
    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.iv_fail = Utils.findRequiredViewAsType(source, R.id.iv_fail, "field 'iv_fail'", ImageView.class);
    target.ll_status = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'll_status'", LinearLayout.class);
    target.tv_previous = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'tv_previous'", TextView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    // The close icon is looked up as a plain View because only its click is needed. The
    // description names the method it drives.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, then passes the clicked view
    // to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicsReadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.fl_parent = null;
    target.tv_info = null;
    target.rl_bottom = null;
    target.ll_top = null;
    target.rotateloading = null;
    target.tv_title = null;
    target.tv_hint = null;
    target.iv_fail = null;
    target.ll_status = null;
    target.tv_previous = null;
    target.tv_next = null;

    // Detaching the listener releases the anonymous class, which still captures the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
