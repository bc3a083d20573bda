/*
 * Shared setup for the Robolectric tests. Before each test, serve starts a StationServer with DATA
 * and points the http.proxyHost and http.proxyPort system properties at it. Every plain http
 * request the app makes, station list and icons alike, then reaches that server, whatever host it
 * names. launch, launchWithList and play build on one another to reach a playing station. waitFor
 * drives the main looper until a condition holds, and stopAll clears RadioActivity's static state
 * for the next test.
 */
package com.solrelia.zimbabweradiostations;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stationhost.StationServer;

/**
 * Serves stations from the stubs/ server through the JVM's proxy settings and launches
 * RadioActivity as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTestBase {
    /**
     * Three stations. Alpha FM has an http icon, a genre and two titles, and Beta FM names a
     * drawable. Gamma FM names res/drawable/none.png, has no genre and is marked off_air. The list
     * sits under the ghana key.
     */
    static final String DATA = "{\"titleSeconds\":1,\"ghana\":["
            + "{\"pro_cover\":\"http://icons.example/a.png\",\"station_name\":\"Alpha FM\",\"stream_link\":\"http://stream.example/alpha\",\"genre\":\"Jazz\",\"playlist\":[\"One - First\",\"Two - Second\"]},"
            + "{\"pro_cover\":\"res/drawable/ic_radio.png\",\"station_name\":\"Beta FM\",\"stream_link\":\"http://stream.example/beta\",\"genre\":\"Pop\",\"playlist\":[\"Three - Third\"]},"
            + "{\"pro_cover\":\"res/drawable/none.png\",\"station_name\":\"Gamma FM\",\"stream_link\":\"http://stream.example/gamma\",\"playlist\":[\"x\"],\"off_air\":true}]}";

    StationServer server;
    ActivityController<RadioActivity> controller;
    RadioActivity activity;

    @Before
    public void serveStations() throws Exception {
        serve(DATA);
    }

    void serve(String json) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new StationServer(json);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) binds any free port and returns it. The properties stay set in the JVM until
        // the next serve replaces them.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
    }

    RadioActivity launch() {
        controller = Robolectric.buildActivity(RadioActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches and waits for the station list. */
    RecyclerView launchWithList() throws Exception {
        launch();
        waitFor(() -> RadioActivity.recyclerView.getAdapter() != null);
        // Robolectric does not lay views out on its own, and findViewHolderForAdapterPosition
        // finds nothing in a list that has not been laid out, so a 1000 by 1000 layout is forced
        // first.
        return layout(RadioActivity.recyclerView);
    }

    /** Taps the station at this position and waits until the player is READY. */
    void play(int position) throws Exception {
        tap(launchWithList(), position);
        waitForGreen();
    }

    /** The play icon turns green when the player reports READY. */
    void waitForGreen() throws InterruptedException {
        waitFor(() -> drawableId(activity.findViewById(R.id.audioplayer)) == R.drawable.glowplaytopgreen);
    }

    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        return view;
    }

    static int drawableId(View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The shown dialog with this message. */
    static AlertDialog shownDialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (text != null && message.equals(text.getText().toString())) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no dialog says " + message);
    }

    /** Runs the main looper, 10 ms of its clock at a time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // idleFor advances only the looper clock by 10 ms and runs what falls due. The real 5
            // ms sleep gives background threads time to deliver their results; the 15-second limit
            // is wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    @After
    public void stopAll() {
        // These static fields outlive the activity, so they are released or reset here so the next
        // test starts from nothing.
        if (RadioActivity.player != null) {
            RadioActivity.player.release();
            RadioActivity.player = null;
        }
        RadioActivity.mEqualizer = null;
        RadioActivity.bassBoost = null;
        RadioActivity.changer = 0;
        if (server != null) {
            server.stop();
        }
    }
}
