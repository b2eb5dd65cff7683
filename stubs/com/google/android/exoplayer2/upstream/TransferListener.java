package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (not served here): only the members the app calls. Nothing decodes.
 */
public interface TransferListener {
}
