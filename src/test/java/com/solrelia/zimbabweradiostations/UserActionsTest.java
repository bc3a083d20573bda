/*
 * Drives RadioActivity under Robolectric to check what the user can do: the ad consent choice and
 * the ad countdown, the favourite heart and its list, the share and rate intents, audio focus
 * handling, rotation, and the device music list. Each test starts the activity through the base
 * class's launch or play. It then clicks views by id and advances the main looper with idle, so
 * that work the clicks posted has run before anything is asserted. The checks read state the
 * activity keeps in static fields (player, isAdsDown, recyclerView, mInterstitialAd) and in the
 * SharedPreferences files heartpref and RADIO_PROFILE, so each one reads only after the action
 * that writes it.
 */
package com.solrelia.zimbabweradiostations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** Favourites, share and rate, ads, audio focus, rotation, music. */
public class UserActionsTest extends RadioTestBase {

    /**
     * Opens the same private preference file the activity writes, so an assertion sees what the
     * activity has committed.
     */
    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * If the id is not in the current layout, findViewById gives null and this throws a
     * NullPointerException.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due, so
     * idle(0) runs only what is already posted.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The favourites dialog's content: the message TextView, then the ListView. */
    private static LinearLayout favourites() {
        // Reads only the most recently shown alert dialog, so it must be called right after the
        // action that opens the favourites list; the cast fails if that dialog's view is not a
        // LinearLayout.
        return (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static ListView rows(LinearLayout box) {
        // Index 1 skips the message TextView, and the list goes through layout before the tests
        // read its rows with getChildAt.
        return layout((ListView) box.getChildAt(1));
    }

    /** RadioActivity's interstitial field, made accessible. */
    private static Field interstitial() throws Exception {
        // The field is static, which is why get and set take null as their target.
        Field ad = RadioActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        return ad;
    }

    /** The extras of the interstitial's last request, after the consent form's button is chosen. */
    private static Bundle chooseConsent(int button) throws Exception {
        Field ad = interstitial();
        // Clearing the field first means the ad read after the click is one the consent handler
        // built; if the click builds none, ad.get returns null and the last line throws.
        ad.set(null, null);
        AlertDialog form = null;
        // Keeps the last shown dialog titled Ads, the title the consent form stub gives its
        // dialog; after a second launch the first form is still in this list, so the last match is
        // the current one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "Ads".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                form = (AlertDialog) d;
            }
        }
        // form stays null, and this throws, if no consent dialog was shown; getButton also gives
        // null for a button the form never added.
        form.getButton(button).performClick();
        // Runs what the click posted, so the ad request exists before it is read.
        idle(0);
        // Gives the AdMobAdapter extras of the newest request, or null when that request carried
        // none; the personalised case relies on the null.
        return ((InterstitialAd) ad.get(null)).getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void consentChoiceSetsTheAdRequestAndEachActionRestartsTheCountdown() throws Exception {
        launch();
        // The negative button picks non-personalised ads, and the ad request then carries npa set
        // to "1".
        assertEquals("1", chooseConsent(DialogInterface.BUTTON_NEGATIVE).getString("npa"));
        InterstitialAd closed = (InterstitialAd) interstitial().get(null);
        // The listener the activity registered on the ad is fetched by reflection and fired by
        // hand, to act as the ad being closed.
        Field listener = InterstitialAd.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        ((AdListener) listener.get(closed)).onAdClosed();
        // After the close, the reloaded request must still carry npa, so the consent choice lasts
        // beyond a single ad.
        assertEquals("1", closed.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        launch();
        // After a fresh launch the positive button gives a request with no AdMobAdapter extras at
        // all.
        assertNull(chooseConsent(DialogInterface.BUTTON_POSITIVE));

        // Each tap on the player restarts the countdown: 9000 ms after the second tap isAdsDown is
        // still true, although 18000 ms have passed since the first tap.
        click(R.id.audioplayer);
        idle(9000);
        click(R.id.audioplayer);
        idle(9000);
        assertTrue(RadioActivity.isAdsDown);
        // isAdsDown clears within a further 1100 ms, so the countdown ends between 9000 and 10100
        // ms after the last tap.
        idle(1100);
        assertFalse(RadioActivity.isAdsDown);
    }

    @Test
    public void heartStoresTheStationAndTheListPlaysRemovesAndRepaints() throws Exception {
        // play(0) starts the first station, which the stored entry checked below names Alpha FM.
        play(0);
        // With nothing stored, the favourites dialog shows only its message child, with no rows.
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertEquals("You have no favourites!", ((TextView) favourites().getChildAt(0)).getText().toString());

        // One tap on the heart both stores the playing station and opens the favourites dialog
        // that favourites() then reads.
        click(R.id.favourite_heart);
        // An entry has the form icon~name@stream#time date#LAST under key "1", with three
        // two-digit fields joined by colons, then three joined by dashes.
        assertTrue(prefs("heartpref").getString("1", "").matches("http://icons\\.example/a\\.png~Alpha FM"
                + "@http://stream\\.example/alpha# \\d\\d:\\d\\d:\\d\\d \\d\\d-\\d\\d-\\d\\d#LAST"));
        assertEquals(R.drawable.ic_favorite_red_24dp, drawableId(activity.findViewById(R.id.favourite_heart)));
        ListView list = rows(favourites());
        // The row's remove button drops key "1" from heartpref and empties the adapter while the
        // dialog stays open.
        list.getChildAt(0).findViewById(R.id.removefav).performClick();
        assertFalse(prefs("heartpref").contains("1"));
        assertEquals(0, list.getAdapter().getCount());
        // The heart turns white again only after the dialog is dismissed and the work that posts
        // has run.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle(0);
        assertEquals(R.drawable.ic_favorite_white_24dp, drawableId(activity.findViewById(R.id.favourite_heart)));

        // Stores Alpha again and reopens the list, so list now points at the new dialog's rows.
        click(R.id.favourite_heart);
        list = rows(favourites());
        // Switching to the second station first means the tap on the favourite row has to change
        // streamlink back.
        tap(RadioActivity.recyclerView, 1);
        assertEquals("http://stream.example/beta", prefs("RADIO_PROFILE").getString("streamlink", ""));
        // Clicking the favourite row plays its stored stream and sets the title from the stored
        // name.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("http://stream.example/alpha", prefs("RADIO_PROFILE").getString("streamlink", ""));
        assertEquals("Alpha FM", ((TextView) activity.findViewById(R.id.songtitle)).getText().toString());
    }

    @Test
    public void heartKeepsAStoredEntryAndStillOpensTheList() throws Exception {
        // An entry in the stored format whose icon is a resource path, committed before launch so
        // that the activity finds it at start.
        String old = "res/drawable/ic_radio.png~Old FM@http://old#x#LAST";
        RuntimeEnvironment.getApplication().getSharedPreferences("heartpref", 0).edit().putString("1", old).commit();
        play(0);
        // The playing station is not Old FM, yet the tap adds no entry: key "1" is unchanged and
        // the list still shows only that entry.
        click(R.id.favourite_heart);
        assertEquals(old, prefs("heartpref").getString("1", ""));
        assertEquals(1, rows(favourites()).getAdapter().getCount());
    }

    @Test
    public void heartAndPlayWaitForAStationAndAConnection() throws Exception {
        launch();
        // Before any station is playing, the heart stores nothing.
        click(R.id.favourite_heart);
        assertTrue(prefs("heartpref").getAll().isEmpty());

        play(0);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network the play button still sets playWhenReady, while the heart refuses to
        // store and shows a toast instead.
        click(R.id.audioplayer);
        assertTrue(RadioActivity.player.getPlayWhenReady());
        click(R.id.favourite_heart);
        assertTrue(prefs("heartpref").getAll().isEmpty());
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndRateSendTheirIntents() throws Exception {
        launch();
        click(R.id.share);
        // Share goes through a chooser that wraps a plain-text ACTION_SEND: share_body, the app
        // name and the store link, one per line.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_body) + "\n" + activity.getString(R.string.app_name)
                        + "\nhttps://play.google.com/store/apps/details?id=com.solrelia.zimbabweradiostations&hl=en_GB",
                send.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.star_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens a market: URI for the app's package, not the https page used in the share
        // text.
        assertEquals("market://details?id=com.solrelia.zimbabweradiostations", rate.getDataString());
    }

    @Test
    public void focusLossPausesDuckingLowersAndGainResumesAtFullVolume() throws Exception {
        play(0);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener the activity passed when it asked for audio focus, called directly to act
        // as the system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(RadioActivity.player.getPlayWhenReady());
        // Ducking lowers the volume to 0.1 instead of pausing; a later gain restores volume 1,
        // playWhenReady and the green play drawable.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, RadioActivity.player.getVolume(), 1e-6);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(RadioActivity.player.getPlayWhenReady());
        assertEquals(1f, RadioActivity.player.getVolume(), 1e-6);
        assertEquals(R.drawable.glowplaytopgreen, drawableId(activity.findViewById(R.id.audioplayer)));
    }

    private void assertShown(int shown, int hidden) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        // The hidden block is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(hidden).getVisibility());
    }

    private void rotate(String qualifier) {
        // A qualifier with a leading + changes only that qualifier; configurationChange then
        // passes the new configuration to the running activity through the controller.
        RuntimeEnvironment.setQualifiers(qualifier);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    /** The layout's defaults are the portrait ones, so the resume is checked in landscape. */
    @Test
    public void resumeAndRotationShowTheTitleBlockOfTheOrientation() throws Exception {
        // Set before launch, so the very first resume already sees landscape.
        RuntimeEnvironment.setQualifiers("+land");
        launch();
        assertShown(R.id.landtext, R.id.porttext);
        rotate("+port");
        assertShown(R.id.porttext, R.id.landtext);
        rotate("+land");
        assertShown(R.id.landtext, R.id.porttext);
    }

    /** A MediaStore stand-in: an in-memory table answering the app's own query. */
    public static class Music extends ContentProvider {
        /**
         * Created by create(null) as an in-memory database, so the table lives only as long as
         * this provider.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns carry MediaStore audio names; artist, duration and album_id stay null in
            // every row.
            db.execSQL("CREATE TABLE audio (title TEXT, artist TEXT, _data TEXT, duration TEXT, album_id TEXT, is_music INTEGER)");
            // Each row is title, file name and is_music: Delta is a flac file and Alpha is not
            // music, so only Charlie (upper-case MP3) and Bravo should pass.
            String[][] rows = {{"Delta", "d.flac", "1"}, {"Alpha", "a.mp3", "0"}, {"Charlie", "c.MP3", "1"}, {"Bravo", "b.aac", "1"}};
            for (String[] r : rows) {
                ContentValues v = new ContentValues();
                v.put("title", r[0]);
                v.put("_data", "/music/" + r[1]);
                v.put("is_music", Integer.parseInt(r[2]));
                db.insert("audio", null, v);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri and runs the caller's projection, selection and order on this one
            // table, so that SQL may name only these columns.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void audioListKeepsMp3AndAacMusicInTitleOrder() throws Exception {
        // Registers Music under the media authority that MediaStore URIs use, so the activity's
        // query reaches it.
        Robolectric.setupContentProvider(Music.class, "media");
        ArrayList<String> titles = new ArrayList<>();
        for (HashMap<String, String> song : launch().getAudioList()) {
            titles.add(song.get("songTitle"));
        }
        // Bravo coming before Charlie shows that the list is ordered by title, not by insertion
        // order.
        assertEquals(java.util.Arrays.asList("Bravo", "Charlie"), titles);
    }
}
