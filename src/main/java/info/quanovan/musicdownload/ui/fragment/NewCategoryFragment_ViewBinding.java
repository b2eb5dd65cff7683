/*
 * Butter Knife binding for NewCategoryFragment. The constructor looks up each bound view in the
 * inflated source, casts it to the field's type and assigns it. It also attaches a debounced click
 * listener to iv_switch that calls switchArray. unbind reverses this one time: it nulls the
 * fragment's view fields and removes the listener, and a second call throws IllegalStateException.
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

public class NewCategoryFragment_ViewBinding implements Unbinder {
	/**
	 * Held until unbind; null afterwards marks the binding as cleared.
	 */
	private NewCategoryFragment target;

	/**
	 * Kept so unbind can detach the listener set on it.
	 */
	private View switchView;

	@UiThread
	public NewCategoryFragment_ViewBinding(NewCategoryFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing from the layout or its view has
		// another type; the description string names the field in that error.
		target.ll_categry = Utils.findRequiredViewAsType(source, R.id.ll_categry, "field 'll_categry'", LinearLayout.class);
		target.ll_categry2 = Utils.findRequiredViewAsType(source, R.id.ll_categry2, "field 'll_categry2'", LinearLayout.class);
		target.ll_years = Utils.findRequiredViewAsType(source, R.id.ll_years, "field 'll_years'", LinearLayout.class);
		target.ll_month = Utils.findRequiredViewAsType(source, R.id.ll_month, "field 'll_month'", LinearLayout.class);
		target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
		target.hsv_category = Utils.findRequiredViewAsType(source, R.id.hsv_category, "field 'hsv_category'", HorizontalScrollView.class);
		target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
		View view = Utils.findRequiredView(source, R.id.iv_switch, "method 'switchArray'");
		switchView = view;
		// DebouncingOnClickListener ignores clicks that come in rapid succession, so quick
		// repeated taps reach switchArray once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.switchArray();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		NewCategoryFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields are, so any later unbind call fails at the check above.
		this.target = null;

		target.ll_categry = null;
		target.ll_categry2 = null;
		target.ll_years = null;
		target.ll_month = null;
		target.ll_type = null;
		target.recyclerView = null;
		target.ll_toolbar = null;
		target.hsv_category = null;
		target.rotateloading = null;

		switchView.setOnClickListener(null);
		switchView = null;
	}
}
