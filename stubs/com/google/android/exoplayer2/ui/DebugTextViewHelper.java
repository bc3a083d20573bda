// Stand-in for ExoPlayer 2.8's ui.DebugTextViewHelper: a type only.
package com.google.android.exoplayer2.ui;

/** Would show the player's debug text in a TextView. No members in the stand-in. */
public final class DebugTextViewHelper {

    private DebugTextViewHelper() {
    }
}
