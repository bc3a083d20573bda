// Stand-in for ExoPlayer 2.8's Player: the playback states and the listener interface.
package com.google.android.exoplayer2;

/** The playback states and the listener of a player. */
public interface Player {

    /** Not prepared, released, or failed. */
    int STATE_IDLE = 1;
    /** Prepared and waiting for the stream's first bytes. */
    int STATE_BUFFERING = 2;
    /** The stream delivers data. */
    int STATE_READY = 3;
    /** The stream has ended. */
    int STATE_ENDED = 4;

    /** Hears the player's state changes and errors, on the main thread. */
    interface EventListener {

        /**
         * Only two callbacks here; ExoPlayer's EventListener also reports timeline, track, loading
         * and seek changes.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    /** An EventListener whose methods do nothing, for listeners that override only some. */
    abstract class DefaultEventListener implements EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
    }
}
