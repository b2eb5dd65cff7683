/*
 * Connects WebPlayActivity's three annotated view fields to views found by id in the inflated
 * layout. unbind nulls them again and throws IllegalStateException if the bindings were already
 * cleared.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

import info.quanovan.musicdownload.ui.view.RotateLoading;

public class WebPlayActivity_ViewBinding implements Unbinder {
    private WebPlayActivity target;

    @UiThread
    public WebPlayActivity_ViewBinding(WebPlayActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type.
        target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebPlayActivity target = this.target;
        // A null target marks a finished unbind, so a second call fails at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fl_parent = null;
        target.iv_back = null;
        target.rotateloading = null;
    }
}
