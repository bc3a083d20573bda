/*
 * Exercises the station list and the player against DATA and against other replies. Tests launch
 * through the base class, tap rows, then check the RADIO_PROFILE preferences, the play icon's
 * drawable id, the started or stopped Xtramedia service and RadioActivity's static player.
 * serveText brings up a local HttpServer that answers every request with one fixed body and points
 * the proxy at it, so broken or partial station lists can be tried. JUnit runs stopHttp after each
 * test and before the base class's stopAll.
 */
package com.solrelia.zimbabweradiostations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The station list, playing a station, play/pause and exit. */
public class StationListTest extends RadioTestBase {

    private SharedPreferences profile() {
        return activity.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
    }

    @Test
    public void listShowsEveryStationWithItsIcon() throws Exception {
        RecyclerView list = launchWithList();
        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = {"Alpha FM", "Beta FM", "Gamma FM"};
        for (int i = 0; i < 3; i++) {
            final ImageView icon = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.radioicon);
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.radioname);
            assertEquals(names[i], name.getText().toString());
            // Picasso loads icons asynchronously, so each row is waited on until its icon holds a
            // bitmap, whether that comes from a URL or a resource.
            waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        }
        ImageView served = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radioicon);
        // Row 0's icon comes from its http URL through the proxy, and its bitmap must be 16 pixels
        // wide.
        assertEquals(16, ((BitmapDrawable) served.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tapStoresAndPlaysTheStation() throws Exception {
        play(0);
        assertEquals("Alpha FM", profile().getString("radionames", ""));
        assertEquals("http://stream.example/alpha", profile().getString("streamlink", ""));
        // The id is stored as text: "1" for the first station in DATA.
        assertEquals("1", profile().getString("radioids", ""));
        assertEquals("Jazz", ((TextView) activity.findViewById(R.id.genre)).getText().toString());
        assertEquals(R.drawable.glowplaytopgreen, drawableId(activity.findViewById(R.id.audioplayer)));
        assertFalse(RadioActivity.progressDialog.isShowing());
        assertEquals(Xtramedia.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void stationOffAirLeavesTheIconRed() throws Exception {
        tap(launchWithList(), 2);
        // Gamma FM is marked off_air in DATA. Its name shows in the title view while the player
        // drops to idle, and the icon stays red.
        assertEquals("Gamma FM", ((TextView) activity.findViewById(R.id.songtitle)).getText().toString());
        waitFor(() -> RadioActivity.player.getPlaybackState() == Player.STATE_IDLE);
        assertEquals(R.drawable.glowplaytopred, drawableId(activity.findViewById(R.id.audioplayer)));
    }

    @Test
    public void playSwitchPausesResumesAndPlaysTheSavedStation() throws Exception {
        play(1);
        activity.findViewById(R.id.audioplayer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RadioActivity.player.getPlayWhenReady());
        assertEquals(R.drawable.glowplaytopred, drawableId(activity.findViewById(R.id.audioplayer)));
        activity.findViewById(R.id.audioplayer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RadioActivity.player.getPlayWhenReady());
        assertEquals(R.drawable.glowplaytopgreen, drawableId(activity.findViewById(R.id.audioplayer)));

        // With the player released and null, a tap must build a new player from the saved station.
        // That is Beta FM from play(1), so the genre turns to Pop.
        RadioActivity.player.release();
        RadioActivity.player = null;
        activity.findViewById(R.id.audioplayer).performClick();
        waitForGreen();
        assertEquals("Pop", ((TextView) activity.findViewById(R.id.genre)).getText().toString());
    }

    @Test
    public void backAndMenuExitStopTheServiceAndReleaseThePlayer() throws Exception {
        play(0);
        // The back press also stops Xtramedia; both exits release the player and set the static
        // field to null.
        activity.onBackPressed();
        assertNull(RadioActivity.player);
        assertTrue(activity.isFinishing());
        assertEquals(Xtramedia.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        play(0);
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertNull(RadioActivity.player);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheToastAndNoList() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline before any request is
        // made.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(RadioActivity.recyclerView.getAdapter());
    }

    private HttpServer http;

    @After
    public void stopHttp() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** Serves one body for every request, as a host that answers something else would. */
    private void serveText(String body) throws Exception {
        stopHttp();
        // Port 0 picks a free port, and a backlog of 0 takes the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        // Pointing the proxy here bypasses the StationServer the base class started; that server
        // stays open until stopAll.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    @Test
    public void repliesWithoutStationsGiveNoList() throws Exception {
        // Both replies, text that is not JSON and JSON with no ghana array, must end with the
        // dialog closed and no adapter set.
        for (String body : new String[]{"<html>not json</html>", "{\"zimbabwe\":[]}"}) {
            serveText(body);
            launch();
            // The closed dialog marks the end of the download, since no list will ever appear to
            // wait for.
            waitFor(() -> !RadioActivity.progressDialog.isShowing());
            assertNull(RadioActivity.recyclerView.getAdapter());
        }
    }

    @Test
    public void parseFailingPartWayKeepsTheRowsBeforeIt() throws Exception {
        // The second row lacks pro_cover and stream_link, so the parse fails there and only Kept
        // FM, parsed before it, is listed.
        serveText("{\"ghana\":[{\"pro_cover\":\"res/drawable/ic_radio.png\",\"station_name\":\"Kept FM\","
                + "\"stream_link\":\"http://stream.example/kept\"},{\"station_name\":\"Broken FM\"}]}");
        RecyclerView list = launchWithList();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(list.findViewHolderForAdapterPosition(0));
    }
}
