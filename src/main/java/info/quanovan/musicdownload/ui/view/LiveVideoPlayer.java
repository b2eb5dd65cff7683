/*
 * Extends the GSYVideoPlayer standard player for streamed playback, adding a bottom bar, casting,
 * picture-in-picture, screenshots, a collect toggle, retry and source switching on top of the
 * library's UI-state machine. init looks up the views of video_layout_live and registers one
 * sample callback. That callback sets the prepared flag, publishes the current URL to
 * PlaybackHolder and forwards events to an optional PlayerEventListener. Most click handlers post
 * string-tagged EventBus events for the host screen, and the changeUiTo* overrides keep
 * failLayout, completeLayout and the PiP button in step with each state. When the library makes
 * its fullscreen copy, cloneParams, startWindowFullscreen and backToNormal move state between the
 * copies and restyle them, and the owner calls releaseAll to tear everything down.
 */
package info.quanovan.musicdownload.ui.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.PlaySession;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatingLivePlayer;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatingPlayer;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatManager;
import info.quanovan.musicdownload.util.androidupnp.ui.ScreeningActivity;
import info.quanovan.musicdownload.util.OrientationHelper;
import info.quanovan.musicdownload.util.StringUtil;
import info.quanovan.musicdownload.util.DensityUtil;
import info.quanovan.musicdownload.util.ClickUtil;
import info.quanovan.musicdownload.util.CacheUtil;
import info.quanovan.musicdownload.util.ToastUtil;
import info.quanovan.musicdownload.util.ScreenUtil;
import info.quanovan.musicdownload.util.cast.PlaybackHolder;
import info.quanovan.musicdownload.util.config.FeatureFlags;
import info.quanovan.musicdownload.util.config.PlayerMode;
import info.quanovan.musicdownload.util.config.NetworkState;
import info.quanovan.musicdownload.util.DialogUtil;
import info.quanovan.musicdownload.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import moe.codeest.enviews.ENDownloadView;

import org.simple.eventbus.EventBus;

public class LiveVideoPlayer extends StandardGSYVideoPlayer {
    public ImageView moreButton;
    public TextView timeText;
    public TextView speedText;
    public TextView switchButton;
    public TextView nextButton;
    public ImageView collectButton;
    public ImageView castButton;
    public ImageView lastButton;
    public ImageView screenshotButton;
    public LinearLayout bottomBar;
    QMUIFloatLayout tagLayout;
    public LinearLayout failLayout;
    public LinearLayout completeLayout;
    public TextView retryButton;
    public ImageView pipButton;
    public TextView switchSourceButton;
    /**
     * Starts null and is read by applyTopPadding, which unboxes it, so it must hold a value
     * whenever that method runs; init and one callback set it from FeatureFlags.
     */
    Boolean topPaddingEnabled = null;
    private float ratio = 2.9f;
    /**
     * Because the superclass constructor runs init, initializers on fields like this one are
     * applied only after init returns, and any value init wrote to them is replaced.
     */
    public int playerMode = PlayerMode.getMode();
    /**
     * A 24-hour clock pattern, so 9:05 pm shows as "21:05" in the fullscreen timeText.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    PlayPopupWindow popupWindow;
    /**
     * Not assigned in this class and shared with the fullscreen copy by cloneParams; the handlers
     * that show it hide the bottom container first.
     */
    PlayMenuPopupWindow menuPopup;
    /**
     * Stays null for FloatingLivePlayer, which is why most uses check for null. It starts disabled
     * and is turned on only once playback is prepared, and off again on pause or screen lock.
     */
    OrientationHelper orientationHelper;
    private PlayerEventListener eventListener;
    /**
     * Set by one callback with the URL it receives, or directly by setCurrentPlayUrl; getPlayUrl
     * returns it.
     */
    private String playUrl;
    /**
     * Becomes true in the callback that also calls eventListener.onPrepared. Casting, PiP and
     * re-enabling rotation on resume all require it, and cloneParams copies it to the fullscreen
     * player.
     */
    private Boolean prepared = false;

    public LiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected int getBrightnessLayoutId() {
        return R.layout.custom_video_brightness;
    }

