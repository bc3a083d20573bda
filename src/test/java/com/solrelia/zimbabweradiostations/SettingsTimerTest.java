/*
 * Drives the sleep timer and the screen setting through the default shared preferences, the same
 * store SettingsActivity writes. choose builds a real SettingsActivity and sets the timer
 * ListPreference, so the change reaches RadioActivity as a user's would. idle advances only the
 * looper clock, so a five-minute timer runs out almost at once in wall time. The tests compare the
 * clock with untilMidnight, then check the countdown, its cancel, that a new choice waits for
 * none, and what the timer's end does.
 */
package com.solrelia.zimbabweradiostations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

/** Settings, the sleep timer and the clock. */
public class SettingsTimerTest extends RadioTestBase {

    private SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private String tick() {
        return ((TextView) activity.findViewById(R.id.tick)).getText().toString();
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Chooses a timer in SettingsActivity, as a user does. */
    private void choose(String timer) {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListPreference) screen.findPreference("timer")).setValue(timer);
    }

    /** The time left until midnight, as tick shows it. */
    private static String untilMidnight() {
        Calendar now = Calendar.getInstance();
        // At 23:00:30 this gives 86400 - 82800 - 0 - 30 = 3570 seconds, shown as 00:59:30; at
        // exactly midnight it gives 24:00:00.
        int left = 86400 - now.get(Calendar.HOUR_OF_DAY) * 3600 - now.get(Calendar.MINUTE) * 60 - now.get(Calendar.SECOND);
        return String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
    }

    @Test
    public void settingsOpenFromMenuAlarmAndDisplayMenu() throws Exception {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        activity.findViewById(R.id.setimagebg).performClick();
        activity.findViewById(R.id.displaymenu).performClick();
        for (int i = 0; i < 3; i++) {
            assertEquals(SettingsActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void clockShowsTheTimeUntilMidnight() throws Exception {
        launch();
        // One looper second lets the clock update before it is read.
        idle(1);
        assertEquals(untilMidnight(), tick());
    }

    @Test
    public void chosenTimerCountsDownAndCancelBringsTheClockBack() throws Exception {
        launch();
        choose("five");
        idle(2);
        // startsWith accepts anything from 00:04:50 to 00:04:59, so the check does not hang on the
        // exact tick.
        assertTrue(tick(), tick().startsWith("00:04:5"));
        assertEquals("99%", ((TextView) activity.findViewById(R.id.progressT)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel).getVisibility());

        // Cancel resets the view, hides itself and writes none back to the timer setting; one more
        // second brings the clock back.
        activity.findViewById(R.id.cancel).performClick();
        assertEquals("00:00:00", tick());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cancel).getVisibility());
        assertEquals("none", settings().getString("timer", ""));
        idle(1);
        assertEquals(untilMidnight(), tick());
    }

    @Test
    public void secondChoiceWaitsUntilNoneReleasesTheLatch() throws Exception {
        launch();
        choose("five");
        // Choosing ten while the five-minute timer runs changes nothing; only after none does ten
        // start its own ten-minute count.
        choose("ten");
        idle(2);
        assertTrue(tick(), tick().startsWith("00:04:5"));
        choose("none");
        choose("ten");
        idle(2);
        assertTrue(tick(), tick().startsWith("00:09:5"));
    }

    /** Runs a five-minute timer to its end with the wifi setting given; returns whether Wi-Fi is on. */
    private boolean wifiAfterTheEnd(boolean wifiOff) throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the result shows whether the timer's end turned it off.
        wifi.setWifiEnabled(true);
        launch();
        activity.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE).edit()
                .putString("radionames", "Alpha FM").commit();
        settings().edit().putBoolean("wifi", wifiOff).commit();
        choose("five");
        // 301 looper seconds is one past the five-minute timer, so its end has already run.
        idle(301);
        assertTrue(activity.isFinishing());
        return wifi.isWifiEnabled();
    }

    @Test
    public void endKeepsTheStationClosesTheAppAndTurnsWifiOff() throws Exception {
        assertFalse(wifiAfterTheEnd(true));
        // At the end the service is stopped, while the stored station name stays.
        assertEquals(Xtramedia.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("Alpha FM", activity.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE)
                .getString("radionames", ""));
    }

    @Test
    public void endWithWifiUnsetLeavesWifiOn() throws Exception {
        assertTrue(wifiAfterTheEnd(false));
    }

    @Test
    public void screenOnKeepsTheScreenOnOrLetsItGo() throws Exception {
        launch();
        int keep = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keep, activity.getWindow().getAttributes().flags & keep);
        settings().edit().putBoolean("screenOn", false).commit();
        // Pausing and resuming makes the activity apply screenOn again, and false must clear
        // FLAG_KEEP_SCREEN_ON.
        controller.pause().resume();
        assertFalse((activity.getWindow().getAttributes().flags & keep) != 0);
    }
}
