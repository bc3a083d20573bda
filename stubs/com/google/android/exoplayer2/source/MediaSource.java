// Stand-in for ExoPlayer 2.8's source.MediaSource: what SimpleExoPlayer.prepare plays, a Uri and the DataSource.Factory to read it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** A stream to play: the player opens {@link #getUri()} with a source from {@link #getDataSourceFactory()}. */
public interface MediaSource {

    /**
     * Neither method exists on ExoPlayer's MediaSource.
     */
    DataSource.Factory getDataSourceFactory();

    Uri getUri();
}
