// Stand-in for ExoPlayer 2.8's source.ExtractorMediaSource: a progressive stream (such as an MP3 or AAC radio stream) read through the given factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** A progressive stream. Creating one opens nothing; the player opens it on prepare. */
public final class ExtractorMediaSource extends BaseMediaSource {

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        super(dataSourceFactory, uri);
    }

    /** Builds ExtractorMediaSources that read through one DataSource.Factory. */
    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;
        private DefaultExtractorsFactory extractorsFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** Kept only; the stand-in player parses no container. */
        public Factory setExtractorsFactory(DefaultExtractorsFactory extractorsFactory) {
            // No check here that createMediaSource was not yet called; ExoPlayer's factory throws
            // IllegalStateException when a setter comes after it.
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
