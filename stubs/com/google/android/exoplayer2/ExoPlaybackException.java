// Stand-in for ExoPlayer 2.8's ExoPlaybackException: the error that SimpleExoPlayer hands to onPlayerError.
package com.google.android.exoplayer2;

/** A failure while opening or reading the stream; the cause is the underlying exception. */
public final class ExoPlaybackException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * No type field here, unlike ExoPlayer's exception.
     */
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
