package com.solrelia.zimbabweradiostations;

import android.media.audiofx.Visualizer;

/**
 * Captures the spectrum of an audio session through a Visualizer for DrawingPanel.
 */
public class GrabAudio {
    private final Visualizer visualizer;
    private final byte[] fft;

    /**
     * type 1 asks for the spectrum, the only kind DrawingPanel uses. captureSize is the
     * Visualizer's capture size; session 0 is the output mix.
     */
    public GrabAudio(int type, int captureSize, int session) {
        visualizer = new Visualizer(session);
        visualizer.setCaptureSize(captureSize);
        fft = new byte[captureSize];
    }

    public void start() {
        visualizer.setEnabled(true);
    }

    public void stop() {
        visualizer.setEnabled(false);
    }

    public void release() {
        visualizer.release();
    }

    /**
     * Captures now and returns captureSize / 2 magnitudes, each scaled by multiplier / divisor.
     */
    public int[] getFormattedData(int multiplier, int divisor) {
        visualizer.getFft(fft);
        int[] magnitudes = new int[fft.length / 2];
        for (int k = 0; k < magnitudes.length; k++) {
            magnitudes[k] = (int) Math.hypot(fft[2 * k], fft[2 * k + 1]) * multiplier / divisor;
        }
        return magnitudes;
    }
}
