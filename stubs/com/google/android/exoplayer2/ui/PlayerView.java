// Stand-in for ExoPlayer 2.8's ui.PlayerView: an empty FrameLayout (inflatable from a layout) that keeps its player and preparer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;

/** The player's view. The stand-in draws nothing and has no controls. */
public class PlayerView extends FrameLayout {

    private SimpleExoPlayer player;
    private PlaybackPreparer playbackPreparer;

    public PlayerView(Context context) {
        super(context);
    }

    /** Used when the view is inflated from a layout. */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Only stored; unlike ExoPlayer's view, nothing is attached and the preparer is never
        // invoked.
        this.player = player;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }
}
