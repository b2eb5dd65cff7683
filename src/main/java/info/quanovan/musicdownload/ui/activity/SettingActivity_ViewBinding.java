/*
 * Connects a SettingActivity to its settings screen layout. The constructor stores twenty-five
 * required views in activity fields and attaches a debounced click listener to twenty-four views;
 * every listener forwards the tapped view to the activity's single onClick method, and two of
 * those clickable views also fill activity fields. The listener views are kept in this object's
 * own fields so that unbind can detach each listener after it has set every bound activity field
 * back to null. Construction must come before unbind, and unbind may run only once.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks an instance that has already been
   * unbound.
   */
  private SettingActivity target;

  /**
   * These twenty-four fields hold the clickable views only so unbind can remove their listeners.
   * Most of these views are not exposed on the activity at all, because their bindings name just
   * the method and not a field.
   */
  private View rlNackbarView;
  private View rlSeekView;
  private View flCheckUpdateView;
  private View flFeedbackView;
  private View flSwitchSourceView;
  private View flClearView;
  private View rlWifiWarnView;
  private View rlThemeView;
  private View rlAutoPlayView;
  private View rlPlayDefaultView;
  private View rlFloatPlayView;
  private View rlApiPlayView;
  private View rlLogoView;
  private View commentView;
  private View comment2View;
  private View rlRotateView;
  private View flSwitchSearchView;
  private View rlInStatusView;
  private View rlAgeModeView;
  private View llPressLongView;
  private View llVideoCoreView;
  private View rlAutoNextView;
  private View llUserView;
  private View llPrivacyView;

  /**
   * target is final because each anonymous listener below captures it and calls target.onClick, so
   * the listeners keep a reference to the activity until unbind detaches them. Must run on the
   * main thread, since it touches views.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the lookup result so the same view can be cast into
    // a field, remembered for unbind and given its listener.
    View view;
    // Each required lookup throws IllegalStateException if the id is missing from source or the
    // view is not of the given class; the description string names the field in that error.
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_feedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tv_feedback'", TextView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.cb_wifi_warn = Utils.findRequiredViewAsType(source, R.id.cb_wifi_warn, "field 'cb_wifi_warn'", CheckBox.class);
    target.cb_auto_play = Utils.findRequiredViewAsType(source, R.id.cb_auto_play, "field 'cb_auto_play'", CheckBox.class);
    target.cb_in_status = Utils.findRequiredViewAsType(source, R.id.cb_in_status, "field 'cb_in_status'", CheckBox.class);
    // This lookup serves both a field and a click method, so its description names both. The view
    // is found once, and the cast happens separately on the next line.
    view = Utils.findRequiredView(source, R.id.rl_nackbar, "field 'rl_nackbar' and method 'onClick'");
    // castView checks the already found view against RelativeLayout and throws
    // IllegalStateException on a mismatch, so a retyped layout element fails at bind time.
    target.rl_nackbar = Utils.castView(view, R.id.rl_nackbar, "field 'rl_nackbar'", RelativeLayout.class);
    rlNackbarView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier click's re-enable has
    // been posted back on the main thread. That guard is shared by all such listeners, so a quick
    // double tap, even across two different rows, reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener on this screen calls the same onClick with the tapped view, so the
        // activity must tell the rows apart from v itself.
        target.onClick(v);
      }
    });
    target.cb_snackbar = Utils.findRequiredViewAsType(source, R.id.cb_snackbar, "field 'cb_snackbar'", CheckBox.class);
    target.tv_color = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tv_color'", TextView.class);
    target.tv_ui = Utils.findRequiredViewAsType(source, R.id.tv_ui, "field 'tv_ui'", TextView.class);
    target.tv_play = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tv_play'", TextView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
    target.tv_play_detail = Utils.findRequiredViewAsType(source, R.id.tv_play_detail, "field 'tv_play_detail'", TextView.class);
    target.cb_comment = Utils.findRequiredViewAsType(source, R.id.cb_comment, "field 'cb_comment'", CheckBox.class);
    target.cb_comment2 = Utils.findRequiredViewAsType(source, R.id.cb_comment2, "field 'cb_comment2'", CheckBox.class);
    target.cb_rotate = Utils.findRequiredViewAsType(source, R.id.cb_rotate, "field 'cb_rotate'", CheckBox.class);
    target.cb_age_mode = Utils.findRequiredViewAsType(source, R.id.cb_age_mode, "field 'cb_age_mode'", CheckBox.class);
    target.cb_float_play = Utils.findRequiredViewAsType(source, R.id.cb_float_play, "field 'cb_float_play'", CheckBox.class);
    target.cb_api_play = Utils.findRequiredViewAsType(source, R.id.cb_api_play, "field 'cb_api_play'", CheckBox.class);
    target.cb_auto_next = Utils.findRequiredViewAsType(source, R.id.cb_auto_next, "field 'cb_auto_next'", CheckBox.class);
    target.tv_press_long = Utils.findRequiredViewAsType(source, R.id.tv_press_long, "field 'tv_press_long'", TextView.class);
    // Same pattern as rl_nackbar: one lookup serves both the rl_seek field and its click binding.
    view = Utils.findRequiredView(source, R.id.rl_seek, "field 'rl_seek' and method 'onClick'");
    target.rl_seek = Utils.castView(view, R.id.rl_seek, "field 'rl_seek'", RelativeLayout.class);
    rlSeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_video_core = Utils.findRequiredViewAsType(source, R.id.tv_video_core, "field 'tv_video_core'", TextView.class);
    // From here on, the bindings name only the method. Each view is looked up as a plain View with
    // no cast and is stored only in this object, not on the activity.
    view = Utils.findRequiredView(source, R.id.fl_check_update, "method 'onClick'");
    flCheckUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_feedback, "method 'onClick'");
    flFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_switch_source, "method 'onClick'");
    flSwitchSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_clear, "method 'onClick'");
    flClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wifi_warn, "method 'onClick'");
    rlWifiWarnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_theme, "method 'onClick'");
    rlThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_play, "method 'onClick'");
    rlAutoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_play_default, "method 'onClick'");
    rlPlayDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_float_play, "method 'onClick'");
    rlFloatPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_api_play, "method 'onClick'");
    rlApiPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logo, "method 'onClick'");
    rlLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Field and id names differ here: the view for id rl_comment is kept in commentView, and the
    // view for rl_comment2 below is kept in comment2View.
    view = Utils.findRequiredView(source, R.id.rl_comment, "method 'onClick'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_comment2, "method 'onClick'");
    comment2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rotate, "method 'onClick'");
    rlRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_switch_search, "method 'onClick'");
    flSwitchSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_in_status, "method 'onClick'");
    rlInStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_age_mode, "method 'onClick'");
    rlAgeModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_press_long, "method 'onClick'");
    llPressLongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video_core, "method 'onClick'");
    llVideoCoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_next, "method 'onClick'");
    rlAutoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user, "method 'onClick'");
    llUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last of the click bindings. A new clickable row needs the same three steps (lookup, storing
    // in a field declared above, and a listener) plus the matching two lines in unbind.
    view = Utils.findRequiredView(source, R.id.ll_privacy, "method 'onClick'");
    llPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call it. Activity fields are cleared first and listeners
   * detached after. Both steps rely on every stored view being non-null, which holds because the
   * constructor throws on any missing view.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against a second call: the first call leaves target null, so calling unbind again
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field writes below, which go through the local copy.
    this.target = null;

    // Nulls all twenty-five activity fields set in the constructor, including rl_nackbar and
    // rl_seek, whose views are handled again in the listener section.
    target.tv_version = null;
    target.tv_feedback = null;
    target.tv_source = null;
    target.tv_cache = null;
    target.mToolBar = null;
    target.cb_wifi_warn = null;
    target.cb_auto_play = null;
    target.cb_in_status = null;
    target.rl_nackbar = null;
    target.cb_snackbar = null;
    target.tv_color = null;
    target.tv_ui = null;
    target.tv_play = null;
    target.tv_other = null;
    target.tv_play_detail = null;
    target.cb_comment = null;
    target.cb_comment2 = null;
    target.cb_rotate = null;
    target.cb_age_mode = null;
    target.cb_float_play = null;
    target.cb_api_play = null;
    target.cb_auto_next = null;
    target.tv_press_long = null;
    target.rl_seek = null;
    target.tv_video_core = null;

    // Setting each listener to null drops the anonymous objects that captured the activity, so the
    // views no longer refer to it. The view fields are then cleared so this object holds no views
    // either.
    rlNackbarView.setOnClickListener(null);
    rlNackbarView = null;
    rlSeekView.setOnClickListener(null);
    rlSeekView = null;
    flCheckUpdateView.setOnClickListener(null);
    flCheckUpdateView = null;
    flFeedbackView.setOnClickListener(null);
    flFeedbackView = null;
    flSwitchSourceView.setOnClickListener(null);
    flSwitchSourceView = null;
    flClearView.setOnClickListener(null);
    flClearView = null;
    rlWifiWarnView.setOnClickListener(null);
    rlWifiWarnView = null;
    rlThemeView.setOnClickListener(null);
    rlThemeView = null;
    rlAutoPlayView.setOnClickListener(null);
    rlAutoPlayView = null;
    rlPlayDefaultView.setOnClickListener(null);
    rlPlayDefaultView = null;
    rlFloatPlayView.setOnClickListener(null);
    rlFloatPlayView = null;
    rlApiPlayView.setOnClickListener(null);
    rlApiPlayView = null;
    rlLogoView.setOnClickListener(null);
    rlLogoView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    comment2View.setOnClickListener(null);
    comment2View = null;
    rlRotateView.setOnClickListener(null);
    rlRotateView = null;
    flSwitchSearchView.setOnClickListener(null);
    flSwitchSearchView = null;
    rlInStatusView.setOnClickListener(null);
    rlInStatusView = null;
    rlAgeModeView.setOnClickListener(null);
    rlAgeModeView = null;
    llPressLongView.setOnClickListener(null);
    llPressLongView = null;
    llVideoCoreView.setOnClickListener(null);
    llVideoCoreView = null;
    rlAutoNextView.setOnClickListener(null);
    rlAutoNextView = null;
    llUserView.setOnClickListener(null);
    llUserView = null;
    llPrivacyView.setOnClickListener(null);
    llPrivacyView = null;
  }
}
