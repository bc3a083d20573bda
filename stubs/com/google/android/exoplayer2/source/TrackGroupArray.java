// Stand-in for ExoPlayer 2.8's source.TrackGroupArray: a type only.
package com.google.android.exoplayer2.source;

/** Would list a stream's track groups. No members in the stand-in. */
public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
