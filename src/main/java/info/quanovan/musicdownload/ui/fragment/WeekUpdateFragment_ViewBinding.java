/*
 * ButterKnife binding that assigns WeekUpdateFragment's recyclerView by id from the inflated view
 * and nulls it in unbind. target is cleared on the first unbind, so a second call throws
 * IllegalStateException. recyclerView is null afterward, which the fragment's ad callback checks.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

public class WeekUpdateFragment_ViewBinding implements Unbinder {
  private WeekUpdateFragment target;

  @UiThread
  public WeekUpdateFragment_ViewBinding(WeekUpdateFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekUpdateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
