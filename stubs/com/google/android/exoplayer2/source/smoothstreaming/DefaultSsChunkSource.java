// Stand-in for ExoPlayer 2.8's source.smoothstreaming.DefaultSsChunkSource: only its Factory, which keeps the chunks' DataSource.Factory.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/** The default SmoothStreaming chunk source; the stand-in has only its Factory. */
public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    /** Keeps the DataSource.Factory the chunks would be read through. */
    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            // Stored only; unlike ExoPlayer's, this factory creates no chunk sources.
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
