// Stand-in for ExoPlayer 2.8's source.BaseMediaSource: the shared base of the stand-in sources, keeping the factory and Uri they were made with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** Keeps the DataSource.Factory and Uri a source was made with. */
public abstract class BaseMediaSource implements MediaSource {

    /**
     * Unlike ExoPlayer's, this base keeps no listeners or timeline, only these two.
     */
    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    protected BaseMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public final DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    @Override
    public final Uri getUri() {
        return uri;
    }
}
