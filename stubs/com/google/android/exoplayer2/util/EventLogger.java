// Stand-in for ExoPlayer 2.8's util.EventLogger: a type only; it logs nothing.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Would log the player's events. No members in the stand-in. */
public final class EventLogger {

    public EventLogger(DefaultTrackSelector trackSelector) {
    }
}
