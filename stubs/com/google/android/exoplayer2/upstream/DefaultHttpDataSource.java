// Stand-in for ExoPlayer 2.8's upstream.DefaultHttpDataSource: an HTTP GET through java.net.HttpURLConnection, with hooks for subclasses.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads an http(s) Uri with a GET carrying the given User-Agent. Redirects within one protocol
 * are followed; any answer outside 2xx makes open throw an IOException. Connecting and each read
 * time out after {@link #TIMEOUT_MILLIS}.
 */
public class DefaultHttpDataSource implements HttpDataSource {

    /** Connect and read timeout. */
    public static final int TIMEOUT_MILLIS = 8000;

    private final String userAgent;
    private HttpURLConnection connection;
    private InputStream inputStream;

    public DefaultHttpDataSource(String userAgent) {
        // A null user agent just leaves out the header in this stub, while ExoPlayer's constructor
        // rejects a null or empty one.
        this.userAgent = userAgent;
    }

    /**
     * This takes a Uri, not a DataSpec as ExoPlayer's open does, so there is no start position,
     * length or Range header.
     */
    @Override
    public long open(Uri uri) throws IOException {
        URLConnection urlConnection = new URL(uri.toString()).openConnection();
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException("Not an http(s) Uri: " + uri);
        }
        HttpURLConnection http = (HttpURLConnection) urlConnection;
        try {
            http.setConnectTimeout(TIMEOUT_MILLIS);
            http.setReadTimeout(TIMEOUT_MILLIS);
            http.setInstanceFollowRedirects(true);
            if (userAgent != null) {
                http.setRequestProperty("User-Agent", userAgent);
            }
            onConnecting(http);
            int code = http.getResponseCode();
            // A status outside 2xx gives a plain IOException here, unlike ExoPlayer, which throws
            // InvalidResponseCodeException carrying the code.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + uri);
            }
            onResponse(http);
            inputStream = http.getInputStream();
        } catch (IOException | RuntimeException e) {
            http.disconnect();
            throw e;
        }
        connection = http;
        return http.getContentLength();
    }

    /** Hook called before the request is sent, to add request headers. Does nothing here. */
    protected void onConnecting(HttpURLConnection connection) throws IOException {
    }

    /** Hook called with a 2xx response, before its body is read. Does nothing here. */
    protected void onResponse(HttpURLConnection connection) throws IOException {
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return inputStream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        InputStream in = inputStream;
        HttpURLConnection http = connection;
        inputStream = null;
        connection = null;
        try {
            if (in != null) {
                in.close();
            }
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }
}
