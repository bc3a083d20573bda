/*
 * Bundles an ExoPlayer DefaultTrackSelector with a TrackSelection.Factory in one object. Both
 * references are final, are set only by the constructor and are stored without any null check.
 */
package com.solrelia.zimbabweradiostations;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Keeps the track selector and the adaptive factory PlayStarter builds.
 */
public class TrackSelectionHelper {
    private final DefaultTrackSelector selector;
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public TrackSelectionHelper(DefaultTrackSelector selector, TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
