// Stand-in for ExoPlayer 2.8's source.dash.DefaultDashChunkSource: only its Factory, which keeps the chunks' DataSource.Factory.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/** The default DASH chunk source; the stand-in has only its Factory. */
public final class DefaultDashChunkSource implements DashChunkSource {

    private DefaultDashChunkSource() {
    }

    /** Keeps the DataSource.Factory the chunks would be read through. */
    public static final class Factory implements DashChunkSource.Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            // Stored only; unlike ExoPlayer's, this factory creates no chunk sources.
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
