// Stand-in for the ExoPlayer ICY extension's (saschpe.exoplayer2.ext.icy) IcyHttpDataSourceFactory: makes IcyHttpDataSources with one User-Agent and listener pair.
package saschpe.exoplayer2.ext.icy;

import com.google.android.exoplayer2.upstream.DataSource;

/** Makes IcyHttpDataSources. Built with {@link Builder}. */
public final class IcyHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;
    private final IcyHttpDataSource.IcyHeadersListener headersListener;
    private final IcyHttpDataSource.IcyMetadataListener metadataListener;

    private IcyHttpDataSourceFactory(Builder builder) {
        this.userAgent = builder.userAgent;
        this.headersListener = builder.headersListener;
        this.metadataListener = builder.metadataListener;
    }

    @Override
    public IcyHttpDataSource createDataSource() {
        return new IcyHttpDataSource(userAgent, headersListener, metadataListener);
    }

    /** Builds an IcyHttpDataSourceFactory; both listeners are optional. */
    public static final class Builder {

        private final String userAgent;
        private IcyHttpDataSource.IcyHeadersListener headersListener;
        private IcyHttpDataSource.IcyMetadataListener metadataListener;

        public Builder(String userAgent) {
            this.userAgent = userAgent;
        }

        public Builder setIcyHeadersListener(IcyHttpDataSource.IcyHeadersListener listener) {
            this.headersListener = listener;
            return this;
        }

        public Builder setIcyMetadataChangeListener(IcyHttpDataSource.IcyMetadataListener listener) {
            this.metadataListener = listener;
            return this;
        }

        public IcyHttpDataSourceFactory build() {
            return new IcyHttpDataSourceFactory(this);
        }
    }
}
