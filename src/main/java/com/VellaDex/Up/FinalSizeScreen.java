/*
 * Shows one measured length in centimetres, inches, feet and metres, plus the shoe sizes whose
 * length ranges contain it, and lists those sizes in a pickable list. onCreate takes the length in
 * millimetres from VerticalSlidebarActivity.finalLengthInMM, or from a saved item passed in the
 * intent, converts it, and calls createShoeSizes. createShoeSizes fills shoeSizesList, which the
 * list adapter and onListItemClick both read by position. A fresh measurement can be saved through
 * StuDbHelper by premium users. A saved item can be exported as a PDF that is then offered to
 * email apps. itemData is set only on the saved-item path, and exportMeasurement and addImages
 * read it.
 */
package com.VellaDex.Up;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VellaDex.Up.db.StuDbHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FinalSizeScreen extends ListActivity {

    private final String TAG = getClass().getName();
    public static final String FINAL_SIZE_SCREEN = "finalScreen";
    private View.OnClickListener btnNewStartLis;
    private View.OnClickListener saveBtnListener;
    private StuDbHelper dbHelper;
    private Button btnStartNew;
    private Button btnSave, btnExportMeasurements;
    private TextView tvFinalItemName;
    AdView adView;
    private Bitmap thumbnail;
    /**
     * Map keys shared by createShoeSizes, which writes one map per shoe-size row, and by
     * onListItemClick and the adapter, which read those maps back. HKEY_NAME holds the row label
     * from a resource array, HKEY_NAMESIZE the category prefix such as "Male ", and HKEY_LENGTH
     * the size number as text.
     */
    private final String HKEY_NAME = "name";
    private final String HKEY_NAMESIZE = "nameAndSize";
    private final String HKEY_LENGTH = "length";

    private TextView btnShoeSizeSel; 

    /**
     * One entry per shoe-size row, in the order the categories are checked in createShoeSizes. The
     * list row at position n and onListItemClick(position n) both index this list directly, so it
     * must stay in step with what the adapter shows.
     */
    private List<HashMap<String, String>> shoeSizesList;

    Tracker isizeTracker;

    /**
     * Per-category US, UK and Euro sizes from the last createShoeSizes call. Each trio is written
     * only when originalValue falls in that category's range; otherwise it keeps its default of 0.
     */
    float UKInfant, USInfant, UKMale, USMale, UKFemale, USFemale, UKYouth, USYouth, UKKid, USKid;
    int EuroInfant, EuroMale, EuroFemale, EuroYouth, EuroKid;

    String[] ShoeTypeInfant, ShoeTypeMale, ShoeTypeFemale, ShoeTypeYouth, ShoeTypeKid, shoeTypesFound;

    /**
     * Entry counts of each category's resource array, used as running offsets into TotalShoeType.
     * A category that does not match leaves its count at 0, so the labels of the matching
     * categories are packed from index 0 without gaps.
     */
    int lengthinfant = 0, LengthTotal = 0, lengthMale = 0, lengthFemale = 0, lengthYouth = 0, lengthKid = 0;
    /**
     * Room for 20 labels. The category ranges overlap at most three at a time (23.5 to 24.89 cm is
     * Youth, Female and Male), so with three labels per category at most nine slots are filled.
     */
    String[] TotalShoeType = new String[20];
    String saveShoeValue;
    boolean openlistview = false;
    ViewHolder holder;
    /**
     * Category prefixes. onCreate replaces the English defaults with resource strings plus a
     * trailing space, so that prefix plus size reads as, for example, "Male 9.0".
     */
    String inchText, metreText, feetText, Infant = "Infant ", saveLength, saveShoe, cmText, Male = "Male ", Female = "Female ",
            Youth = "Youth ", Kids = "Kids ";
    /**
     * Tracks whether the shoe-size list is open. btnShoeSizeSelLis toggles it and onListItemClick
     * resets it to false.
     */
    private boolean isListViewVisible = false;

    /**
     * Each unit has two buttons in the same spot: the plain one marks the selected unit and the
     * "_black" one is the clickable unselected form. Exactly one plain button is meant to be
     * visible at a time.
     */
    Button in, in_black, cm, cm_black, m, m_black, ft, ft_black;
    ImageButton arrowUp, arrowDown;
    private LinearLayout saveBtnLayout;
    private RelativeLayout mShoeSizeLayout;
    private TextView edValue;
    private View.OnClickListener btnInLis;
    private View.OnClickListener btnCmLis;
    private View.OnClickListener btnFtLis;
    private View.OnClickListener btnMLis;
    private View.OnClickListener btnShoeSizeSelLis, exportBtnListener;

    LinearLayout llList, lllength;
    float centimeter;
    private String strcentimeter;
    float originalValue;
    float inches, feet, meters;
    static final ArrayList<String> ListviewContent = new ArrayList<String>();
    public itemlistadapter listAdapter;

    /**
     * Number of shoe-size rows, three for each matched category. It is static, so it is shared
     * across instances; createShoeSizes and both back handlers set it to 0.
     */
    static int shoevalue = 0;
    HashMap<String, String> itemData;
    /**
     * Stroke colour for the PDF border. exportMeasurement sets it before the first page ends, and
     * CustomBorder.onEndPage reads it.
     */
    BaseColor stuBrown;

    private static final int RateReminderRequest = 111;

    /**
     * The constructor only creates the listeners. They use views that onCreate assigns later,
     * which is safe because a listener runs only after onCreate has attached it to a view.
     */
    public FinalSizeScreen() {

        btnNewStartLis = new View.OnClickListener() {

            public void onClick(View v) {
                // Goes back to the start screen so that a new measurement can begin.
                Intent i = new Intent(FinalSizeScreen.this, VellaDexUpActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        };
        saveBtnListener = new View.OnClickListener() {

            public void onClick(View v) {
                // The premium flag is read from the "STU" preferences at each click, so a purchase
                // made in settings takes effect on the next tap.
                if (getSharedPreferences("STU", 0).getBoolean("isPremiumUser", false)) {
                    // Saved items are keyed by image path. A second save of the same photo is
                    // refused with a toast instead of creating a duplicate row.
                    boolean isSaved = dbHelper.checkItem(STU_Constants.imagePath);
                    if (!isSaved) {
                        showSaveDialog();
                    } else {
                        Toast.makeText(FinalSizeScreen.this, "This item is already saved.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-premium users are sent to the settings screen instead of getting the
                    // save dialog.
                    Intent settingsIntent = new Intent(FinalSizeScreen.this, SettingsScreen.class);
                    startActivity(settingsIntent);
                }

            }
        };
        exportBtnListener = new View.OnClickListener() {

            public void onClick(View v) {
                // The toast is shown first because exportMeasurement builds the whole PDF on this
                // click thread before anything else is drawn.
                Toast.makeText(FinalSizeScreen.this, "Exporting measurement please wait.", Toast.LENGTH_SHORT).show();

                exportMeasurement();

            }
        };
        // The four unit listeners follow one pattern: the tapped unit's black button is hidden and
        // its plain button shown, the other three units go back to black, and edValue and
        // saveLength switch to that unit's precomputed text. Each one also closes the shoe-size
        // list and shows the down arrow.
        btnInLis = new View.OnClickListener() {
            public void onClick(View v) {

                in_black.setVisibility(View.GONE);
                cm.setVisibility(View.GONE);
                ft.setVisibility(View.GONE);
                m.setVisibility(View.GONE);
                in.setVisibility(View.VISIBLE);
                cm_black.setVisibility(View.VISIBLE);
                ft_black.setVisibility(View.VISIBLE);
                m_black.setVisibility(View.VISIBLE);
                edValue.setText(inchText);
                // saveLength always holds the text currently shown in edValue for a unit, so the
                // last unit tapped decides it.
                saveLength = inchText;
                llList.setVisibility(View.GONE);
                arrowDown.setVisibility(View.VISIBLE);
                arrowUp.setVisibility(View.GONE);

            }
        };
        btnCmLis = new View.OnClickListener() {
            public void onClick(View v) {

                in.setVisibility(View.GONE);
                cm_black.setVisibility(View.GONE);
                ft.setVisibility(View.GONE);
                m.setVisibility(View.GONE);
                in_black.setVisibility(View.VISIBLE);
                cm.setVisibility(View.VISIBLE);
                ft_black.setVisibility(View.VISIBLE);
                m_black.setVisibility(View.VISIBLE);
                edValue.setText(cmText);
                saveLength = cmText;
                llList.setVisibility(View.GONE);
                arrowDown.setVisibility(View.VISIBLE);
                arrowUp.setVisibility(View.GONE);

            }
        };
        btnFtLis = new View.OnClickListener() {
            public void onClick(View v) {

                in.setVisibility(View.GONE);
                cm.setVisibility(View.GONE);
                ft_black.setVisibility(View.GONE);
                m.setVisibility(View.GONE);
                in_black.setVisibility(View.VISIBLE);
                cm_black.setVisibility(View.VISIBLE);
                ft.setVisibility(View.VISIBLE);
                m_black.setVisibility(View.VISIBLE);
                edValue.setText(feetText);
                saveLength = feetText;
                llList.setVisibility(View.GONE);
                arrowDown.setVisibility(View.VISIBLE);
                arrowUp.setVisibility(View.GONE);

            }
        };
        btnMLis = new View.OnClickListener() {
            public void onClick(View v) {

                in.setVisibility(View.GONE);
                cm.setVisibility(View.GONE);
                ft.setVisibility(View.GONE);
                m_black.setVisibility(View.GONE);
                in_black.setVisibility(View.VISIBLE);
                cm_black.setVisibility(View.VISIBLE);
                ft_black.setVisibility(View.VISIBLE);
                m.setVisibility(View.VISIBLE);
                edValue.setText(metreText);
                saveLength = metreText;
                llList.setVisibility(View.GONE);
                arrowDown.setVisibility(View.VISIBLE);
                arrowUp.setVisibility(View.GONE);

            }
        };
        btnShoeSizeSelLis = new View.OnClickListener() {
            public void onClick(View v) {

                // Each tap flips the list between open and closed and swaps the up and down arrows
                // to match.
                if (isListViewVisible == false) {
                    isListViewVisible = true;
                    llList.setVisibility(View.VISIBLE);
                    arrowDown.setVisibility(View.GONE);
                    arrowUp.setVisibility(View.VISIBLE);
                } else {
                    isListViewVisible = false;
                    llList.setVisibility(View.GONE);
                    arrowDown.setVisibility(View.VISIBLE);
                    arrowUp.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.itemsize);
        EasyTracker.getInstance().setContext(this);
        // StuDbHelper is taken through getInstance, the same helper the save listener and save
        // dialog use.
        dbHelper = StuDbHelper.getInstance(this);
        shoeSizesList = new ArrayList<HashMap<String, String>>();


        btnStartNew = (Button) findViewById(R.id.start_new);
        btnStartNew.setTypeface(STU_Constants.myTypefaceRoman);
        btnStartNew.setOnClickListener(btnNewStartLis);
        btnSave = (Button) findViewById(R.id.save_item);
        btnSave.setTypeface(STU_Constants.myTypefaceRoman);
        btnSave.setOnClickListener(saveBtnListener);
        saveBtnLayout = (LinearLayout) findViewById(R.id.saveLayout);
        tvFinalItemName = (TextView) findViewById(R.id.finalItemName);
        tvFinalItemName.setTypeface(STU_Constants.myAgenCyb);
        btnExportMeasurements = (Button) findViewById(R.id.exportMeasBtn);
        btnExportMeasurements.setTypeface(STU_Constants.myTypefaceRoman);
        btnExportMeasurements.setOnClickListener(exportBtnListener);
        mShoeSizeLayout = (RelativeLayout) findViewById(R.id.shoeSizesLayout);
        // The launching intent must carry a "fromActivity" extra. "savedMeasScreen" selects the
        // saved-item path, which shows Export instead of Save. Any other value is treated as a
        // fresh measurement.
        if (getIntent().getStringExtra("fromActivity").equals("savedMeasScreen")) {
            saveBtnLayout.setVisibility(View.GONE);
            btnExportMeasurements.setVisibility(View.VISIBLE);
            // itemData is assigned only if the "item" extra is a HashMap. The lines below read
            // "length_cm" and "name" from it right away.
            if (getIntent().getSerializableExtra("item") instanceof HashMap) {
                itemData = (HashMap<String, String>) getIntent().getSerializableExtra("item");
            }
            Log.d(TAG, "itemData :" + itemData);
            float length = Float.parseFloat(itemData.get("length_cm"));
            // The saved length is stored in centimetres. Multiplying by 10 puts it in the same
            // millimetre field a fresh measurement uses, so the conversion below serves both
            // paths. For example, "25.4" becomes 254.0 mm.
            VerticalSlidebarActivity.finalLengthInMM = length * 10;
            tvFinalItemName.setText(itemData.get("name"));
        } else {
            // On the fresh path, finalLengthInMM is left as it was before this screen opened.
            btnExportMeasurements.setVisibility(View.GONE);
            saveBtnLayout.setVisibility(View.VISIBLE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        in = (Button) findViewById(R.id.in);
        in_black = (Button) findViewById(R.id.in_black);
        cm = (Button) findViewById(R.id.cm);
        cm_black = (Button) findViewById(R.id.cm_black);
        ft = (Button) findViewById(R.id.ft);
        ft_black = (Button) findViewById(R.id.ft_black);
        m = (Button) findViewById(R.id.m);
        m_black = (Button) findViewById(R.id.m_black);

        arrowDown = (ImageButton) findViewById(R.id.arrowdown_size);
        arrowUp = (ImageButton) findViewById(R.id.arrowup_size);
        btnShoeSizeSel = (TextView) findViewById(R.id.shoesizeoption);

        // The whole shoe-size row is the tap target for opening and closing the list, not only
        // btnShoeSizeSel.
        mShoeSizeLayout.setOnClickListener(btnShoeSizeSelLis);

        edValue = (TextView) findViewById(R.id.Edvalue);
        llList = (LinearLayout) findViewById(R.id.LinearList);
        lllength = (LinearLayout) findViewById(R.id.LinearLength);

        // Worked example: 254 mm gives 25.4 cm. That converts to 25.4 × 0.3937 = 9.99998, rounded
        // to 10.0 in; 25.4 × 0.0328084 = 0.8333, rounded to 0.83 ft; and 0.254, rounded to 0.25 m.
        centimeter = (float) ((VerticalSlidebarActivity.finalLengthInMM) / 10.0);
        // Math.round(x * 100) / 100 keeps two decimals. For example, 25.437 becomes 2543.7, rounds
        // to 2544 and gives 25.44. Each unit below is rounded the same way after its own
        // conversion.
        centimeter = (float) ((Math.round(centimeter * 100.0)) / 100.0);
        strcentimeter = String.valueOf(centimeter);
        cmText = strcentimeter;
        // originalValue is the rounded centimetre value that all the range checks in
        // createShoeSizes compare against.
        originalValue = centimeter;
        inches = (float) (centimeter * 0.3937);
        inches = (float) ((Math.round(inches * 100.0)) / 100.0);
        inchText = String.valueOf(inches);
        feet = (float) (centimeter * 0.0328084);
        feet = (float) ((Math.round(feet * 100.0)) / 100.0);
        feetText = String.valueOf(feet);
        meters = (float) (centimeter * 0.01);
        meters = (float) ((Math.round(meters * 100.0)) / 100.0);
        metreText = String.valueOf(meters);

        // Inches are the first unit shown, and saveLength starts out matching them.
        edValue.setText(inchText);
        saveLength = inchText;


        // Only the black buttons get listeners. A plain button marks the current unit, so tapping
        // it again changes nothing.
        in_black.setOnClickListener(btnInLis);
        cm_black.setOnClickListener(btnCmLis);
        ft_black.setOnClickListener(btnFtLis);
        m_black.setOnClickListener(btnMLis);


        // The prefixes must be loaded before createShoeSizes, because each row map stores the
        // prefix in force when it is built.
        Infant = getResources().getString(R.string.InfantText) + " ";
        Male = getResources().getString(R.string.MaleText) + " ";
        Female = getResources().getString(R.string.FemaleText) + " ";
        Youth = getResources().getString(R.string.YouthText) + " ";
        Kids = getResources().getString(R.string.kidsText) + " ";

        // Runs after the views and prefixes are ready, because it sets btnShoeSizeSel's text, the
        // arrow and the list adapter.
        createShoeSizes();

        /** Initializing Ad views **/
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());


    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus)
        {
            // Each time the window gets focus, FLAG_FORCE_NOT_FULLSCREEN is added back, so the
            // status bar stays visible after dialogs or other windows return focus.
            android.view.WindowManager.LayoutParams attrs=getWindow().getAttributes();
            attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }

    }


    protected void onStop() {
        super.onStop();
        // Pairs with activityStart in onStart so the analytics session covers only the time this
        // screen is visible.
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);

        //GA Code Here
        isizeTracker = EasyTracker.getTracker();
        // A screen view is sent on every onStart, so coming back to this screen counts again.
        isizeTracker.sendView("Result Screen");

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The ad view is released before the activity goes away. The null check covers a
            // destroy that comes before onCreate reached the ad setup.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // Called when a shoe size is picked from the list

        arrowDown.setVisibility(View.VISIBLE);
        arrowUp.setVisibility(View.GONE);
        // The shown text is the category prefix followed by the size. For a male row with size 9.0
        // it reads "Male 9.0".
        String sizeWithLength = shoeSizesList.get(position).get(HKEY_NAMESIZE) + shoeSizesList.get(position)
                .get(HKEY_LENGTH);

        edValue.setText(sizeWithLength);
        btnShoeSizeSel.setText(shoeSizesList.get(position).get(HKEY_NAME));
        llList.setVisibility(View.GONE);

        // saveShoe records the picked row's label. btnShoeSizeSel also shows that label in place
        // of the prompt text.
        saveShoe = shoeSizesList.get(position).get(HKEY_NAME);
        isListViewVisible = false;

        // A shoe size has no unit, so all four units go back to the unselected black form.
        in.setVisibility(View.GONE);
        cm.setVisibility(View.GONE);
        ft.setVisibility(View.GONE);
        m.setVisibility(View.GONE);
        in_black.setVisibility(View.VISIBLE);
        cm_black.setVisibility(View.VISIBLE);
        ft_black.setVisibility(View.VISIBLE);
        m_black.setVisibility(View.VISIBLE);
    }


    /**
     * Fills shoeSizesList and the per-category sizes from originalValue. Each category has a cm
     * range. Inside it, thresholds checked in ascending order overwrite a step count, so the
     * highest threshold passed wins. The size is base plus steps times half a size, and Euro sizes
     * are cut to whole numbers. Each matched category adds three rows (US, UK, Euro) and three to
     * shoevalue. A length outside every range leaves the list empty and hides the arrow.
     */
    public void createShoeSizes() {
        // The static counter is reset so rows from an earlier call or an earlier instance are not
        // counted again.
        shoevalue = 0;

        //Creating Infant Shoes
        if (originalValue <= 12.19 && originalValue >= 8.3) {
            float ssincrement = 0;
            int diff = 1;
            float ukOffset = 0;
            if (originalValue > 8.39) {
                ssincrement = 0.5f;

            }
            if (originalValue > 8.99) {
                diff = 2;
            }
            if (originalValue > 9.29) {
                diff = 3;
                ukOffset = 0.5f;
            }
            if (originalValue > 9.59) {
                diff = 4;
            }
            if (originalValue > 10.29) {
                diff = 5;
            }
            if (originalValue > 10.59) {
                diff = 6;
            }
            if (originalValue > 10.89) {
                diff = 7;
            }
            if (originalValue > 11.49) {
                diff = 8;
            }
            if (originalValue > 11.79) {
                diff = 9;
            }

            // Example: a length of 10.0 cm passes the 9.59 threshold but not 10.29, so diff is 4,
            // the increment is 0.5 and ukOffset is 0.5. That gives US 0.5 + 2 = 2.5, UK 2 - 0.5 = 1.5
            // and Euro 16 + 2 = 18. Between 8.3 and 8.39 the increment stays 0, so only the base
            // values 0.5, 0 and 16 appear.
            USInfant = 0.5f + diff * ssincrement;
            UKInfant = 0.0f + diff * ssincrement - ukOffset;
            // The Euro size is cut, not rounded. With diff 3, 16 + 1.5 = 17.5 becomes 17.
            EuroInfant = (int) (16.00f + (diff * ssincrement));
            List<Float> sizes = new ArrayList<Float>();
            sizes.add(USInfant);
            sizes.add(UKInfant);
            sizes.add((float) EuroInfant);
            shoevalue += 3;
            // The resource array is read in parallel with sizes by index: entry 0 pairs with US, 1
            // with UK and 2 with Euro. sizes has three values, so the array must hold no more than
            // three labels.
            ShoeTypeInfant = getResources().getStringArray(R.array.ssInfant);
            lengthinfant = ShoeTypeInfant.length;
            for (int i = 0; i < lengthinfant; i++) {
                // Infant is the first category, so its labels start at index 0 of TotalShoeType.
                TotalShoeType[i] = ShoeTypeInfant[i];

                HashMap<String, String> map = new HashMap<String, String>();
                map.put(HKEY_NAME, ShoeTypeInfant[i]);
                map.put(HKEY_NAMESIZE, Infant);
                map.put(HKEY_LENGTH, String.valueOf(sizes.get(i)));
                shoeSizesList.add(map);
            }
        }
        //creating Male Shoes
        if (originalValue <= 31.89 && originalValue >= 23.5) {
            float ssincrementMale = 0;
            int diffMale = 1;
            if (originalValue > 23.59) {
                ssincrementMale = 0.5f;
            }
            if (originalValue > 24.19) {
                diffMale = 2;
            }
            if (originalValue > 24.49) {
                diffMale = 3;
            }
            if (originalValue > 24.89) {
                diffMale = 4;
            }
            if (originalValue > 25.49) {
                diffMale = 5;
            }
            if (originalValue > 25.79) {
                diffMale = 6;
            }
            if (originalValue > 26.09) {
                diffMale = 7;
            }
            if (originalValue > 26.79) {
                diffMale = 8;
            }
            if (originalValue > 27.09) {
                diffMale = 9;
            }
            if (originalValue > 27.39) {
                diffMale = 10;
            }
            if (originalValue > 27.99) {
                diffMale = 11;
            }
            // From here the step count rises by two, so each threshold moves by a whole size. At
            // 28.5 cm diffMale is 14, giving US 13.0, UK 12.5 and Euro 46.
            if (originalValue > 28.39) {
                diffMale = 14;
            }
            if (originalValue > 29.49) {
                diffMale = 16;
            }
            if (originalValue > 30.29) {
                diffMale = 18;
            }
            if (originalValue > 31.09) {
                diffMale = 20;
            }
            USMale = 6 + diffMale * ssincrementMale;
            UKMale = 5.5f + diffMale * ssincrementMale;
            // Odd step counts lose the half on the Euro side. With diffMale 5, 39 + 2.5 = 41.5
            // becomes 41.
            EuroMale = (int) (39.00f + (diffMale * ssincrementMale));
            List<Float> sizes = new ArrayList<Float>();
            sizes.add(USMale);
            sizes.add(UKMale);
            sizes.add((float) EuroMale);
            ShoeTypeMale = getResources().getStringArray(R.array.ssMale);

            shoevalue += 3;
            lengthMale = ShoeTypeMale.length;

            for (int i = 0; i < lengthMale; i++) {

                // Male labels start right after the infant labels. lengthinfant is 0 when infant
                // did not match, and it cannot match in the same call, so this begins at index 0.
                TotalShoeType[lengthinfant + i] = ShoeTypeMale[i];
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(HKEY_NAME, ShoeTypeMale[i]);
                map.put(HKEY_NAMESIZE, Male);
                map.put(HKEY_LENGTH, String.valueOf(sizes.get(i)));
                shoeSizesList.add(map);
            }

        }
        //Creating Female Shows
        if (originalValue <= 27.69 && originalValue >= 20.8) {
            float ssincrementFemale = 0;
            int diffFemale = 1;
            if (originalValue > 20.89) {
                ssincrementFemale = 0.5f;
            }
            if (originalValue > 21.39) {
                diffFemale = 2;
            }
            if (originalValue > 21.69) {
                diffFemale = 3;
            }
            if (originalValue > 22.29) {
                diffFemale = 4;
            }
            if (originalValue > 22.59) {
                diffFemale = 5;
            }
            if (originalValue > 23.09) {
                diffFemale = 6;
            }
            if (originalValue > 23.59) {
                diffFemale = 7;
            }
            if (originalValue > 23.89) {
                diffFemale = 8;
            }
            if (originalValue > 24.19) {
                diffFemale = 9;
            }
            if (originalValue > 24.69) {
                diffFemale = 10;
            }
            if (originalValue > 25.19) {
                diffFemale = 11;
            }
            if (originalValue > 25.49) {
                diffFemale = 12;
            }
            if (originalValue > 25.99) {
                diffFemale = 13;
            }
            if (originalValue > 26.29) {
                diffFemale = 14;
            }
            if (originalValue > 26.79) {
                diffFemale = 15;
            }
            if (originalValue > 27.19) {
                diffFemale = 16;
            }
            USFemale = 4 + diffFemale * ssincrementFemale;
            UKFemale = 2 + diffFemale * ssincrementFemale;
            EuroFemale = (int) (35.00f + (diffFemale * ssincrementFemale));
            List<Float> sizes = new ArrayList<Float>();
            sizes.add(USFemale);
            sizes.add(UKFemale);
            sizes.add((float) EuroFemale);
            ShoeTypeFemale = getResources().getStringArray(R.array.ssFemale);

            shoevalue += 3;
            lengthFemale = ShoeTypeFemale.length;

            for (int i = 0; i < lengthFemale; i++) {

                // The offset adds the infant and male counts. When female and male both match, the
                // female labels follow the three male ones.
                TotalShoeType[lengthinfant + lengthMale + i] = ShoeTypeFemale[i];
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(HKEY_NAME, ShoeTypeFemale[i]);
                map.put(HKEY_NAMESIZE, Female);
                map.put(HKEY_LENGTH, String.valueOf(sizes.get(i)));
                shoeSizesList.add(map);
            }
        }
        //Creating Youth Shoes
        if (originalValue <= 24.89 && originalValue >= 18.2) {
            float ssincrementYouth = 0;
            // extra added to the Euro size
            float euroOffset = 0;
            // base values of the US and UK sizes
            float usBase = 12.5f;
            float ukBase = 11.5f;
            int diffYouth = 1;
            if (originalValue > 18.49) {
                ssincrementYouth = 0.5f;
                euroOffset = 1;
            }
            if (originalValue > 19.19) {
                diffYouth = 2;
                euroOffset = 0;
            }
            // From here the US base drops to 0 and the UK base rises to 12. For example, 19.6 cm
            // has diffYouth 2, giving US 1.0, UK 13.0 and Euro (int) (30 + 1 + 1.5) = 32.
            if (originalValue > 19.49) {
                euroOffset = 1.5f;
                usBase = 0;
                ukBase = 12;
            }
            if (originalValue > 19.79) {
                euroOffset = 2.5f;
                diffYouth = 1;
                usBase = 1;
                ukBase = 13;
            }
            // The UK base drops to 0 here. At 20.5 cm, diffYouth 2 and usBase 1 give US 2.0, UK
            // 1.0 and Euro (int) (30 + 1 + 2.5) = 33.
            if (originalValue > 20.39) {
                diffYouth = 2;
                ukBase = 0;
            }
            if (originalValue > 20.69) {
                diffYouth = 3;
            }
            if (originalValue > 21.09) {
                diffYouth = 4;
            }
            if (originalValue > 21.69) {
                diffYouth = 5;
            }
            if (originalValue > 21.99) {
                euroOffset = 3;
                diffYouth = 6;
            }
            if (originalValue > 22.29) {
                diffYouth = 7;
            }
            if (originalValue > 22.99) {
                diffYouth = 8;
            }
            if (originalValue > 23.29) {
                diffYouth = 9;
            }
            if (originalValue > 23.59) {
                diffYouth = 10;
            }
            if (originalValue > 24.19) {
                diffYouth = 11;
            }
            if (originalValue > 24.49) {
                diffYouth = 12;
            }
            // Example: 20.0 cm passes 19.79 but not 20.39, so diffYouth is 1, usBase is 1, ukBase is
            // 13 and euroOffset is 2.5. That gives US 0.5 + 1 = 1.5, UK 0.5 + 13 = 13.5 and Euro (int)
            // (30 + 0.5 + 2.5) = 33.
            USYouth = diffYouth * ssincrementYouth + usBase;
            UKYouth = diffYouth * ssincrementYouth + ukBase;
            EuroYouth = (int) (30.00f + (diffYouth * ssincrementYouth) + (euroOffset));
            List<Float> sizes = new ArrayList<Float>();
            sizes.add(USYouth);
            sizes.add(UKYouth);
            sizes.add((float) EuroYouth);
            ShoeTypeYouth = getResources().getStringArray(R.array.ssYouth);

            shoevalue += 3;
            lengthYouth = ShoeTypeYouth.length;

            for (int i = 0; i < lengthYouth; i++) {

                // Youth labels follow any infant, male and female labels. For 24.0 cm male and
                // female both match, so these go at indexes 6 to 8.
                TotalShoeType[lengthinfant + lengthMale + lengthFemale + i] = ShoeTypeYouth[i];
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(HKEY_NAME, ShoeTypeYouth[i]);
                map.put(HKEY_NAMESIZE, Youth);
                map.put(HKEY_LENGTH, String.valueOf(sizes.get(i)));
                shoeSizesList.add(map);
            }
        }
        //Creating Kids Shoe
        if (originalValue <= 18.19 && originalValue >= 12.2) {
            float ssincrementKid = 0;
            int diffKid = 1;
            float euroOffset = 0;
            if (originalValue > 12.79) {
                ssincrementKid = 0.5f;
            }
            if (originalValue > 13.09) {
                diffKid = 2;
            }
            if (originalValue > 13.39) {
                diffKid = 3;
            }
            if (originalValue > 14.09) {
                diffKid = 4;
            }
            if (originalValue > 14.39) {
                diffKid = 5;
            }
            if (originalValue > 14.69) {
                // The Euro offset here and at the thresholds below adds to the half-size steps.
                // The int cast then cuts the sum, as in the 15.0 cm example.
                diffKid = 6;
                euroOffset = 0.5f;
            }
            if (originalValue > 15.29) {
                diffKid = 7;
            }
            if (originalValue > 15.69) {
                diffKid = 8;
            }
            if (originalValue > 15.99) {
                diffKid = 9;
                euroOffset = 1;
            }
            if (originalValue > 16.59) {
                diffKid = 10;
            }
            if (originalValue > 16.89) {
                diffKid = 11;
                euroOffset = 1;
            }
            if (originalValue > 17.19) {
                diffKid = 12;
                euroOffset = 2;
            }
            if (originalValue > 17.89) {
                diffKid = 13;
            }

            // Example: 15.0 cm passes 14.69 but not 15.29, so diffKid is 6 and euroOffset is 0.5. That
            // gives US 5.5 + 3 = 8.5, UK 4.5 + 3 = 7.5 and Euro (int) (21.5 + 3 + 0.5) = 25.
            USKid = 5.5f + diffKid * ssincrementKid;
            UKKid = 4.5f + diffKid * ssincrementKid;
            // The sum is built in double from the 21.50 literal before the cast. At 17.5 cm,
            // diffKid 12 and euroOffset 2 give 21.5 + 6 + 2 = 29.5, which becomes 29.
            EuroKid = (int) (21.50 + (diffKid * ssincrementKid) + euroOffset);
            List<Float> sizes = new ArrayList<Float>();
            sizes.add(USKid);
            sizes.add(UKKid);
            sizes.add((float) EuroKid);
            ShoeTypeKid = getResources().getStringArray(R.array.ssKid);
            shoevalue += 3;
            lengthKid = ShoeTypeKid.length;

            for (int i = 0; i < lengthKid; i++) {

                TotalShoeType[lengthinfant + lengthMale + lengthFemale + lengthYouth + i] = ShoeTypeKid[i];
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(HKEY_NAME, ShoeTypeKid[i]);
                map.put(HKEY_NAMESIZE, Kids);
                map.put(HKEY_LENGTH, String.valueOf(sizes.get(i)));
                shoeSizesList.add(map);
            }
        }

        Log.d(TAG, "The new hashmap list is :" + shoeSizesList);
        // shoeTypesFound copies the first shoevalue labels, which are exactly the packed labels of
        // the matched categories. The adapter's getCount logs its length.
        shoeTypesFound = new String[shoevalue];


        for (int i = 0; i < shoevalue; i++) {
            shoeTypesFound[i] = TotalShoeType[i];
        }

        // The adapter is attached only when at least one category matched. With no rows, the down
        // arrow is hidden so the list cannot be opened.
        if (shoevalue != 0) {
            btnShoeSizeSel.setText(getResources().getString(R.string.selectShoe));
            // The first packed label is the default saveShoe until the user picks a row.
            saveShoe = TotalShoeType[0];
            arrowDown.setVisibility(View.VISIBLE);
            listAdapter = new itemlistadapter(FinalSizeScreen.this, FinalSizeScreen.this);
            setListAdapter(listAdapter);

        } else {
            arrowDown.setVisibility(View.GONE);
        }


        if (shoevalue != 0) {


            // saveShoeValue is set only when the first label exactly equals one of these English
            // literals. Any other text, for example from a translated array, leaves it unchanged.
            if (saveShoe.equals("Infant US Shoe Size")) {
                saveShoeValue = Infant.concat(String.valueOf(USInfant));
            } else if (saveShoe.equals("Male US Shoe Size")) {
                saveShoeValue = Male.concat(String.valueOf(USMale));
            } else if (saveShoe.equals("Female US Shoe Size")) {
                saveShoeValue = Female.concat(String.valueOf(USFemale));
            } else if (saveShoe.equals("Kid US Shoe Size")) {
                saveShoeValue = Kids.concat(String.valueOf(USKid));
            } else if (saveShoe.equals("Youth US Shoe Size")) {
                saveShoeValue = Youth.concat(String.valueOf(USYouth));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The premium flag is checked on every resume, so the ad hides as soon as the flag is set
        // without rebuilding the screen.
        if (STU_Constants.bIsPremium) {
            adView.setVisibility(View.GONE);
        }
    }


    /**
     * Only the first back-key event is handled here. Every other key goes to the default handling,
     * and that result is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    // shoevalue is static, so it outlives this activity; it is cleared here before
                    // finishing, and createShoeSizes starts it from zero too. Held-key
                    // repeats (repeat count above 0) go to the default handling.
                    shoevalue = 0;
                    finish();
                } else {
                    retVal = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                retVal = super.onKeyDown(keyCode, event);
                break;
        }
        return retVal;
    }

    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // Resets the shared row counter before finishing, the same as the back-key path in
        // onKeyDown.
        shoevalue = 0;
        finish();
        super.onBackPressed();
    }

    /**
     * Adapter for the shoe-size list. Row text comes from shoeSizesList, so a row's position here
     * matches the position passed to onListItemClick.
     */
    class itemlistadapter extends BaseAdapter {
        private LayoutInflater mInflater;


        itemlistadapter(Context context) {
            mInflater = LayoutInflater.from(context);

        }

        /**
         * The activity argument is accepted but not stored. Both constructors only keep an
         * inflater for the given context.
         */
        public itemlistadapter(Context context, Activity activity) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            System.out.println("Number of items: " + shoeTypesFound.length);
            // The row count is the size of shoeSizesList, three times the number of matched
            // categories.
            return shoeSizesList.size();
        }


        public Object getItem(int position) {

            // The position itself is used as the item and the id, since the row data is read from
            // shoeSizesList by position elsewhere.
            return position;
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            System.out.println("SearchResults: Calling the getView in ListView for position :" + position);

            View v = null;
            if (v == null) {

                // A new row view is inflated on every call, and the activity-level holder field is
                // replaced each time.
                v = mInflater.inflate(R.layout.listshoe, null);
                holder = new ViewHolder();
                holder.txtShoe = (TextView) v.findViewById(R.id.title);
                v.setTag(holder);
            } else {

                holder = (ViewHolder) v.getTag();
            }
            // Each row shows only the label (for example the US, UK or Euro label). The category
            // prefix and number appear in edValue once a row is picked.
            holder.txtShoe.setText(shoeSizesList.get(position).get(HKEY_NAME));
            return v;
        }
    }

    /**
     * Holds the row's title view so it can be stored with setTag.
     */
    class ViewHolder {
        TextView txtShoe;

    }

    /**
     * Asks for a name and saves the measurement with it. The dialog stays open until a non-empty
     * name is entered or Cancel is tapped.
     */
    private void showSaveDialog() {
        final Dialog alertDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        alertDialog.setContentView(R.layout.save_dialog);
        // The keyboard is shown as the dialog opens, so the name can be typed straight away.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText alertNameText = (EditText) alertDialog.findViewById(R.id.saveName);
        Button save = (Button) alertDialog.findViewById(R.id.saveBtnSaveDialog);
        Button cancel = (Button) alertDialog.findViewById(R.id.cancelBtnSaveDialog);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state, which hides it when it is
                // showing.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                String measuredItemName = alertNameText.getText().toString();
                // Only an empty string is refused. A name of spaces passes isEmpty and is saved.
                if (!measuredItemName.isEmpty()) {
                    alertDialog.dismiss();
                    // The value saved is always the rounded centimetre string, whatever unit or
                    // shoe size is on screen. The image path is the key the save listener later
                    // checks for duplicates.
                    dbHelper.addMeasurement(measuredItemName, strcentimeter, STU_Constants.imagePath);
                } else {
                    Toast toast = Toast.makeText(FinalSizeScreen.this, "Please enter a name to save", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Builds a one-page A4 PDF of the saved item: a heading, the item's name, its photo, the
     * length in four units, optional shoe sizes and a footer with the app icon. It writes the
     * file, closes it, then opens a chooser limited to email-like apps. Needs itemData, so it runs
     * only on the saved-item path where Export is shown. Any exception ends the export with a
     * toast.
     */
    private void exportMeasurement() {

        // Setting custom color to font
        stuBrown = new BaseColor(121, 115, 96);
        Document document = null;
        // Creating text document.
        try {
            // Setting custom font "Agency FB"
            AssetManager am = this.getAssets();
            InputStream agencyStream = am.open("AGENCYR.TTF");
            // The font is built from the asset's bytes with Identity-H encoding and embedded, so
            // the PDF shows it even where the font is not installed.
            BaseFont agencyBaseFont = BaseFont.createFont( 	"AGENCYR.TTF",
                    BaseFont.IDENTITY_H,
                    BaseFont.EMBEDDED,
                    false,
                    IOUtils.toByteArray(agencyStream),
                    null);
            agencyStream.close();

            // Setting custom font "Helvetica Neue LT Pro" //
            InputStream helveticaStream = am.open("Helvetica Neue/HelveticaNeueLTPro-Lt.otf");
            // The second asset font is loaded the same way for body text.
            BaseFont helveticaBase = BaseFont.createFont( 	"Helvetica Neue/HelveticaNeueLTPro-Bd.otf",
                    BaseFont.IDENTITY_H,
                    BaseFont.EMBEDDED,
                    false,
                    IOUtils.toByteArray(helveticaStream),
                    null);
            helveticaStream.close();

            // Heading text is 30 pt and body text 20 pt, both in the brown set above.
            Font agencyFont = new Font(agencyBaseFont,30);
            agencyFont.setColor(stuBrown);

            Font textFont = new Font(helveticaBase,20);
            textFont.setColor(stuBrown);

            document = new Document(PageSize.A4);
            document.getPageNumber();

            // All exports go to one fixed folder, which is created along with any missing parent
            // folders.
            String ROOT = "mnt/sdcard/STU/Pdfs/";

            File rootFile = new File(ROOT);
            if(!rootFile.exists()){
                rootFile.mkdirs();
            }

            // The file name is fixed, so each export replaces the last one. FileOutputStream
            // truncates the existing file.
            String pdfFilePath = ROOT+"Size That Up Measurements.pdf";
            File pdfFile = new File(pdfFilePath);
            pdfFile.createNewFile();

            // The writer must be tied to the document before open, or nothing is written to the
            // file.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFilePath));

            document.open();
            // The border handler is added after open but before the first page ends, so it still
            // draws on page one.
            writer.setPageEvent(new CustomBorder());


            Paragraph subPara,
                    subPara1;

            subPara = new Paragraph("SIZE OF",agencyFont);
            subPara.setAlignment(Element.ALIGN_CENTER);
            // added size and name

            // The name has its own 27 pt copy, so the heading above keeps 30 pt.
            Font nameFont = new Font(agencyFont);
            nameFont.setSize(27);


            subPara1 = new Paragraph(itemData.get("name"), nameFont);
            subPara1.setAlignment(Element.ALIGN_CENTER);




            document.add(subPara);
            document.add(subPara1);
            addEmptyLine(document,1);

            // The photo goes between the name and the sizes. If the image file is missing or fails
            // to load, the PDF is built without it.
            addImages(document);


            //adding size in terms of different units.

            String size = itemData.get("length_cm");
            // These are the same conversions and two-decimal rounding as onCreate, applied to the
            // stored cm string. For example, "25.4" gives "25.4 cm | 10.0 in | 0.83 ft | 0.25 m".
            String cmsWithUnit = size.concat(" cm");

            // The stored cm text is parsed again rather than reusing the fields from onCreate.
            // Those hold the same rounded value, because onCreate derived them from this string on
            // this path.
            double inchSize = Float.parseFloat(size)*0.3937;
            String strinches = String.valueOf((float) ((Math.round(inchSize * 100.0))/100.0));
            String inchWithUnit = strinches.concat(" in");

            double feetSize = Float.parseFloat(size)*0.0328084;
            String strfeet = String.valueOf((float) ((Math.round(feetSize * 100.0))/100.0));
            String strfeetWithUnit = strfeet.concat(" ft");

            double meterSize = Float.parseFloat(size)*0.01;
            String strmeters = String.valueOf((float) ((Math.round(meterSize * 100.0))/100.0));
            String strmetersWithUnit = strmeters.concat(" m");

            String sizesStr = cmsWithUnit+" | "+inchWithUnit+" | "+strfeetWithUnit+" | "+strmetersWithUnit;
            Paragraph sizes = new Paragraph(sizesStr, textFont);
            sizes.setAlignment(Element.ALIGN_CENTER);
            document.add(sizes);

            // Shoe sizes are included only when the default preference "export_shoe_sizes_onoff"
            // is on. It is off when unset.
            boolean isExportShoeSizes = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "export_shoe_sizes_onoff", false);
            if(isExportShoeSizes){
                addEmptyLine(document, 1);
                StringBuilder sb = new StringBuilder();
                // Shoe sizes come from Util's own createShoeSizes, not from this screen's list.
                List<String> shoeSizesList =  new Util().createShoeSizes(originalValue);
                for(int i =0; i< shoeSizesList.size();i++){

                    // Every size, including the last, is followed by " | ".
                    sb.append(shoeSizesList.get(i)+" | ");
                }
                Paragraph shoeSizes = new Paragraph(sb.toString(), textFont);
                shoeSizes.setAlignment(Element.ALIGN_CENTER);
                document.add(shoeSizes);
            }

            // The shoe-size row takes up space, so the gap before the footer is shorter: one plus
            // three blank lines with shoe sizes, five without.
            if(isExportShoeSizes){
                addEmptyLine(document, 3);

            }else{

                addEmptyLine(document, 5);
            }

            Paragraph createdBy = new Paragraph(
                    "Created by", textFont);
            createdBy.setAlignment(Element.ALIGN_CENTER);
            document.add(createdBy);

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.stu_icon);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The icon is encoded as PNG in memory so iText can load it from bytes. Quality 100 is
            // ignored for PNG.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image2 = Image.getInstance(stream.toByteArray());

            image2.setAlignment(Element.ALIGN_CENTER);
            document.add(image2);


            Paragraph createdByStu = new Paragraph("Size That Up", textFont);
            createdByStu.setAlignment(Element.ALIGN_CENTER);
            document.add(createdByStu);

            document.newPage();
            // The document is closed before sharing so the file is complete when another app reads
            // it.
            document.close();
            Uri uriPdf = Uri.fromFile(new File(pdfFilePath));
            ArrayList<Uri> uris = new ArrayList<Uri>();
            uris.add(uriPdf);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            // Lists activities that take several attachments of type message/rfc822, which mainly
            // matches email apps.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty()){
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    targetedShare.setType("message/rfc822");

                    // Keeps only apps whose package name contains "email" or whose activity name
                    // contains "gmail". Each is aimed at its own package with the subject and the
                    // PDF attached.
                    if (info.activityInfo.packageName.toLowerCase().contains("email") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Size That Up");
                        targetedShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }

                }
                // The first matched app becomes the chooser's main intent and the rest are added
                // as initial intents. If none matched, remove(0) throws and the catch below shows
                // the failure toast.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to export");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }else{
                Log.d(TAG, "There are no apps to do this task");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The file is released and the user told, since nothing is shared.
            if (document != null && document.isOpen()) {
                try {
                    document.close();
                } catch (RuntimeException closeFailure) {
                    // A stream that already failed may fail again here.
                    closeFailure.printStackTrace();
                }
            }
            Toast.makeText(this, getResources().getString(R.string.exportFailedText), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Adds the given number of paragraphs holding one space, each giving one blank line. A count
     * of 0 adds nothing.
     */
    private static void addEmptyLine(Document document, int number)
            throws DocumentException {
        for (int i = 0; i < number; i++) {
            document.add(new Paragraph(" "));
        }
    }

    /**
     * Adds the item's photo, scaled to fit 200 by 200 points and turned to match its EXIF
     * orientation. A missing file adds nothing. Errors are printed and the PDF goes on without the
     * photo.
     */
    private void addImages(Document document){
        File imgFile = new  File(itemData.get("imgPath"));
        final Bitmap thumbnails;
        int orientation=ExifInterface.ORIENTATION_NORMAL;
        if(imgFile.exists()){
            // The downsampled bitmap is used here only for the size log in the default branch. The
            // PDF image is loaded from the file itself.
            thumbnails = decodeFile(imgFile.getAbsolutePath());
            try {
                ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A photo with no orientation tag is treated as normal orientation.
                if(orientString!=null)
                    orientation =  Integer.parseInt(orientString);

                // EXIF rotations map to iText rotations as follows: 90 becomes 270, 180 stays 180
                // and 270 becomes 90. Any other value, including normal, adds the image unrotated.
                if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                    System.out.println("photopotart");
                    Image image2 = Image.getInstance(imgFile.getAbsolutePath());
                    image2.scaleToFit(200, 200);
                    image2.setAlignment(Element.ALIGN_CENTER);
                    image2.setRotationDegrees(270);
                    document.add(image2);
                }
                else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                    System.out.println("180 angle");
                    Image image2 = Image.getInstance(imgFile.getAbsolutePath());
                    image2.scaleToFit(200, 200);
                    image2.setRotationDegrees(180);
                    image2.setAlignment(Element.ALIGN_CENTER);
                    document.add(image2);
                }
                else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                    System.out.println("other 270");
                    Image image2 = Image.getInstance(imgFile.getAbsolutePath());
                    image2.scaleToFit(200, 200);
                    image2.setRotationDegrees(90);
                    document.add(image2);
                }
                else{
                    System.out.println("photolandscape");
                    System.out.println("photo0");
                    System.out.println("thumbnailsw"+thumbnails.getWidth());
                    System.out.println("thumbnailsh"+thumbnails.getHeight());
                    Image image2 = Image.getInstance(imgFile.getAbsolutePath());
                    image2.scaleToFit(200, 200);
                    image2.setAlignment(Element.ALIGN_CENTER);
                    document.add(image2);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (BadElementException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the image shrunk by a power of two so that both sides come out under 1024 pixels.
     * The first pass reads only the bounds. The loop halves both sides until each is under 1024,
     * doubling the scale each time. A 4000 by 3000 photo goes to 2000 by 1500, then 1000 by 750,
     * giving a scale of 4.
     */
    public Bitmap decodeFile(String filePath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        int REQUIRED_SIZE=1024;
        int width_tmp=o.outWidth, height_tmp=o.outHeight;
        int scale=1;
        while(true)
        {
            // If the bounds pass fails, both sides are -1, so the loop stops at once with a scale
            // of 1.
            if(width_tmp<REQUIRED_SIZE && height_tmp<REQUIRED_SIZE)
                break;
            width_tmp/=2;
            height_tmp/=2;
            scale*=2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(filePath, o2);
    }

    /**
     * Page event that draws a brown frame on each page as it ends. It reads the activity's
     * stuBrown, so that colour must be set before the first page ends.
     */
    public class CustomBorder extends PdfPageEventHelper{


        public void onEndPage(PdfWriter writer, Document document){
            PdfContentByte cb = writer.getDirectContent();
            Rectangle rect = writer.getPageSize();
            // The arguments are x, y, width and height. On A4 (595 by 842 points) this is 20, 20,
            // 555 and 802, giving a frame 20 points in from every edge.
            cb.rectangle(rect.getLeft()+20, rect.getBottom()+20, rect.getRight()-40, rect.getTop()-40);
            cb.setColorStroke(stuBrown);
            cb.stroke();
        }
    }

}