    /**
     * 适配刘海屏
     */
    private void applyTopPadding() {
        // Pads the top bar only on notched screens, by the status bar height minus 5dp; e.g. an
        // 80px status bar at density 3 gives 80 - 15 = 65px.
        if (!topPaddingEnabled) return;
        if (ScreenUtil.hasNotch()) {
            mTopContainer.setPadding(0, ScreenUtil.getStatusBarHeight() - DensityUtil.dp2px(5), 0, 0);
        }
    }

    @Override
    protected void init(Context context) {
        // super.init has to run first so the layout from getLayoutId is in place before the
        // findViewById lookups below.
        super.init(context);
        playerMode = PlayerMode.getMode();
        TextView progressText = (TextView) findViewById(R.id.tv_progress);
        tagLayout = findViewById(R.id.qfl_lines);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        castButton = (ImageView) findViewById(R.id.iv_tv);
        TextView netSpeedText = (TextView) findViewById(R.id.tv_net_speed);
        switchButton = (TextView) findViewById(R.id.tv_switch);
        lastButton = (ImageView) findViewById(R.id.iv_play_last);
        screenshotButton = (ImageView) findViewById(R.id.iv_screenshot);
        timeText = (TextView) findViewById(R.id.tv_time);
        speedText = (TextView) findViewById(R.id.tv_speed);
        pipButton = (ImageView) findViewById(R.id.enterPip);
        failLayout = findViewById(R.id.ll_fail);
        completeLayout = findViewById(R.id.ll_complete);
        retryButton = findViewById(R.id.tv_retry);
        nextButton = findViewById(R.id.tv_next);
        ImageView downloadButton = findViewById(R.id.iv_download);
        switchSourceButton = findViewById(R.id.tv_switch_source);

        // Keeps the player from being released when audio focus is lost, so another app's sound
        // does not tear down the stream.
        setReleaseWhenLossAudio(false);
        // The floating player gets no orientation helper. Every other player casts its context to
        // Activity, so it must be created with an Activity.
        if(!(this instanceof FloatingLivePlayer)) {
            orientationHelper = new OrientationHelper((Activity)context, this);
            orientationHelper.setEnabled(false);
            orientationHelper.setSensorEnabled(false);
        }

        setVideoAllCallBack(new GSYSampleCallBack() {
            // Sets prepared, resets PlaySession.currentId to 0, lets the screen rotate, shows the
            // bottom bar, stores mOriginUrl in PlaybackHolder, then calls
            // eventListener.onPrepared. Cast and PiP stay blocked until this runs.
            @Override
            public void किताबें(String url, Object... objects) {
                super.किताबें(url, objects);
                PlaySession.currentId = 0;
                if(orientationHelper != null) {
                    orientationHelper.setEnabled(true);
                }
                prepared = true;
                bottomBar.setVisibility(VISIBLE);
                PlaybackHolder.currentUrl = mOriginUrl;
                if(eventListener != null) eventListener.onPrepared();
            }

            @Override
            public void जोरसेकहो(String url, Object... objects) {
                super.जोरसेकहो(url, objects);
                if(eventListener != null) eventListener.onEvent(url, objects);
            }

            @Override
            public void जोरसेक(String url, Object... objects) {
                super.जोरसेक(url, objects);
                LiveVideoPlayer fullPlayer = (LiveVideoPlayer) getFullWindowPlayer();
                if(fullPlayer != null) {
                    fullPlayer.timeText.setText(DateUtil.format(System.currentTimeMillis(), timeFormat));
                }
            }

            @Override
            public void पढ़ना(String url, Object... objects) {
                super.पढ़ना(url, objects);
                LiveVideoPlayer fullPlayer = (LiveVideoPlayer) getFullWindowPlayer();
                if(fullPlayer != null) {
                    fullPlayer.screenshotButton.setVisibility(VISIBLE);
                    fullPlayer.bottomBar.setPadding(DensityUtil.dp2px(40),0,DensityUtil.dp2px(40),0);
                    fullPlayer.mTopContainer.setPadding(DensityUtil.dp2px(40),0,DensityUtil.dp2px(40),0);
                }
            }

            @Override
            public void लेबर(String url, Object... objects) {
                super.लेबर(url, objects);
                playUrl = url;
            }

            @Override
            public void लीगल(String url, Object... objects) {
                topPaddingEnabled = FeatureFlags.isTopPaddingEnabled();
                super.लीगल(url, objects);
                if(orientationHelper != null) orientationHelper.reset();
            }

            @Override
            public void चीनी(String url, Object... objects) {
                super.चीनी(url, objects);
                if (menuPopup == null)
                    return;
                if (!FeatureFlags.shouldHideControls())
                    return;
                setViewShowState(mBottomContainer, INVISIBLE);
                menuPopup.show();
            }
        });

        // Locking the screen stops rotation and unlocking allows it again.
        setLockClickListener((view, lock) -> {
            if (orientationHelper != null) {
                orientationHelper.setEnabled(!lock);
            }
        });

        // Every click enters fullscreen with action bar and status bar hidden; only clicks that
        // ClickUtil.isFastClick accepts also force landscape first.
        getFullscreenButton().setOnClickListener(v -> {
            if(ClickUtil.isFastClick()) {
                orientationHelper.rotateToLandscape();
            }

            //直接横屏
            startWindowFullscreen(context, true, true);
        });

        // The event is an empty string; receivers match on the "COLLECT" tag.
        collectButton.setOnClickListener(v -> EventBus.getDefault().post("", "COLLECT"));

        // Without a network it opens network settings and returns. Otherwise it needs a non-empty
        // mOriginUrl and a prepared player, then hands the URL to PlaybackHolder and the duration
        // as an extra to ScreeningActivity.
        castButton.setOnClickListener(v -> {
            if (!NetworkState.isNetworkAvailable()) {
                ScreenUtil.openNetworkSettings(context);
                return;
            }
            if(StringUtil.isEmpty(mOriginUrl) || !prepared) {
                Toast.makeText(mContext, "请播放成功后再投屏", Toast.LENGTH_SHORT).show();
                return;
            }
            PlaybackHolder.currentUrl = mOriginUrl;
            context.startActivity(new Intent(context, ScreeningActivity.class)
                    .putExtra("duration", getDuration()));
        });

        // Same as nextButton: hides the bottom container and shows menuPopup when set.
        lastButton.setOnClickListener(v -> {
            setViewShowState(mBottomContainer, INVISIBLE);
            if (menuPopup != null) {
                menuPopup.show();
            }
        });

        getTitleTextView().setVisibility(View.VISIBLE);
        getBackButton().setVisibility(View.VISIBLE);

        // Turns off the library's touch gestures outside fullscreen; setNeedLockFull enables the
        // fullscreen lock button that changeUiToError also respects.
        setIsTouchWiget(false);
        setNeedLockFull(true);

        //设置返回按键功能
        getBackButton().setOnClickListener(v -> {
            ((Activity) getContext()).onBackPressed();
        });

        // 此时字段初始化尚未执行，menuClickListener 仍为 null
        moreButton.setOnClickListener(v -> {
            // Builds menuDialog once and reuses it. The item picked is posted as its index 0, 1 or
            // 2 under "SELECT_PLAY_METHOD", so the order of the three labels must match the
            // receiver.
            if(menuDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.items("第三方播放器","浏览器打开","分享动漫");
                builder.itemsCallback((dialog, itemView, position, text) -> {
                    EventBus.getDefault().post(position, "SELECT_PLAY_METHOD");
                });
                menuDialog = builder.build();
            }
            menuDialog.show();
        });

        // The flag must be set before applyTopPadding, which reads it.
        topPaddingEnabled = FeatureFlags.isTopPaddingEnabled();
        applyTopPadding();

        setViewShowState(mBottomProgressBar, GONE);
        // Tapping the fail area or the retry text both call startButtonLogic to start playback
        // again.
        failLayout.setOnClickListener(v -> {
            startButtonLogic();
        });

        retryButton.setOnClickListener(v -> {
            startButtonLogic();
        });

        nextButton.setOnClickListener(v -> {
            if (menuPopup == null) return;
            setViewShowState(mBottomContainer, INVISIBLE);
            menuPopup.show();
        });

        // Only posts "SWITCH_VIDEO_SOURCE"; the receiver chooses and loads the new source.
        switchSourceButton.setOnClickListener(v -> {
            EventBus.getDefault().post("", "SWITCH_VIDEO_SOURCE");
        });

        // Refused until prepared. It hides all controls and the lock button so they are not
        // carried into the small window, then posts "ENTER_PIP" for the host to act on.
        pipButton.setOnClickListener(v -> {
            if(!prepared) {
                ToastUtil.showInfo("请播放成功后再切换到小窗模式~");
                return;
            }
            hideAllWidget();
            mLockScreen.setVisibility(GONE);
            EventBus.getDefault().post("", "ENTER_PIP");
        });

        // Takes a frame through the library's taskShotPic; a null bitmap ends with an error toast
        // and nothing is written.
        screenshotButton.setOnClickListener(v -> taskShotPic(bitmap -> {
            if (bitmap == null) {
                ToastUtil.showError("图片获取失败!");
                return;
            }
            // File name is the current millisecond count, e.g. Api.Ilil + "12345.jpg".
            String path = Api.Ilil + System.currentTimeMillis() + ".jpg";
            OutputStream fos = null;
            try {
                // On Android 10 and up the image goes through MediaStore into a folder under DCIM;
                // earlier versions write straight to the Api.Ilil directory, creating it first
                // when missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"image/*");
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis()+".jpg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,Environment.DIRECTORY_DCIM+"/DIDI_IMAGES");
                    Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    fos = context.getContentResolver().openOutputStream(uri);
                } else {
                    File file = new File(Api.Ilil);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File file1 = new File(path);
                    file1.createNewFile();
                    fos = new FileOutputStream(file1);

                }
                // JPEG at quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                ToastUtil.showSuccess("已保存到相册: " + Api.Ilil);
                PreviewImageFragment.refreshAlbum((Activity) getContext(), path);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showError("图片保存失败!");
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, true));
    }

    /**
     * PiP is shown only here, in the normal and playing-show states.
     */
    public void showPipButton() {
        pipButton.setVisibility(VISIBLE);
    }

    private void hideBottomProgress() {
        setViewShowState(mBottomProgressBar, GONE);
    }

    /**
     * Before prepared, the bottom container stays visible even when the rest is hidden. The PiP
     * button and bottom progress bar are always hidden.
     */
    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        if(!prepared) {
            mBottomContainer.setVisibility(VISIBLE);
        }
        pipButton.setVisibility(GONE);
        hideBottomProgress();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_live;
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        // Returns early while the view lookups from init have not happened; the bottom bar is
        // forced visible only in fullscreen.
        if(bottomBar == null) return;
        if(isIfCurrentIsFullscreen()) {
            bottomBar.setVisibility(VISIBLE);
        }
    }

