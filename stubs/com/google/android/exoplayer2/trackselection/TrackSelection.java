// Stand-in for ExoPlayer 2.8's trackselection.TrackSelection: a type with its Factory interface.
package com.google.android.exoplayer2.trackselection;

/** Would pick tracks within a group. No members in the stand-in. */
public interface TrackSelection {

    /** Makes TrackSelections. No members in the stand-in. */
    interface Factory {
    }
}
