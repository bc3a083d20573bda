/*
 * Checks the visualizer panel and the equalizer screen with Robolectric shadows. Audio gives every
 * Visualizer capture one fixed magnitude and can refuse setup, and Presets makes the Equalizer
 * report four named presets with bands at 600. Drawing is checked by handing onDraw a Canvas
 * subclass that logs each drawRect. The logged rects are then compared with rects built by
 * expected, blocks and colour from the panel's own size. The static magnitude and refused, and
 * RadioActivity's static fields, carry state between the shadows, the panel and the tests, so each
 * test sets them before it builds the panel.
 */
package com.solrelia.zimbabweradiostations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowVisualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/** The visualizer's bands and styles, and the equalizer presets. */
@Config(shadows = {VisualizerEqualizerTest.Audio.class, VisualizerEqualizerTest.Presets.class})
public class VisualizerEqualizerTest extends RadioTestBase {
    // Written into every even byte of each FFT capture, while odd bytes stay 0.
    static volatile int magnitude;
    /** Makes the Visualizer fail to start, as a device refuses it before RECORD_AUDIO is granted. */
    static volatile boolean refused;
    // Names that Presets reports; the row count and the index a tap chooses both come from this
    // array.
    static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat"};

    /** Audio with this magnitude in every bin. */
    @Implements(Visualizer.class)
    public static class Audio extends ShadowVisualizer {
        /**
         * The source is set in the constructor, so every Visualizer made while this shadow is
         * active gives the same fixed spectrum.
         */
        public Audio() {
            setSource(new VisualizerSource() {
                @Override public int getFft(byte[] fft) {
                    for (int i = 0; i < fft.length; i++) fft[i] = (byte) (i % 2 == 0 ? magnitude : 0);
                    return Visualizer.SUCCESS;
                }
            });
        }

        /**
         * Stands in for native setup; ERROR_NO_INIT makes the Visualizer constructor fail instead
         * of producing a working visualizer.
         */
        @Implementation
        protected int native_setup(Object visualizer, int session, int[] id, Parcel attribution) {
            return refused ? Visualizer.ERROR_NO_INIT : Visualizer.SUCCESS;
        }
    }

