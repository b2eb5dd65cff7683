/*
 * Connects LoginActivity's view fields to the views of its layout and routes clicks on tv_switch,
 * tv_hint and tv_login to switchOperate, retrievePassword and login. The constructor resolves
 * every id up front. unbind reverses this by clearing the fields and detaching the three click
 * listeners, and it may run only once.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a null here marks the bindings as already released.
   */
  private LoginActivity target;

  /**
   * The three clickable views are kept here so unbind can still remove their listeners after the
   * activity's fields are nulled.
   */
  private View switchView;

  private View hintView;

  private View loginView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or has another view type. A layout change that drops one of these ids therefore fails
    // as soon as the activity binds.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", TextInputEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", TextInputEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", TextInputEditText.class);
    target.et_invite_code = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", TextInputEditText.class);
    target.tl_nickname = Utils.findRequiredViewAsType(source, R.id.tl_nickname, "field 'tl_nickname'", TextInputLayout.class);
    target.tl_email = Utils.findRequiredViewAsType(source, R.id.tl_email, "field 'tl_email'", TextInputLayout.class);
    target.tl_password = Utils.findRequiredViewAsType(source, R.id.tl_password, "field 'tl_password'", TextInputLayout.class);
    target.tl_invite_code = Utils.findRequiredViewAsType(source, R.id.tl_invite_code, "field 'tl_invite_code'", TextInputLayout.class);
    // The view is looked up once, stored in the field through castView, and given the click
    // listener, so the field and its handler share one id.
    view = Utils.findRequiredView(source, R.id.tv_switch, "field 'tv_switch' and method 'switchOperate'");
    target.tv_switch = Utils.castView(view, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    switchView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not flip the mode and then flip it back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchOperate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hint, "field 'tv_hint' and method 'retrievePassword'");
    target.tv_hint = Utils.castView(view, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    hintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retrievePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'login'");
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    // tv_create_email has no method binding here; LoginActivity.initData sets its listener.
    target.tv_create_email = Utils.findRequiredViewAsType(source, R.id.tv_create_email, "field 'tv_create_email'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws at this point rather than failing later on the nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.et_nickname = null;
    target.et_password = null;
    target.et_email = null;
    target.et_invite_code = null;
    target.tl_nickname = null;
    target.tl_email = null;
    target.tl_password = null;
    target.tl_invite_code = null;
    target.tv_switch = null;
    target.tv_hint = null;
    target.tv_login = null;
    target.tv_create_email = null;

    // Removing the listeners stops the views from referring to the activity through the anonymous
    // classes above.
    switchView.setOnClickListener(null);
    switchView = null;
    hintView.setOnClickListener(null);
    hintView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
