// Stand-in for ExoPlayer 2.8's upstream.HttpDataSource: a DataSource over HTTP, with its Factory.
package com.google.android.exoplayer2.upstream;

/** A DataSource that reads http(s) Uris. */
public interface HttpDataSource extends DataSource {

    /** Makes HttpDataSources. */
    interface Factory extends DataSource.Factory {

        /**
         * ExoPlayer's Factory also keeps default request properties.
         */
        @Override
        HttpDataSource createDataSource();
    }
}
