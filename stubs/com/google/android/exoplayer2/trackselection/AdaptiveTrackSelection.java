// Stand-in for ExoPlayer 2.8's trackselection.AdaptiveTrackSelection: only its Factory, which keeps the bandwidth meter.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Would adapt the track to the measured bandwidth; the stand-in has only its Factory. */
public final class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    /** Keeps the bandwidth meter the selections would go by. */
    public static final class Factory implements TrackSelection.Factory {

        private final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            // Stored only; unlike ExoPlayer's, this factory creates no track selections.
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
