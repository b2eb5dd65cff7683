/*
 * Extends the GSY standard video player for use inside the floating window. setPlayInfo stores the
 * episode's link, title, cover and anime link. The back button closes the floating window, and
 * tapping the title closes it and reopens NewPlayDetailActivity with those four values as extras.
 * Closing always hands the player to DiVideoPlayer.savePosition before releasing it and calling
 * FloatWindowManager.destroy().
 */
package info.quanovan.musicdownload.ui.view.floatUtil;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;

/**
 * 悬浮窗里的播放器: 点标题回到播放页 (带上该集的信息), 点返回按钮关闭悬浮窗; 两者都先记下进度。
 */
public class FloatingPlayer extends StandardGSYVideoPlayer {

    private String link;
    private String title;
    private String cover;
    private String animeLink;

    public FloatingPlayer(Context context) {
        super(context);
    }

    public FloatingPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Wired after super.init so the library's own setup of these views runs first and these
        // click handlers are set after it.
        getBackButton().setOnClickListener(v -> close());
        getTitleTextView().setOnClickListener(v -> backToPage());
    }

    /**
     * Must be called before the title is tapped; otherwise backToPage sends null extras.
     */
    public void setPlayInfo(String link, String title, String cover, String animeLink) {
        this.link = link;
        this.title = title;
        this.cover = cover;
        this.animeLink = animeLink;
    }

    private void close() {
        // The position is handed over while the player is still alive, because release() comes
        // right after.
        DiVideoPlayer.savePosition(this);
        release();
        FloatWindowManager.destroy();
    }

    private void backToPage() {
        // Tears down the floating window and player first, then opens the page.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        close();
        getContext().startActivity(new Intent(getContext(), NewPlayDetailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("link", link)
                .putExtra("title", title)
                .putExtra("cover", cover)
                .putExtra("animeLink", animeLink));
    }
}
