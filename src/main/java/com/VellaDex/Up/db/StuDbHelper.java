/*
 * Stores measurements in SQLite: each row holds a name, a length and an image path as text, plus a
 * creation time filled in by the database. The constructor is private, so callers get the one
 * shared helper through getInstance, and the table is created on first open. Callers then add
 * rows, read all rows newest first as string maps, delete rows by id, or test whether an image
 * path is already stored. The maps that reads return use the HKEY_ constants as keys, not the
 * column names.
 */
package com.VellaDex.Up.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StuDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "StuDbAdapter";
    private static final boolean DEBUG = true;

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "STU_APP_DB";

	public static final String TBL_MEASUREMENTS = "tbl_measurements";

	public static final String ID = "_id";
	public static final String NAME = "measuredItemName";
	public static final String LENGTH = "measuredItemLength";
	public static final String IMAGE_PATH = "measuredItemImagePath";
	public static final String DATE = "measuredItemCreatedDate";
	/**
	 * These are the map keys for each row that getAllSavedMeasurements returns, kept apart from
	 * the column names above.
	 */
	public static final String HKEY_ID = "id";
	public static final String HKEY_ITEM_NAME = "name";
	public static final String HKEY_ITEM_LENGTH = "length_cm";
	public static final String HKEY_ITEM_IMAGEPATH = "imgPath";
	public static final String HKEY_CREATED_DATE = "createdDate";

    private static StuDbHelper sInstanceDBHelper = null;

	/**
	 * The date column defaults to CURRENT_TIMESTAMP, so addMeasurement leaves it out and SQLite
	 * stamps each row on insert; the length is kept as TEXT, not as a number.
	 */
	private static final String CREATE_MEASUREMENTS_TABLE = "CREATE TABLE " 
			+ TBL_MEASUREMENTS + " (" 
			+ ID + " INTEGER PRIMARY KEY  AUTOINCREMENT," 
			+ NAME + " TEXT," 
			+ LENGTH + " TEXT," 
			+ IMAGE_PATH + " TEXT," 
			+ DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP"
			+ ")";

	private  StuDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (DEBUG) {
			Log.i(TAG, "creating db");
		}

		try {			
			db.execSQL(CREATE_MEASUREMENTS_TABLE);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (DEBUG) {
				Log.i(TAG, "Exception onCreate() exception");
			}
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

    public static StuDbHelper getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstanceDBHelper == null) {
        	sInstanceDBHelper = new StuDbHelper(ctx.getApplicationContext());
        }
        return sInstanceDBHelper;
    }
    
	public void addMeasurement(String measuredItemName, String measuredItemLength, String measuredItemImagePath) {

		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(NAME, measuredItemName);
		values.put(LENGTH, measuredItemLength);
		values.put(IMAGE_PATH, measuredItemImagePath);

		// Inserting Row
		long createdEntryID = db.insertOrThrow(TBL_MEASUREMENTS, null, values);
		// insertOrThrow raises an SQLException on failure rather than returning -1, so the id
		// logged here is a real row id.
		Log.d(TAG, "createdEntryID: " + createdEntryID);
		db.close(); // Closing database connection

		
	}
	
	// Getting all saved measurements, newest first
	public List<HashMap<String, String>> getAllSavedMeasurements() {

		SQLiteDatabase db = sInstanceDBHelper.getReadableDatabase();;
		List<HashMap<String, String>> allMeasuredItems = new ArrayList<HashMap<String, String>>();
		// CURRENT_TIMESTAMP has one-second resolution, so rows added within the same second tie on
		// this sort and come back in no set order.
		String measurementsQuery = "select  " + ID + ", " + NAME + ", " + LENGTH + ", " + IMAGE_PATH + ", " + DATE + " from " + TBL_MEASUREMENTS
				+ " order by " + DATE + " desc ";

		Cursor cursor = db.rawQuery(measurementsQuery, null);
		int measurementsCount = cursor.getCount();

		Log.d(TAG,"Total tbl_mesurements retrieved from db: " + measurementsCount + "col count: " + cursor.getColumnCount());

		// On an empty table moveToFirst is false and an empty list is returned, never null.
		if (cursor.moveToFirst()) {
			do {
				// get the row data into a map
				HashMap<String, String> map = new HashMap<String, String>();

				
				// The indexes 0 to 4 follow the order of the select list in the query above;
				// reordering those columns means changing these indexes too.
				map.put(HKEY_ID, cursor.getString(0));// ID
				map.put(HKEY_ITEM_NAME, cursor.getString(1)); // NAME
				map.put(HKEY_ITEM_LENGTH, cursor.getString(2)); // Length
				map.put(HKEY_ITEM_IMAGEPATH, cursor.getString(3)); // imagepath
				map.put(HKEY_CREATED_DATE, cursor.getString(4)); // date of
																		// creation

				allMeasuredItems.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return measurement list
		return allMeasuredItems;
	}
	
	public void deleteMeasurements(List<String> measurementIds) {
		SQLiteDatabase db = this.getWritableDatabase();
		// one bound placeholder per id
		String args = TextUtils.join(", ", Collections.nCopies(measurementIds.size(), "?"));
		db.execSQL(String.format("DELETE FROM %s WHERE %s IN (%s);", TBL_MEASUREMENTS, ID, args), measurementIds.toArray());
		db.close(); // Closing database connection

	}
	
	public boolean checkItem(String imgPath){
		SQLiteDatabase db = this.getWritableDatabase();
		// The path is bound as a parameter; the method returns true when one or more rows match,
		// so duplicate paths also count as a match.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_MEASUREMENTS + " WHERE " + IMAGE_PATH + " = ? ", new String [] {imgPath});
		boolean result;
		if (cursor.getCount() > 0) {
			db.close();
			result = true;
		} else {
			db.close();
			result = false;
		}
		cursor.close();
		
		return result;
		

	}
}
