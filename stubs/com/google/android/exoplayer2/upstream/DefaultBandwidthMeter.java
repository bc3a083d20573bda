// Stand-in for ExoPlayer 2.8's upstream.DefaultBandwidthMeter: a TransferListener for any source; it measures nothing.
package com.google.android.exoplayer2.upstream;

/** Would estimate bandwidth from transfers. No members in the stand-in. */
public final class DefaultBandwidthMeter implements TransferListener<Object> {

    public DefaultBandwidthMeter() {
    }
}
