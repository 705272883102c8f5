/*
 * Loads the photo stored in STU_Constants.savedCameraPhoto and stretches it to the screen. The
 * user marks a length between two yellow horizontal lines tied to two vertical seek bars, with an
 * optional circular 2x or 4x magnifier beside the active line. Positions are shared through static
 * fields, mainly AbsVerticalSeekBar.yslider, AbsVerticalSeekBar1.yslider2 and many STU_Constants
 * values, so they outlive this instance. The base-size button must run before the final-size
 * button, which divides the new span by STU_Constants.BaseItemSpan and scales
 * STU_Constants.BaseItemValue by that ratio. All magnifier drawing needs mCrop, which is set only
 * after the posted face-detection step has run on the main thread.
 */
package com.VellaDex.Up;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

/**
 * Java file for VerticalSlidebarActivity.
 * It deals with the method which is used in this screen like dragging the sliders,displaying prompt,getting final size of parcel and displaying it on the screen.
 */
public class VerticalSlidebarActivity extends Activity
{
    // This is the tag for debugging the activity
    private static final String DEBUG_TAG = "GestureFunActivity";
    // variable to handle the states of this activity
    int navigateValue;
    /**
     * Ratio of the final span to the recorded base span, written by the final-size listener;
     * static, so it stays readable after this instance is gone.
     */
    static float finalToBaseRatio;
    /**
     * Measured length, STU_Constants.BaseItemValue times finalToBaseRatio, computed just before
     * FinalSizeScreen is started.
     */
    static double finalLengthInMM;

    int StoredValueOfOneSliderYValue, StoredValueOfOneSliderTopMargin;

    // gets reference to VerticalSeekBar in slidermain.xml file.
    VerticalSeekBar vSeekBar;
    // gets reference to VerticalSeekBar1 in slidermain.xml file
    VerticalSeekBar1 vSeekBar2;
    // magnifier overlay for slider one
    ImageView overlay;
    // magnifier overlay for slider two
    ImageView overlayTwo;

    //event tracker
    Tracker vsbTracker;
    // static Top Bar reference
    static RelativeLayout rlTopBar;
    // static AbsVerticalSeekBar reference
    static AbsVerticalSeekBar sliderOne;

    LinearLayout lly;
    // setting button object
    Button btnSliderSetting;
    // help button object
    Button btnSliderHelp;
    // buttons to record the base item size and to get the final size
    Button btnSizeBase, btnFinalSize;
    // btnZoom2x, btnZoom4x and btnZoomOff are used for zooming slider lines
    Button btnZoom2x, btnZoom4x, btnZoomOff;


    /**
     * Vertical pixel distances between the two slider positions, taken as an absolute difference
     * so either slider may be the upper one.
     */
    int baseItemSpan, finalItemSpan;

    static int widthImage, heightImage;
    // screen width and height
    static int screenWidth, screenHeight;
    // To initialize zoom for the sliders and also to check if the gestures are on
    static boolean ZoomIn4x = false, GlassOn = false;
    // height of the loaded photo
    static int h;
    // width of the loaded photo
    static int w;

    // object for getting the device screen property
    static DisplayMetrics metrics;
    // initial positions of slider one and slider two
    static int sliderOnelength, sliderTwolength;
    static boolean bSliderOneExtraTouch = false;
    float rateChangeByZoomingItem = 1.0f;
    float rateChangeByZoomingFinal = 1.0f;

    boolean finalAlertBoolean = true;
    boolean zoomBaseItem = false;

    // Bitmap variable
    public Bitmap mBitmap;
    TranslateAnimation anim;
    // whether slider one is the active slider
    boolean sliderOneOn = true;


