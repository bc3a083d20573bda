/*
 * Runs a one-screen internet radio player. It downloads a JSON station list in the background,
 * shows it in a horizontal list, and plays the chosen stream through ExoPlayer, with ICY stream
 * headers and metadata filling the genre and song-title labels. The current station lives in the
 * RADIO_PROFILE preferences, which the list click, favourites dialog, play toggle and sleep timer
 * all read and write; favourites are kept as one encoded string per station id in a separate file.
 * Much state is static and reached through ma, the current instance, so onCreate must set it
 * before any helper runs. Main-thread handlers and CountDownTimers drive recurring work:
 * re-applying immersive mode, a time-to-midnight clock, a sleep timer started by preference
 * changes, and an interstitial ad shown ten seconds after the latest play or favourite action.
 */
package com.solrelia.zimbabweradiostations;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.beppi.knoblibrary.Knob;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;
import saschpe.exoplayer2.ext.icy.IcyHttpDataSourceFactory;

/**
 * Implements the ICY listener interfaces so the Icy data source factory built in onCreate can
 * deliver stream headers and titles straight to this activity, and PlaybackPreparer so playerView
 * can hand retry requests back here.
 */
public class RadioActivity extends AppCompatActivity implements PlaybackPreparer, View.OnClickListener, IcyHttpDataSource.IcyHeadersListener, IcyHttpDataSource.IcyMetadataListener, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int MAX_SLIDERS = 5; // Bands to use
    /**
     * Preferences file holding the if_granted counter, which limits the restart after a permission
     * grant to the first grant.
     */
    private static final String Myprefrence = "Myprefs";
    /**
     * Favourites file: each key is a station id string and each value an encoded
     * icon~name@link#time#LAST entry written by favourite.
     */
    public static final String MyheartPref = "heartpref";
    private static final String LOG = "ECRadioActivity";
    /**
     * Assigned in onCreate and used both to request audio focus and to abandon it, always with
     * mAudioFocusListener.
     */
    public static AudioManager audioManager;
    private static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    private static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 1500;
    /**
     * Installed as the process-wide CookieHandler in onCreate; ACCEPT_ORIGINAL_SERVER keeps only
     * cookies whose domain matches the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    /**
     * Replaced on every showADS call; AdsTask.onFinish shows whichever instance is current and
     * skips showing while it is still null.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Single shared player. Null means none has been built yet or it was released, and
     * PlayStarter, playSwitch and the lifecycle methods branch on that.
     */
    public static SimpleExoPlayer player;
    public static PlayerView playerView;
    /**
     * Created on audio session 0 together with mEqualizer in equalizer, and released with it in
     * releasePlayer.
     */
    public static BassBoost bassBoost;
    /**
     * RADIO_PROFILE preferences: the current station (radionames, radioicon, streamlink,
     * radioids), the last ICY title and genre, and the chosen preset index SoundE_ids.
     */
    static public SharedPreferences stationamepref;
    static View.OnClickListener myOnClickListener;
    public static TextView textheading;
    static RecyclerView SpRecyclerView;
    static RecyclerView recyclerView;
    static AdapterXfs adapter2;
    /**
     * Equalizer preset rows, rebuilt each time the equalizer dialog opens; each item id is the
     * preset index.
     */
    static ArrayList<XfsEntity> Xfsitems = new ArrayList<>();
    /**
     * Once the station download finishes, this is the very list nData points to, so clearing one
     * clears the other.
     */
    static ArrayList<StationEntity> listitems = new ArrayList<>();
    static SeekBar volumeSeekbar;
    static String songTitle;
    static String genre;
    /**
     * JSON document fetched by GetXtraJson; the station array is read from a fixed key inside it.
     */
    static String streamUrl = "http://stations.example/radiodjs/stationurl/zimbabwe.json";
    /**
     * True from the moment an AdsTask is constructed until its countdown finishes, telling
     * restartAdsTask whether a pending countdown must be cancelled first.
     */
    static boolean isAdsDown;
    private static RadioAdapter radioAdapter;
    /**
     * Rebuilt on each download; the station click handler indexes into it by adapter position, so
     * its order must match the adapter's list.
     */
    private static ArrayList<StationEntity> nData = new ArrayList<StationEntity>(0);
    /**
     * Application preferences that is application package name
     */
    private static String APP_PNAME = "";
    /**
     * One bandwidth meter shared by the adaptive track selection, the DASH chunk source and every
     * data source factory built with useBandwidthMeter true.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        BANDWIDTH_METER = new DefaultBandwidthMeter();
    }

    public LinearLayout mainLayout;
    /**
     * Milliseconds for the next SleepTimer. ApplySettings sets it right before constructing one,
     * because SleepTimer derives its percent step from it; showTimeToMidnight also overwrites it
     * every 500 ms, but both run on the main thread and cannot interleave.
     */
    public long startTime = 0;

    /**
     * Receives only a wake mode in onCreate; streams play through player, not through this
     * MediaPlayer.
     */
    public static MediaPlayer mp = new MediaPlayer();
    public ProgressDialog pd;
    public ProgressBar proB;

    public static SeekBar[] slider = new SeekBar[MAX_SLIDERS];
    public static TextView[] slidertext = new TextView[MAX_SLIDERS];
    public static Knob volumeslider;
    private TextView textV;
    /**
     * Set at the start of onCreate. The static helpers isOnline, restartAdsTask,
     * getNotificationManager and the focus listener dereference it, so they must not run before
     * an instance is created.
     */
    static RadioActivity ma;
    /**
     * Request code passed by makeRequest, the only permission request this activity issues.
     */
    static final Integer RECORD_AUDIO = 1;
    TextView songtitle;
    TextView songtitletop;
    TextView genretex;
    TextView genretextop;
    TextView tick;
    TextView progressT;
    TextView dummy;
    ImageView redheart;
    ImageView setimage;
    /**
     * Gates pausing on focus loss and becomes a new player's playWhenReady. It is set true in
     * onCreate and on STATE_READY, and releasePlayer copies the player's current flag into it.
     */
    private boolean shouldAutoPlay;
    /**
     * Tick period in ms for every SleepTimer, so the countdown display updates twice per second.
     */
    private final long interval = 500;
    private CountDownTimer countDownTimer;
    /**
     * Fallback for the if_granted read in onRequestPermissionsResult; it holds the stored value
     * after each read.
     */
    static int count = 0;
    DrawingPanel drawingPanel;
    RelativeLayout relativeLayout;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private DebugTextViewHelper debugViewHelper;
    private TrackGroupArray lastSeenTrackGroupArray;
    private boolean inErrorState;
    private EventLogger eventLogger;
    private Handler mainHandler;
    private IcyHttpDataSourceFactory factory;
    /**
     * Only clearResumePosition assigns these, so PlayStarter always finds C.INDEX_UNSET and
     * prepares from the stream's default position.
     */
    private int resumeWindow;
    private long resumePosition;
    private CountDownTimer uiCountDown;
    /**
     * Shares its name with the nested AdsTask class; inside expressions in restartAdsTask the name
     * resolves to this field, because a variable takes precedence over a type there.
     */
    private static CountDownTimer AdsTask;
    private ConsentForm form;
    /**
     * Created on the main thread in onCreate, so runnables posted to it from the ICY metadata
     * callback run on the UI thread.
     */
    private Handler titleHandler;
    private Handler genreHandler;
    /**
     * Runs uirunnable and timerunnable; built during field initialisation, which happens on the
     * main thread that creates the activity.
     */
    Handler uiHandler = new Handler();
    Handler pladsuiHandler = new Handler();

    private MediaRouteSelector mSelector;

    private MediaRouter.Callback mMediaRouterCallback;

    private MediaRouter.Callback mCallback;

    /**
     * Delay in ms before each FullScreenTimer re-applies immersive mode.
     */
    int uiStartTime = 5000;

    private ShareActionProvider mShareActionProvider;
    /**
     * Re-posts itself every 3000 ms. Each run starts a new 5000 ms FullScreenTimer whose finish
     * re-applies full-screen flags, so hidden bars are hidden again after they appear. It is
     * removed in onBackPressed and onDestroy.
     */
    private Runnable uirunnable = new Runnable() {
        @Override
        public void run() {
            uiCountDown = new FullScreenTimer(uiStartTime, 500);
            uiCountDown.start();
            uiHandler.postDelayed(this, 3000);

        }
    };
    private AdView madView;
    /**
     * Refreshes the time-to-midnight display every 500 ms. ApplySettings removes it while a sleep
     * timer owns the same views, and Cancel posts it again.
     */
    private Runnable timerunnable = new Runnable() {
        @Override
        public void run() {
            showTimeToMidnight();
            uiHandler.postDelayed(this, 500);
        }
    };

    SharedPreferences colorpref;
    boolean setEQ = true;
    boolean rateMe = true;
    SharedPreferences timepreferences;
    SharedPreferences checkerPreferences;
    SharedPreferences defaultPreferences;
    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly, so an inline
     * anonymous listener could be collected. It is registered on the favourites file and on the
     * default preferences, so any write to either, including favourite writes, reaches
     * ApplySettings.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            ApplySettings();
            // Registering the same listener object again does not add a second callback.
            defaultPreferences.registerOnSharedPreferenceChangeListener(this);

        }
    };
    /**
     * Mirrors only what playSwitch last did: true means its next tap pauses.
     */
    boolean isPlayingIcon = true;
    /**
     * Focus is requested once in onCreate; this listener only changes play state, volume and the
     * icon, and never requests focus again.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            ImageView mpimg = ma.findViewById(R.id.audioplayer);

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    if (player != null) {
                        mpimg.setImageResource(R.drawable.glowplaytopgreen);
                        player.setPlayWhenReady(true);
                        player.setVolume(1.0f);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // pause playback
                    if (shouldAutoPlay) {
                        mpimg.setImageResource(R.drawable.glowplaytopred);
                        if (player != null){
                            player.setPlayWhenReady(false);
                        }
                    }

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // pause playback
                    if (shouldAutoPlay) {
                        mpimg.setImageResource(R.drawable.glowplaytopred);
                        if (player != null){
                            player.setPlayWhenReady(false);
                        }
                    }
                    break;

                // Ducking keeps the stream playing at a tenth of full volume until focus returns.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // lower volume of the player
                    if (shouldAutoPlay) {
                        if (player != null) {
                            player.setVolume(0.1f);
                        }
                    }
                    break;
            }
        }
    };


    boolean isUicountDown = false;
    /**
     * False until the consent form closes with personalized consent; showADS reads it to choose
     * between personalized and non-personalized requests.
     */
    Boolean Adtype = false;
    SharedPreferences checkIfGranted;
    RelativeLayout active;
    ImageView cancel = null;
    String streamlink = "";
    String RadioName = "";
    String RadioIcon = "";
    int radioIds = 0;
    SharedPreferences heartspref;
    private ArrayList<FavouriteEntity> hData = new ArrayList<FavouriteEntity>(0);
    private FavAdapter hAdapter;

    int MAX_STRENGTH_FOR_BASS = 1000;

    /**
     * Closes the given dialog after time ms whether or not loading has finished; PlayStarter
     * passes 5500, so its loading spinner stays at most 5.5 s. The Handler binds to the calling
     * thread's looper, so this must be called from a thread with one, such as the main thread.
     */
    public static void DelayDialog(long time, final Dialog d) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                d.setTitle("Station may be offline.");
                d.dismiss();
            }
        }, time);
    }

    /**
     * Output-mix equalizer shared by equalizer, setBassBoost and releasePlayer; null until the
     * equalizer dialog first opens, and again after each release.
     */
    public static Equalizer mEqualizer;
    static ArrayList<XfsEntity> equalizerPresetNames = new ArrayList<XfsEntity>(0);
    public static final String DRM_SCHEME_EXTRA = "drm_scheme";
    public static final String DRM_LICENSE_URL = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
    public static final String DRM_MULTI_SESSION = "drm_multi_session";
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";

    /**
     * One shared loading-dialog slot used by GetXtraJson, PlayStarter and PlayerEventListener;
     * whichever dialog was assigned last is the one dismissed on STATE_READY.
     */
    public static ProgressDialog progressDialog;

    protected String userAgent;

    public static Knob knob;

    public static AudioManager audio;
    /**
     * Index of the next text colour EQL applies; being static, it carries over to a recreated
     * activity in the same process.
     */
    public static int changer = 0;

    /**
     * Derives the boost from the equalizer's lowest band rather than from percent: strength = 10 ×
     * (int)(0.06666667 × band-0 level in millibels). A band level of 1500 gives 10 × 100 = 1000; a
     * zero or negative level gives strength 0. Any exception, including one from a null
     * mEqualizer, is swallowed before setEnabled runs, leaving the effect as it was.
     */
    public static void setBassBoost(BassBoost bassBoost, int percent) {
        try {
            final float BASS_BOOST_CURVE_WIDTH = 0.06666667F;
            Short s = mEqualizer.getBandLevel((short)0);
            int BASS = (int) (BASS_BOOST_CURVE_WIDTH * s);

            if (BASS>0) {
                int bVal = 10 * BASS;
                bassBoost.setStrength((short) bVal);
            } else {
                bassBoost.setStrength((short) 0);
            }

            bassBoost.setEnabled(true);

        }catch (Exception e){
        }
    }

    /**
     * Disables the effect without releasing it; releasePlayer does the release.
     */
    public static void setBassBoostOff(BassBoost bassBoost){
        bassBoost.setEnabled(false);
    }

    /**
     * While this countdown runs, isAdsDown is true. The constructor sets it as well, so
     * restartAdsTask sees a pending timer even before the first tick.
     */
    public static class AdsTask extends CountDownTimer {

        /**
         * Private, so only restartAdsTask creates countdowns. A CountDownTimer needs a Looper on
         * the thread that creates it, which the main-thread click handlers provide.
         */
        private AdsTask(long startTime, long interval) {
            super(startTime, interval);
            isAdsDown = true;
        }

        @Override
        public void onFinish() {
            // Null until showADS has run, in which case the countdown ends without showing
            // anything.
            if (mInterstitialAd != null) {
                mInterstitialAd.show();
            }
            isAdsDown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isAdsDown = true;

        }
    }

    /**
     * Used as a one-shot delay: only onFinish matters, re-applying the immersive flags through
     * FullScreencall, while isUicountDown marks that one is pending.
     */
    private class FullScreenTimer extends CountDownTimer {

        public FullScreenTimer(long startTime, long interval) {
            super(startTime, interval);
            isUicountDown = true;
        }

        @Override
        public void onFinish() {
            FullScreencall();
            isUicountDown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Loads the station list in three steps: a spinner dialog on the UI thread, then the download
     * and parse on a worker thread, then the adapter setup back on the UI thread.
     */
    public class GetXtraJson extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Stored in the shared static progressDialog, which PlayStarter also reuses, so a
            // later loading dialog replaces this reference.
            progressDialog = new ProgressDialog(ma);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(streamUrl);

            // A fresh list before parsing, so a failed download ends with an empty list rather
            // than the previous stations.
            nData = new ArrayList<StationEntity>();

            if (jsonStr != null) {
                try {
                    // Station ids are 1-based in list order: the third entry gets StationId 3.
                    int loopCount = 1;
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray stationArray = jsonObj.getJSONArray("ghana");
                    // Each entry needs pro_cover, station_name and stream_link. A missing key
                    // throws JSONException, which ends the loop but keeps every station added
                    // before it.
                    for (int i = 0; i < stationArray.length(); i++) {
                        JSONObject c = stationArray.getJSONObject(i);

                        String pro_cover = c.getString("pro_cover");
                        String station_name = c.getString("station_name");
                        String stream_link = c.getString("stream_link");

                        nData.add(new StationEntity(loopCount++, pro_cover, station_name, stream_link));
                    }
                } catch (final JSONException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the dialog and the RecyclerView can be touched here.
            progressDialog.dismiss();
            listitems.clear();
            // listitems now aliases nData; the clear on the line before emptied the old list
            // object, not this one.
            listitems = nData;
            recyclerView.setHasFixedSize(true);
            radioAdapter = new RadioAdapter(listitems);
            adapter2 = new AdapterXfs(Xfsitems);
            RecyclerView.LayoutManager MyLayoutManager = new LinearLayoutManager(ma);
            ((LinearLayoutManager) MyLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(MyLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Click handler for a station: saves it as the current RADIO_PROFILE, restarts the ad
            // countdown, starts playback and updates the heart icon.
            radioAdapter = new RadioAdapter(ma, nData, new CustomItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (isOnline()) {
                        if (nData != null) {
                            stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorname = stationamepref.edit();
                            editorname.putString("radionames", nData.get(position).StationName);
                            editorname.putString("radioicon", String.valueOf(nData.get(position).StationIcon));
                            editorname.putString("streamlink", nData.get(position).StreamPath);
                            // radioids is written only here, so after a station is played from the
                            // favourites dialog it still holds the id of the last station picked
                            // from this list.
                            editorname.putString("radioids", String.valueOf(nData.get(position).StationId));
                            // The station name stands in as the title until ICY metadata supplies
                            // a song title.
                            editorname.putString("songtitle", nData.get(position).StationName);
                            editorname.apply();
                            restartAdsTask();
                            String resName = nData.get(position).StationIcon;
                            // Remote icons are passed on as URLs, while bundled ones become a
                            // drawable id: for res/drawable/logo.png the replacements leave logo,
                            // and getIdentifier returns its id, or 0 when no drawable has that
                            // name.
                            if (resName.contains("http")) {
                                PlayStarter(nData.get(position).StreamPath, nData.get(position).StationName, resName);
                                songtitle.setText(nData.get(position).StationName);
                                songtitletop.setText(nData.get(position).StationName);
                            } else {
                                String resString = resName.replaceAll("res/drawable/", "");
                                String repPNG = resString.replaceAll(".png", "");
                                String repJPG = repPNG.replaceAll(".jpg", "");
                                int resID = ma.getResources().getIdentifier(repJPG, "drawable", ma.getPackageName());

                                // PlayStarter then stores this numeric id, as a string, under
                                // radioicon.
                                PlayStarter(nData.get(position).StreamPath, nData.get(position).StationName, String.valueOf(resID));
                                songtitle.setText(nData.get(position).StationName);
                                songtitletop.setText(nData.get(position).StationName);
                            }
                            String radioIdz = stationamepref.getString("radioids", "");
                            Map<String, ?> keys = heartspref.getAll();
                            RadioName = stationamepref.getString("radionames", "");
                            // Red heart when the station id is already a favourites key, white
                            // otherwise; nothing changes until a station name has been saved.
                            if (!RadioName.equals("")) {
                                if (!keys.containsKey(radioIdz)) {
                                    redheart.setImageResource(R.drawable.ic_favorite_white_24dp);
                                } else {
                                    redheart.setImageResource(R.drawable.ic_favorite_red_24dp);
                                }
                            }

                        }
                    }
                }
            });
            // With an empty list no adapter is set, so the list stays blank.
            if (listitems.size() > 0) {
                recyclerView.setAdapter(radioAdapter);
            }

        }
    }

    /**
     * Saves the station, builds the player on first use, then prepares a new media source for
     * Rlink on that player. Rlink must parse as a URI whose content type buildMediaSource can
     * infer.
     */
    public void PlayStarter(String Rlink, String radioName, String RadioICON) {
        stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);

        String loading = ma.getResources().getString(R.string.loading);

        SharedPreferences.Editor editorname = stationamepref.edit();
        editorname.putString("radionames", radioName);
        editorname.putString("radioicon", RadioICON);
        editorname.putString("streamlink", Rlink);
        editorname.apply();

        // Every path that touches the play icon looks it up through ma.
        final ImageView mpimg = ma.findViewById(R.id.audioplayer);

        final Intent intent = this.getIntent();

        // An existing player is reused: its setup stays and only the media source changes below,
        // so playWhenReady keeps whatever was last chosen.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {

            progressDialog = new ProgressDialog(ma);
            mpimg.setImageResource(R.drawable.glowplaytopred);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(radioName);
            progressDialog.setMessage(loading);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            if (RadioICON.contains("http")) {
                progressDialog.show();
            } else {
                String resString = RadioICON.replaceAll("res/drawable/", "");
                String repPNG = resString.replaceAll(".png", "");
                String repJPG = repPNG.replaceAll(".jpg", "");
                int resID = ma.getResources().getIdentifier(repJPG, "drawable", ma.getPackageName());
                progressDialog.setIcon(resID);
            }

            progressDialog.show();
            // Dismissed here after 5.5 s, or sooner by PlayerEventListener when STATE_READY
            // arrives.
            DelayDialog(5500, progressDialog);
            TrackSelection.Factory adaptiveTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, adaptiveTrackSelectionFactory);
            lastSeenTrackGroupArray = null;
            eventLogger = new EventLogger(trackSelector);
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            // DRM extras come from the launching intent; a plain launch has none and skips this
            // block.
            if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL);
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES);
                boolean multiSession = intent.getBooleanExtra(DRM_MULTI_SESSION, false);
                String errorStringId = "None";
                if (Util.SDK_INT >= 18) {
                    UUID drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(intent.hasExtra(DRM_SCHEME_EXTRA) ? DRM_SCHEME_EXTRA : DRM_SCHEME_UUID_EXTRA));
                    if (drmSchemeUuid == null) {
                        errorStringId = "Unsupported DRM scheme";
                    } else {
                        drmSessionManager =
                                null;
                        if (drmSessionManager == null) {
                            errorStringId = "Failed to instantiate DRM session manager";
                        }
                    }
                } else {
                    errorStringId = "Protected content not supported on API levels below 18";
                }

                // DRM playback is not supported, so protected content is never started
                if (errorStringId != null) {
                    return;
                }
            }

            // Only matters for the withExtensions flavor, where it chooses between preferring
            // extension decoders and merely enabling them.
            boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS, false);
            @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                    useExtensionRenderers()
                            ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            DefaultRenderersFactory renderersFactory =
                    new DefaultRenderersFactory(this, drmSessionManager, extensionRendererMode);
            renderersFactory = new DefaultRenderersFactory(this);
            player =
                    ExoPlayerFactory.newSimpleInstance(
                            renderersFactory,
                            new DefaultTrackSelector(),
                            new DefaultLoadControl(
                                    new DefaultAllocator(true, 1500, 5000)));
            // PlayerEventListener drives the play icon, the genre labels and dismissal of the
            // loading dialog.
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));


            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            AudioAttributes audioAttributes = builder.setContentType(C.CONTENT_TYPE_MUSIC)
                    .build();

            player.setAudioAttributes(audioAttributes);
            // shouldAutoPlay is true unless releasePlayer copied a paused state into it.
            player.setPlayWhenReady(shouldAutoPlay);
            playerView.setPlayer(player);
            playerView.setPlaybackPreparer(this);

        }
        Uri streamUrl = Uri.parse(Rlink);
        MediaSource mediaSource;

        String extensions = null;
        // No extension override, so the type is inferred from the URL; a plain HTTP audio stream
        // with no manifest extension falls to TYPE_OTHER and goes through the ICY-aware factory.
        mediaSource = buildMediaSource(streamUrl, extensions, mainHandler, null);

        new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(streamUrl);
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        // resetPosition is !haveResumePosition, so with no saved window playback starts at the
        // stream's default position; resetState false keeps the existing playlist state.
        player.prepare(mediaSource, !haveResumePosition, false);
    }

    /**
     * Compares against the build flavor name, so only a build of the withExtensions flavor enables
     * extension renderers.
     */
    public boolean useExtensionRenderers() {
        return BuildConfig.FLAVOR.equals("withExtensions");
    }

    /**
     * Picks a MediaSource by content type. Util.inferContentType reads the path extension (.mpd
     * for DASH, .m3u8 for HLS, .ism for SmoothStreaming) unless overrideExtension is given. A URL
     * ending in .m3u8 takes the HLS branch, while a bare /stream path is TYPE_OTHER and uses the
     * ICY factory, which is how onIcyHeaders and onIcyMetaData receive data.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension, @Nullable Handler handler,
                                         @Nullable MediaSourceEventListener listener) {
        @C.ContentType int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        // DASH manifests are fetched with a plain HTTP factory carrying a fixed user-agent string
        // rather than userAgent.
        DataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSourceFactory("ua");
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_DASH:
                DashChunkSource.Factory dashChunkSourceFactory =
                        new DefaultDashChunkSource.Factory(
                                new DefaultHttpDataSourceFactory("ua", BANDWIDTH_METER));
                return new DashMediaSource.Factory(dashChunkSourceFactory, manifestDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(this.factory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Marks that no saved position exists; PlayStarter tests resumeWindow against C.INDEX_UNSET.
     */
    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Uses userAgent, which onCreate sets before building any factory.
     */
    public HttpDataSource.Factory
    buildHttpDataSourceFactory(TransferListener<? super DataSource> listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    /**
     * true attaches the shared bandwidth meter as transfer listener, so adaptive track selection
     * sees measured throughput.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * DefaultDataSourceFactory reads file, asset and content URIs itself and hands http(s) URIs to
     * the HTTP factory.
     */
    public DataSource.Factory buildDataSourceFactory(TransferListener<? super DataSource> listener) {
        return new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener));
    }

    /**
     * Order matters here: ma and userAgent before any helper or factory, the layout before
     * findViewById, relativeLayout before EQL, and recyclerView before the station download whose
     * onPostExecute uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAgent = Util.getUserAgent(this, getApplication().getResources().getString(R.string.applicationname));
        // Must come first: isOnline, checkConsent and GetXtraJson all go through ma.
        ma = this;

        // Starts in auto-play mode, so the first prepared player begins playing and focus losses
        // pause it.
        shouldAutoPlay = true;
        clearResumePosition();
        mediaDataSourceFactory = buildDataSourceFactory(true);
        // Its headers and metadata listeners are this activity; buildMediaSource uses it for
        // TYPE_OTHER streams.
        factory = new IcyHttpDataSourceFactory.Builder(Util.getUserAgent(this, getResources().getString(R.string.app_name)))
                .setIcyHeadersListener(this)
                .setIcyMetadataChangeListener(this)
                .build();

        mainHandler = new Handler();
        // Installs the shared cookie manager once per process; later instances find it already
        // set.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // Inflate the layout
        setContentView(R.layout.activity_ecradio);
        APP_PNAME = getApplication().getResources().getString(R.string.applicationname);
        playerView = findViewById(R.id.player_view);

        // Consent is resolved asynchronously, and ads are only requested from its callbacks.
        checkConsent();

        mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        setimage = findViewById(R.id.setimagebg);
        cancel = findViewById(R.id.cancel);
        redheart = findViewById(R.id.favourite_heart);
        // First immersive refresh after 5 s, after which uirunnable reschedules itself; the clock
        // starts after 500 ms.
        uiHandler.postDelayed(uirunnable, 5000);
        uiHandler.postDelayed(timerunnable, 500);
        proB = new ProgressBar(this);
        tick = findViewById(R.id.tick);
        progressT = findViewById(R.id.progressT);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/digi.ttf");
        progressT.setTypeface(tf);
        tick.setTypeface(tf);
        songtitle = findViewById(R.id.songtitle);
        songtitle.setTypeface(tf);
        songtitle.setSelected(true);
        songtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songtitle.setSingleLine(true);
        genretex = findViewById(R.id.genre);
        genretex.setTypeface(tf);
        genretex.setSelected(true);
        genretex.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        genretex.setSingleLine(true);
        songtitletop = findViewById(R.id.songtitletop);
        songtitletop.setTypeface(tf);
        songtitletop.setSelected(true);
        songtitletop.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        songtitletop.setSingleLine(true);
        genretextop = findViewById(R.id.genretop);
        genretextop.setTypeface(tf);
        genretextop.setSelected(true);
        genretextop.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        genretextop.setSingleLine(true);

        Window w = getWindow();
        // Lets the layout extend under the status and navigation bars.
        w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Util.SDK_INT >= 19) {
            w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // change the status and navigation bar colour
            getWindow().setStatusBarColor(Color.parseColor("#20111111"));
            getWindow().setNavigationBarColor(Color.parseColor("#20111111"));
        }
        // From API 19, sticky immersive mode hides the navigation bar until swiped in; bars shown
        // that way are hidden again by uirunnable.
        if (Util.SDK_INT > 11 && Util.SDK_INT < 19) // lower api
        {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Util.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        heartspref = getSharedPreferences(MyheartPref, Context.MODE_PRIVATE);
        heartspref.registerOnSharedPreferenceChangeListener(myPrefListner);
        // defaultPreferences, timepreferences and checkerPreferences all refer to the same default
        // preferences file; they are separate names for the screenOn and wifi keys, the timer key
        // and the checker key.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        timepreferences = PreferenceManager.getDefaultSharedPreferences(this);
        checkerPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        stationamepref = getApplicationContext().getSharedPreferences("RADIO_PROFILE", MODE_PRIVATE);
        colorpref = getApplicationContext().getSharedPreferences("COLOR_PREFS", MODE_PRIVATE);

        // These commits run before this instance registers on the default preferences below, so a
        // launch starts with no sleep timer and checker 0 without running ApplySettings; commit
        // writes synchronously.
        SharedPreferences.Editor timerEditor = timepreferences.edit();
        SharedPreferences.Editor checkerEditor = checkerPreferences.edit();
        checkerEditor.putString("checker", "0");
        checkerEditor.commit();
        timerEditor.putString("timer", "none");
        timerEditor.commit();
        defaultPreferences.registerOnSharedPreferenceChangeListener(myPrefListner);
        timepreferences.registerOnSharedPreferenceChangeListener(myPrefListner);
        mSelector = new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build();

        titleHandler = new Handler();
        genreHandler = new Handler();

        // Reflection on a private framework field: setting it false makes the action bar show its
        // overflow menu even on devices with a hardware menu key. getDeclaredField throws rather
        // than returning null when the field is absent, and the catch ignores that.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
        }
        // Initialize audio manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        audioManager.requestAudioFocus(mAudioFocusListener,
                // Use the music audio  stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.and allow for ducking
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        final String ptitle = ma.getResources().getString(R.string.permissionrequest_title);
        final String prequest = ma.getResources().getString(R.string.permissionrequest);
        checkIfGranted = getSharedPreferences(Myprefrence, Context.MODE_PRIVATE);

        // Asks only while RECORD_AUDIO is not granted; the dialog's OK button starts the system
        // request.
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(prequest).setTitle(ptitle);
            // Add the buttons.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    makeRequest();
                    // User clicked OK button.
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        // Seeds the saved preset index with 1 on first run; equalizer overwrites it whenever a
        // preset is tapped.
        if (stationamepref.getString("SoundE_ids","").isEmpty()){
            SharedPreferences.Editor editorname = stationamepref.edit();
            editorname.putString("SoundE_ids", String.valueOf(1));
            editorname.apply();
        }


        relativeLayout = findViewById(R.id.buttomrela);
        EQL();
        recyclerView = findViewById(R.id.cardView);

        // Load the station list
        if (isOnline()) {
            // When offline at start the download is skipped, and the list stays empty until the
            // activity is created again.
            new GetXtraJson().execute();
        }


    }

    /**
     * Does nothing when no player exists. Otherwise it remembers playWhenReady in shouldAutoPlay,
     * then releases the player and both audio effects, so equalizer creates new effects for the
     * next player.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
            if (bassBoost != null) {
                bassBoost.setEnabled(false);
                bassBoost.release();
                bassBoost = null;
            }
            if (mEqualizer != null) {
                mEqualizer.setEnabled(false);
                mEqualizer.release();
                mEqualizer = null;
            }
        }
    }

    /**
     * Refreshes the two preference references and re-registers myPrefListner, which adds no second
     * callback if it is already registered.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
        heartspref = ma.getSharedPreferences(MyheartPref, Context.MODE_PRIVATE);
        defaultPreferences.registerOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    public void preparePlayback() {
    }

    /**
     * Above API 16, playback carries on in the background: an existing player is told to play and
     * the icon turns green.
     */
    @Override
    public void onPause() {
        super.onPause();
        final ImageView mpimg = ma.findViewById(R.id.audioplayer);
        if (Util.SDK_INT > 16) {
            if (player != null) {
                player.setPlayWhenReady(true);
                mpimg.setImageResource(R.drawable.glowplaytopgreen);
            } else {
                releasePlayer();
            }
        }
        if (madView != null) {
            madView.pause();

        }
        // Detaches the interstitial listener, so onAdClosed does not reload an ad; when offline,
        // isOnline shows its toast and this step is skipped.
        if (isOnline()) {
            if (mInterstitialAd != null) {
                mInterstitialAd.setAdListener(null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same rule as onPause: above API 16 an existing player keeps playing after the activity
        // stops.
        if (Util.SDK_INT > 16) {
            if (player != null) {
                player.setPlayWhenReady(true);
            } else {
                releasePlayer();
            }
        }
    }

    /**
     * Same flags as in onCreate; called from FullScreenTimer.onFinish on the main thread to hide
     * bars the user has swiped back in.
     */
    public void FullScreencall() {
        if (Util.SDK_INT > 11 && Util.SDK_INT < 19) // lower api
        {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Util.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions =

                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        // screenOn defaults to true, so the screen stays on unless that setting is turned off.
        boolean screenOn = defaultPreferences.getBoolean("screenOn", true);

        if (screenOn) {
            // Screen is always on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
        // Snapshot taken before heartspref is reassigned; both references name the same file, so
        // it is current.
        Map<String, ?> keys = heartspref.getAll();

        String radioIdz = stationamepref.getString("radioids", "");
        heartspref = ma.getApplicationContext().getSharedPreferences(MyheartPref, MODE_PRIVATE);
        RadioName = stationamepref.getString("radionames", "");
        if (!RadioName.equals("")) {
            if (keys.containsKey(radioIdz)) {
                redheart.setImageResource(R.drawable.ic_favorite_red_24dp);
            } else if (!keys.containsKey(radioIdz)) {
                redheart.setImageResource(R.drawable.ic_favorite_white_24dp);
            }
        }
        // When online, resuming always resumes an existing player.
        if (isOnline()) {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }

        int orientation = this.getResources().getConfiguration().orientation;
        LinearLayout landtext = findViewById(R.id.landtext);
        LinearLayout porttext = findViewById(R.id.porttext);

        // Only the text block for the current orientation is visible; any other value leaves both
        // as they are.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // portrait
                landtext.setVisibility(View.INVISIBLE);
                porttext.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // landscape
                landtext.setVisibility(View.VISIBLE);
                porttext.setVisibility(View.INVISIBLE);
                break;
        }

        if (madView != null) {
            madView.resume();
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String granted = ma.getResources().getString(R.string.granted);
        String denied = ma.getResources().getString(R.string.denied);

        // Reads only the first entry, since makeRequest asks for RECORD_AUDIO alone. An interrupted
        // request arrives with empty arrays and counts as denied.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // if_granted counts handled grants. The first grant (stored 0) restarts the activity
            // and stores 1; any later grant reads 1 and only shows the toast.
            count = checkIfGranted.getInt("if_granted", count);
            if (count == 0) {
                finish();
                // startActivity after finish relaunches with the same intent, so the new instance
                // starts with the permission already granted.
                startActivity(getIntent());
                SharedPreferences.Editor editorname = checkIfGranted.edit();
                int defaultValue = 0;
                defaultValue = checkIfGranted.getInt("if_granted", count);
                defaultValue++;
                editorname.putInt("if_granted", defaultValue).commit();
            }
            Toast.makeText(this, granted, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, denied, Toast.LENGTH_SHORT).show();
        }
    }

    protected void makeRequest() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Stops the sleep timer and restores the clock display. Writing timer=none through apply
     * reaches myPrefListner, and ApplySettings then resets checker to 0 so the next duration
     * picked can start a timer.
     */
    public void Cancel(View cancelview) {
        if (cancelview.getId() == R.id.cancel) {
            if (tick.getText() != "00:00") {
                tick.setText("00:00:00");
                setimage.setImageResource(R.drawable.ic_alarm_add_24dp);
                cancel.setVisibility(View.INVISIBLE);
                progressT.setText("00%");
                proB.setProgress(0);
                countDownTimer.cancel();
                SharedPreferences.Editor timerEditor = timepreferences.edit();
                timerEditor.putString("timer", "none");
                timerEditor.apply();
                // Restarts the midnight clock that ApplySettings removed.
                uiHandler.postDelayed(timerunnable, 500);
            }
        }
    }

    public void AddAlarm(View cancel) {

        if (cancel.getId() == R.id.setimagebg) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    public void Settings(View se) {
        if (se.getId() == R.id.displaymenu) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    /**
     * Opens a preset picker only while a player exists. The effects are created on demand and last
     * until releasePlayer.
     */
    public void equalizer(View stv) {
        if (player != null && setEQ == true) {
            // The effects sit on the output mix (session 0), the one GrabAudio listens to.
            if (mEqualizer == null || bassBoost == null) {
                mEqualizer = new Equalizer(0, 0);
                mEqualizer.setEnabled(true);
                bassBoost = new BassBoost(0, 0);
            }
            Xfsitems.clear();
            // One row per preset the device's equalizer reports; a row's position equals the
            // preset index passed to usePreset.
            for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
                Xfsitems.add(new XfsEntity(i, mEqualizer.getPresetName(i), R.drawable.ic_radio));
            }
            SpRecyclerView = new RecyclerView(ma);
            SpRecyclerView.setLayoutManager(new LinearLayoutManager(ma));
            adapter2 = new AdapterXfs(ma, Xfsitems, new CustomItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Preset first, then bass boost, because setBassBoost reads band 0's level as
                    // this preset set it.
                    mEqualizer.usePreset((short) position);
                    SharedPreferences.Editor editorname = stationamepref.edit();
                    editorname.putString("SoundE_ids", String.valueOf(position));
                    editorname.apply();
                    setBassBoost(bassBoost, position);
                }
            });
            SpRecyclerView.setAdapter(adapter2);
            new AlertDialog.Builder(ma).setTitle("Equalizer").setView(SpRecyclerView).show();
        }

    }

    /**
     * Counts down the chosen sleep duration, showing remaining time and percent, then shuts the
     * app down, optionally turning Wi-Fi off.
     */
    public class SleepTimer extends CountDownTimer {
        final int startProgress = 0;
        final int endProgress = 100;
        /**
         * Field initialisers run when the timer is constructed, so this reads the outer startTime
         * that ApplySettings set just before. For 300000 ms it is 300000 / 1000 / 100 = 3 seconds
         * per percent; every duration ApplySettings uses is at least 300000 ms, so it is never
         * zero there.
         */
        long secondhand = ((startTime / 1000) / (endProgress));

        public SleepTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            boolean wifi = defaultPreferences.getBoolean("wifi", false);
            WifiManager wifiz = (WifiManager) RadioActivity.this.getApplicationContext().getSystemService(WIFI_SERVICE);

            // Writes the current station values back with commit, so they are on disk before the
            // activity finishes.
            if (isOnline()) {
                String radioIdz = stationamepref.getString("radioids", "");
                RadioName = stationamepref.getString("radionames", "");
                RadioIcon = stationamepref.getString("radioicon", "");
                streamlink = stationamepref.getString("streamlink", "");
                SharedPreferences.Editor editorname = stationamepref.edit();
                editorname.putString("radionames", RadioName);
                editorname.putString("radioicon", RadioIcon);
                editorname.putString("streamlink", streamlink);
                editorname.putString("radioids", radioIdz);
                editorname.commit();
            }
            finish();
            stopService(new Intent(getBaseContext(), Xtramedia.class));
            // Wi-Fi is turned off only when the wifi setting is on and Wi-Fi is currently enabled.
            if (wifi == true) {
                if (wifiz.isWifiEnabled()) {
                    wifiz.setWifiEnabled(false);
                }
            }
            cleanUp();

        }

        @Override
        public void onTick(long milliUntilFinished) {
            // Trace for a 300000 ms timer with 150500 ms left: seconds is 150, percent 150 / 3 =
            // 50, and tick shows 00:02:30.
            long seconds = milliUntilFinished / 1000;
            proB.setMax(endProgress);
            progressT.setText(((int) (seconds / secondhand)) + "%");
            proB.setProgress((int) (seconds / secondhand));

            tick.setText(String.format("%02d:%02d:%02d", seconds / 60 / 60, seconds / 60 % 60, seconds % 60));
        }
    }

    /**
     * Counts down to the next local midnight. At 23:00:00 the sum is 82800000 ms, leaving
     * startTime 3600000 and a tick of 01:00:00. It also overwrites startTime, which ApplySettings
     * replaces before building a SleepTimer.
     */
    public void showTimeToMidnight() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        long hms = hour * 60 * 60 * 1000;
        long mh = minute * 60 * 1000;
        long sh = second * 1000;
        long twentyfour = 86400000;
        long sum = hms + mh + sh;
        startTime = twentyfour - sum;
        long secondhand = (startTime / 1000);

        proB.setMax(100);
        progressT.setText(((secondhand / 1000) + 7) + "%");
        tick.setText(String.format("%02d:%02d:%02d", secondhand / 60 / 60, secondhand / 60 % 60, secondhand % 60));


    }

    /**
     * Needs an active network that reports both connected and available; otherwise it shows a long
     * toast and returns false, so every offline caller also shows the toast.
     */
    public static boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ma.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            Toast.makeText(ma, "No Internet connection!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_share) {
            return true;
        } else if (id == R.id.action_fav) {
            showListDialog();
            return true;
        } else if (id == R.id.action_exit) {
            // Exit goes through onBackPressed, which stops the service and releases the player
            // when online.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void StarSwitch(View stv) {
        if (stv.getId() == R.id.star_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        }
    }

    /**
     * Runs on every change to the default or favourites preferences. A timer value of five, ten,
     * fifteen, thirty or hour starts a SleepTimer of 5, 10, 15, 30 or 60 minutes, but only while
     * checker is not 1; setting checker to 1 first means later preference writes, including this
     * method's own, do not restart it.
     */
    public void ApplySettings() {
        SharedPreferences ringtonepref = PreferenceManager.getDefaultSharedPreferences(this);
        Uri configuredUri = Uri.parse(ringtonepref.getString("ringtone", ""));
        ringtonepref.edit().putString("ringtone", String.valueOf(configuredUri)).commit();
        String timer = timepreferences.getString("timer", "");
        String checker = checkerPreferences.getString("checker", "");

        if (!checker.equals("1") && timer.equals("five")) {
            SharedPreferences.Editor checkerEditor = checkerPreferences.edit();
            checkerEditor.putString("checker", "1");
            checkerEditor.commit();
            startTime = 300000;
            // Any running sleep timer is cancelled first, so only one counts down.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new SleepTimer(startTime, interval);
            countDownTimer.start();
            setimage.setImageResource(R.drawable.ic_alarm_off_24dp);
            cancel.setVisibility(View.VISIBLE);
            cancel.setImageResource(R.drawable.ic_alarm_off_24dp);
            // The clock and the sleep timer share tick and progressT, so the clock stops while a
            // timer runs.
            uiHandler.removeCallbacks(timerunnable);
        }
        if (!checker.equals("1") && timer.equals("ten")) {
            SharedPreferences.Editor checkerEditor = checkerPreferences.edit();
            checkerEditor.putString("checker", "1");
            checkerEditor.commit();
            startTime = 600000;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new SleepTimer(startTime, interval);
            countDownTimer.start();
            setimage.setImageResource(R.drawable.ic_alarm_off_24dp);
            cancel.setVisibility(View.VISIBLE);
            cancel.setImageResource(R.drawable.ic_alarm_off_24dp);
            uiHandler.removeCallbacks(timerunnable);
        }
        if (!checker.equals("1") && timer.equals("fifteen")) {
            SharedPreferences.Editor checkerEditor = checkerPreferences.edit();
            checkerEditor.putString("checker", "1");
            checkerEditor.commit();
            startTime = 900000;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new SleepTimer(startTime, interval);
            countDownTimer.start();
            setimage.setImageResource(R.drawable.ic_alarm_on_24dp);
            cancel.setVisibility(View.VISIBLE);
            cancel.setImageResource(R.drawable.ic_alarm_off_24dp);
            uiHandler.removeCallbacks(timerunnable);
        }
        if (!checker.equals("1") && timer.equals("thirty")) {
            SharedPreferences.Editor checkerEditor = checkerPreferences.edit();
            checkerEditor.putString("checker", "1");
            checkerEditor.commit();
            startTime = 1800000;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new SleepTimer(startTime, interval);
            countDownTimer.start();
            setimage.setImageResource(R.drawable.ic_alarm_on_24dp);
            cancel.setVisibility(View.VISIBLE);
            cancel.setImageResource(R.drawable.ic_alarm_off_24dp);
            uiHandler.removeCallbacks(timerunnable);
        }
        if (!checker.equals("1") && timer.equals("hour")) {
            SharedPreferences.Editor checkerEditor = checkerPreferences.edit();
            checkerEditor.putString("checker", "1");
            checkerEditor.commit();
            startTime = 3600000;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new SleepTimer(startTime, interval);
            countDownTimer.start();
            setimage.setImageResource(R.drawable.ic_alarm_on_24dp);
            cancel.setVisibility(View.VISIBLE);
            cancel.setImageResource(R.drawable.ic_alarm_off_24dp);
            uiHandler.removeCallbacks(timerunnable);
        }

        // Resets the guard so the next duration picked starts a timer; onCreate and Cancel both
        // write none.
        if (timer.equals("none")) {
            SharedPreferences.Editor checkerEditor = checkerPreferences.edit();
            checkerEditor.putString("checker", "0");
            checkerEditor.commit();
        }
    }

    /**
     * Queries the device's music tracks sorted by title and keeps those whose file path ends in
     * .aac or .mp3, ignoring case. A path matches at most one suffix, so each track adds at most
     * one map, keyed songTitle, songPath, songDuration, songALBUM and songARTIST.
     */
    public ArrayList<HashMap<String, String>> getAudioList() {
        String[] extension = {".aac", ".mp3"};
        ArrayList<HashMap<String, String>> mSongsList = new ArrayList<>();
        String SelectionByMusic = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] getterGetColumns = new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID};
        Uri actualSongsPathtoPlay = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(actualSongsPathtoPlay, getterGetColumns, SelectionByMusic, null, MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, String> songMap = new HashMap<String, String>();
                for (int e = 0; e < extension.length; e++) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().endsWith(extension[e])) {
                        songMap.put("songTitle", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                        songMap.put("songPath", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                        songMap.put("songDuration", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                        songMap.put("songALBUM", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
                        songMap.put("songARTIST", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                        mSongsList.add(songMap);
                    }
                }
            }
            cursor.close();
        }
        return mSongsList;
    }

    /**
     * Turns every favourites entry into a FavouriteEntity in the map's iteration order, which is
     * unsorted. Integer.valueOf needs each key to be a decimal station id, and throws
     * NumberFormatException otherwise.
     */
    public ArrayList<FavouriteEntity> getFavouriteList() {
        ArrayList<FavouriteEntity> hfavouriteList = new ArrayList<FavouriteEntity>(0);
        Map<String, ?> keys = heartspref.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String stationid = entry.getKey();
            String provider = entry.getValue().toString();

            hfavouriteList.add(new FavouriteEntity(Integer.valueOf(stationid), provider));

        }
        return hfavouriteList;
    }

    /**
     * Builds a full-screen dialog with a message line over the favourites list; tapping a row
     * plays that station, and dismissing re-checks whether the current station is a favourite.
     */
    private void showListDialog() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(Color.TRANSPARENT);
        textV = new TextView(this);
        textV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textV.setGravity(Gravity.CENTER);
        textV.setTextSize(24);
        textV.setTextColor(Color.RED);

        ListView lv = new ListView(this);
        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lv.setCacheColorHint(Color.parseColor("#80562007"));

        row.addView(textV);
        row.addView(lv);

        hAdapter = new FavAdapter(this);
        hData = getFavouriteList();
        for (int i = 0; i < hData.size(); i++) {
            hAdapter.setData(hData);
        }
        lv.setAdapter(hAdapter);
        // The message line stays blank when favourites exist.
        if (hData.size() <= 0) {
            textV.setText("You have no favourites!");
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dummy = view.findViewById(R.id.dummy);

                // Entry format: icon~name@link#date#LAST
                String entry = dummy.getText().toString();
                // Split step by step, icon~Name@link#time#LAST gives resName icon, stationName
                // Name, streamLink link and timestamp time. A ~ or @ inside the icon or name, or
                // an @ or # inside the link, shifts these pieces.
                String[] hlist = entry.split("~");
                String resName = hlist[0];
                String[] blist = hlist[1].split("@");
                String stationName = blist[0];
                String linkPart = blist[1];

                String[] clist = linkPart.split("#");
                String streamLink = clist[0];
                String timestamp = clist[1];

                view.setSelected(true);
                // Both branches hand resName to PlayStarter unchanged; PlayStarter resolves a
                // bundled icon itself for the loading dialog.
                if (resName.contains("http")) {
                    PlayStarter(streamLink, stationName, resName);
                    songtitle.setText(stationName);
                    songtitletop.setText(stationName);
                } else {
                    String resString = resName.replaceAll("res/drawable/", "");
                    String repPNG = resString.replaceAll(".png", "");
                    String repJPG = repPNG.replaceAll(".jpg", "");
                    int resID = ma.getResources().getIdentifier(repJPG, "drawable", ma.getPackageName());
                    PlayStarter(streamLink, stationName, resName);
                    songtitle.setText(stationName);
                    songtitletop.setText(stationName);
                }
            }
        });
        AlertDialog.Builder Listbuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen));
        Listbuilder.setView(row);
        Listbuilder.setTitle("Favourites");
        Listbuilder.setIcon(R.mipmap.ic_launcher);
        AlertDialog alert = Listbuilder.create();
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog may have started another station, so the heart icon is recomputed from the
        // current radioids on dismiss.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                String radioIdz = stationamepref.getString("radioids", "");
                RadioName = stationamepref.getString("radionames", "");
                if (!heartspref.contains(radioIdz)) {
                    redheart.setImageResource(R.drawable.ic_favorite_white_24dp);
                }
                if (heartspref.contains(radioIdz)) {
                    redheart.setImageResource(R.drawable.ic_favorite_red_24dp);
                }
            }
        });
        alert.show();
    }

    /**
     * Three-way toggle driven by isPlayingIcon rather than by the player's own state: with no
     * player and a saved station it starts playback, otherwise it pauses or resumes and flips the
     * flag. Other code changes the icon without touching isPlayingIcon.
     */
    public void playSwitch(View pv) {
        RadioName = stationamepref.getString("radionames", "");
        RadioIcon = stationamepref.getString("radioicon", "");
        streamlink = stationamepref.getString("streamlink", "");

        final ImageView playstart = ma.findViewById(R.id.audioplayer);
        if (isOnline()) {
            restartAdsTask();
            if (player == null && !RadioName.equals("")) {
                PlayStarter(streamlink, RadioName, RadioIcon);
            } else if (player != null && isPlayingIcon) {
                player.setPlayWhenReady(false);
                playstart.setImageResource(R.drawable.glowplaytopred);
                isPlayingIcon = false;
            } else if (!isPlayingIcon) {
                player.setPlayWhenReady(true);
                playstart.setImageResource(R.drawable.glowplaytopgreen);
                isPlayingIcon = true;
            }
        }

    }

    /**
     * Adds the current station to favourites when its id is not yet a key, then shows the list; an
     * existing favourite only opens the list and is never removed here. The time part of the entry
     * uses the pattern " HH:mm:ss yy-MM-dd", leading space included.
     */
    public void favourite(View stv) {
        if (isOnline()) {
            restartAdsTask();
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat(" HH:mm:ss yy-MM-dd");
            String formattedDate = df.format(c.getTime());
            // keys is a snapshot taken before the write, so the containsKey checks reflect the
            // state before this tap.
            Map<String, ?> keys = heartspref.getAll();
            stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
            RadioName = stationamepref.getString("radionames", "");
            RadioIcon = stationamepref.getString("radioicon", "");
            streamlink = stationamepref.getString("streamlink", "");
            String radioIdz = stationamepref.getString("radioids", "");
            heartspref.registerOnSharedPreferenceChangeListener(myPrefListner);

            RadioName = stationamepref.getString("radionames", "");
            if (!RadioName.equals("")) {
                if (!keys.containsKey(radioIdz)) {
                    redheart.setImageResource(R.drawable.ic_favorite_red_24dp);
                    heartspref.registerOnSharedPreferenceChangeListener(myPrefListner);
                    SharedPreferences.Editor harteditor = heartspref.edit();
                    harteditor.putString(radioIdz, RadioIcon + '~' + RadioName + '@' + streamlink + '#' + formattedDate + "#LAST");
                    // apply notifies myPrefListner, which runs ApplySettings.
                    harteditor.apply();

                    showListDialog();

                } else if (keys.containsKey(radioIdz)) {
                    showListDialog();

                }
            }
        }
    }

    public void abandonAudioFocus() {
        if (audioManager.abandonAudioFocus(mAudioFocusListener)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        }
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) ma.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Stops the immersive refresher. The service and player are stopped here only when online,
     * since isOnline gates that step, while finish always runs and onDestroy releases the player
     * afterwards.
     */
    @Override
    public void onBackPressed() {
        uiHandler.removeCallbacks(uirunnable);
        if (isOnline()) {
            stopService(new Intent(getBaseContext(), Xtramedia.class));
            releasePlayer();
        }
        finish();
    }

    // the callback for when a config change occurs
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        LinearLayout landtext = findViewById(R.id.landtext);
        LinearLayout porttext = findViewById(R.id.porttext);

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // portrait
                landtext.setVisibility(View.INVISIBLE);
                porttext.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // landscape
                landtext.setVisibility(View.VISIBLE);
                porttext.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Shares plain text made of share_body, the app name and a store link built from APP_PNAME,
     * through the system chooser.
     */
    public void ShareMe(View vs) {
        String app_name = getResources().getString(R.string.app_name);
        String share_body = getResources().getString(R.string.share_body);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String play_store_link = "https://play.google.com/store/apps/details?id=" + APP_PNAME + "&hl=en_GB";
        String shareBody = share_body + "\n" + app_name + "\n" + play_store_link;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Removes both UI runnables before the views go away, gives up audio focus, and releases the
     * player and effects last.
     */
    @Override
    protected void onDestroy() {
        if (madView != null) {
            madView.destroy();
        }
        stopService(new Intent(getBaseContext(), Xtramedia.class));

        uiHandler.removeCallbacks(uirunnable);
        uiHandler.removeCallbacks(timerunnable);
        abandonAudioFocus();
        cleanUp();
        finish();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Stops the service, finishes, detaches the ad listener when online, and writes the current
     * station values back; apply saves them asynchronously.
     */
    private void cleanUp() {
        stopService(new Intent(getBaseContext(), Xtramedia.class));
        finish();
        if (isOnline()) {
            if (mInterstitialAd != null) {
                mInterstitialAd.setAdListener(null);
            }
        }
        stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
        String radioIdz = stationamepref.getString("radioids", "");
        RadioName = stationamepref.getString("radionames", "");
        RadioIcon = stationamepref.getString("radioicon", "");
        streamlink = stationamepref.getString("streamlink", "");
        SharedPreferences.Editor editorname = stationamepref.edit();
        editorname.putString("radionames", RadioName);
        editorname.putString("radioicon", RadioIcon);
        editorname.putString("streamlink", streamlink);
        editorname.putString("radioids", radioIdz);
        editorname.apply();
    }

    /**
     * Clears the stored consent, so the next checkConsent treats the user as unknown again.
     */
    public void resetConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.reset();
    }

    /**
     * Ads are requested only from this callback. In the EEA or an unknown location, an UNKNOWN
     * status opens the form, whose close handler calls showADS, and a known status calls showADS
     * directly with Adtype as it stands; elsewhere showADS runs at once. On failure nothing loads,
     * and AdsTask finds mInterstitialAd null.
     */
    public void checkConsent() {
        final String app_id = getResources().getString(R.string.app_id);

        final ConsentInformation consentInformation = ConsentInformation.getInstance(ma);
        final String[] publisherIds = {app_id};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Log.d("ok", consentInformation.toString());

                boolean inEea = ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
                if (inEea) {
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        showConsentForm();
                    }
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        showADS();
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        showADS();
                    }

                } else {
                    showADS();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.

            }
        });
    }

    /**
     * Builds a consent form offering both personalized and non-personalized ads and loads it; form
     * is assigned before load, so onConsentFormLoaded can show it.
     */
    public void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(ma, privacyUrl);
        ConsentFormListener listener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // Consent form loaded successfully.
                form.show();
            }

            @Override
            public void onConsentFormOpened() {
                // Consent form was displayed.

            }

            @Override
            public void onConsentFormClosed(
                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Consent form was closed.
                ConsentInformation consentInformation = ConsentInformation.getInstance(ma);
                // Adtype records the choice that showADS reads when building its requests.
                if (consentInformation.getConsentStatus().equals(ConsentStatus.PERSONALIZED)) {
                    Adtype = true;
                    showADS();
                } else {
                    Adtype = false;
                    showADS();
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form error.

            }
        };
        builder.withListener(listener);
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        form = builder.build();
        form.load();
    }

    /**
     * Creates a new interstitial on each call, replacing the shared one, and builds two identical
     * requests: one for the first load and one reused after every close. Without personalized
     * consent, the npa=1 network extra asks AdMob for non-personalized ads.
     */
    public void showADS() {
        AdRequest adRequest;
        AdRequest adRequest2;
        // Request non-personalized ads unless personalized ads were accepted
        if (!Adtype) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            adRequest2 = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {

            adRequest = new AdRequest.Builder()
                    .build();
            adRequest2 = new AdRequest.Builder()
                    .build();
        }
        String interstitialAds = ma.getResources().getString(R.string.interstitialads);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(interstitialAds);
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to execute when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial with the same consent choice.
                mInterstitialAd.loadAd(adRequest2);
            }
        });
    }

    /**
     * Pushes the interstitial to 10 s after the latest call, ticking each second. A pending
     * countdown is cancelled first so only one can fire; on the first call isAdsDown is false, so
     * the still-null field is never dereferenced.
     */
    private static void restartAdsTask() {
        if (isAdsDown) {
            AdsTask.cancel();
            AdsTask = new AdsTask(10000, 1000);
            AdsTask.start();
        } else {
            AdsTask = new AdsTask(10000, 1000);
            AdsTask.start();
        }
    }

    /**
     * Each tap on the bottom panel applies the colour of the current case and moves changer on
     * (0→1→2→3→4); reaching 4 wraps to 0, so the fifth tap uses case 0 again. songTitle and genre
     * keep the last colour string.
     */
    public void EQL() {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (changer) {
                    case 0:
                        changer++;
                        songTitle = "#FF03FF";
                        genre = "#FF03FF";
                        songtitle.setTextColor(Color.parseColor(songTitle));
                        genretex.setTextColor(Color.parseColor(songTitle));

                        break;
                    case 1:
                        changer++;
                        songTitle = "#03FBFF";
                        genre = "#03FBFF";
                        songtitle.setTextColor(Color.parseColor(songTitle));
                        genretex.setTextColor(Color.parseColor(songTitle));

                        break;
                    case 2:
                        changer++;
                        songTitle = "#00FF00";
                        genre = "#00FF00";
                        songtitle.setTextColor(Color.parseColor(songTitle));
                        genretex.setTextColor(Color.parseColor(songTitle));
                        break;
                    case 3:
                        changer++;
                        songTitle = "#00FF00";
                        genre = "#00FF00";
                        songtitle.setTextColor(Color.parseColor(songTitle));
                        genretex.setTextColor(Color.parseColor(songTitle));
                        break;
                }
                if (changer == 4) {
                    changer = 0;
                }
            }
        });
    }

    // Implements IcyHeadersListener
    @Override
    public void onIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders) {
        // Stores the genre only when the station-name header is non-empty. A missing genre goes
        // through String.valueOf(Object) and is stored as the text null, which PlayerEventListener
        // treats like an empty genre.
        stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
        if (!icyHeaders.getName().equals("")) {
            SharedPreferences.Editor editorname = stationamepref.edit();
            editorname.putString("genre", String.valueOf(icyHeaders.getGenre()));

            editorname.apply();
        }
    }

    // Implements IcyMetadataListener
    @Override
    public void onIcyMetaData(final IcyHttpDataSource.IcyMetadata icyMetadata) {
        // Empty stream titles are ignored, so the last title stays. The update is posted through
        // titleHandler so the views are touched on the main thread; the title is saved under
        // songtitle before Xtramedia is started.
        if (!icyMetadata.getStreamTitle().equals("")) {
            titleHandler.post(new Runnable() {
                @Override
                public void run() {
                    stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
                    songtitle.setText(icyMetadata.getStreamTitle());
                    songtitletop.setText(icyMetadata.getStreamTitle());
                    SharedPreferences.Editor editorname = stationamepref.edit();
                    editorname.putString("songtitle", icyMetadata.getStreamTitle());
                    editorname.apply();
                    startService(new Intent(getBaseContext(), Xtramedia.class));
                }
            });
        }
    }

    /**
     * Reacts to playback states: READY shows the saved genre, closes the loading dialog, turns the
     * icon green, starts Xtramedia and sets shouldAutoPlay; ENDED and IDLE turn the icon red.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            stationamepref = ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
            RadioName = stationamepref.getString("radionames", "");
            String genre = stationamepref.getString("genre", "");
            final ImageView mpimg = ma.findViewById(R.id.audioplayer);
            if (playbackState == Player.STATE_READY) {
                // Both the text null written by onIcyHeaders and an empty value clear the genre
                // labels.
                if (!genre.equals("null") && !genre.equals("")) {
                    genretex.setText(genre);
                    genretextop.setText(genre);
                } else {
                    genretex.setText("");
                    genretextop.setText("");
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                mpimg.setImageResource(R.drawable.glowplaytopgreen);
                startService(new Intent(getBaseContext(), Xtramedia.class));
                shouldAutoPlay = true;

            }
            if (playbackState == Player.STATE_ENDED) {
                mpimg.setImageResource(R.drawable.glowplaytopred);
            }
            if (playbackState == Player.STATE_IDLE) {
                mpimg.setImageResource(R.drawable.glowplaytopred);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
        }
    }

}
