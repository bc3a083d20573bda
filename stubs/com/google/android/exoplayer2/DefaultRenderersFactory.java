// Stand-in for ExoPlayer 2.8's DefaultRenderersFactory: keeps its arguments; this stand-in builds no renderers.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Would build the renderers that decode and sound the audio; the stand-in player has none. */
public class DefaultRenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    /** Marks an int that holds one of the EXTENSION_RENDERER_MODE_ constants. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtensionRendererMode {
    }

    private final Context context;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final int extensionRendererMode;

    public DefaultRenderersFactory(Context context) {
        this(context, null, EXTENSION_RENDERER_MODE_OFF);
    }

    public DefaultRenderersFactory(Context context,
                                   DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                   @ExtensionRendererMode int extensionRendererMode) {
        // The arguments are only stored; unlike ExoPlayer's factory, this stub has no
        // createRenderers, so no decoders are ever built.
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
    }
}
