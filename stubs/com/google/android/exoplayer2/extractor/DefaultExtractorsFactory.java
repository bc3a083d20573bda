// Stand-in for ExoPlayer 2.8's extractor.DefaultExtractorsFactory: a type only; the stand-in player parses no container.
package com.google.android.exoplayer2.extractor;

/** Would pick the container parser for a progressive stream. No members in the stand-in. */
public final class DefaultExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
