// Stand-in for ExoPlayer 2.8's upstream.DataSource: the stand-ins' own minimal shape of a readable stream (open, read, close).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/** A stream of bytes at a Uri. One thread uses a source at a time. */
public interface DataSource {

    /** Opens the Uri; returns the stream's length in bytes, or -1 when it is unknown. */
    long open(Uri uri) throws IOException;

    /** Reads up to length bytes into buffer at offset; returns the count read, or -1 at the stream's end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Closes the source; harmless when it is not open. */
    void close() throws IOException;

    /** Makes DataSources. */
    interface Factory {

        DataSource createDataSource();
    }
}
