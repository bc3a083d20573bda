// Stand-in for ExoPlayer 2.8's drm.FrameworkMediaCrypto: a type only.
package com.google.android.exoplayer2.drm;

/** Media crypto of the platform. No members in the stand-in. */
public final class FrameworkMediaCrypto {

    private FrameworkMediaCrypto() {
    }
}
