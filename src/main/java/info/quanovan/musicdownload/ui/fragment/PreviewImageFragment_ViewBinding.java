/*
 * Connects the fragment's fields and click handlers to views in its inflated layout. The
 * constructor looks up each required view by id and casts it, throwing if a view is missing or has
 * the wrong type. Clicks go through DebouncingOnClickListener to the fragment's two onClick
 * overloads. unbind nulls the bound fields and listeners and can run only once.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class PreviewImageFragment_ViewBinding implements Unbinder {
  private PreviewImageFragment target;

  private View clParentView;

  private View downloadView;

  @UiThread
  public PreviewImageFragment_ViewBinding(PreviewImageFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.cl_parent, "field 'cl_parent' and method 'onClick'");
    target.cl_parent = Utils.castView(view, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    clParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_resolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tv_resolution'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", QMUILoadingView.class);
    // iv_download gets no field, only a listener that calls the no-argument onClick, which starts
    // the download.
    view = Utils.findRequiredView(source, R.id.iv_download, "method 'onClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewImageFragment target = this.target;
    // A second unbind throws. target is nulled first, and iv_content is left alone because the
    // fragment assigns it itself.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_parent = null;
    target.tv_resolution = null;
    target.loadingView = null;

    clParentView.setOnClickListener(null);
    clParentView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