    /** Four presets; bands at 600 mB until set. */
    @Implements(Equalizer.class)
    public static class Presets extends ShadowEqualizer {
        /**
         * Answers the three parameters handled here and passes every other one to ShadowEqualizer;
         * values are written in native byte order, matching how the query is read.
         */
        @Override protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
            // The first int of the query is the parameter id; for a preset name, the int at offset
            // 4 is the preset index.
            int param = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            // The preset count is written as a short, so the answer here is 4.
            if (param == Equalizer.PARAM_GET_NUM_OF_PRESETS) value.putShort((short) PRESETS.length);
            else if (param == Equalizer.PARAM_GET_PRESET_NAME)
                value.put((PRESETS[parameter.getInt(4)] + "\0").getBytes());
            else if (param == Equalizer.PARAM_BAND_LEVEL) value.putShort((short) 600);
            else return super.getDefaultParameter(parameter);
            // flip limits the buffer to the bytes written, so a name ends at its NUL.
            return Optional.of(value.flip());
        }
    }

    /** Records each drawRect. */
    static class Recorder extends Canvas {
        /**
         * Each entry is left, top, right, bottom and the paint colour as a float, which is exact
         * for opaque colours because their int values lie within ±2^24.
         */
        final List<float[]> rects = new ArrayList<>();
        @Override public void drawRect(float l, float t, float r, float b, Paint paint) {
            rects.add(new float[]{l, t, r, b, paint.getColor()});
        }
    }

    // toHexString gives the full ARGB, for example ff00ff00 for Color.GREEN, so strings from drawn
    // frames and from expected compare exactly.
    static String rect(float l, float t, float r, float b, int colour) {
        return l + " " + t + " " + r + " " + b + " #" + Integer.toHexString(colour);
    }

    /** The first frame sets the band width. */
    static List<float[]> frame(DrawingPanel panel) {
        panel.getData();
        panel.onDraw(new Recorder());
        Recorder canvas = new Recorder();
        panel.onDraw(canvas);
        return canvas.rects;
    }

    // Band 1 uses m/3+1, bands 0, 2 and 3 use m/4+1 and the rest use m; the result is times 4,
    // capped at height-10, then one block per 12 px. With m = 30 and height 240, band 1 gives
    // 44/12 = 3, band 0 gives 32/12 = 2, and band 5 gives 120/12 = 10.
    static int blocks(int band, int m, int height) {
        int nV = band == 1 ? m / 3 + 1 : band < 4 ? m / 4 + 1 : m;
        return Math.min(nV * 4, height - 10) / 12;
    }

    // The multicolour style picks by block: block n (lval 20n) uses entry n-1, so one band can use
    // up to ten blocks.
    static final String[] MULTI = "FF5505 00BBD5 FF03FF 03FFBC CCDD1E 7A5547 FF9800 9C1AB1 FF5505 00BBD5".split(" ");

    // The block level is lval = 20 × block; style 0 turns yellow at block 5 (100) and red at block
    // 10 (200), style 3 sooner at 80 and 140, and style 2 has one colour.
    static int colour(int style, int lval) {
        switch (style) {
            case 0: return lval < 100 ? Color.GREEN : lval < 200 ? Color.YELLOW : Color.RED;
            case 1: return Color.parseColor("#" + MULTI[lval / 20 - 1]);
            case 2: return Color.parseColor("#03FBFF");
            default: return lval < 80 ? Color.GREEN : lval < 140 ? Color.YELLOW : Color.RED;
        }
    }

    /** Each block right of the centre, mirrored left, from both edges (style 3: bottom). */
    static List<String> expected(DrawingPanel p, int style, int m) {
        int cx = p.getWidth() / 2, top = p.getTop(), h = p.getHeight();
        // Band width is a sixteenth of half the panel, so each side of the centre holds 16 bands.
        float w = cx / 16f;
        List<String> out = new ArrayList<>();
        for (int band = 0; band < 16; band++) {
            float x = band * w;
            // Each band ends 2 px short of the next one, with the far edge truncated to an int.
            int far = (int) (x + w - 2);
            for (int lval = 20; lval <= 20 * blocks(band, m, h); lval += 20) {
                for (int edge = style == 3 ? 1 : 0; edge < 2; edge++) {
                    // Edge 0 stacks downward from top/2 and edge 1 upward from the bottom; t is 10
                    // px greater than b, plus top on edge 0.
                    int b = edge == 0 ? top / 2 + lval : h + top / 2 - lval;
                    int t = b + 10 + (edge == 0 ? top : 0);
                    out.add(rect(cx + x, t, cx + far, b, colour(style, lval)));
                    out.add(rect(cx - x, t, cx - far, b, colour(style, lval)));
                }
            }
        }
        // Sorted so that the order in which the panel draws does not matter.
        Collections.sort(out);
        return out;
    }

    DrawingPanel panel() {
        launch();
        // Runs the posted startup work so the panel is already in the layout before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        DrawingPanel panel = (DrawingPanel) ((ViewGroup) activity.findViewById(R.id.buttomrela)).getChildAt(0);
        // Called directly, since nothing in the test creates the surface; each test pairs it with
        // surfaceDestroyed.
        panel.surfaceCreated(panel.getHolder());
        return panel;
    }

    @Test
    @Config(qualifiers = "h800dp-xhdpi") // 120dp = 240 px
    public void eachTapOnTheBarCyclesTheStyleAndTheTitleColours() {
        magnitude = 30;
        DrawingPanel panel = panel();
        assertEquals(240, panel.getHeight());
        View bar = (View) panel.getParent(); // buttomrela
        // The title colour expected after each tap, which belongs to the style the tap moves to:
        // the tap from style 0 gives #FF03FF.
        String[] titles = {"#FF03FF", "#03FBFF", "#00FF00", "#00FF00"};
        for (int style = 0; style < 4; style++) {
            assertEquals(style, RadioActivity.changer);
            List<String> drawn = new ArrayList<>();
            // Every block is drawn twice, mirrored about the centre, on both edges: 129 blocks × 2
            // × 2 = 516 rects, or 258 in style 3, which draws the bottom edge only.
            for (float[] r : frame(panel)) drawn.add(rect(r[0], r[1], r[2], r[3], (int) r[4]));
            Collections.sort(drawn);
            // 2 + 3 + 2 + 2 + 12 x 10 blocks
            assertEquals(style == 3 ? 258 : 516, drawn.size());
            assertEquals("style " + style, expected(panel, style, 30), drawn);
            bar.performClick();
            for (int id : new int[]{R.id.songtitle, R.id.genre})
                assertEquals(Color.parseColor(titles[style]), ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
        // Four taps wrap changer back to 0.
        assertEquals(0, RadioActivity.changer);
        panel.surfaceDestroyed(panel.getHolder());
    }

    /** Blocks per band in style 3 (bottom only). */
    static int[] perBand(DrawingPanel panel) {
        int cx = panel.getWidth() / 2;
        int[] counts = new int[16];
        // Counts only rects right of the centre; (left - cx) / w rounds to the band index, because
        // band k starts k × w from the centre.
        for (float[] r : frame(panel)) if (r[2] > cx) counts[Math.round((r[0] - cx) / (cx / 16f))]++;
        return counts;
    }

    @Test
    public void bassBandsScaleDownAndEveryBandStopsTenPixelsShortOfTheHeight() {
        // Set before launch, so the first frame already draws style 3.
        RadioActivity.changer = 3;
        magnitude = 24;
        DrawingPanel panel = panel();
        assertEquals(66, panel.getHeight()); // at most 56 / 12 = 4 blocks
        // (24 / 4 + 1) * 4 = 28, (24 / 3 + 1) * 4 = 36, the rest 96 > 56
        assertArrayEquals(new int[]{2, 3, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4}, perBand(panel));
        // At full magnitude every band reaches the height cap, (66 - 10) / 12 = 4 blocks.
        magnitude = 127;
        int[] capped = new int[16];
        Arrays.fill(capped, (panel.getHeight() - 10) / 12);
        assertArrayEquals(capped, perBand(panel));
        panel.surfaceDestroyed(panel.getHolder());
    }

    @Test
    public void withoutRecordAudioThePanelStartsAndDrawsNothing() {
        // Reset in finally because refused is static and would otherwise make later tests fail.
        refused = true;
        try {
            DrawingPanel panel = panel();
            assertTrue(frame(panel).isEmpty());
            panel.surfaceDestroyed(panel.getHolder());
        } finally {
            refused = false;
        }
    }

    @Test
    public void bassBoostFollowsBandZero() {
        // setBassBoost follows band 0 of this static equalizer, so the equalizer is set up first.
        RadioActivity.mEqualizer = new Equalizer(0, 0);
        BassBoost boost = new BassBoost(0, 0);
        // Each pair is a band-0 level and the strength expected from it: 1500 gives 1000, and -300
        // gives 0.
        for (short[] c : new short[][]{{1500, 1000}, {-300, 0}}) {
            RadioActivity.mEqualizer.setBandLevel((short) 0, c[0]);
            // Turning the boost off first lets each pass show that setBassBoost turns it back on.
            boost.setEnabled(false);
            RadioActivity.setBassBoost(boost, 0);
            assertEquals("level " + c[0], c[1], boost.getRoundedStrength());
            assertTrue(boost.getEnabled());
        }
    }

    // Every row shows its preset name, and only the chosen row's active marker has the cc28 colour
    // while the rest use xfs.
    void assertRows(RecyclerView list, int chosen) {
        assertEquals(PRESETS.length, list.getAdapter().getItemCount());
        for (int i = 0; i < PRESETS.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(PRESETS[i], ((TextView) row.findViewById(R.id.xfsTitle)).getText().toString());
            assertEquals("row " + i, activity.getResources().getColor(i == chosen ? R.color.cc28 : R.color.xfs),
                    ((ColorDrawable) row.findViewById(R.id.active).getBackground()).getColor());
        }
    }

    @Test
    public void equalizerListsPresetsAndATapAppliesOne() throws Exception {
        play(0);
        activity.findViewById(R.id.equalizer_button).performClick();
        // The list goes through layout before its rows are looked up by adapter position.
        RecyclerView list = layout(RadioActivity.SpRecyclerView);
        assertSame(RadioActivity.adapter2, list.getAdapter());
        // Preset 1 shows as chosen before any tap, and the bass boost starts switched off.
        assertRows(list, 1);
        assertFalse(RadioActivity.bassBoost.getEnabled());
        // Tapping row 3 applies that preset and stores its index as text under SoundE_ids; with
        // band 0 at 600 it sets the boost strength to 400.
        tap(list, 3);
        assertRows(layout(list), 3);
        assertEquals(3, RadioActivity.mEqualizer.getCurrentPreset());
        assertEquals("3", RadioActivity.stationamepref.getString("SoundE_ids", ""));
        assertEquals(400, RadioActivity.bassBoost.getRoundedStrength()); // band 0 at 600 mB
        assertTrue(RadioActivity.bassBoost.getEnabled());
    }
}
