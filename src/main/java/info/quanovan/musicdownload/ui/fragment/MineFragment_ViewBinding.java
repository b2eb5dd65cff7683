/*
 * Connects MineFragment's views to its fields and click handlers from the inflated layout, and
 * undoes it on unbind. The constructor looks up each id, assigning eleven views to fields and
 * attaching click listeners to fifteen: seven routed to onClick(View), seven to otherClick(View),
 * and ll_setting to toSetting(). Views that only take a click, such as ll_collect, get no field in
 * the fragment but are kept here so their listeners can be removed. unbind runs once, after the
 * constructor, and clears fields and listeners so neither keeps the fragment reachable.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private MineFragment target;

  /**
   * Each view* field holds a view that got a click listener, so unbind can detach it even when the
   * fragment has no field for that view.
   */
  private View viewRlHeader;

  private View viewTvTitle;

  private View viewLlDownload;

  private View viewLlCollect;

  private View viewLlHistory;

  private View viewLlVip;

  private View viewLlScore;

  private View viewLlTask;

  private View viewLlRed;

  private View viewLlCode;

  private View viewLlShare;

  private View viewLlAbout;

  private View viewIvSwitchBg;

  private View viewLlMessage;

  private View viewLlSetting;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    // A view that is both a field and a click target is looked up once with findRequiredView,
    // which throws if the id is missing, then cast to the field's type, so the same instance gets
    // the field and the listener; the description string only appears in that error.
    view = Utils.findRequiredView(source, R.id.rl_header, "field 'rl_header' and method 'onClick'");
    target.rl_header = Utils.castView(view, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    viewRlHeader = view;
    // DebouncingOnClickListener ignores a click arriving before the main thread re-enables clicks
    // after the previous one, a state shared by all these listeners, so a fast double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed on so one handler can serve all seven onClick views.
        target.onClick(v);
      }
    });
    target.tv_verse = Utils.findRequiredViewAsType(source, R.id.tv_verse, "field 'tv_verse'", TextView.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    viewTvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_download, "field 'll_download' and method 'otherClick'");
    target.ll_download = Utils.castView(view, R.id.ll_download, "field 'll_download'", LinearLayout.class);
    viewLlDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherClick(v);
      }
    });
    // ll_collect has no field in the fragment, so only the listener is attached and kept.
    view = Utils.findRequiredView(source, R.id.ll_collect, "method 'onClick'");
    viewLlCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history, "method 'onClick'");
    viewLlHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_vip, "method 'onClick'");
    viewLlVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_score, "method 'onClick'");
    viewLlScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_task, "method 'onClick'");
    viewLlTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_red, "method 'otherClick'");
    viewLlRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_code, "method 'otherClick'");
    viewLlCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "method 'otherClick'");
    viewLlShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'otherClick'");
    viewLlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_bg, "method 'otherClick'");
    viewIvSwitchBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'otherClick'");
    viewLlMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherClick(v);
      }
    });
    // toSetting takes no argument, so the clicked view is not passed.
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'toSetting'");
    viewLlSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a repeated call fails at the check above.
    this.target = null;

    target.iv_avatar = null;
    target.tv_username = null;
    target.rl_header = null;
    target.tv_verse = null;
    target.ll_toolbar = null;
    target.iv_header = null;
    target.tv_vip = null;
    target.tv_score = null;
    target.tv_title = null;
    target.recyclerView = null;
    target.ll_download = null;

    // Each anonymous listener captured target, so removing it breaks the view-to-fragment link
    // before the view reference itself is dropped.
    viewRlHeader.setOnClickListener(null);
    viewRlHeader = null;
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewLlDownload.setOnClickListener(null);
    viewLlDownload = null;
    viewLlCollect.setOnClickListener(null);
    viewLlCollect = null;
    viewLlHistory.setOnClickListener(null);
    viewLlHistory = null;
    viewLlVip.setOnClickListener(null);
    viewLlVip = null;
    viewLlScore.setOnClickListener(null);
    viewLlScore = null;
    viewLlTask.setOnClickListener(null);
    viewLlTask = null;
    viewLlRed.setOnClickListener(null);
    viewLlRed = null;
    viewLlCode.setOnClickListener(null);
    viewLlCode = null;
    viewLlShare.setOnClickListener(null);
    viewLlShare = null;
    viewLlAbout.setOnClickListener(null);
    viewLlAbout = null;
    viewIvSwitchBg.setOnClickListener(null);
    viewIvSwitchBg = null;
    viewLlMessage.setOnClickListener(null);
    viewLlMessage = null;
    viewLlSetting.setOnClickListener(null);
    viewLlSetting = null;
  }
}
