// Stand-in for ExoPlayer 2.8's source.MediaSourceEventListener: a type only.
package com.google.android.exoplayer2.source;

/** Would hear a media source's loading events. No members in the stand-in. */
public interface MediaSourceEventListener {
}
