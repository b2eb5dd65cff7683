// Stand-in for GSYVideoPlayer (not served here): only the members the app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * A player view that keeps the URL and title it is given and its play state; nothing decodes. Starting
 * playback prepares at once (on the next turn of the main loop) and fires {@link #onPrepared()}; while
 * playing, the position follows the clock from where playback started.
 */
public class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected long mSeekOnStart = -1;
    protected float mSpeed = 1;
    protected boolean mIfCurrentIsFullscreen;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;

    /** Position when playback last started or was paused, and the clock at that start. */
    private long mPosition;
    private long mStartedAt;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        setBackgroundColor(Color.BLACK);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_media_previous);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        top.addView(mBackButton);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** The controls' layout, inflated into the player (none here). */
    public int getLayoutId() {
        return 0;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        mPosition = 0;
        mTitleTextView.setText(title);
        return true;
    }

    public void startPlayLogic() {
        if (mUrl == null) return;
        mCurrentState = CURRENT_STATE_PREPAREING;
        GSYVideoManager.setCurrent(this);
        // the engine answers on the main thread, whether or not the view is attached yet
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCurrentState == CURRENT_STATE_PREPAREING) onPrepared();
        });
    }

    /** The engine has the video ready: playback starts, at the seek position if one was set. */
    public void onPrepared() {
        if (mSeekOnStart > 0) {
            mPosition = mSeekOnStart;
            mSeekOnStart = 0;
        }
        mStartedAt = SystemClock.uptimeMillis();
        mCurrentState = CURRENT_STATE_PLAYING;
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mPosition = getCurrentPositionWhenPlaying();
        mCurrentState = CURRENT_STATE_PAUSE;
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        mStartedAt = SystemClock.uptimeMillis();
        mCurrentState = CURRENT_STATE_PLAYING;
    }

    /** Stops playback; the URL and title stay. */
    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
        mPosition = 0;
    }

    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            return mPosition + (long) ((SystemClock.uptimeMillis() - mStartedAt) * mSpeed);
        }
        return mPosition;
    }

    /** The video's length: unknown, since nothing decodes. */
    public long getDuration() {
        return 0;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setSpeed(float speed) {
        mPosition = getCurrentPositionWhenPlaying();
        mStartedAt = SystemClock.uptimeMillis();
        mSpeed = speed;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getPlayUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Changes how the picture fits (GSYVideoType's show type); no picture here. */
    public void changeTextureViewShowType() {
    }

    /** Control options (touch, animation, status bar, wifi tip, audio focus, seek, hide time): no controls here. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setFullHideStatusBar(boolean fullHideStatusBar) {
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    public void setSeekRatio(float seekRatio) {
    }

    public void setDismissControlTime(int dismissControlTime) {
    }
}
