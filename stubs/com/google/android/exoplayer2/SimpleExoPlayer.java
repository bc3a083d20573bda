// Stand-in for ExoPlayer 2.8's SimpleExoPlayer: reads the prepared stream on a loading thread and reports states; it decodes and sounds nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player for one stream at a time.
 *
 * <p>{@link #prepare} opens a DataSource from the MediaSource's factory and Uri on a loading
 * thread and reads the stream in chunks of the allocator's individual allocation length. The
 * bytes are dropped: decoding and sounding the audio is the renderers' part, which this plain
 * stand-in does not have. The first chunk is read even while paused (that is the buffering);
 * after it, reading goes on only while playWhenReady is set, and the thread waits while paused.
 *
 * <p>Listeners hear, on the main thread: STATE_BUFFERING on prepare, STATE_READY once the first
 * bytes arrive, STATE_ENDED at the stream's end, and onPlayerError followed by STATE_IDLE when
 * opening or reading fails. setPlayWhenReady reports the current state when the flag changes, at
 * once on the caller's thread, before it returns.
 * Reports still queued from an earlier prepare are dropped once a newer prepare or release came.
 */
public class SimpleExoPlayer implements Player {

    /** How long release waits for the loading thread to close its source. */
    private static final long RELEASE_WAIT_MILLIS = 2000;

    /**
     * Always the main looper here; ExoPlayer instead delivers events on the looper of the thread
     * that built the player, falling back to the main one.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final int readLength;
    private final Object lock = new Object();
    private volatile float volume = 1f;

    // Guarded by lock.
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private Loader loader;

    /** Built by {@link ExoPlayerFactory}. The renderers factory and track selector are not used. */
    protected SimpleExoPlayer(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
                              DefaultLoadControl loadControl) {
        this.readLength = loadControl.getAllocator().getIndividualAllocationLength();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Does nothing: the stand-in logs nothing. */
    public void addAnalyticsListener(EventLogger listener) {
    }

    /** Does nothing: the stand-in sounds nothing. */
    public void setAudioAttributes(AudioAttributes audioAttributes) {
    }

    /** Pauses (false) or resumes (true) the reading; a change is reported to the listeners at once. */
    public void setPlayWhenReady(boolean playWhenReady) {
        int state;
        synchronized (lock) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            this.playWhenReady = playWhenReady;
            lock.notifyAll();
            state = playbackState;
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public boolean getPlayWhenReady() {
        synchronized (lock) {
            return playWhenReady;
        }
    }

    public int getPlaybackState() {
        synchronized (lock) {
            return playbackState;
        }
    }

    /** Does nothing: the stand-in plays live streams, which have no position to seek to. */
    public void seekTo(int windowIndex, long positionMs) {
    }

    /**
     * Starts reading the source on a new loading thread, stopping any earlier one. The position
     * and state flags do not matter for live streams and are ignored.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        Loader next = new Loader(mediaSource);
        Loader old;
        boolean play;
        synchronized (lock) {
            old = loader;
            loader = next;
            playbackState = STATE_BUFFERING;
            play = playWhenReady;
        }
        if (old != null) {
            old.cancel();
        }
        report(next, play, STATE_BUFFERING, null);
        next.start();
    }

    /** Stops the loading thread, which closes its source; waits up to 2 s for that. */
    public void release() {
        Loader old;
        synchronized (lock) {
            old = loader;
            loader = null;
            playbackState = STATE_IDLE;
        }
        if (old != null) {
            old.cancel();
            try {
                old.join(RELEASE_WAIT_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Kept only; the stand-in sounds nothing. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Sets the state on behalf of a loading thread, unless that thread is no longer current. */
    private void changeState(Loader from, int state, ExoPlaybackException error) {
        boolean play;
        synchronized (lock) {
            if (from != loader) {
                return;
            }
            playbackState = state;
            play = playWhenReady;
        }
        report(from, play, state, error);
    }

    /** Tells the listeners on the main thread, if no newer prepare or release came meanwhile. */
    private void report(final Loader from, final boolean play, final int state,
                        final ExoPlaybackException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (from != loader) {
                        return;
                    }
                }
                if (error != null) {
                    for (Player.EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                }
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(play, state);
                }
            }
        });
    }

    /** Opens and reads one MediaSource until it ends, fails, or is cancelled. */
    private final class Loader extends Thread {

        private final MediaSource mediaSource;
        private volatile boolean cancelled;

        Loader(MediaSource mediaSource) {
            super("SimpleExoPlayer:Loader");
            this.mediaSource = mediaSource;
        }

        void cancel() {
            cancelled = true;
            synchronized (lock) {
                lock.notifyAll();
            }
            interrupt();
        }

        @Override
        public void run() {
            DataSource dataSource = null;
            try {
                dataSource = mediaSource.getDataSourceFactory().createDataSource();
                dataSource.open(mediaSource.getUri());
                byte[] buffer = new byte[readLength];
                boolean ready = false;
                while (!cancelled) {
                    // Unlike ExoPlayer, which goes on buffering while paused until its load
                    // control's targets are met, this stub stops reading after the first chunk
                    // until playWhenReady is set again.
                    if (ready && !awaitPlay()) {
                        return;
                    }
                    int count = dataSource.read(buffer, 0, buffer.length);
                    if (count == -1) {
                        changeState(this, STATE_ENDED, null);
                        return;
                    }
                    if (!ready && count > 0) {
                        ready = true;
                        changeState(this, STATE_READY, null);
                    }
                }
            } catch (Exception e) {
                if (!cancelled) {
                    // ExoPlayer marks a source failure with its TYPE_SOURCE type; this error
                    // carries only the message and the cause.
                    changeState(this, STATE_IDLE, new ExoPlaybackException(
                            "Cannot play " + mediaSource.getUri() + ": " + e, e));
                }
            } finally {
                if (dataSource != null) {
                    try {
                        dataSource.close();
                    } catch (IOException ignored) {
                        // Nothing more to do with a source that is being dropped.
                    }
                }
            }
        }

        /** Waits while paused; false once cancelled. */
        private boolean awaitPlay() {
            synchronized (lock) {
                while (!playWhenReady && !cancelled) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
            }
            return !cancelled;
        }
    }
}