    /**
     * This method is called whenever when user enters this activity. it will initialize the Sliders, Text view, buttons
     * and also Rltopbar, onclick listener for the buttons and other onclick listener for ZoomIn,ZoomOut , SliderHelp and Slider Settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById call below; otherwise each lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slidermain);
        // Gives the analytics library a context; the matching start and stop calls are in onStart
        // and onStop.
        EasyTracker.getInstance().setContext(VerticalSlidebarActivity.this);

        // initializes metrics
        metrics = new DisplayMetrics();
        // getting the objects to display the screen with respective to the devices screen resolution
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // obtains value for height screen
        screenHeight = metrics.heightPixels;
        // obtains value for width screen
        screenWidth = metrics.widthPixels;

        Log.v("widthslider bbeeeeesizeeeeeee)", "" + screenWidth);
        Log.v("heightslider bbeeeeesizeeeeeee)", "" + screenHeight);

        // calculates the length of sliderOne
        sliderOnelength = (int) ((screenHeight - 40) * 0.72);
        // calculates the length of sliderTwo
        sliderTwolength = (int) ((screenHeight - 40) * 0.3);

        // The slider lengths above are fixed fractions of the screen height less 40 pixels,
        // computed before any view has been laid out.
        zoomBaseItem = false;

        // initializes the top bar
        rlTopBar = (RelativeLayout) findViewById(R.id.topsliderbar);
        System.out.println("Height of top bar" + rlTopBar.getHeight());

        // mImageView shows the photo and holds the highlight views added by the face-detection
        // runnable; mCrop is later taken from its mHighlightViews list.
        mImageView = (CropImageView) findViewById(R.id.image);

        // One magnifier view per slider; the zoom handlers make at most one of them visible at a
        // time.
        overlay = (ImageView) findViewById(R.id.disc);
        overlayTwo = (ImageView) findViewById(R.id.disctwo);

        // Seeds the static slider positions that the size buttons read, so an untouched pair still
        // yields a span: with screenHeight 800, (800-40)*0.72 gives 547 and (800-40)*0.3 gives
        // 228, a span of 319.
        AbsVerticalSeekBar.yslider = sliderOnelength;
        AbsVerticalSeekBar1.yslider2 = sliderTwolength;

        sliderOne = new AbsVerticalSeekBar(VerticalSlidebarActivity.this);


        //setting button in Top bar
        btnSliderSetting = (Button) findViewById(R.id.btnslidersetting);
        // The listeners are fields set by initialisers, which run before onCreate, so they are
        // already non-null here.
        btnSliderSetting.setOnClickListener(btnSliderSettingLis);
        // help button in top Bar
        btnSliderHelp = (Button) findViewById(R.id.btnsliderhelp);
        btnSliderHelp.setOnClickListener(btnSliderHelpLis);

        // button to record size of selected base item
        btnSizeBase = (Button) findViewById(R.id.btnsizebase);
        btnSizeBase.setOnClickListener(btnSizeBaseLis);
        // button to get size of final item
        btnFinalSize = (Button) findViewById(R.id.btnfinalsize);
        btnFinalSize.setOnClickListener(btnFinalSizeLis);

        // button to zoom the slider lines 2x
        btnZoom2x = (Button) findViewById(R.id.btnzoom2x);
        // button to zoom the slider lines 4x
        btnZoom4x = (Button) findViewById(R.id.btnzoom4x);
        // button to remove the zoom
        btnZoomOff = (Button) findViewById(R.id.btnzoomoff);

        // zooming in for 2x,4x etc for the sliders
        btnZoom2x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // vsbTracker is assigned in onStart, which runs before any click can reach this
                // listener.
                vsbTracker.sendEvent("UI Actions", "ZoomButtonClicked", "ZoomButton", 0L);
                // GlassOn must be true before onSaveClicked runs, because only then does that
                // method move the magnifier next to the line.
                GlassOn = true;
                // The zoom buttons form a cycle: 2x shows 4x, 4x shows off, and off shows 2x
                // again.
                btnZoom2x.setVisibility(View.GONE);
                btnZoom4x.setVisibility(View.VISIBLE);
                btnZoomOff.setVisibility(View.GONE);
                // Clearing ZoomIn4x first makes onSaveClicked use a 2x destination rectangle and
                // no extra crop offset.
                ZoomIn4x = false;

                if (sliderOneOn) {
                    // A left margin of 0 means no X has been recorded yet, so the overlay's
                    // current screen X is used and then stored; later presses place the magnifier
                    // at that same X.
                    if (STU_Constants.LeftMArginOfOne == 0) {
                        int overlayLocation[] = new int[2];
                        overlay.getLocationOnScreen(overlayLocation);
                        onSaveClicked(overlayLocation[0], STU_Constants.savedLineYOfOne);
                        STU_Constants.LeftMArginOfOne = overlayLocation[0];
                    } else {
                        onSaveClicked(STU_Constants.LeftMArginOfOne, STU_Constants.savedLineYOfOne);
                    }
                    overlay.setVisibility(View.VISIBLE);
                    overlayTwo.setVisibility(View.GONE);
                } else {
                    // Slider two uses its saved X (0, the left edge, until its magnifier is dragged).
                    onSaveClickedTwo(STU_Constants.savedXOfTwo, STU_Constants.savedLineYOfTwo);
                    overlay.setVisibility(View.GONE);
                    overlayTwo.setVisibility(View.VISIBLE);
                }
            }
        });

        // zooming in for 2x,4x etc for the sliders
        btnZoom4x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // visibility of zoom button is changed during on click
                btnZoom4x.setVisibility(View.GONE);
                btnZoom2x.setVisibility(View.GONE);
                btnZoomOff.setVisibility(View.VISIBLE);
                // Set before onSaveClicked so the crop gets the +10/+15 offsets and a 4x
                // destination rectangle.
                ZoomIn4x = true;
                GlassOn = true;

                if (sliderOneOn) {
                    if (STU_Constants.LeftMArginOfOne == 0) {
                        int overlayLocation[] = new int[2];
                        overlay.getLocationOnScreen(overlayLocation);
                        onSaveClicked(overlayLocation[0], STU_Constants.savedLineYOfOne);
                        STU_Constants.LeftMArginOfOne = overlayLocation[0];
                    } else {
                        onSaveClicked(STU_Constants.LeftMArginOfOne, STU_Constants.savedLineYOfOne);
                    }
                    overlay.setVisibility(View.VISIBLE);
                    overlayTwo.setVisibility(View.GONE);
                } else {
                    // Slider two's magnifier is placed from savedXOfTwo and the saved line Y; no
                    // screen position is read or stored on this branch.
                    onSaveClickedTwo(STU_Constants.savedXOfTwo, STU_Constants.savedLineYOfTwo);
                    overlay.setVisibility(View.GONE);
                    overlayTwo.setVisibility(View.VISIBLE);
                }

            }
        });

        // to remove the zoom
        btnZoomOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the glass off, later onSaveClicked calls still refresh the magnifier image
                // but skip moving the overlay.
                GlassOn = false;

                if (sliderOneOn) {
                    overlay.setVisibility(View.GONE);
                    overlayTwo.setVisibility(View.GONE);
                } else {
                    overlay.setVisibility(View.GONE);
                    overlayTwo.setVisibility(View.GONE);
                }

                btnZoom4x.setVisibility(View.GONE);
                btnZoomOff.setVisibility(View.GONE);
                btnZoom2x.setVisibility(View.VISIBLE);
                // Resetting ZoomIn4x means the next magnifier crop uses the 2x geometry again.
                ZoomIn4x = false;
            }
        });


        // displays the help prompt
        if (STU_Constants.selectedHelpPrompt) {
            finalAlertBoolean = true;
            // The prompt is built from two string resources wrapped around
            // ChooseBaseItem.BaseItemName.
            String stringToShow = getResources().getString(R.string.alertMsgSizeBase1) + ChooseBaseItem.BaseItemName
                    + getResources().getString(R.string.alertMsgSizeBase2);
            DisplaySelectionMessage(stringToShow);
        }


        vSeekBar = (VerticalSeekBar) findViewById(R.id.SeekBar01);
        // On a 0 to 100 scale, progress 70 and 30 are the starting positions of the two bars.
        vSeekBar.setMax(100);
        vSeekBar.setProgress(70);
        if (navigateValue == 1) {
            vSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                }

                public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                                              boolean fromUser) {

                }
            });
        }
        vSeekBar2 = (VerticalSeekBar1) findViewById(R.id.SeekBar02);
        vSeekBar2.setMax(100);
        vSeekBar2.setProgress(30);
        if (navigateValue == 2) {
            vSeekBar2.setOnSeekBarChangeListener(new VerticalSeekBar1.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(VerticalSeekBar1 seekBar) {
                }

                public void onStartTrackingTouch(VerticalSeekBar1 seekBar) {
                }

                @Override
                public void onProgressChanged(VerticalSeekBar1 seekBar, int progress,
                                              boolean fromUser1) {


                }


            });
        }
        // Without saved photo bytes there is nothing to measure, so the activity closes and opens
        // ChoosePhoto instead, and the rest of the setup is skipped.
        if (STU_Constants.savedCameraPhoto == null) {
            Intent i = new Intent(VerticalSlidebarActivity.this, ChoosePhoto.class);
            finish();
            startActivity(i);

        } else {
            mBitmap = BitmapFactory.decodeByteArray(STU_Constants.savedCameraPhoto, 0, STU_Constants.savedCameraPhoto.length);

            w = mBitmap.getWidth();
            h = mBitmap.getHeight();
            Matrix matrix = new Matrix();

            float scaleWidth, scaleHeight;
            // Width and height are scaled independently, so the photo is stretched to fill the
            // screen width and the height less 32 pixels. For example, a 960x1200 photo on a
            // 480x800 screen gets factors 0.5 and 768/1200 = 0.64.
            scaleWidth = ((float) screenWidth) / w;
            scaleHeight = ((float) (screenHeight - 32)) / h;
            matrix.postScale(scaleWidth, scaleHeight);


            // The scaled copy replaces mBitmap, so every later line, crop and magnifier coordinate
            // is in this screen-sized bitmap.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);

            h = w;
            // startFaceDetection shows the bitmap and queues the step that sets mCrop.
            if (mBitmap != null) {
                startFaceDetection();
            } else {
                Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG).show();
            }
            Log.v("h2 sizeeeeeee)", "" + h);

            // View heights are 0 until the first layout pass, so the slider heights are read from
            // a global layout listener instead of here.
            ViewTreeObserver vto = vSeekBar.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {

                    STU_Constants.HeightOfSliderOne = vSeekBar.getHeight();
                    STU_Constants.HeightOfSliderTwo = vSeekBar2.getHeight();

                    // The starting line Y values are fractions of each slider's height: with both
                    // heights 700, line one sits at 0.30*700 = 210 and line two at 0.71*700 - 2 =
                    // 495.
                    float ss = (float) (STU_Constants.HeightOfSliderOne * 0.30);
                    int drawOne = (int) ss;

                    float sstwo = (float) (STU_Constants.HeightOfSliderTwo * 0.71) - 2;
                    int drawTwo = (int) sstwo;

                    // Stored so later magnifier draws can redraw the other slider's line in the
                    // right place.
                    STU_Constants.savedLineYOfOne = drawOne;
                    STU_Constants.savedLineYOfTwo = drawTwo;

                    drawLineForSliders(drawOne, drawTwo);

                    // Removing the listener makes this setup run once; later layout passes would
                    // otherwise overwrite the saved line positions and redraw.
                    vSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);

        // The tracker is fetched here, so the click listeners that send events depend on onStart
        // having run.
        vsbTracker = EasyTracker.getTracker();
        vsbTracker.sendView("Measuring Screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startFaceDetection() {
        // Nothing is set up for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The photo is set first, so the image view already has its bitmap and image matrix when
        // the runnable reads getImageMatrix.
        mImageView.setImageBitmap(mBitmap);
        // run() executes on this thread and does the detection now, but it posts the highlight
        // setup to mHandler, so mCrop stays null until that message is processed.
        mRunFaceDetection.run();
        int ox = 30;
        int sliderYValue = 232;
        onSaveClicked(ox, sliderYValue);

    }

    // Runs face detection on the photo and sets up the highlight view used for cropping
    Runnable mRunFaceDetection = new Runnable() {
        Matrix mImageMatrix;
        // At most three faces are searched for, because the array length is passed as the
        // detector's maximum.
        FaceDetector.Face[] mFaces = new FaceDetector.Face[3];
        // Scale of the copy made for detection; at 1 the copy is full size, and run() inverts it
        // afterwards, so it stays 1.
        float mScale = 1F;
        int mNumFaces;

        private void handleFace(FaceDetector.Face f) {
            PointF midPoint = new PointF();
        }

        private void makeDefault() {
            // Adds a single HighlightView over the image; this is what becomes mCrop when it is
            // the only one.
            HighlightView hv = new HighlightView(mImageView);

            mImageView.add(hv);
        }

        private Bitmap prepareBitmap() {
            // A null photo yields no copy, and run() then skips both detection and recycling.
            if (mBitmap == null) {
                return null;
            }


            Matrix matrix = new Matrix();
            matrix.setScale(mScale, mScale);

            Bitmap faceBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                    mBitmap.getWidth(),
                    mBitmap.getHeight(), matrix, true);


            return faceBitmap;
        }

        public void run() {
            mImageMatrix = mImageView.getImageMatrix();
            Bitmap faceBitmap = prepareBitmap();
            mScale = 1F / mScale;
            // Detection runs only with a copy and while mDoFaceDetection is true; the face count
            // only feeds mWaitingToPick.
            if (faceBitmap != null && mDoFaceDetection) {

                FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), mFaces.length);
                mNumFaces = detector.findFaces(faceBitmap, mFaces);
            }

            // Bitmap.createBitmap may return the source bitmap itself, so the copy is recycled
            // only when it is a separate object; recycling mBitmap would break every later draw
            // from it.
            if (faceBitmap != null && faceBitmap != mBitmap) {

                faceBitmap.recycle();

            }

            // The highlight setup touches views, so it is posted to mHandler, which was created
            // with this activity on the main thread.
            mHandler.post(new Runnable() {
                public void run() {
                    mWaitingToPick = mNumFaces > 1;
                    makeDefault();
                    mImageView.invalidate();
                    // mCrop is set only when exactly one highlight view exists; with none or
                    // several, every magnifier method keeps returning early.
                    if (mImageView.mHighlightViews.size() == 1) {
                        mCrop = mImageView.mHighlightViews.get(0);
                        mCrop.setFocus(true);

                    }
                }
            });
        }
    };


    /**
     * This method draws a yellow colored line for both SliderOne and SlidedTwo
     */
    public void drawLineForSliders(int sliderYValue, int sliderTwoValue) {

        // Drawing on a mutable copy leaves mBitmap unmarked, so each call shows only the two
        // current lines instead of piling up old ones.
        Bitmap mutableBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paintline = new Paint();
        paintline.setColor(Color.rgb(255, 214, 2));
        paintline.setStrokeWidth(4);

        Canvas canvasline = new Canvas(mutableBitmap);
        // Both lines run from x=12 to screenWidth-12, which is nearly the full width because the
        // bitmap was scaled to screenWidth.
        canvasline.drawLine(12, sliderYValue, screenWidth - 12, sliderYValue, paintline);

        canvasline.drawLine(12, sliderTwoValue, screenWidth - 12, sliderTwoValue, paintline);
        mImageView.setImageBitmap(mutableBitmap);
    }

