// Stand-in for ExoPlayer 2.8's source.hls.HlsMediaSource: a plain stand-in that reads its Uri through the given DataSource.Factory; no playlist parsing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** An HLS stream. The stand-in player reads the playlist Uri as it is. */
public final class HlsMediaSource extends BaseMediaSource {

    private HlsMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        super(dataSourceFactory, uri);
    }

    /** Builds HlsMediaSources. */
    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri playlistUri) {
            // ExoPlayer parses the playlist and loads its segments; this stub reads only the
            // playlist's bytes.
            return new HlsMediaSource(dataSourceFactory, playlistUri);
        }
    }
}
