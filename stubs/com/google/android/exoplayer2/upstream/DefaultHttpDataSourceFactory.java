// Stand-in for ExoPlayer 2.8's upstream.DefaultHttpDataSourceFactory: makes DefaultHttpDataSources with one User-Agent.
package com.google.android.exoplayer2.upstream;

/** Makes DefaultHttpDataSources. The listener is kept only; the stand-in sources report no transfers. */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this(userAgent, null);
    }

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DefaultHttpDataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent);
    }
}