    /**
     * The library returns a new player copy; it is restyled with the bottom bar and clock shown
     * and the tag row, switch and last buttons hidden.
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer fullPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if(fullPlayer != null) {
            LiveVideoPlayer livePlayer = (LiveVideoPlayer) fullPlayer;
            livePlayer.bottomBar.setVisibility(VISIBLE);
            livePlayer.tagLayout.setVisibility(GONE);
            livePlayer.switchButton.setVisibility(GONE);
            livePlayer.lastButton.setVisibility(GONE);
            livePlayer.timeText.setVisibility(VISIBLE);
            livePlayer.timeText.setText(DateUtil.format(System.currentTimeMillis(), timeFormat));
        }
        return fullPlayer;
    }

    @Override
    protected void backToNormal() {
        super.backToNormal();
        dismissPopupWindow();

        if(tagLayout.getChildCount() > 0) {
            tagLayout.setVisibility(VISIBLE);
        }
        switchButton.setVisibility(GONE);
        timeText.setVisibility(GONE);
        lastButton.setVisibility(GONE);
        moreButton.setOnClickListener(menuClickListener);
        applyTopPadding();
    }

    @Override
    public void changeTextureViewShowType() {
        super.changeTextureViewShowType();
    }

    /**
     * Shared by both moreButton handlers and closed in releaseAll.
     */
    MaterialDialog menuDialog;
    private View.OnClickListener menuClickListener = v -> {
        if(menuDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.items("第三方播放器","浏览器打开","分享动漫");
            builder.itemsCallback((dialog, itemView, position, text) -> {
                EventBus.getDefault().post(position, "SELECT_PLAY_METHOD");
            });
            menuDialog = builder.build();
        }
        menuDialog.show();
    };

