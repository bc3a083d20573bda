/*
 * Checks the path from a tapped station to the now-playing notification. The test plays the first
 * station of DATA and reads the genre and the changing song title from the screen and from
 * RADIO_PROFILE. It then builds Xtramedia by hand from the last intent the activity started, since
 * Robolectric records startService calls without running the service. Finally, a back press must
 * stop the service, and destroying it must leave no notification.
 */
package com.solrelia.zimbabweradiostations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The ICY genre and titles, and the now-playing notification. */
public class NowPlayingTest extends RadioTestBase {

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void servedTitlesShowAreStoredAndUpdateTheNotification() throws Exception {
        play(0);
        assertEquals("Jazz", text(R.id.genre));
        assertEquals("Jazz", text(R.id.genretop));
        // Alpha FM's playlist in DATA has two entries, so the title must show the first and then
        // move on to the second.
        waitFor(() -> text(R.id.songtitle).equals("One - First"));
        waitFor(() -> text(R.id.songtitle).equals("Two - Second"));
        assertEquals("Two - Second", text(R.id.songtitletop));
        assertEquals("Two - Second", activity.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE)
                .getString("songtitle", ""));

        // The shadow queues every startService intent; this loop keeps only the most recent one,
        // which starts the service below.
        Intent started = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null; ) {
            started = next;
        }
        assertEquals(Xtramedia.class.getName(), started.getComponent().getClassName());
        ServiceController<Xtramedia> service = Robolectric.buildService(Xtramedia.class, started).create()
                .startCommand(0, 1);
        NotificationManager manager = RadioActivity.getNotificationManager();
        Notification shown = shadowOf(manager).getNotification(Xtramedia.NOTIFICATION_ID);
        assertEquals("Alpha FM", shadowOf(shown).getContentTitle().toString());
        assertEquals("Two - Second", shadowOf(shown).getContentText().toString());
        assertEquals(RadioActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        activity.onBackPressed();
        assertEquals(Xtramedia.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not destroy a service on stopService, so the test destroys it to run
        // the cancel in onDestroy.
        service.destroy();
        assertEquals(0, shadowOf(manager).size());
    }
}
