// Stand-in for ExoPlayer 2.8's C: the constants RadioActivity reads.
package com.google.android.exoplayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Constants shared by the player stand-ins. */
public final class C {

    /** Index meaning "no window saved". */
    public static final int INDEX_UNSET = -1;

    /** Time meaning "no position saved"; no real position takes this value. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** Audio content type for music, the same value as the platform's. */
    public static final int CONTENT_TYPE_MUSIC = android.media.AudioAttributes.CONTENT_TYPE_MUSIC;

    /** Stream types, as {@link com.google.android.exoplayer2.util.Util#inferContentType} gives them. */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /** Marks an int that holds one of the TYPE_ constants. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    private C() {
    }
}
