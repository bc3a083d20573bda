// Stand-in for ExoPlayer 2.8's source.dash.DashChunkSource: a type with its Factory interface.
package com.google.android.exoplayer2.source.dash;

/** Would load a DASH stream's chunks. No members in the stand-in. */
public interface DashChunkSource {

    /** Makes DashChunkSources. No members in the stand-in. */
    interface Factory {
    }
}
