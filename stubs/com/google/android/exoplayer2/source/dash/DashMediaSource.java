// Stand-in for ExoPlayer 2.8's source.dash.DashMediaSource: a plain stand-in that reads its Uri (the manifest's) through the manifest DataSource.Factory; no DASH parsing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A DASH stream. The stand-in player reads the manifest Uri as it is, through the manifest factory. */
public final class DashMediaSource extends BaseMediaSource {

    private DashMediaSource(DataSource.Factory manifestDataSourceFactory, Uri uri) {
        super(manifestDataSourceFactory, uri);
    }

    /** Builds DashMediaSources. */
    public static final class Factory {

        private final DashChunkSource.Factory chunkSourceFactory;
        private final DataSource.Factory manifestDataSourceFactory;

        public Factory(DashChunkSource.Factory chunkSourceFactory,
                       DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri manifestUri) {
            // chunkSourceFactory goes unused; ExoPlayer parses the manifest and loads segments,
            // while this reads only the manifest's bytes.
            return new DashMediaSource(manifestDataSourceFactory, manifestUri);
        }
    }
}
