/*
 * Wires the task screen's layout to a TaskActivity. The constructor looks up five views and stores
 * them in the activity's fields, then attaches click listeners to sixteen rows that forward to
 * activity methods. Each clickable view is also kept in a private field of this object so that
 * unbind can later detach its listener. Ten of those rows call the same exchange method with the
 * clicked view. The constructor must run once against the inflated layout before any bound field
 * is used, and unbind may be called at most once afterwards.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valberex.dddm.R;

public class TaskActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  private TaskActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners; the activity gets no
   * reference to them.
   */
  private View scoreRankingView;

  private View bindWxappView;

  private View shareView;

  private View donateView;

  private View videoAdView;

  private View bannerAdView;

  private View vip1View;

  private View vip3View;

  private View rl3View;

  private View rl4View;

  private View rl5View;

  private View vip4View;

  private View updateEmailView;

  private View collectionView;

  private View rlCodeView;

  private View rlQuarkView;

  @UiThread
  public TaskActivity_ViewBinding(final TaskActivity target, View source) {
    this.target = target;

    // Assigns straight into non-private fields of the activity, so those fields' declared types
    // must match the classes passed here.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tv_score_all = Utils.findRequiredViewAsType(source, R.id.tv_score_all, "field 'tv_score_all'", TextView.class);
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", FrameLayout.class);
    target.tv_score_hint = Utils.findRequiredViewAsType(source, R.id.tv_score_hint, "field 'tv_score_hint'", TextView.class);
    // One local is reused for every clickable lookup; each result is copied into its own field
    // before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_score_ranking, "method 'scoreRanking'");
    scoreRankingView = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // debounced, so a fast double tap calls scoreRanking once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target parameter rather than the field, so it
        // keeps calling the activity after this.target is cleared unless unbind also removes the
        // listener.
        target.scoreRanking();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bind_wxapp, "method 'bindWxapp'");
    bindWxappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindWxapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_donate, "method 'donate'");
    donateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_video_ad, "method 'playVideo'");
    videoAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_banner_ad, "method 'clickBannerAd'");
    bannerAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBannerAd();
      }
    });
    // From here on every row calls exchange with the clicked view p0, so exchange has to use that
    // view to know which of the ten rows was tapped.
    view = Utils.findRequiredView(source, R.id.rl_vip_1, "method 'exchange'");
    vip1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_3, "method 'exchange'");
    vip3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_3, "method 'exchange'");
    rl3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_4, "method 'exchange'");
    rl4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_5, "method 'exchange'");
    rl5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_4, "method 'exchange'");
    vip4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update_email, "method 'exchange'");
    updateEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_collection, "method 'exchange'");
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_code, "method 'exchange'");
    rlCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_quark, "method 'exchange'");
    rlQuarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity fields, so this binding holds no reference to the activity once
    // unbind returns.
    this.target = null;

    // Nulling the activity's view fields releases the view hierarchy even while the activity
    // object lives on; code that reads these fields after unbind sees null.
    target.mToolBar = null;
    target.tv_score_all = null;
    target.tv_share = null;
    target.bannerContainer = null;
    target.tv_score_hint = null;

    // Each listener is removed before its field is nulled, because the field is the only handle
    // left to reach the view and drop the listener that captures the activity.
    scoreRankingView.setOnClickListener(null);
    scoreRankingView = null;
    bindWxappView.setOnClickListener(null);
    bindWxappView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    donateView.setOnClickListener(null);
    donateView = null;
    videoAdView.setOnClickListener(null);
    videoAdView = null;
    bannerAdView.setOnClickListener(null);
    bannerAdView = null;
    vip1View.setOnClickListener(null);
    vip1View = null;
    vip3View.setOnClickListener(null);
    vip3View = null;
    rl3View.setOnClickListener(null);
    rl3View = null;
    rl4View.setOnClickListener(null);
    rl4View = null;
    rl5View.setOnClickListener(null);
    rl5View = null;
    vip4View.setOnClickListener(null);
    vip4View = null;
    updateEmailView.setOnClickListener(null);
    updateEmailView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
    rlCodeView.setOnClickListener(null);
    rlCodeView = null;
    rlQuarkView.setOnClickListener(null);
    rlQuarkView = null;
  }
}
