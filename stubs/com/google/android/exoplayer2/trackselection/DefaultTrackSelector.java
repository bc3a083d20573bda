// Stand-in for ExoPlayer 2.8's trackselection.DefaultTrackSelector: keeps its factory; the stand-in player plays the one stream it is given.
package com.google.android.exoplayer2.trackselection;

/** Would choose the tracks to play. The stand-in only keeps the factory it was given, if any. */
public class DefaultTrackSelector {

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector() {
        this(null);
    }

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        // Stored only; no track selection happens, unlike ExoPlayer's selector.
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
