/*
 * Connects the fragment's recyclerView and refreshLayout fields to views in the inflated layout,
 * and clears them again later. The constructor looks up each view by id and fails if it is missing
 * or of the wrong type. unbind nulls both fields and may run only once: the target is cleared
 * first, so a second call throws.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

public class CollectionSearchFragment_ViewBinding implements Unbinder {
  private CollectionSearchFragment target;

  @UiThread
  public CollectionSearchFragment_ViewBinding(CollectionSearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
