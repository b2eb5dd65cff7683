/*
 * Extends the GSY standard player with a custom layout. Most of its buttons post EventBus events
 * (COLLECT, SWITCH_VIDEO_SOURCE, ENTER_PIP, SELECT_PLAY_METHOD, SWITCH_PLAY_LINE) for the playing
 * screen to handle, while episodes and settings open lazily created popups. The prepared flag is
 * set in onPrepared and cleared by clearPlayer, and it gates picture-in-picture. Playback position
 * goes to the PlayHistory table on pause and whenever the player is cleared, keyed by
 * player_link_tag. releasePlayer is the full teardown: it clears the player, drops the listener
 * and closes any open popup or dialog.
 */
package info.quanovan.musicdownload.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.valberex.dddm.R;

import org.simple.eventbus.EventBus;

import java.util.List;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.storage.PlayStore;

/**
 * 播放页的播放器: 线路标签、选集 / 设置弹窗、收藏、小窗、换源和更多操作 (经 EventBus 交给播放页),
 * 离开或换集时把播放进度存到本地 (按 player_link_tag 标记的分集地址)。
 */
public class DiVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * These fields are assigned in init, which the parent constructor calls. An initializer on any
     * of them would run after that and overwrite the value.
     */
    private TextView tipText;
    private QMUIFloatLayout lineLayout;
    private ImageView collectButton;
    private EventListener eventListener;
    private PlayMenuPopupWindow menuPopup;
    private PlayPopupWindow optionPopup;
    private MaterialDialog menuDialog;
    /**
     * True between onPrepared and the next clearPlayer; ENTER_PIP is posted only while it is set.
     */
    private boolean prepared;
    /**
     * Index of the line drawn green in setLines; clearLines resets it to 0.
     */
    private int selectedLine;

    public DiVideoPlayer(Context context) {
        super(context);
    }

    public DiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_di;
    }

    @Override
    protected void init(Context context) {
        // super.init inflates the layout from getLayoutId, so the lookups below must come after
        // it.
        super.init(context);
        tipText = findViewById(R.id.tv_tip);
        lineLayout = findViewById(R.id.qfl_lines);
        collectButton = findViewById(R.id.iv_collect);
        // Events carry an empty string payload; subscribers tell them apart by the tag alone.
        collectButton.setOnClickListener(v -> EventBus.getDefault().post("", "COLLECT"));
        findViewById(R.id.tv_episodes).setOnClickListener(v -> {
            // Does nothing until setPlayDetail has created the menu popup.
            if (menuPopup != null) menuPopup.show();
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> playNextEpisode());
        findViewById(R.id.tv_switch_source).setOnClickListener(v -> EventBus.getDefault().post("", "SWITCH_VIDEO_SOURCE"));
        findViewById(R.id.tv_setting).setOnClickListener(v -> showOptions());
        findViewById(R.id.enterPip).setOnClickListener(v -> {
            if (!prepared) {
                ToastUtils.showInfo("请播放成功后再切换到小窗模式~");
                return;
            }
            EventBus.getDefault().post("", "ENTER_PIP");
        });
        findViewById(R.id.iv_more).setOnClickListener(v -> {
            if (menuDialog == null) {
                // Built once and reused. The tapped position (0, 1 or 2, in item order) is posted
                // as SELECT_PLAY_METHOD.
                menuDialog = new MaterialDialog.Builder(getContext())
                        .items("第三方播放器", "浏览器打开", "分享动漫")
                        .itemsCallback((dialog, itemView, position, text) -> EventBus.getDefault().post(position, "SELECT_PLAY_METHOD"))
                        .build();
            }
            menuDialog.show();
        });
        // Back goes through the host's onBackPressed, so getContext must be an Activity.
        getBackButton().setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        prepared = true;
        tipText.setVisibility(GONE);
        // The listener is optional; releasePlayer sets it to null.
        if (eventListener != null) eventListener.onPrepared();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        // Each pause records progress; savePosition decides whether anything is written.
        savePosition(this);
    }

    public Boolean getPrepared() {
        return prepared;
    }

    /**
     * 停止当前视频 (先记下进度), 准备播放别的
     */
    public void clearPlayer() {
        // Saved before release, while the player still reports its state and position.
        savePosition(this);
        release();
        prepared = false;
        tipText.setVisibility(GONE);
    }

    /**
     * Same effect as clearPlayer.
     */
    public void resetPlayer() {
        clearPlayer();
    }

    public void resetVideo() {
        clearPlayer();
    }

    public void releasePlayer() {
        clearPlayer();
        setEventListener(null);
        if (menuPopup != null) menuPopup.dismissWindow();
        if (optionPopup != null) optionPopup.dismissWindow();
        if (menuDialog != null) menuDialog.dismiss();
    }

    /**
     * Goes through onVideoPause, so the position is saved as well.
     */
    public void pauseForPip() {
        onVideoPause();
    }

    public void showLoadingText(String text) {
        tipText.setText(text);
        tipText.setVisibility(VISIBLE);
    }

    /**
     * 开播时提示正在播放的集
     */
    public void showEpisodeHint() {
        showLoadingText("正在播放: " + getTitle());
        // Hides the tip after 3000 ms, whatever text it shows by then.
        tipText.postDelayed(() -> tipText.setVisibility(GONE), 3000);
    }

    public void playNextEpisode() {
        // Without a detail set there is no menu popup, and nothing happens.
        if (menuPopup != null) menuPopup.switchToNextEpisode();
    }

    public void setPlayDetail(PlayDetail playDetail) {
        // The first call creates the popup; later calls only refresh its data.
        if (menuPopup == null) menuPopup = new PlayMenuPopupWindow(getContext());
        menuPopup.updateDetail(playDetail);
    }

    public void clearLines() {
        lineLayout.removeAllViews();
        selectedLine = 0;
    }

    /**
     * 线路标签, 点击时按序号切换线路
     */
    public void setLines(List<String> lines) {
        lineLayout.removeAllViews();
        // Only the list size is used. For example, three lines with selectedLine 1 give labels
        // numbered 1 to 3, with the second one green.
        for (int i = 0; i < lines.size(); i++) {
            TextView lineView = new TextView(getContext());
            lineView.setText("线路" + (i + 1));
            lineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            lineView.setPadding(DensityUtils.dp(5), DensityUtils.dp(2), DensityUtils.dp(5), DensityUtils.dp(2));
            lineView.setTextColor(i == selectedLine ? Color.GREEN : Color.WHITE);
            // Copied to a local so each lambda captures its own iteration's index.
            int index = i;
            lineView.setOnClickListener(v -> {
                // Tapping the current line posts nothing. selectedLine changes only through
                // selectLine or clearLines, not on tap.
                if (index != selectedLine) EventBus.getDefault().post(index, "SWITCH_PLAY_LINE");
            });
            lineLayout.addView(lineView);
        }
    }

    public void selectLine(List<String> lines, int index) {
        // Stored before the redraw so setLines colours the new index green.
        selectedLine = index;
        setLines(lines);
    }

    public void selectLineByPopup(List<String> lines, int index) {
        selectLine(lines, index);
    }

    public void setCollect(boolean isCollect) {
        collectButton.setImageResource(isCollect ? R.drawable.collect : R.drawable.un_collect);
    }

    public void enableCollect(boolean enable) {
        collectButton.setEnabled(enable);
    }

    /**
     * 关掉开着的弹窗; 有弹窗时返回 true
     */
    public boolean backPressed() {
        // The menu popup is checked before the options popup, and only one is closed per back
        // press.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismissWindow();
            return true;
        }
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismissWindow();
            return true;
        }
        return false;
    }

    /**
     * 横屏时隐藏状态栏, 竖屏时恢复
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, boolean hideActionBar, boolean hideStatusBar) {
        // Only hideStatusBar is read; hideActionBar does not affect this method.
        if (!hideStatusBar) return;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showOptions() {
        if (optionPopup == null) {
            optionPopup = new PlayPopupWindow(getContext(), new PlayPopupWindow.PlayerOptionListener() {
                @Override
                public void onRatioChanged(Integer newRatio) {
                    // Sets GSY's global show type, then re-lays out the texture view so the change
                    // shows at once.
                    GSYVideoType.setShowType(newRatio);
                    changeTextureViewShowType();
                }

                @Override
                public void onSpeedChanged(Float newSpeed) {
                    setSpeed(newSpeed);
                }

                @Override
                public void onProgressToggled(boolean newState) {
                    // Turning this off makes savePosition write nothing from then on.
                    PlayStore.setRememberProgress(newState);
                }
            });
            // setupOptions runs once, right after creation; later opens reuse the same popup and
            // its state.
            optionPopup.setupOptions();
        }
        optionPopup.show();
    }

    /**
     * 记下播放器正在播放 (或暂停) 的视频进度, 键为它的 player_link_tag (分集地址)
     */
    public static void savePosition(GSYBaseVideoPlayer player) {
        // A player without the tag is skipped.
        Object link = player.getTag(R.string.player_link_tag);
        if (link == null || !PlayStore.isRememberProgress()) return;
        // Only playing or paused states are saved, so a stopped, errored or not-yet-started player
        // writes nothing.
        if (player.getCurrentState() != CURRENT_STATE_PLAYING && player.getCurrentState() != CURRENT_STATE_PAUSE) return;
        // insertOrReplace keeps one row per link, holding the current position and the duration.
        RetrofitClient.getDaoSession().getPlayHistoryDao()
                .insertOrReplace(new PlayHistory(link.toString(), player.getCurrentPositionWhenPlaying(), player.getDuration()));
    }

    /**
     * Set through setEventListener; onPrepared is called from this class once playback is ready.
     */
    public interface EventListener {
        void onPrepared();

        void onPlayError(String url, Object... objects);
    }
}
