/*
 * Runs the app against the full station data and prints each listed station name and the tick,
 * songtitle and genre texts to standard output. It asserts nothing beyond the list appearing.
 */
package com.solrelia.zimbabweradiostations;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import stationhost.StationServer;

/**
 * The start command (README): serves stubs/stations.json on a loopback port, launches
 * RadioActivity and prints what the screen shows. The default test run leaves it out.
 */
public class StartApp extends RadioTestBase {

    @Test
    public void start() throws Exception {
        // Replaces the server the base class started for DATA, so the proxy now leads to the full
        // data.
        serve(StationServer.readData());
        RecyclerView list = launchWithList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.radioname);
            System.out.println("station: " + name.getText());
        }
        for (int id : new int[]{R.id.tick, R.id.songtitle, R.id.genre}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
    }
}
