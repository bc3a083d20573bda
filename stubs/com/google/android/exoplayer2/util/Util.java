// Stand-in for ExoPlayer 2.8's util.Util: the SDK level, DRM UUID parsing, stream type by extension and the user agent.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.Locale;
import java.util.UUID;

/** Helpers RadioActivity calls. */
public final class Util {

    /** The device's API level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** The UUID the string spells, or null when it is null or not a UUID. */
    public static UUID getDrmUuid(String drmScheme) {
        // ExoPlayer's version also maps the names widevine and playready, but only UUID text works
        // here.
        if (drmScheme == null) {
            return null;
        }
        try {
            return UUID.fromString(drmScheme);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The stream type by the extension of the Uri's path; TYPE_OTHER when it has no path. */
    @C.ContentType
    public static int inferContentType(Uri uri) {
        String path = uri.getPath();
        return path == null ? C.TYPE_OTHER : inferContentType(path);
    }

    /**
     * The stream type by the name's extension, ignoring case: .mpd is DASH, .m3u8 is HLS, .ism
     * or .ism/manifest is SmoothStreaming, anything else is TYPE_OTHER.
     */
    @C.ContentType
    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        }
        if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        }
        // ExoPlayer also counts .isml names as SmoothStreaming.
        if (name.endsWith(".ism") || name.endsWith(".ism/manifest")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    /** The given name followed by the Android version, e.g. "MyApp (Linux;Android 9)". */
    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's adds the app version and an ExoPlayerLib tag.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
