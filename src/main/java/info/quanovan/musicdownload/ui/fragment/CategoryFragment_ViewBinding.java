/*
 * Binds a CategoryFragment's views to its fields and wires one click handler, and unbind undoes
 * both. The constructor fills the fragment's LinearLayout, RecyclerView, HorizontalScrollView and
 * RotateLoading fields from the source view. It routes taps on iv_switch to switchArray. unbind
 * nulls those same fields and detaches the listener, so it can succeed only once after
 * construction.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

import info.quanovan.musicdownload.ui.view.RotateLoading;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  /**
   * Kept only so unbind can remove the click listener from the iv_switch view, since the fragment
   * has no field of its own for it.
   */
  private View switchView;

  @UiThread
  public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the id is missing or the view has
    // another type, so a layout mismatch fails at bind time rather than as a null later.
    target.ll_categry = Utils.findRequiredViewAsType(source, R.id.ll_categry, "field 'll_categry'", LinearLayout.class);
    target.ll_years = Utils.findRequiredViewAsType(source, R.id.ll_years, "field 'll_years'", LinearLayout.class);
    target.ll_month = Utils.findRequiredViewAsType(source, R.id.ll_month, "field 'll_month'", LinearLayout.class);
    target.ll_area = Utils.findRequiredViewAsType(source, R.id.ll_area, "field 'll_area'", LinearLayout.class);
    target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_categry2 = Utils.findRequiredViewAsType(source, R.id.ll_categry2, "field 'll_categry2'", LinearLayout.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.hsv_category = Utils.findRequiredViewAsType(source, R.id.hsv_category, "field 'hsv_category'", HorizontalScrollView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_switch, "method 'switchArray'");
    switchView = view;
    // The debouncing listener ignores taps that come in quick succession, so a rapid double tap
    // calls switchArray only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchArray();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // target doubles as the bound flag. It is cleared before the fields, so a second unbind throws
    // instead of working on a fragment that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_categry = null;
    target.ll_years = null;
    target.ll_month = null;
    target.ll_area = null;
    target.ll_type = null;
    target.recyclerView = null;
    target.ll_categry2 = null;
    target.ll_toolbar = null;
    target.hsv_category = null;
    target.rotateloading = null;

    switchView.setOnClickListener(null);
    switchView = null;
  }
}
