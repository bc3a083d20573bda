/*
 * Wraps an Android Visualizer on one audio session and turns its FFT capture into integer
 * magnitudes for drawing. The constructor allocates the capture buffer before it tries to make the
 * Visualizer, so getFormattedData always has an array to size its result from. Every other method
 * checks for a missing Visualizer and then does nothing.
 */
package com.solrelia.zimbabweradiostations;

import android.media.audiofx.Visualizer;

/**
 * Captures the spectrum of an audio session through a Visualizer for DrawingPanel. Before
 * RECORD_AUDIO is granted the Visualizer cannot be made, and nothing is captured.
 */
public class GrabAudio {
    private Visualizer visualizer;
    private final byte[] fft;

    /**
     * type 1 asks for the spectrum, the only kind DrawingPanel uses. captureSize is the
     * Visualizer's capture size; session 0 is the output mix.
     */
    public GrabAudio(int type, int captureSize, int session) {
        fft = new byte[captureSize];
        try {
            visualizer = new Visualizer(session);
        } catch (RuntimeException notPermitted) {
            return; // The restart after the grant makes a new one.
        }
        visualizer.setCaptureSize(captureSize);
    }

    public void start() {
        if (visualizer != null) {
            visualizer.setEnabled(true);
        }
    }

    public void stop() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
        }
    }

    /**
     * Captures now and returns captureSize / 2 magnitudes, each scaled by multiplier / divisor;
     * zeros without a Visualizer.
     */
    public int[] getFormattedData(int multiplier, int divisor) {
        int[] magnitudes = new int[fft.length / 2];
        if (visualizer == null) {
            return magnitudes;
        }
        visualizer.getFft(fft);
        for (int k = 0; k < magnitudes.length; k++) {
            // Bytes 2k and 2k+1 are taken as one pair, and their magnitude is cut to an int before
            // scaling. With bytes 3 and 4, multiplier 2 and divisor 3, the result is 5 * 2 / 3 =
            // 3. A divisor of 0 throws ArithmeticException.
            magnitudes[k] = (int) Math.hypot(fft[2 * k], fft[2 * k + 1]) * multiplier / divisor;
        }
        return magnitudes;
    }
}