    /**
     * Most recent circular magnifier image, shared by both overlays and replaced on every draw.
     */
    private Bitmap magnifiedBitmap;

    /**
     * Redraws slider one's magnifier for line y and moves the overlay vertically to centre on that
     * line, using the overlay's current screen X; unlike onSaveClicked, it does not redraw the
     * yellow lines on the main image.
     */
    public void Zoom2XOneSlider(int y) {
        if (mCrop == null) {
            return;
        }

        mSaving = true;

        int overlayLocation[] = new int[2];
        overlay.getLocationOnScreen(overlayLocation);

        int width;

        width = overlay.getWidth();
        overlay.getHeight();

        int XPosOne = overlayLocation[0];
        int addToX = 0, addToY = 0;

        // An X of 0 is taken as not yet placed, so the crop centre falls back to the right edge
        // minus the overlay width.
        if (XPosOne == 0) {
            XPosOne = screenWidth - width;
        }

        // In 4x mode the crop centre moves 10 pixels right and 15 pixels down.
        if (ZoomIn4x) {
            addToX = 10;
            addToY = 15;
        }

        // The crop is centred half an overlay width right of the overlay's left edge and 29 pixels
        // below y, plus any 4x offsets; the rectangle's size comes from mCrop.
        Rect r = mCrop.getCropRect(XPosOne + width / 2 + addToX, y + 29 + addToY);

        Log.v("Zoom2XOneSlider", " " + XPosOne + " " + XPosOne);

        int width1 = r.width();
        int height1 = r.height();

        Bitmap croppedImage = Bitmap.createBitmap(width1, height1,
                mCircleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 214, 2));
        paint.setStrokeWidth(6);

