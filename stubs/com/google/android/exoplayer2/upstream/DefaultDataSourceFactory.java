// Stand-in for ExoPlayer 2.8's upstream.DefaultDataSourceFactory: sources that pass http(s) Uris to the given factory and open the rest through the ContentResolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes sources that hand http and https Uris to the given factory's sources, and open any other
 * Uri (content:, file:, android.resource:) with the context's ContentResolver.openInputStream.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final TransferListener<? super DataSource> listener;
    private final DataSource.Factory baseFactory;

    /** The listener is kept only; the stand-in sources report no transfers. */
    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseFactory) {
        this.context = context;
        this.listener = listener;
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new SchemeDataSource(context, baseFactory);
    }

    /** Picks how to read by the Uri's scheme. */
    private static final class SchemeDataSource implements DataSource {

        private final Context context;
        private final DataSource.Factory httpFactory;
        private DataSource httpSource;
        private InputStream inputStream;

        SchemeDataSource(Context context, DataSource.Factory httpFactory) {
            this.context = context;
            this.httpFactory = httpFactory;
        }

        @Override
        public long open(Uri uri) throws IOException {
            String scheme = uri.getScheme();
            // Only http and https go to the base factory; ExoPlayer's DefaultDataSource also sends
            // any scheme it does not handle itself there, while this stub hands every other scheme
            // to the ContentResolver.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                DataSource source = httpFactory.createDataSource();
                long length = source.open(uri);
                httpSource = source;
                return length;
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException("Cannot open " + uri);
            }
            inputStream = in;
            return -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (httpSource != null) {
                return httpSource.read(buffer, offset, length);
            }
            return inputStream.read(buffer, offset, length);
        }

        @Override
        public void close() throws IOException {
            DataSource source = httpSource;
            InputStream in = inputStream;
            httpSource = null;
            inputStream = null;
            try {
                if (source != null) {
                    source.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