    /**
     * Passing null clears the listener; releaseAll does this.
     */
    public void setEventListener(PlayerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Returns true only when it closed a visible popup, so a caller can tell whether anything was
     * dismissed.
     */
    public boolean dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismissWindow();
            return true;
        }
        return false;
    }

    /**
     * 释放资源
     */
    public void releaseAll() {
        if(orientationHelper != null) {
            orientationHelper.release();
        }
        if(prepared && !(getCurrentPlayer() instanceof FloatingPlayer)) {
            getCurrentPlayer().release();
        }
        setEventListener(null);
        DialogUtil.dismiss(menuDialog);
        if (FloatManager.getCurrent() == null) {
            releaseVideos();
        }
        CacheUtil.clearCache();
    }

    @Override
    protected void resolveUIState(int state) {
        super.resolveUIState(state);
        if (mContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isInPictureInPictureMode()) {
                    setViewShowState(mTopContainer, GONE);
                    setViewShowState(mBottomContainer, GONE);
                    setViewShowState(mStartButton, INVISIBLE);
                    setViewShowState(failLayout, INVISIBLE);
                    setViewShowState(mThumbImageViewLayout, INVISIBLE);
                    setViewShowState(mBottomProgressBar, INVISIBLE);
                    setViewShowState(mLockScreen, GONE);
                    pipButton.setVisibility(GONE);
                    completeLayout.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        hideBottomProgress();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        Debuger.printfLog("changeUiToPrepareingClear");
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).रूम();
        }
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        failLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        super.changeUiToPlayingBufferingClear();
        pipButton.setVisibility(GONE);
        if (playerMode == 0) {
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        failLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        super.changeUiToPreparingShow();
        pipButton.setVisibility(GONE);
        if (playerMode == 0) {
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        failLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        setViewShowState(bottomBar, VISIBLE);
        super.changeUiToPlayingShow();
        showPipButton();
        if (playerMode == 0) {
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        failLayout.setVisibility(GONE);
        pipButton.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        super.changeUiToPlayingBufferingShow();
    }

    @Override
    protected void changeUiToCompleteShow() {
        failLayout.setVisibility(GONE);
        completeLayout.setVisibility(VISIBLE);
        super.changeUiToCompleteShow();
        setViewShowState(mStartButton, GONE);
        pipButton.setVisibility(GONE);
        if (playerMode == 0) {
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        failLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        super.changeUiToCompleteClear();
        setViewShowState(mStartButton, GONE);
        pipButton.setVisibility(GONE);
        if (playerMode == 0) {
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        failLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        showPipButton();
        if (playerMode == 0) {
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        failLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        pipButton.setVisibility(GONE);
        super.changeUiToPauseShow();
    }

    @Override
    protected void changeUiToPauseClear() {
        failLayout.setVisibility(GONE);
        pipButton.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        super.changeUiToPauseClear();
    }

    @Override
    protected void changeUiToError() {
        Debuger.printfLog("changeUiToError");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        setViewShowState(bottomBar, INVISIBLE);
        setViewShowState(pipButton, INVISIBLE);
        setViewShowState(failLayout, VISIBLE);
        setViewShowState(completeLayout, INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).रूम();
        }
        updateStartImage();
    }

    @Override
    protected void changeUiToClear() {
        failLayout.setVisibility(GONE);
        completeLayout.setVisibility(GONE);
        super.changeUiToClear();
        pipButton.setVisibility(GONE);
        if (playerMode == 0) {
        }
    }

    @Override
    protected void clickStartIcon() {
        if (this instanceof FloatingLivePlayer) {
            super.clickStartIcon();
        } else {
            super.clickStartIcon();
        }
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        super.showBrightnessDialog(percent);
        pipButton.setVisibility(GONE);
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        LiveVideoPlayer player = (LiveVideoPlayer) from;
        LiveVideoPlayer liveVideoPlayer = (LiveVideoPlayer) to;
        liveVideoPlayer.prepared = player.prepared;
        liveVideoPlayer.topPaddingEnabled = player.topPaddingEnabled;
        liveVideoPlayer.ratio = player.ratio;
        liveVideoPlayer.speedText.setText(player.speedText.getText());
        liveVideoPlayer.mTopContainer.setPadding(0, 0, 0, 0);

        // 同步回调
        liveVideoPlayer.menuClickListener = player.menuClickListener;
        liveVideoPlayer.menuPopup = player.menuPopup;
        player.mBottomProgressBar.setVisibility(GONE);
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        CommonUtil.getCurrentScreenLand((Activity) getActivityContext());
        // Width in landscape and height in portrait, so the same finger travel is scaled against
        // the screen's current horizontal extent.
        int curWidth = CommonUtil.getCurrentScreenLand((Activity) getActivityContext())
                ? mScreenWidth
                : mScreenHeight;
        if (mChangePosition) {
        } else if (mChangeVolume) {
            // Upward drags give negative deltaY, so it is flipped. With max 15, curWidth 1080 and
            // a 200px upward drag, deltaVolume = 15*200*3/1080 = 8; starting from volume 5 the
            // dialog shows 500/15 = 33 plus 60000/1080 = 55.5, i.e. 88 percent.
            deltaY = -deltaY;
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int deltaVolume = (int) (max * deltaY * 3 / curWidth);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaVolume, 0);
            showVolumeDialog(-deltaY, (int) (((mGestureDownVolume * 100 / max) + deltaY * 3 * 100 / curWidth)));
        } else if(mBrightness) {
            // Moves under 11px are ignored. Resetting mDownY makes the next delta count from this
            // point, so brightness changes step by step instead of from the gesture start.
            if (Math.abs(deltaY) > 10) {
                float percent = -deltaY / curWidth;
                onBrightnessSlide(percent);
                mDownY = y;
            }
        }
    }

    @Override
    protected void touchSurfaceUp() {
        mTouchingProgressBar = false;
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        // For a position drag while playing or paused, it returns before the brightness and volume
        // callbacks.
        if (mChangePosition) {
            if (getGSYVideoManager() != null) {
                if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)
                    return;
            }
        }
        if (mBrightness) {
            // Brightness and volume callbacks fire only for the player that currently owns the
            // media listener.
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                Debuger.printfLog("onTouchScreenSeekLight");
                mVideoAllCallBack.रूम(mOriginUrl, mTitle, this);
            }
        } else if (mChangeVolume) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                Debuger.printfLog("onTouchScreenSeekVolume");
                mVideoAllCallBack.कानूनी(mOriginUrl, mTitle, this);
            }
        }
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // The pause icon shows only while playing; error and every other state show the play
            // icon.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            }
        }
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.icon_video_full;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.icon_video_small;
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if(orientationHelper == null) return;
        orientationHelper.setEnabled(false);
    }

    @Override
    public void onVideoResume(boolean isResume) {
        super.onVideoResume(isResume);
        if(orientationHelper == null) return;
        if(prepared) {
            orientationHelper.setEnabled(true);
        }
    }

    /**
     * Also makes the collect button visible, so it stays hidden until a caller sets the collected
     * state.
     */
    public void setCollect(boolean isCollect) {
        collectButton.setVisibility(VISIBLE);
        collectButton.setImageResource(isCollect ? R.drawable.collect : R.drawable.un_collect);
    }

    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
    }

    /**
     * Overwrites what the callback stored, so getPlayUrl returns this value until the next
     * callback.
     */
    public void setCurrentPlayUrl(String url) {
        playUrl = url;
    }

    /**
     * Set with setEventListener; both methods are called from the callback registered in init.
     */
    public interface PlayerEventListener {
        void onPrepared();
        void onEvent(String url, Object... objects);
    }

    /**
     * Returns the boxed flag, which is false until the player is prepared.
     */
    public Boolean getPrepared() {
        return prepared;
    }
}
