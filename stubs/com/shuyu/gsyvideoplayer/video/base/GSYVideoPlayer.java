// Stand-in for GSYVideoPlayer (not served here): only the members the app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A player that may hand playback to a full-screen copy; here it is always the one playing.
 */
public class GSYVideoPlayer extends GSYBaseVideoPlayer {

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The player that plays now (the full-screen copy while there is one). */
    public GSYVideoPlayer getCurrentPlayer() {
        return this;
    }
}
