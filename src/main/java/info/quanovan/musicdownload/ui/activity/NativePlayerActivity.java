/*
 * Plays the url and title passed as intent extras in a NormalGSYVideoPlayer. initData starts the
 * first playback, and onNewIntent and the REFRESH_PLAY_URL event switch to another url. onPause
 * pauses the player, and onDestroy releases all players.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import info.quanovan.musicdownload.util.LinkUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import logging.core.Logger;

public class NativePlayerActivity extends BaseActivity {
    @BindView(R.id.video_player)
    NormalGSYVideoPlayer videoPlayer;
    /**
     * Url currently loaded; switchDataSource compares against it to skip a request for the same
     * url.
     */
    String playUrl;
    String playTitle;
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        LinkUtils.setup(this);
        return R.layout.activity_native_player;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Zero for both animations closes the screen at once instead of running the default
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseAllVideos acts on the shared GSYVideoManager rather than only this view, so every
        // player it manages is released.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        playUrl = getIntent().getStringExtra("url");
        playTitle=getIntent().getStringExtra("title");
        Logger.log("playUrl:" + playUrl);
        // The title comes from the intent. The back button is wired to onBackPressed, so it closes
        // the player without the exit animation.
        videoPlayer.setUp(playUrl, false, playTitle);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(v -> onBackPressed());
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the url is replaced here; playTitle keeps the title from the first intent.
        playUrl = intent.getStringExtra("url");
        videoPlayer.setUp(playUrl, false, playTitle);
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    // Relaunches the player with the new url unless it is already playing
    @Subscriber(mode = ThreadMode.MAIN,tag = "REFRESH_PLAY_URL")
    public void switchDataSource(String playUrl){
        Logger.log("switchDataSource:"+playUrl);
        if (this.playUrl.equals(playUrl)) {
            return;
        }
        Intent intent = new Intent(this, NativePlayerActivity.class);
        intent.putExtra("url", playUrl);
        startActivity(intent);
    }
}
