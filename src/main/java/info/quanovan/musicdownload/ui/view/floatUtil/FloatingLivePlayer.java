/*
 * A floating live-video window built on LiveVideoPlayer. One finger drags the window and two
 * fingers pinch it to a new size, both through the FloatWindow held by FloatManager. Width is
 * clamped between MIN_WIDTH and MAX_WIDTH, and height is kept at 9/16 of the width. The
 * state-change hooks hide the start button and title when the window is narrower than 250dp. The
 * back button, reshown as a full-screen icon, reopens the stream in NativePlayerActivity using the
 * url and title from setUrlAndTitle. The completion and prepare overrides keep the shared video
 * manager's listeners and the audio focus in step with this view.
 */
package info.quanovan.musicdownload.ui.view.floatUtil;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valberex.dddm.R;
import com.jess.arms.utils.LogUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import info.quanovan.musicdownload.ui.activity.NativePlayerActivity;
import info.quanovan.musicdownload.ui.view.LiveVideoPlayer;
import info.quanovan.musicdownload.util.ClickUtil;
import info.quanovan.musicdownload.util.DensityUtil;
import info.quanovan.musicdownload.util.StringUtil;

public class FloatingLivePlayer extends LiveVideoPlayer {

    /**
     * Pinch resizing keeps the window width inside this range.
     */
    private static final int MAX_WIDTH = ClickUtil.getMaxWidth();
    private static final int MIN_WIDTH = DensityUtil.dp2px(200);

    /**
     * Touch state is kept across events. canDrag turns false once two fingers move and is only
     * restored on up, cancel or outside, so a pinch does not turn into a drag when one finger
     * lifts.
     */
    boolean canDrag = true;
    /**
     * A value of 0 means there is no pinch baseline yet; the next two-finger move records one
     * instead of resizing.
     */
    double oldDist;
    double moveDist;
    int posX, posY;
    float lastRawX;
    float lastRawY;
    float deltaX, deltaY;
    /**
     * These are the stream and title handed to the full player, kept apart from the parent's mUrl
     * and mTitle.
     */
    private String url, title;

    public FloatingLivePlayer(Context context) {
        super(context);
    }

    public FloatingLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public GSYVideoPlayer getFullWindowPlayer() {
        return null;
    }

    @Override
    public GSYVideoPlayer getSmallWindowPlayer() {
        return null;
    }

