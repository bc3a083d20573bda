// Stand-in for ExoPlayer 2.8's PlaybackPreparer: what a PlayerView calls to (re)prepare playback.
package com.google.android.exoplayer2;

/** Prepares playback when the user asks for it from the player's view. */
public interface PlaybackPreparer {

    void preparePlayback();
}
