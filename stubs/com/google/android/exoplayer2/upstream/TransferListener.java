// Stand-in for ExoPlayer 2 (not served here): only the members the app calls. Nothing decodes.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