        Canvas canvas = new Canvas(croppedImage);
        // The destination is 2x or 4x the crop size, but the canvas only holds the crop size, so
        // only its top-left part shows, and that is what magnifies. For example, a 100x100 crop is
        // drawn into 200x200 and 100x100 of it stays visible.
        Rect dstRect = new Rect(0, 0, width1 * 2, height1 * 2);

        if (ZoomIn4x) {
            dstRect = new Rect(0, 0, width1 * 4, height1 * 4);
        }

        // The guide line spans 1.5 crop widths either side of the destination centre. With width1
        // 100 at 2x, the centre is 100 and the line runs from -50 to 250; at 4x the centre is 200
        // and it runs from -100 to 500. Parts outside the bitmap are clipped, and the line sits at
        // half the crop height.
        float startXline = dstRect.centerX() - width1 * 3 / 2;
        float endXline = dstRect.centerX() + width1 * 3 / 2;
        if (ZoomIn4x) {
            startXline = dstRect.centerX() - width1 * 6 / 2;
            endXline = dstRect.centerX() + width1 * 6 / 2;
        }
        canvas.drawBitmap(mBitmap, r, dstRect, paint);
        if (sliderOneOn)
            canvas.drawLine(startXline, height1 / 2, endXline, height1 / 2, paint);
        else
            canvas.drawLine(startXline, height1 / 2, endXline, height1 / 2, paint);

        // The square crop is masked to a circle before it is shown.
        magnifiedBitmap = getCroppedBitmap(croppedImage);

        // Padding is chosen by screen height band: below 500, below 830, or larger; for example,
        // 480 gets 19,7,19,7.
        if (screenHeight < 500) {
            overlay.setPadding(19, 7, 19, 7);
        } else if (screenHeight < 830) {
            overlay.setPadding(9, 9, 9, 9);
        } else {
            overlay.setPadding(7, 7, 7, 7);
        }

        overlay.setImageBitmap(magnifiedBitmap);

