// Stand-in for ExoPlayer 2.8's audio.AudioAttributes: carries the content type set through its Builder.
package com.google.android.exoplayer2.audio;

/** What kind of audio is played. Built with {@link Builder}. */
public final class AudioAttributes {

    /**
     * Private with no getter, unlike ExoPlayer's public field; flags and usage are absent.
     */
    private final int contentType;

    private AudioAttributes(int contentType) {
        this.contentType = contentType;
    }

    /** Builds AudioAttributes. */
    public static final class Builder {

        private int contentType;

        public Builder() {
        }

        /** One of the C.CONTENT_TYPE_ constants. */
        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType);
        }
    }
}
