/*
 * Captures audio through GrabAudio and draws it on a SurfaceView as mirrored stacks of coloured
 * blocks, 16 frequency bands on each side of the centre. surfaceCreated starts audio capture,
 * loads the first sample buffer with getData and then starts a MainThread bound to this panel.
 * onDraw reduces the shared data array to one peak per band and stacks 20 px steps up to that
 * peak, in a style chosen by RadioActivity.changer. surfaceDestroyed stops and releases the audio
 * engine, then joins the thread.
 */
package com.solrelia.zimbabweradiostations;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DrawingPanel extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Field initialisers use the static RadioActivity.ma, so that activity must be created before
     * any DrawingPanel is inflated.
     */
    SharedPreferences colour = RadioActivity.ma.getSharedPreferences("COLOUR_ID", Context.MODE_PRIVATE);


    /**
     * Display size is captured once, at construction.
     */
    int screenHeight = DeviceDimensionsHelper.getDisplayHeight(RadioActivity.ma);
    int screenWidth = DeviceDimensionsHelper.getDisplayWidth(RadioActivity.ma);
    private Canvas canvas;
    private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint pd = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final float MAX_REFLECTION_RATIO = 0.9f;
    private GrabAudio audioEngineLite = null;
    private boolean visible = false, dataExists = false, frequency = true;
    private int[] data, tempData;
    private SurfaceHolder surfaceHolder;
    private MainThread _thread;
    private Paint paint;
    int displayType = 0;
    int colorNum=0;
    private float mCanvasHeight = -1;
    private float mCanvasWidth = -1;
    /**
     * Sample count requested from GrabAudio. onDraw reads only indices 0 to 511: 16 bands × (1024
     * / 32) samples each.
     */
    private int resolution = 1024;
    private int fadeAmt = 100;
    private int cToggle = 0;
    private int cToggle2 = 0;
    private int flashVal = 0;
    private Matrix vFlipMatrix;
    private double ax = -100;
    private double ay = -100;
    private int y = 0;
    private int[] lagData = new int[50];
    private int[][] locData = new int[50][2];
    private int waveAmt = 1;
    private int[][] waveData = new int[waveAmt][resolution];
    private int[] boxArray = new int[16];

    private double tempAvg = 0;






    SharedPreferences defaultPreferences;

    public DrawingPanel(Context context) {
        super(context);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(RadioActivity.ma);
        getHolder().addCallback(this);

        vFlipMatrix = new Matrix();
        // Scaling y by -1 flips vertically. Only this constructor builds the matrix; the XML
        // constructors leave it null.
        vFlipMatrix.preScale(1.0f, -1.0f);

    }


    public DrawingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(RadioActivity.ma);
    }

    public DrawingPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(RadioActivity.ma);

    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    /**
     * data must already be filled by getData; otherwise the first band loop throws
     * NullPointerException.
     */
    public void onDraw(final Canvas canvas1) {
        int numPer = 16;

        // Each side gets half the view width, split into 16 bands. For example, a 1080 px view
        // gives 540 px per side and 33.75 px per band.
        mCanvasHeight = getWidth() / 2;
        float width = mCanvasHeight / numPer;

        int viewWidth = getWidth();


        // Draw the visualizer

        canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        // The CLEAR pass wipes the previous frame, and then the surface is filled opaque black.
        canvas1.drawColor(Color.BLACK);



        for (int i1 = 0; i1 < numPer; i1++) {
            int nV = 1;

            // Band i1 scans samples i1*32 to i1*32+31 and keeps the largest absolute value. nV
            // starts at 1, so a silent band still yields 1.
            for (int i2 = i1 * (resolution / (numPer * 2));i2 < ((i1 * resolution) / (numPer * 2) + (resolution / (numPer * 2))); i2++) {
                if (Math.abs(data[i2]) > nV)
                    nV = Math.abs(data[i2]);
            }

            // The four lowest bands are divided down (band 1 by 3, the others by 4) before
            // amplification. For example, a peak of 100 in band 0 becomes 26, then 104 after ×4.
            if (i1 == 0)
                nV = (nV / 4) + 1; // Bass
            if (i1 == 1)
                nV = (nV / 3) + 1; // Bass
            if (i1 == 2)
                nV = (nV / 4) + 1; // Bass
            if (i1 == 3)
                nV = (nV / 4) + 1; // Bass



            nV = nV * 4; // Amplification



            // The bar is capped 10 px short of the view height.
            if (nV > getHeight() - 10) {
                nV = getHeight() - 10;
            }


            // Draw lines from center, mirrored left/right of the horizontal middle
            pd.setStrokeWidth(6f);


            pd.setStyle(Paint.Style.FILL);
            int lval = 0;

            // One block is drawn per 12 units of nV, using integer division. For example, nV 104
            // gives 8 blocks with lval 20, 40 … 160; nV below 12 draws nothing.
            for (int i = 0; i < nV / 12; i++) {
                lval = lval + 20;
                // The checks run in sequence, so the highest threshold reached sets the colour.
                // For example, lval 60 passes 20, 40 and 60 and ends on colour three.
                if (RadioActivity.changer == 1) {


                    // Hex colour strings are rebuilt and parsed with Color.parseColor for every
                    // block.
                    String one = "#"+"ff"+"5505";
                    String two = "#"+"00"+"BBD5";
                    String three = "#"+"ff"+"03"+"ff";
                    String four = "#"+"03"+"ff"+"BC";
                    String five = "#"+"CC"+"DD"+"1E";
                    String six = "#"+"7A"+"55"+"47";
                    String seven = "#"+"FF"+"98"+"00";
                    String eight = "#"+"9C"+"1A"+"B1";

                    // lval is at least 20 here, so the first threshold check always replaces this
                    // colour.
                    pd.setColor(Color.YELLOW);
                    if (lval >= 20){
                        pd.setColor(Color.parseColor(one));
                    }
                    if (lval >= 40){
                        pd.setColor(Color.parseColor(two));
                    }
                    if (lval >= 60){
                        pd.setColor(Color.parseColor(three));
                    }
                    if (lval >= 80){
                        pd.setColor(Color.parseColor(four));
                    }
                    if (lval >= 100){
                        pd.setColor(Color.parseColor(five));
                    }
                    if (lval >= 120){
                        pd.setColor(Color.parseColor(six));
                    }
                    if (lval >= 140){
                        pd.setColor(Color.parseColor(seven));
                    }
                    if (lval >= 160){
                        pd.setColor(Color.parseColor(eight));
                    }

                    if (lval >= 180){
                        pd.setColor(Color.parseColor(one));
                    }
                    if (lval >= 200){
                        pd.setColor(Color.parseColor(two));
                    }
                    if (lval >= 220){
                        pd.setColor(Color.parseColor(three));
                    }
                    if (lval >= 240){
                        pd.setColor(Color.parseColor(four));
                    }
                    if (lval >= 260){
                        pd.setColor(Color.parseColor(five));
                    }
                    if (lval >= 280){
                        pd.setColor(Color.parseColor(six));
                    }
                    if (lval >= 300){
                        pd.setColor(Color.parseColor(seven));
                    }
                    if (lval >= 320){
                        pd.setColor(Color.parseColor(five));
                    }
                    if (lval >= 340){
                        pd.setColor(Color.parseColor("#BBDEFB"));
                    }
                    if (lval >= 360){
                        pd.setColor(Color.parseColor("#90CAF9"));
                    }
                    if (lval >= 380){
                        pd.setColor(Color.parseColor("#3D4DB7"));
                    }
                    if (lval >= 400){
                        pd.setColor(Color.parseColor("#6633B9"));
                    }

                    // Right stacks start at viewWidth/2 + i1*width and left stacks mirror them at
                    // viewWidth/2 - i1*width. Each block spans 10 px vertically and is 2 px narrower
                    // than the band, leaving a gap.
                    canvas1.drawRect(i1 * width + viewWidth / 2, this.getHeight() + 10 + this.getTop()/2 - lval, viewWidth / 2 + (int) (i1 * width + width - 2), this.getHeight() + this.getTop()/2 - lval, pd);
                    canvas1.drawRect(viewWidth / 2 - i1 * width, this.getHeight() + 10 + this.getTop()/2 - lval, viewWidth / 2 - (int) (i1 * width + width - 2), this.getHeight() + this.getTop()/2 - lval, pd);
                    // These upper copies mirror the bottom stacks, stepping downward from the top
                    // edge by lval.
                    canvas1.drawRect(i1 * width + viewWidth / 2, this.getTop() + 10 + this.getTop()/2 + lval, viewWidth / 2 + (int) (i1 * width + width - 2), this.getTop()/2 + lval, pd);
                    canvas1.drawRect(viewWidth / 2 - i1 * width, this.getTop() + 10 + this.getTop()/2 + lval, viewWidth / 2 - (int) (i1 * width + width - 2), this.getTop()/2 + lval, pd);
                }


                // Style 0: green below 100, yellow from 100, red from 200. It draws the same four
                // mirrored stacks.
                if (RadioActivity.changer == 0) {

                    pd.setColor(Color.GREEN);
                    if (lval >= 100)
                        pd.setColor(Color.YELLOW);
                    if (lval >= 200)
                        pd.setColor(Color.RED);

                    canvas1.drawRect(i1 * width + viewWidth / 2, this.getTop() + 10 + this.getTop()/2 + lval, viewWidth / 2 + (int) (i1 * width + width - 2), this.getTop()/2 + lval, pd);
                    canvas1.drawRect(viewWidth / 2 - i1 * width, this.getTop() + 10 + this.getTop()/2 + lval, viewWidth / 2 - (int) (i1 * width + width - 2), this.getTop()/2 + lval, pd);
                    canvas1.drawRect(i1 * width + viewWidth / 2, this.getHeight() + 10 + this.getTop()/2 - lval, viewWidth / 2 + (int) (i1 * width + width - 2), this.getHeight() + this.getTop()/2 - lval, pd);
                    canvas1.drawRect(viewWidth / 2 - i1 * width, this.getHeight() + 10 + this.getTop()/2 - lval, viewWidth / 2 - (int) (i1 * width + width - 2), this.getHeight() + this.getTop()/2 - lval, pd);

                }

                // Style 2: one fixed colour for every block.
                if (RadioActivity.changer == 2) {


                    pd.setColor(Color.parseColor("#03FBFF"));

                    canvas1.drawRect(i1 * width + viewWidth / 2, this.getTop() + 10 + this.getTop()/2 + lval, viewWidth / 2 + (int) (i1 * width + width - 2), this.getTop()/2 + lval, pd);
                    canvas1.drawRect(viewWidth / 2 - i1 * width, this.getTop() + 10 + this.getTop()/2 + lval, viewWidth / 2 - (int) (i1 * width + width - 2), this.getTop()/2 + lval, pd);
                    canvas1.drawRect(i1 * width + viewWidth / 2, this.getHeight() + 10 + this.getTop()/2 - lval, viewWidth / 2 + (int) (i1 * width + width - 2), this.getHeight() + this.getTop()/2 - lval, pd);
                    canvas1.drawRect(viewWidth / 2 - i1 * width, this.getHeight() + 10 + this.getTop()/2 - lval, viewWidth / 2 - (int) (i1 * width + width - 2), this.getHeight() + this.getTop()/2 - lval, pd);

                }
                // Style 3: lower thresholds (80 and 140), and only the two bottom stacks are
                // drawn.
                if (RadioActivity.changer == 3) {

                    pd.setColor(Color.GREEN);
                    if (lval >= 80)
                        pd.setColor(Color.YELLOW);
                    if (lval >= 140)
                        pd.setColor(Color.RED);

                    canvas1.drawRect(i1 * width + viewWidth / 2, this.getHeight() + 10 + this.getTop()/2 - lval, viewWidth / 2 + (int) (i1 * width + width - 2), this.getHeight() + this.getTop()/2 - lval, pd);
                    canvas1.drawRect(viewWidth / 2 - i1 * width, this.getHeight() + 10 + this.getTop()/2 - lval, viewWidth / 2 - (int) (i1 * width + width - 2), this.getHeight() + this.getTop()/2 - lval, pd);

                }

            }



        }


        tempData = data;

    }


    /**
     * Loops until getFormattedData returns without a NullPointerException, and only when the
     * surface is visible and an engine exists. Resetting dataExists at the end makes the next call
     * fetch a fresh buffer instead of skipping the loop.
     */
    public void getData() {
        if (visible && audioEngineLite != null) {

            while (dataExists == false) {
                try {
                    data = audioEngineLite.getFormattedData(1, 1);
                    tempData = data;
                    dataExists = true;

                } catch (NullPointerException nullException) {

                }
            }
        }
        dataExists = false;
    }

    public void update() {
    }

    // Task to be executed when a touch event occurs.
    public boolean onTouchEvent(MotionEvent event) {


        // Every event is consumed by returning true, which keeps ACTION_MOVE events coming after
        // ACTION_DOWN. The latest touch point is stored in ax and ay.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Touch down.
            ax = event.getX();
            ay = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Finger has moved.
            ax = event.getX();
            ay = event.getY();

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Final lift.
        }

        return true;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {


        // The size sent to the thread comes from the mCanvasHeight and mCanvasWidth fields, not
        // from the width and height parameters. _thread is already set because surfaceCreated runs
        // before surfaceChanged.
        int x = (int) mCanvasHeight / 2;
        int y = (int) mCanvasWidth / 2;
        _thread.setSurfaceSize(x, y);
    }

    public void surfaceCreated(SurfaceHolder holder) {


        LinearGradient fade = new LinearGradient(getWidth()*1/2,getHeight(),getWidth()*1/2,getHeight()*2,0x30FFFFFF,0x00FFFFFF, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setShader(fade);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        // This must be set before getData, which fetches nothing while visible is false.
        visible = true;


        // An existing engine is reused. surfaceDestroyed nulls it, so each new surface gets a
        // fresh GrabAudio.
        if (audioEngineLite == null)
            audioEngineLite = new GrabAudio(1, resolution, 0);
        audioEngineLite.start();

        // The first buffer is loaded before the thread starts, so data is non-null when drawing
        // begins.
        getData();


        // A new thread is created on every surface creation, because a finished Java thread cannot
        // be restarted.
        _thread = new MainThread(getHolder(), this);
        _thread.setRunning(true);
        _thread.start();

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // release is followed by nulling the reference, so the next surfaceCreated builds a new
        // engine instead of restarting a released one.
        if (audioEngineLite != null) {
            audioEngineLite.stop();
            audioEngineLite.release();
            audioEngineLite = null;
        }

        try {

            // The run flag is cleared before join, so the thread can leave its loop and join can
            // return. An interrupt during the wait is ignored.
            _thread.setRunning(false);
            // Wait for the thread to stop running.
            _thread.join();
        } catch (InterruptedException e) {
        }

    }
}
