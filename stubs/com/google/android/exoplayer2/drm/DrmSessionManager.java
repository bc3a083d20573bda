// Stand-in for ExoPlayer 2.8's drm.DrmSessionManager: a type only; the stand-ins play no protected content.
package com.google.android.exoplayer2.drm;

/** Manages DRM sessions for media crypto of type T. No members in the stand-in. */
public interface DrmSessionManager<T> {
}
