// Stand-in for ExoPlayer 2.8's source.smoothstreaming.SsMediaSource: a plain stand-in that reads its Uri (the manifest's) through the manifest DataSource.Factory; no manifest parsing.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A SmoothStreaming stream. The stand-in player reads the manifest Uri as it is, through the manifest factory. */
public final class SsMediaSource extends BaseMediaSource {

    private SsMediaSource(DataSource.Factory manifestDataSourceFactory, Uri uri) {
        super(manifestDataSourceFactory, uri);
    }

    /** Builds SsMediaSources. */
    public static final class Factory {

        private final DefaultSsChunkSource.Factory chunkSourceFactory;
        private final DataSource.Factory manifestDataSourceFactory;

        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory,
                       DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public SsMediaSource createMediaSource(Uri manifestUri) {
            // chunkSourceFactory goes unused; ExoPlayer parses the manifest and loads fragments,
            // while this reads only the manifest's bytes.
            return new SsMediaSource(manifestDataSourceFactory, manifestUri);
        }
    }
}
