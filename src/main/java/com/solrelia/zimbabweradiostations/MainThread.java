/*
 * Runs a render loop on its own thread. Each pass locks the holder's canvas, has DrawingPanel load
 * fresh data and draw under the holder's monitor, posts the canvas, then sleeps out the rest of a
 * 33 ms frame. The loop lasts while running is true, so setRunning(true) must come before start().
 */
package com.solrelia.zimbabweradiostations;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws DrawingPanel into its surface at a steady frame rate while running. A frame without a
 * canvas is skipped.
 */
public class MainThread extends Thread {
    private static final long FRAME_MS = 33;
    private final SurfaceHolder surfaceHolder;
    private final DrawingPanel panel;
    /**
     * It is volatile, so a false set from another thread is seen at the loop's next check.
     */
    private volatile boolean running = false;
    private int surfaceWidth;
    private int surfaceHeight;

    public MainThread(SurfaceHolder surfaceHolder, DrawingPanel panel) {
        this.surfaceHolder = surfaceHolder;
        this.panel = panel;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setSurfaceSize(int width, int height) {
        synchronized (surfaceHolder) {
            surfaceWidth = width;
            surfaceHeight = height;
        }
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                try {
                    synchronized (surfaceHolder) {
                        panel.getData();
                        panel.onDraw(canvas);
                    }
                } finally {
                    // The finally block posts the canvas even when drawing throws, so the surface
                    // is not left locked.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            // A frame that took 20 ms sleeps 13 ms. At 40 ms the wait is -7, and the next frame
            // starts at once.
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