    /**
     * Returns the distance in pixels between the first two pointers; for example, points at (0,0)
     * and (30,40) give 50. Any other pointer count gives 0, which onTouch treats as having no
     * baseline.
     */
    private double getSpacing(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        loadingView.setVisibility(GONE);
        thumbView.setVisibility(GONE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(loadingView, GONE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Below 250dp the start button and title are hidden, with the title set INVISIBLE so it
        // keeps its space. The bottom container is hidden at every width.
        if (getWidth() < DensityUtil.dp2px(250)) {
            getStartButton().setVisibility(GONE);
            getTitleTextView().setVisibility(View.INVISIBLE);
            setViewShowState(mBottomContainer, GONE);
        } else {
            getStartButton().setVisibility(VISIBLE);
            getTitleTextView().setVisibility(VISIBLE);
            setViewShowState(mBottomContainer, GONE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (getWidth() < DensityUtil.dp2px(250)) {
            getStartButton().setVisibility(GONE);
            getTitleTextView().setVisibility(View.INVISIBLE);
            // At small widths the bottom progress view collapses to height 0 rather than being
            // hidden, and wider windows set it back to 40dp. The cast requires the view's parent
            // to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomProgressView.getLayoutParams();
            layoutParams.height = 0;
            bottomProgressView.setLayoutParams(layoutParams);
        } else {
            getStartButton().setVisibility(VISIBLE);
            getTitleTextView().setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomProgressView.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(40);
            bottomProgressView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected Context getActivityContext() {
        return getContext();
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        // The back button becomes a full-screen icon with 16dp of padding on every side.
        int padding = DensityUtil.dp2px(16);
        getBackButton().setImageResource(R.drawable.icon_video_full);
        getBackButton().setPadding(padding, padding, padding, padding);
        getBackButton().setOnClickListener(v -> {
            // With no URL there is nothing to reopen, so the button acts as the close button.
            if (StringUtil.isEmpty(url)) {
                closeButton.performClick();
            } else {
                Intent intent = new Intent(getContext(), NativePlayerActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                // NEW_TASK is needed because this view's context may not be an Activity; the
                // floating window is hidden after the full player starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                FloatManager.hide();
            }
        });

        closeButton.setImageResource(R.drawable.icon_close_white);
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(v -> FloatManager.hide());

        // Collapses the bottom container to height 0, hides the cast, extra and fullscreen
        // controls, and keeps the screen on while the view is shown.
        ViewGroup.LayoutParams layoutParams = mBottomContainer.getLayoutParams();
        layoutParams.height = 0;
        mBottomContainer.setLayoutParams(layoutParams);
        castButton.setVisibility(GONE);
        extraView.setVisibility(GONE);
        getFullscreenButton().setVisibility(GONE);
        setKeepScreenOn(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In fullscreen the window gestures are skipped and only the parent handles the touch.
        if (isIfCurrentIsFullscreen()) return super.onTouch(v, event);
        int pointerCount = event.getPointerCount();
        final int action = event.getActionMasked();
        switch (action) {
            // 点1按下
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window itself moves during a drag,
                // which would shift view-relative coordinates.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 点2按下
                if (pointerCount == 2) {
                    float oldX0 = event.getX(0);
                    float oldX1 = event.getX(1);
                    float oldY0 = event.getY(0);
                    float oldY1 = event.getY(1);
                    // 得到两个点原始距离
                    oldDist = getSpacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 2) {
                    canDrag = false;
                    hideAllWidget();
                    if (oldDist <= 0) {
                        oldDist = getSpacing(event);
                    } else {
                        moveDist = getSpacing(event);
                        double space = moveDist - oldDist;

                        FloatWindow floatWindow = FloatManager.get().getFloatWindow();
                        // Growth smaller than one pixel is raised to 1 so that a slow spread still
                        // enlarges the window after the int cast; shrinking is not rounded. For
                        // example, a width of 600 with fingers 40 px further apart gives 640 wide
                        // and 360 high (0.5625 = 9/16).
                        if (space > 0 && space < 1) {
                            space = 1;
                        }
                        int width = (int) (space + getWidth());
                        if (width > MAX_WIDTH) width = MAX_WIDTH;
                        else if (width < MIN_WIDTH) width = MIN_WIDTH;
                        LogUtils.debugInfo("moveDist:" + moveDist + ";oldDist:" + oldDist + ";space:" + space + ";width:" + width);
                        // setSize runs only when the width actually changes, so a pinch held at a
                        // limit does nothing. The baseline then moves to the current spacing, so
                        // each step resizes by the change since the previous event.
                        if (width != getWidth()) {
                            floatWindow.setSize(width, (int) (width * 0.5625));
                        }
                        oldDist = moveDist;
                    }
                } else if (canDrag) {
                    FloatWindow floatWindow = FloatManager.get().getFloatWindow();
                    // The window moves by the finger's raw movement since the last event, and the
                    // last position is then updated. For example, a window at (100,200) with the
                    // finger 15 px right and 10 px up moves to (115,190).
                    deltaX = event.getRawX() - lastRawX;
                    deltaY = event.getRawY() - lastRawY;
                    posX = (int) (floatWindow.getX() + deltaX);
                    posY = (int) (floatWindow.getY() + deltaY);

                    floatWindow.setPosition(posX, posY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Ending the gesture allows dragging again and clears the pinch baseline, so the
                // next pinch starts fresh.
                canDrag = true;
                oldDist = 0;
                break;
        }
        // Every event still goes to the parent so its taps and surface gestures keep working.
        return super.onTouch(v, event);
    }

    @Override
    public void onAutoCompletion() {
        // Unlike onCompletion, this keeps the manager's current listener and clears only the last
        // listener. It also reports onAutoComplete when this view is the current media listener.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setLastListener(null);
        }
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        releaseNetWorkState();
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        // Returns to the normal state, detaches both manager listeners unless fullscreen, zeroes
        // the stored video size and gives up audio focus.
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
        getGSYVideoManager().setCurrentVideoHeight(0);
        getGSYVideoManager().setCurrentVideoWidth(0);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        releaseNetWorkState();
    }

    @Override
    public void onPlayerReset() {

    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        // Seeking scales horizontal movement against the screen width. For example, with a
        // duration of 60000 ms, deltaX 100, width 1000 and mSeekRatio 1, the target is
        // mDownPosition + 6000, capped at the duration.
        int curWidth = mScreenWidth;
        int curHeight = mScreenHeight;
        if (mChangePosition) {
            int totalTimeDuration = getDuration();
            mSeekTimePosition = (int) (mDownPosition + (deltaX * totalTimeDuration) / curWidth / mSeekRatio);
            if (mSeekTimePosition > totalTimeDuration)
                mSeekTimePosition = totalTimeDuration;
            String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
            String totalTime = CommonUtil.stringForTime(totalTimeDuration);
            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
        } else if (mChangeVolume) {
            // The Y delta is inverted so an upward swipe raises the volume, and a third of the
            // screen height spans the full range. For example, with max 15, height 900 and a 300
            // px upward swipe, the change is 15*300*3/900 = 15.
            deltaY = -deltaY;
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int deltaVolume = (int) (max * deltaY * 3 / curHeight);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaVolume, 0);
            int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / curHeight);
            showVolumeDialog(-deltaY, volumePercent);
        } else if (!mChangePosition && mBrightness) {
            // Brightness changes only past mThreshold. mDownY is reset so the next step is
            // measured from this point.
            if (Math.abs(deltaY) > mThreshold) {
                float percent = -deltaY / mScreenHeight;
                onBrightnessSlide(percent);
                mDownY = y;
            }
        }
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        int curWidth = mScreenWidth;
        // The first movement past mThreshold picks the gesture. Horizontal movement seeks, unless
        // the touch began within mSeekEndOffset of the right screen edge, which sets mShowVKey
        // instead. Otherwise, brightness is chosen once, on the first touch, if the touch is on
        // the left half and not near the bottom edge; in every other case the gesture changes
        // volume from the current stream level.
        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
            cancelProgressTimer();
            if (absDeltaX >= mThreshold) {
                //防止全屏虚拟按键
                int screenWidth = CommonUtil.getScreenWidth(getContext());
                boolean cantChangePosition = (Math.abs(screenWidth - mDownX) <= mSeekEndOffset);
                if (!cantChangePosition) {
                    mChangePosition = true;
                    mDownPosition = getCurrentPositionWhenPlaying();
                } else {
                    mShowVKey = true;
                }
            } else {
                //防止全屏虚拟按键

                int screenHeight = CommonUtil.getScreenHeight(getContext());
                boolean noEnd = (Math.abs(screenHeight - mDownY) > mSeekEndOffset);
                if (mFirstTouch) {
                    mBrightness = (mDownX < curWidth * 0.5f) && noEnd;
                    mFirstTouch = false;
                }
                if (!mBrightness) {
                    mChangeVolume = noEnd;
                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                mShowVKey = !noEnd;

            }
        }
    }

    @Override
    protected void startPrepare() {
        // Whatever view currently holds the manager's listener gets onCompletion first, so only
        // one player stays attached. This view then becomes the listener and takes transient audio
        // focus before the stream is prepared.
        if (getGSYVideoManager().listener() != null) {
            getGSYVideoManager().listener().onCompletion();
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mBackUpPlayingBufferState = -1;
        getGSYVideoManager().prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, null);
        setStateAndUi(CURRENT_STATE_PREPAREING);

    }

    /**
     * Without these values the back button closes the window instead of opening the full player.
     */
    public void setUrlAndTitle(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public void destroy() {
        // Releases playback, drops the event listener and releases the manager's videos.
        release();
        setEventListener(null);
        releaseVideos();
    }
}
