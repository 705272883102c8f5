package com.VellaDex.Up;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the screens: the slider and magnifier positions of the measuring screen,
 * the chosen reference item, the photo being measured, the loaded fonts and the premium state.
 */
public class STU_Constants {

	public static boolean WARN = false;
	public static boolean DEBUG = false;

	// Positions of the two sliders' magnifiers and lines on the measuring screen, in px.
	public static int LeftMArginOfOne;
	public static int LeftMArginOfTwo;
	public static int TopMArginOfOne;
	public static int TopMArginOfTwo;
	public static int savedLineYOfOne;
	public static int savedLineYOfTwo;
	public static int savedXOfTwo;
	public static int savedClickedX;
	public static int savedClickedY;
	public static int HeightOfSliderOne;
	public static int HeightOfSliderTwo;
	public static int HeightOfFrame;

	public static float zoomedImageHeight = 1;
	public static float NormalImageHeight = 1;

	// Length of the chosen reference item in mm, and its span on the photo in px.
	public static double BaseItemValue;
	public static float BaseItemSpan;

	public static boolean selectedSetting = false;
	public static boolean selectedHelp = false;
	public static boolean selectedHelpPrompt = true;
	public static boolean bIsPremium = false;
	public static boolean showRateReminder = false;

	public static Typeface myTypefaceRoman;
	public static Typeface myTypefaceBold;
	public static Typeface myAgenCyb;

	public static String DataBaseStringItem;
	public static String imagePath;
	public static String buyPremiumText;
	public static byte[] savedCameraPhoto;

	public static List<String> inappProductsList = new ArrayList<String>();

	/**
	 * The public key of the store listing that in-app billing checks purchases with.
	 * None is set in this build.
	 */
	public static String getIabBase64Key() {
		return null;
	}
}