        int overlayLocationAfter[] = new int[2];
        overlay.getLocationOnScreen(overlayLocationAfter);
        overlay.getWidth();
        int OriginalHeight = overlay.getHeight();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With no recorded left margin, the overlay is pinned to the parent's right edge and its
        // current screen X is stored for later calls; otherwise the stored margin is reused.
        if (STU_Constants.LeftMArginOfOne == 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            STU_Constants.LeftMArginOfOne = overlayLocationAfter[0];
        } else {
            lp.leftMargin = STU_Constants.LeftMArginOfOne;
        }
        // The top margin centres the overlay on y, less a small term taken from HeightOfFrame. For
        // example, HeightOfFrame 690 gives 5, so y 210 and an overlay height of 120 give 210 - 60
        // - 5 = 145.
        int TopComp = (int) (STU_Constants.HeightOfFrame / 138.0);
        lp.topMargin = y - OriginalHeight / 2 - TopComp;
        System.out.println("Zoom2XOneSlider::top::" + lp.topMargin);
        STU_Constants.TopMArginOfOne = lp.topMargin;

        overlay.setLayoutParams(lp);

    }


    /**
     * Slider two's version of Zoom2XOneSlider. The crop X comes from STU_Constants.savedXOfTwo
     * rather than the overlay's screen position, and an unset left margin pins the overlay to the
     * parent's left edge without recording anything.
     */
    public void Zoom2XTwoSlider(int y) {
        if (mCrop == null) {
            return;
        }

        mSaving = true;

        int overlayLocation[] = new int[2];
        overlayTwo.getLocationOnScreen(overlayLocation);

        int width;
        width = overlayTwo.getWidth();
        overlayTwo.getHeight();

        int addToX = 0, addToY = 0;

        if (ZoomIn4x) {
            addToX = 10;
            addToY = 15;
        }

        // Because X comes from the saved slider-two position, the magnifier samples the same
        // column wherever the overlay is laid out.
        Rect r = mCrop.getCropRect(STU_Constants.savedXOfTwo + width / 2 + addToX, y + 29 + addToY);

        int width1 = r.width();
        int height1 = r.height();

        Bitmap croppedImage = Bitmap.createBitmap(width1, height1,
                mCircleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 214, 2));
        paint.setStrokeWidth(6);

        Canvas canvas = new Canvas(croppedImage);
        Rect dstRect = new Rect(0, 0, width1 * 2, height1 * 2);

        if (ZoomIn4x) {
            dstRect = new Rect(0, 0, width1 * 4, height1 * 4);
        }

        float startXline = dstRect.centerX() - width1 * 3 / 2;
        float endXline = dstRect.centerX() + width1 * 3 / 2;
        if (ZoomIn4x) {
            startXline = dstRect.centerX() - width1 * 6 / 2;
            endXline = dstRect.centerX() + width1 * 6 / 2;
        }

        canvas.drawBitmap(mBitmap, r, dstRect, paint);
        if (sliderOneOn)
            canvas.drawLine(startXline, height1 / 2, endXline, height1 / 2, paint);
        else
            canvas.drawLine(startXline, height1 / 2, endXline, height1 / 2, paint);

        magnifiedBitmap = getCroppedBitmap(croppedImage);

        if (screenHeight < 500) {
            overlayTwo.setPadding(19, 7, 19, 7);
        } else if (screenHeight < 830) {
            overlayTwo.setPadding(9, 9, 9, 9);
        } else {
            overlayTwo.setPadding(7, 7, 7, 7);
        }

        overlayTwo.setImageBitmap(magnifiedBitmap);


        int overlayLocationAfter[] = new int[2];
        overlayTwo.getLocationOnScreen(overlayLocationAfter);

        overlayTwo.getWidth();
        int OriginalHeight = overlayTwo.getHeight();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (STU_Constants.LeftMArginOfTwo == 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lp.leftMargin = STU_Constants.LeftMArginOfTwo;
        }

        int TopComp = (int) (STU_Constants.HeightOfFrame / 138.0);
        lp.topMargin = y - OriginalHeight / 2 - TopComp;
        STU_Constants.TopMArginOfTwo = lp.topMargin;
        overlayTwo.setLayoutParams(lp);
    }

    /**
     * @param y, x : these two parameters defines the coordinates of the slider user intereacted with
     */
    @SuppressLint("NewApi")
    public void onSaveClicked(int x, int y) {
        // Without a highlight view there is no crop geometry, so nothing is drawn or moved.
        if (mCrop == null) {
            return;
        }

        mSaving = true;
        int width;
        width = overlay.getWidth();
        overlay.getHeight();

        int addToX = 0, addToY = 0;

        if (ZoomIn4x) {
            addToX = 10;
            addToY = 15;
        }

        Rect r = mCrop.getCropRect(x + width / 2 + addToX, y + 29 + addToY);

        Log.v("onSaveClicked5", " " + x + " " + y);

        int width1 = r.width();
        int height1 = r.height();

        Bitmap croppedImage = Bitmap.createBitmap(width1, height1,
                mCircleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 214, 2));
        // This guide line uses a thinner stroke (3) than the Zoom2X methods (6).
        paint.setStrokeWidth(3);

        Canvas canvas = new Canvas(croppedImage);
        Rect dstRect = new Rect(0, 0, width1 * 2, height1 * 2);

        if (ZoomIn4x) {
            dstRect = new Rect(0, 0, width1 * 4, height1 * 4);
        }

        float startXline = dstRect.centerX() - width1 * 3 / 2;
        float endXline = dstRect.centerX() + width1 * 3 / 2;
        if (ZoomIn4x) {
            startXline = dstRect.centerX() - width1 * 6 / 2;
            endXline = dstRect.centerX() + width1 * 6 / 2;
        }
        canvas.drawBitmap(mBitmap, r, dstRect, paint);

        if (sliderOneOn) {
            canvas.drawLine(startXline, (height1 / 2), endXline, (height1 / 2), paint);
        } else
            canvas.drawLine(startXline, height1 / 2, endXline, height1 / 2, paint);


        // The main image is redrawn from a fresh copy, with line one at the new y and line two at
        // its saved position, so moving one slider keeps the other's line in view.
        Bitmap mutableBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paintline = new Paint();
        paintline.setColor(Color.rgb(255, 214, 2));
        paintline.setStrokeWidth(4);

        Canvas canvasline = new Canvas(mutableBitmap);

        canvasline.drawLine(12, y, screenWidth - 12, y, paintline);
        canvasline.drawLine(12, STU_Constants.savedLineYOfTwo, screenWidth - 12,
                STU_Constants.savedLineYOfTwo, paintline);

        mImageView.setImageBitmap(mutableBitmap);
        magnifiedBitmap = getCroppedBitmap(croppedImage);

        if (screenHeight < 500) {
            overlay.setPadding(19, 7, 19, 7);
        } else if (screenHeight < 830) {
            overlay.setPadding(9, 9, 9, 9);
        } else {
            overlay.setPadding(7, 7, 7, 7);
        }

        overlay.setImageBitmap(magnifiedBitmap);

        // Only while the glass is on does the overlay move; otherwise only its image is refreshed.
        if (GlassOn) {
            int overlayLocation[] = new int[2];
            overlay.getLocationOnScreen(overlayLocation);

            overlay.getWidth();
            int OriginalHeight = overlay.getHeight();

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width2 = displaymetrics.widthPixels;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // An unset left margin uses the overlay's current screen X for this layout only,
            // without storing it.
            if (STU_Constants.LeftMArginOfOne == 0) {
                lp.leftMargin = overlayLocation[0];

            } else {
                lp.leftMargin = STU_Constants.LeftMArginOfOne;
            }

            // TopMArginOfOne stores the unclamped top margin even when the overlay ends up
            // anchored to the bottom.
            int TopComp = (int) (STU_Constants.HeightOfFrame / 138.0);
            STU_Constants.TopMArginOfOne = y - OriginalHeight / 2 - TopComp;

            // keep the magnifier inside the slider area by anchoring it to the bottom
            if (STU_Constants.TopMArginOfOne > STU_Constants.HeightOfSliderOne - OriginalHeight) {
                // This branch runs only when top plus height exceeds the slider height, so the
                // difference is negative and max leaves bottomMargin at 0. For example, slider
                // 700, overlay 120 and top 620 give -40, clamped to 0, so the overlay sits flush
                // with the parent's bottom.
                width = STU_Constants.HeightOfSliderOne - (STU_Constants.TopMArginOfOne + OriginalHeight);
                lp.bottomMargin = Math.max(0, width);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                lp.topMargin = y - OriginalHeight / 2 - TopComp;
            }
            overlay.setLayoutParams(lp);
        }

    }

    /**
     * @param y, x : these two parameters defines the coordinates of the slider user intereacted with
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onSaveClickedTwo(int x, int y) {
        // Mirror of onSaveClicked for slider two: the same crop and magnifier steps run on
        // overlayTwo, and slider one's saved line is redrawn next to the new y.
        if (mCrop == null) {
            return;
        }

        mSaving = true;

        int overlayLocation[] = new int[2];
        overlayTwo.getLocationOnScreen(overlayLocation);

        int width;
        width = overlayTwo.getWidth();
        overlayTwo.getHeight();

        int addToX = 0, addToY = 0;

        if (ZoomIn4x) {
            addToX = 10;
            addToY = 15;
        }

        Rect r = mCrop.getCropRect(x + width / 2 + addToX, y + 29 + addToY);

        Log.v("onSaveClicked5", " " + x + " " + y);

        int width1 = r.width();
        int height1 = r.height();

        Bitmap croppedImage = Bitmap.createBitmap(width1, height1,
                mCircleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 214, 2));
        paint.setStrokeWidth(3);

        Canvas canvas = new Canvas(croppedImage);
        Rect dstRect = new Rect(0, 0, width1 * 2, height1 * 2);

        if (ZoomIn4x) {
            dstRect = new Rect(0, 0, width1 * 4, height1 * 4);
        }

        float startXline = dstRect.centerX() - width1 * 3 / 2;
        float endXline = dstRect.centerX() + width1 * 3 / 2;
        if (ZoomIn4x) {
            startXline = dstRect.centerX() - width1 * 6 / 2;
            endXline = dstRect.centerX() + width1 * 6 / 2;
        }
        canvas.drawBitmap(mBitmap, r, dstRect, paint);

        if (sliderOneOn) {
            canvas.drawLine(startXline, (height1 / 2), endXline, (height1 / 2), paint);
        } else
            canvas.drawLine(startXline, height1 / 2, endXline, height1 / 2, paint);

        Bitmap mutableBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paintline = new Paint();
        paintline.setColor(Color.rgb(255, 214, 2));
        paintline.setStrokeWidth(4);

        Canvas canvasline = new Canvas(mutableBitmap);

        canvasline.drawLine(12, y, screenWidth - 12, y, paintline);
        canvasline.drawLine(12, STU_Constants.savedLineYOfOne, screenWidth - 12,
                STU_Constants.savedLineYOfOne, paintline);

        mImageView.setImageBitmap(mutableBitmap);

        magnifiedBitmap = getCroppedBitmap(croppedImage);

        if (screenHeight < 500) {
            overlayTwo.setPadding(19, 7, 19, 7);
        } else if (screenHeight < 830) {
            overlayTwo.setPadding(9, 9, 9, 9);
        } else {
            overlayTwo.setPadding(7, 7, 7, 7);
        }

        overlayTwo.setImageBitmap(magnifiedBitmap);

        if (GlassOn) {

            int overlayLocationAfter[] = new int[2];
            overlayTwo.getLocationOnScreen(overlayLocationAfter);

            overlayTwo.getWidth();
            int OriginalHeight = overlayTwo.getHeight();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Slider two always uses the stored left margin, so a value of 0 places the overlay at
            // the parent's left edge.
            lp.leftMargin = STU_Constants.LeftMArginOfTwo;

            int TopComp = (int) (STU_Constants.HeightOfFrame / 138.0);
            STU_Constants.TopMArginOfTwo = y - OriginalHeight / 2 - TopComp;
            // keep the magnifier inside the slider area by anchoring it to the bottom
            if (STU_Constants.TopMArginOfTwo > STU_Constants.HeightOfSliderTwo - OriginalHeight) {
                // Same clamp as for slider one: in this branch the difference is always negative,
                // so bottomMargin becomes 0 under ALIGN_PARENT_BOTTOM.
                width = STU_Constants.HeightOfSliderTwo - (STU_Constants.TopMArginOfTwo + OriginalHeight);
                lp.bottomMargin = Math.max(0, width);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                lp.topMargin = y - OriginalHeight / 2 - TopComp;
            }
            overlayTwo.setLayoutParams(lp);
        }


    }

    /**
     * @param bitmap: this is the object for bitmap
     * @returns the cropped image masked to a circle
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The output is ARGB_8888 so the area outside the circle can be transparent, even when the
        // input is RGB_565.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        // Clears to fully transparent before the mask is painted.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The mask is a circle of fixed 58-pixel radius at the bitmap centre, not sized to the
        // bitmap; pixels outside it stay transparent.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, 58, paint);
        // SRC_IN keeps the photo only where the circle was painted, so the grey mask colour never
        // appears in the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * recycles the loaded photo
     */
    @Override
    protected void onDestroy() {
        // The check mirrors the branch in onCreate that decodes mBitmap; when the photo bytes were
        // missing, mBitmap was never set.
        super.onDestroy();
        if (STU_Constants.savedCameraPhoto != null)
            mBitmap.recycle();
    }

    private ContentResolver mContentResolver;
    // instance of CropImageView
    private CropImageView mImageView;
    // highlight view used to compute the crop rectangles
    com.VellaDex.Up.HighlightView mCrop;

    /**
     * Gates the FaceDetector step in mRunFaceDetection.
     */
    private boolean
            mDoFaceDetection = true;

    private final Handler mHandler = new Handler();

    /**
     * Set after detection to whether more than one face was found.
     */
    boolean mWaitingToPick;
    boolean mSaving;

    /**
     * Chooses the config of the square magnifier crop: ARGB_8888 when true, RGB_565 when false.
     */
    private boolean mCircleCrop = false;
    boolean bZoom2x = false;

    /**
     * Convenience overload that measures free space first and then reports it.
     */
    public static void showStorageToast(Activity activity) {
        showStorageToast(activity, calculatePicturesRemaining());
    }

    /**
     * Sentinel meaning no external storage; showStorageToast then reports whether the card is
     * still being checked.
     */
    public static final int NO_STORAGE_ERROR = -1;

    /**
     * Returned when the storage stats cannot be read; because it is below 1, showStorageToast
     * reports it as not enough space.
     */
    public static final int CANNOT_STAT_ERROR = -2;

    public static void showStorageToast(Activity activity, int remaining) {
        String noStorageText = null;

        if (remaining == NO_STORAGE_ERROR) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_CHECKING.equals(state)) {
                noStorageText = "Preparing card";
            } else {
                noStorageText = "No storage card";
            }
        } else if (remaining < 1) {
            noStorageText = "Not enough space";
        }

        // A null text means there is enough space, so no toast is shown.
        if (noStorageText != null) {
            Toast.makeText(activity, noStorageText, 5000).show();
        }
    }

    public static int calculatePicturesRemaining() {
        try {
            String storageDirectory = Environment.getExternalStorageDirectory().toString();
            StatFs stat = new StatFs(storageDirectory);

            // Free bytes are available blocks times block size, multiplied in float so large
            // values cannot overflow int, then divided by 400000 and truncated; for example,
            // 2,000,000 free bytes give 5.
            float remaining = ((float) stat.getAvailableBlocks() * (float) stat.getBlockSize()) / 400000F;

            int picRemaining = (int) remaining;
            return picRemaining;
        } catch (Exception e) {

            return CANNOT_STAT_ERROR;
        }
    }


    /**
     * strMsg : this is string which holds alert message which should to be shown as a prompt to the user.
     * This method displays alert message(prompts). Prompts guides the user as what to do in this layout
     */
    public void DisplaySelectionMessage(String strMsg) {
        // custom dialog
        final Dialog dialog = new Dialog(VerticalSlidebarActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The translucent fullscreen theme lets the prompt lie over the measuring screen.
        dialog.setContentView(R.layout.alertsliderfinal);
        finalAlertBoolean = true;
        // set the custom dialog components - text and button
        TextView alerttext = (TextView) dialog.findViewById(R.id.alertText);
        alerttext.setText(strMsg);

        Button alertOkBtn = (Button) dialog.findViewById(R.id.okslider);
        alertOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing is the only action; pressing OK changes no other state.
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /*
     * Listener to handle click event for slider settings button.
     */
    private View.OnClickListener btnSliderSettingLis = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            vsbTracker.sendEvent("UI Actions", "SettingsButtonClicked", "SettingsButton", 0L);
            // onBackPressed is called directly and does not pass through onKeyDown, so on this
            // path the static margins and savedXOfTwo keep their values.
            STU_Constants.selectedSetting = true;
            onBackPressed();
        }
    };

    /*
     * Listener to handle click event for slider help button.
     */
    private View.OnClickListener btnSliderHelpLis = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            STU_Constants.selectedHelp = true;
            Intent i = new Intent(VerticalSlidebarActivity.this, HowToUse.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }
    };

    /*
     * Listener to handle click event for slider bar back button.It redirects to VellaDexUpactivity from the Vertical slider activity.
     */
    private View.OnClickListener btnSliderBackLis = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent i = new Intent(VerticalSlidebarActivity.this, VellaDexUpActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Clearing the stored margins and savedXOfTwo makes the magnifiers work out their X
            // again on the next visit; the base item name returns to a fixed default.
            STU_Constants.LeftMArginOfOne = 0;
            STU_Constants.LeftMArginOfTwo = 0;
            STU_Constants.savedXOfTwo = 0;
            ChooseBaseItem.BaseItemName = "Debit/Credit Card(Vertical)";
            startActivity(i);
        }
    };


    /*
     * Listener to handle click event for "btnsizebase" in the top tool bar.
     */
    private View.OnClickListener btnSizeBaseLis = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            vsbTracker.sendEvent("UI Actions", "SizeBaseItemButtonClicked", "SizeBaseItemButton", 0L);
            // Swapping the buttons enforces the order: the base span is recorded first, and the
            // final size is taken after it.
            btnSizeBase.setVisibility(View.GONE);
            btnFinalSize.setVisibility(View.VISIBLE);
            if (STU_Constants.selectedHelpPrompt) {
                finalAlertBoolean = false;
                String strmsg = getResources().getString(R.string.alertMsgFinalSize);
                DisplaySelectionMessage(strmsg);
            }

            // The span is the absolute distance between the two static slider positions; for
            // example, 547 and 228 give 319 either way round.
            if (AbsVerticalSeekBar.yslider > AbsVerticalSeekBar1.yslider2) {
                baseItemSpan = AbsVerticalSeekBar.yslider - AbsVerticalSeekBar1.yslider2;
            } else {
                baseItemSpan = AbsVerticalSeekBar1.yslider2 - AbsVerticalSeekBar.yslider;
            }
            // Slider positions and spans are logged only when STU_Constants.WARN is set.
            if (STU_Constants.WARN) {
                Log.i("VerticalSlidebarExampleActivity", "AbsVerticalSeekBar.yslider pix:)" + AbsVerticalSeekBar.yslider);
                Log.i("VerticalSlidebarExampleActivity", "AbsVerticalSeekBar1.yslider pix:)" + AbsVerticalSeekBar1.yslider2);
            }
            // Stored statically so the final-size step, even on a later visit, divides by this
            // value.
            STU_Constants.BaseItemSpan = baseItemSpan;
            if (STU_Constants.WARN) {
                Log.i("VerticalSlidebarExampleActivity", "Base: size in pixels:" + STU_Constants.BaseItemSpan);
                Log.i("VerticalSlidebarExampleActivity", "Base:itemvalue base size in pixels:)" + baseItemSpan);
            }
        }
    };

    /*
     * Listener to handle click event for "btnfinalsize" in the top tool bar.
     */
    private View.OnClickListener btnFinalSizeLis = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            vsbTracker.sendEvent("UI Actions", "GetFinalSizeButtonClicked", "GetFinalSizeButton", 0L);
            // Same absolute-difference rule as the base span, applied to the sliders' current
            // positions.
            if (AbsVerticalSeekBar.yslider > AbsVerticalSeekBar1.yslider2) {
                finalItemSpan = AbsVerticalSeekBar.yslider - AbsVerticalSeekBar1.yslider2;
            } else {
                finalItemSpan = AbsVerticalSeekBar1.yslider2 - AbsVerticalSeekBar.yslider;
            }
            if (STU_Constants.WARN) {
                Log.v("VerticalSlidebarExampleActivity", "AbsVerticalSeekBar.yslider pix:" + AbsVerticalSeekBar.yslider);
                Log.v("VerticalSlidebarExampleActivity", "AbsVerticalSeekBar1.yslider2 pix:" + AbsVerticalSeekBar1.yslider2);

                Log.v("VerticalSlidebarExampleActivity", "Final: itemvalue sizee in pixels:" + finalItemSpan);
            }
            // Compares the new span with the recorded base span. For example, 638 over 319 gives
            // 2, so a base value of 85.6 becomes a final length of 171.2.
            finalToBaseRatio = finalItemSpan / STU_Constants.BaseItemSpan;

            finalLengthInMM = STU_Constants.BaseItemValue * (finalToBaseRatio);
            if (STU_Constants.WARN) {
                Log.v("VerticalSlidebarExampleActivity", "Base size in mm:" + STU_Constants.BaseItemValue);
                Log.v("VerticalSlidebarExampleActivity", "Final size in mm:" + finalLengthInMM);
            }
            Intent i = new Intent(VerticalSlidebarActivity.this, FinalSizeScreen.class);
            // Marks the launch with this activity's name under the key fromActivity.
            i.putExtra("fromActivity", "VerticalSlidebarActivity");
            startActivity(i);

        }
    };


    // to get back to the VellaDexUp Scrren.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of the back key is handled; held-key repeats and all other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            Intent i = new Intent(VerticalSlidebarActivity.this, VellaDexUpActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every stored click and magnifier position is cleared, so the next measurement starts
            // from the defaults.
            STU_Constants.savedClickedX = 0;
            STU_Constants.savedClickedY = 0;

            STU_Constants.LeftMArginOfOne = 0;
            STU_Constants.LeftMArginOfTwo = 0;
            STU_Constants.savedXOfTwo = 0;

            ChooseBaseItem.BaseItemName = "Debit/Credit Card(Vertical)";
            startActivity(i);
            // Finishing drops this screen after the main one is started, and returning true
            // consumes the key so the default back handling does not also run.
            finish();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }
}
