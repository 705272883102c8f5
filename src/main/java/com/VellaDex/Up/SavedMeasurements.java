/*
 * Shows the saved measurements handed over by the launching intent as a list, each row giving the
 * length in four units, a formatted creation date and a round thumbnail loaded off the main
 * thread. Tapping a row opens a detail screen; a multi-choice action mode records checked
 * positions in the adapter, and from them the delete action removes rows and their database
 * records after a confirmation dialog. The export action writes one PDF page per checked item in a
 * background task and then offers the file to matching mail apps through a chooser. LoadImagesTask
 * reads the bitmap cache and decode options that onCreate creates.
 */
package com.VellaDex.Up;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.VellaDex.Up.db.StuDbHelper;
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
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class SavedMeasurements extends ListActivity {
	
	private final String TAG  = this.getClass().getName();
	private StuDbHelper dbHelper;
	/**
	 * Each map is read by the keys "id", "name", "length_cm", "createdDate" and "imgPath"; the
	 * adapter holds this same list object, so removals through it show here too.
	 */
	private List<HashMap<String, String>> mSavedItemsList;
	private BitmapFactory.Options options;
	/**
	 * Maps an image path to its decoded, unrounded bitmap; its capacity is counted in kilobytes.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	private Bitmap thumbnail;
	private SavedItemsAdapter adapter;
	/**
	 * Set inside the export task before the document opens, then read by CustomBorder each time a
	 * page ends.
	 */
	BaseColor stuBrown;
	private AdView adView;
    /**
     * Sent as the fromActivity extra whenever a row opens the detail screen.
     */
    public static final String SAVED_MEASUREMENTS_SCREEN = "savedMeasScreen";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.savedMeasTitle));
		
		setContentView(R.layout.saved_measurements);
		
		// The ad request is always sent; the premium flag only hides the view afterwards.
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		if(STU_Constants.bIsPremium) {
			adView.setVisibility(View.GONE);
		}
		
		options = new BitmapFactory.Options();
		dbHelper = StuDbHelper.getInstance(this);
		// A missing "SI" extra leaves the list null, and the log call on the next line would then
		// throw NullPointerException.
		mSavedItemsList   = (List<HashMap<String, String>>) (getIntent().getSerializableExtra("SI"));
		Log.d(TAG, mSavedItemsList.toString());
		// Row clicks and the thumbnail click read mSavedItemsList by position, which stays valid
		// because the adapter removes from this same list.
		adapter = new SavedItemsAdapter(SavedMeasurements.this, mSavedItemsList);
		
		getListView().setAdapter(adapter);
		// A long press starts the action mode, and every check or uncheck then reaches
		// onItemCheckedStateChanged below.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    			
    			// Passes the name, the length in centimetres and the whole row map of the tapped
    			// position.
    			Intent i = new Intent(SavedMeasurements.this, FinalSizeScreen.class);
    			i.putExtra("fromActivity", SAVED_MEASUREMENTS_SCREEN);
    			i.putExtra("itemName", mSavedItemsList.get(position).get("name"));
    			i.putExtra("itemSize", mSavedItemsList.get(position).get("length_cm"));
    			i.putExtra("item", (Serializable) mSavedItemsList.get(position));
    			
    			startActivity(i);
    		
    		}
		});
		getListView().setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			private int selectedCount = 0;
			
			@Override
			public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
				// Returning false tells the framework the menu needs no update after creation.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode arg0) {
				// Runs however the mode ends, so highlighted rows return to the normal colour and
				// no old position stays checked.
				adapter.clearSelection();
				
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				selectedCount = 0;
				// The inflated menu supplies the action_delete and action_export items handled
				// below.
				getMenuInflater().inflate(R.menu.main, menu);
				return true;
			}

			@Override
			public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
				
				// Delete leaves the mode open until a dialog button finishes it; export finishes
				// it at once, but only after exportSelectedItems has copied the checked rows, so
				// the clearSelection that the finish triggers cannot empty the export.
				switch(item.getItemId()) {
				
				case R.id.action_delete: 
					selectedCount = 0;
					showConfirmationDialog(mode);
					break;
				case R.id.action_export: 
					selectedCount = 0;
					Toast.makeText(SavedMeasurements.this, "Exporting measurement please wait.", Toast.LENGTH_SHORT).show();
					exportMeasurements(adapter.exportSelectedItems());
					mode.finish();
					break;
				}
				
				return false;
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// selectedCount only counts rows for the action mode title; it restarts at zero whenever a
				// mode is created or an action runs.
				if(checked) {
					selectedCount++;
					// The adapter's map, not selectedCount, is what highlighting, deletion and
					// export read.
					adapter.setNewSelection(position, checked);
				} else  {
					selectedCount--;
					adapter.removeSelection(position);
				}
				mode.setTitle(selectedCount + " selected");
			}
			
		});

		// Maximum memory available to the VM, in kilobytes.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		// With a 64 MB heap, maxMemory is 65536 KB and the cache holds up to 8192 KB of bitmaps,
		// evicting the least recently used paths beyond that.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};

		
	}

	/**
	 * The dialog is not cancelable, so it closes only through its two buttons, and each of them
	 * ends the action mode.
	 */
	protected void showConfirmationDialog(final ActionMode mode) {
		
		ContextThemeWrapper themedContext;
		// Chooses a light dialog theme by platform level; the wrapper only styles the dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    themedContext = new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
		} else {
		    themedContext = new ContextThemeWrapper( this, android.R.style.Theme_Light_NoTitleBar );
		}
		
		new AlertDialog.Builder(themedContext)
		.setTitle(getResources().getString(R.string.alertTitleText))
		.setCancelable(false)
		.setMessage(getResources().getString(R.string.confirmDelMsg))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.confirmDelText), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
		        		        
				// get selected indexes
				HashMap<Integer, Boolean> selected = adapter.getSelectedIds();
								
				// walk the list from the end so removals don't shift pending positions
				for(int i = adapter.getCount()-1; i>=0 ; i--){
					
					System.out.println("position: "+i);
					
					// Keys are positions stored by the check listener; an unchecked position has
					// no key, and Boolean.TRUE.equals turns the resulting null into not selected.
					if(Boolean.TRUE.equals(selected.get(i))){
						
						// Walking backwards keeps lower indexes valid: with rows 1 and 3 checked
						// out of five, i=3 goes first, then i=1, leaving the original rows 0, 2
						// and 4.
						adapter.removeItem(i);
					}
				}
				
				adapter.notifyDataSetChanged();
				
				// The database is called only when rows were removed; clearing the ids afterwards
				// stops the next deletion from sending these ids again.
				if(adapter.getDeleteIds().size()>0){
					dbHelper.deleteMeasurements(adapter.getDeleteIds());
					// Same list object that getDeleteIds returns.
					adapter.ids.clear();
				}				
				// Finishing the mode runs onDestroyActionMode, which drops the position keys that
				// no longer match the shortened list.
				mode.finish();
				
				dialog.cancel();

			}
		})
		.setNegativeButton(getResources().getString(R.string.cancelDialogText), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is removed; ending the mode only clears the checks.
				dialog.cancel();
				mode.finish();

			}
		})
		.create().show();
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Binds rows of the shared list; mSelection maps list positions to their checked state, and
	 * ids gathers the database ids of removed rows until the delete dialog sends them to dbHelper.
	 */
	class SavedItemsAdapter extends BaseAdapter {

		Context activity;
		List<HashMap<String, String>> list;
		LayoutInflater layoutinflator;
		Typeface normaltypeface;
		/**
		 * Keys are list positions rather than ids, so they hold only until the list changes;
		 * clearSelection replaces the map after each action mode.
		 */
		private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
		List<String> ids = new ArrayList<String>();

		public SavedItemsAdapter(Context activity, List<HashMap<String, String>> mSavedItemsList) {
			this.activity = activity;
			list = mSavedItemsList;
			layoutinflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Stored as the row's tag so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder{
			TextView itemName, itemSizes, createdDate;
			ImageView img;
		}

		/**
		 * The id is read first because list.remove(i) shifts every later row down by one.
		 */
		public void removeItem(int i){
			ids.add(list.get(i).get("id"));		
			list.remove(i);
		}
		
		/**
		 * Returns the live list, so clearing it elsewhere empties what this returned.
		 */
		public List<String> getDeleteIds(){
			return ids;
		} 

		/**
		 * Collects the rows whose stored value is true; order follows the HashMap's iteration over
		 * position keys, so pages need not follow list order.
		 */
		public List<HashMap<String, String>> exportSelectedItems() {
			List<HashMap<String, String>> exportItems = new ArrayList<HashMap<String,String>>();
			
			Iterator it = mSelection.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry pairs = (Map.Entry)it.next();
		        System.out.println(pairs.getKey() + " = " + pairs.getValue());
		        if((Boolean)pairs.getValue()){
		        	exportItems.add(list.get((Integer) pairs.getKey()));
		        }
		        
		    }

			return exportItems;
		}
		
		
		/**
		 * notifyDataSetChanged makes getView run again and paint the new highlight.
		 */
		public void setNewSelection(int position, boolean value) {
			mSelection.put(position, value);
			notifyDataSetChanged();
		}

		/**
		 * An absent key counts as unchecked.
		 */
		public boolean isPositionChecked(int position) {
			Boolean result = mSelection.get(position);
			return result == null ? false : result;
		}

		/**
		 * Returns the map's live key view.
		 */
		public Set<Integer> getCurrentCheckedPosition() {
			return mSelection.keySet();
		}

		public void removeSelection(int position) {
			mSelection.remove(position);
			notifyDataSetChanged();
		}
		
		/**
		 * Returns the map itself, keyed by list position.
		 */
		public HashMap<Integer, Boolean> getSelectedIds(){
			return mSelection;
		}
		
		/**
		 * Removes checked rows from the list only, walking backwards like the dialog, and records
		 * no database ids.
		 */
		public void deleteSelectedItems(){
			
			for(int i = list.size()-1; i>=0 ; i--){

				System.out.println("position: "+i);

				if(Boolean.TRUE.equals(mSelection.get(i))){
					list.remove(i);
				}
			}
			
			notifyDataSetChanged();
			
		}
		
		/**
		 * Replaces the map rather than clearing it, so a map fetched earlier through
		 * getSelectedIds keeps its old entries.
		 */
		public void clearSelection() {
			mSelection = new HashMap<Integer, Boolean>();
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = layoutinflator.inflate(R.layout.saved_item_row, null);
				holder.itemName = (TextView)convertView.findViewById(R.id.tvItemName);
				holder.itemSizes = (TextView)convertView.findViewById(R.id.tvSizes);
				holder.createdDate = (TextView)convertView.findViewById(R.id.tvCreatedDate);
				holder.img = (ImageView)convertView.findViewById(R.id.ivIcon);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Set on every bind so the listener captures this row's current position; it opens the
			// full-screen view with the whole list and that position.
			holder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(SavedMeasurements.this, FullScreenActivity.class);
					i.putExtra("SI_TO_FULLSCREEN", (ArrayList<HashMap<String, String>>)mSavedItemsList);
					i.putExtra("pos", position);
					startActivity(i);
				}
			});
			
			String name = list.get(position).get("name");
			holder.itemName.setText(name);
			
			
			String size = list.get(position).get("length_cm");
			String cmsWithUnit = size.concat(" cm");
			// Converts centimetres and rounds to two decimals, e.g. "100" gives 39.37 in, 3.28 ft
			// and 1.0 m; a non-numeric length_cm throws NumberFormatException.
			String strinches = String.valueOf((float) (Math.round((Float.parseFloat(size)*0.3937)*100)/100.0));
			String inchWithUnit = strinches.concat(" in");
			String strfeet = String.valueOf((float) (Math.round((Float.parseFloat(size)*0.0328084)*100)/100.0));
			String strfeetWithUnit = strfeet.concat(" ft");
			String strmeters = String.valueOf((float) (Math.round((Float.parseFloat(size)*0.01)*100)/100.0));
			String strmetersWithUnit = strmeters.concat(" m");
			holder.itemSizes.setText(cmsWithUnit+" | "+ inchWithUnit + " | "+ strfeetWithUnit + " | "+ strmetersWithUnit);
			
			// Stays empty when createdDate does not match "yyyy-MM-dd HH:mm:ss", so the row shows
			// no date; otherwise it shows day, short month name and year.
			String dateStr = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sdf.parse(list.get(position).get("createdDate"));
				SimpleDateFormat sdf1 = new SimpleDateFormat("d MMM yyyy");
				dateStr = sdf1.format(date);
				Log.d(TAG, "dateStr"+dateStr);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.createdDate.setText(dateStr);
			
			File imgFile = new File(list.get(position).get("imgPath"));
			
			// The path must be in the tag before the task starts, because doInBackground reads it
			// there and onPostExecute compares it again.
			holder.img.setTag(list.get(position).get("imgPath"));

			LoadImagesTask task = new LoadImagesTask(holder.img);
			// From Honeycomb on, tasks run in parallel on the pool; the plain execute call runs
			// them in whatever way the platform defaults to.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			} else {
				task.execute();
			}
			
			// Reset on every bind because a recycled view keeps the colour of the row it showed
			// before.
			convertView.setBackgroundColor(getResources().getColor(R.color.stu_yellow));
			
	        // Any key for this position marks the row as checked.
	        if (mSelection.get(position) != null) {
	            convertView.setBackgroundColor(getResources().getColor(R.color.stu_brown_light));// this is a selected position so highlight it
	        }
	        
			return convertView;
		}
		

		/**
		 * The row id is simply its position.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

	}
	
	/**
	 * Builds the PDF on a background thread; pdfFilePath stays null, or is set back to null, when
	 * anything fails, and onPostExecute either reports the failure or shares the file.
	 */
	protected void exportMeasurements(List<HashMap<String, String>> exportSelectedItems) {
		
		Log.d(TAG, "export items :"+ exportSelectedItems);

		new AsyncTask<Void, Void, Void>(){
			
			// Written in doInBackground and read in onPostExecute; it is still null if an
			// exception comes before the path is assigned.
			String pdfFilePath;
			
			@Override
			protected Void doInBackground(Void... params) {

				BaseFont  agencyBaseFont, helveticaBase;
				Font agencyFont, textFont;
				Document document = null;
				
				stuBrown = new BaseColor(121, 115, 96);
				SimpleDateFormat fmt = new SimpleDateFormat("MMMM dd, yyyy");

				try {
					AssetManager am = getAssets();
					
					// createFont gets the bytes read from the asset stream, with IDENTITY_H
					// encoding and EMBEDDED so the PDF carries the font itself.
					InputStream agencyStream = am.open("AGENCYR.TTF");
					agencyBaseFont = BaseFont.createFont("AGENCYR.TTF", BaseFont.IDENTITY_H, BaseFont.EMBEDDED,
							false, IOUtils.toByteArray(agencyStream), null);
					agencyStream.close();
					
					InputStream helveticaStream = am.open("Helvetica Neue/HelveticaNeueLTPro-Bd.otf");
					helveticaBase = BaseFont.createFont("Helvetica Neue/HelveticaNeueLTPro-Lt.otf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED,
								false, IOUtils.toByteArray(helveticaStream), null);
					helveticaStream.close();
					
					agencyFont = new Font(agencyBaseFont, 30.0f);
					agencyFont.setColor(stuBrown);
					
					textFont = new Font(helveticaBase, 18.0f);
					textFont.setColor(stuBrown);
											
					document = new Document(PageSize.A4);
					document.getPageNumber();

					// mkdirs does nothing if the folders already exist.
					new File("mnt/sdcard/STU/Pdfs").mkdirs();

					// Every export uses the same path, and FileOutputStream truncates it, so each
					// export replaces the previous file.
					pdfFilePath = "mnt/sdcard/STU/Pdfs/Size That Up Measurements.pdf";
					File pdfFile = new File(pdfFilePath);

					pdfFile.createNewFile();
					// The writer has to be bound to the document before document.open, or nothing
					// reaches the file.
					PdfWriter writer = PdfWriter.getInstance(document,new FileOutputStream(pdfFilePath));
					document.open();

					// onEndPage fires when a page ends, so even the first page, which has not
					// ended yet, gets the border.
					writer.setPageEvent(new CustomBorder());

					// These footer elements are built once and added at the bottom of every item's
					// page.
					Paragraph createdBy = new Paragraph("Created by", textFont);
					createdBy.setAlignment(Element.ALIGN_CENTER);

					// The app icon is compressed to PNG bytes because Image.getInstance takes
					// bytes, not a Bitmap.
					Bitmap bmp = BitmapFactory.decodeResource(SavedMeasurements.this.getResources(), R.drawable.stu_icon);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
					Image image2 = Image.getInstance(stream.toByteArray());
					image2.setAlignment(Element.ALIGN_CENTER);

					Paragraph createdByStu = new Paragraph("Size That Up", textFont);
					createdByStu.setAlignment(Element.ALIGN_CENTER);
					
					Util util = new Util();
					
					// One page per item; newPage comes before every item except the first, so no
					// blank page is added at the end.
					for(int i=0; i<exportSelectedItems.size();i++){
						if(i!=0){
							if(i<exportSelectedItems.size())
							document.newPage();
						}

						Paragraph p1 = new Paragraph("SIZE OF", agencyFont);
						p1.setAlignment(Element.ALIGN_CENTER);

						// The name has its own 27 pt copy, so the heading above keeps 30 pt.
						Font nameFont = new Font(agencyFont);
						nameFont.setSize(27);
						Paragraph p2 = new Paragraph(exportSelectedItems.get(i).get("name"), nameFont);
						p2.setAlignment(Element.ALIGN_CENTER);

						document.add(p1);
						document.add(p2);
						addEmptyLine(document, 1);
						
						// addImages handles its own errors, so a missing or unreadable photo
						// leaves the page without it.
						addImages(document, exportSelectedItems.get(i).get("imgPath"));

						// A non-numeric length makes Float.parseFloat throw, which the outer catch
						// turns into a failed export.
						String size = exportSelectedItems.get(i).get("length_cm");
						String cmsWithUnit = size.concat(" cm");
						// Same conversion as the list row, e.g. "100" gives 39.37 in, 3.28 ft and
						// 1.0 m.
						String strinches = String.valueOf((float) (Math.round((Float.parseFloat(size)*0.3937)*100)/100.0));
						String inchWithUnit = strinches.concat(" in");
						String strfeet = String.valueOf((float) (Math.round((Float.parseFloat(size)*0.0328084)*100)/100.0));
						String strfeetWithUnit = strfeet.concat(" ft");
						String strmeters = String.valueOf((float) (Math.round((Float.parseFloat(size)*0.01)*100)/100.0));
						String strmetersWithUnit = strmeters.concat(" m");
						
						String sizesStr = cmsWithUnit+" | "+ inchWithUnit + " | "+ strfeetWithUnit + " | "+ strmetersWithUnit;
						
						Paragraph sizes = new Paragraph(sizesStr, textFont);
						sizes.setAlignment(Element.ALIGN_CENTER);
						document.add(sizes);
						
						// Read again for each item; it defaults to false.
						boolean shoeSizesOnOff = PreferenceManager.getDefaultSharedPreferences(SavedMeasurements.this).getBoolean("export_shoe_sizes_onoff", false);
						
						if(shoeSizesOnOff){
							addEmptyLine(document, 1);	
							
							StringBuilder sb = new StringBuilder();
							
							// Each size is followed by " | ", so the line ends with a separator.
							List<String> shoeSizesList = util.createShoeSizes(Float.parseFloat(size));
							for(int k=0; k<shoeSizesList.size(); k++){
								sb.append(shoeSizesList.get(k)+" | ");
							}
							
							Paragraph shoeSizes = new Paragraph(sb.toString(), textFont);
							shoeSizes.setAlignment(Element.ALIGN_CENTER);
							document.add(shoeSizes);
						}
										
						addEmptyLine(document, 3);		
						
						document.add(createdBy);
						document.add(image2);
						document.add(createdByStu);
						
					}
					
					// Closing writes out the file; an export that stops before this point leaves
					// the file incomplete.
					document.close();

				} catch (Exception e) {
					e.printStackTrace();
					// Nothing is shared from a failed export, and its file is released.
					if (document != null && document.isOpen()) {
						try {
							document.close();
						} catch (RuntimeException closeFailure) {
							// A stream that already failed may fail again here.
							closeFailure.printStackTrace();
						}
					}
					pdfFilePath = null;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread, so it can show the Toast and start the chooser.
				super.onPostExecute(result);
				
				if (pdfFilePath == null) {
					Toast.makeText(SavedMeasurements.this, getResources().getString(R.string.exportFailedText), Toast.LENGTH_LONG).show();
					return;
				}
				
				
				Uri uriPdf = Uri.fromFile(new File(pdfFilePath));
				
				ArrayList<Uri> uris = new ArrayList<Uri>();
				
				uris.add(uriPdf);
				
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				
				PackageManager pm = getPackageManager();
				List<ResolveInfo> resInfo1 = pm.queryIntentActivities(emailIntent, 0);
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				
				// Only activities that accept ACTION_SEND_MULTIPLE with the message/rfc822 type
				// are listed here.
				final Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				sendIntent.setType("message/rfc822");
				
				List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

				if (!resInfo.isEmpty()) {
					// One intent per accepted activity, pinned to its package with setPackage,
					// carrying subject, HTML body text and the PDF Uri.
					for(ResolveInfo info : resInfo){
						Intent targetedShare = new Intent(
								android.content.Intent.ACTION_SEND_MULTIPLE);
						targetedShare.setType("message/rfc822");
						
						// only offer e-mail clients
						if(info.activityInfo.packageName.toLowerCase().contains("email") || 
								info.activityInfo.name.toLowerCase().contains("gmail")){
							   
							targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT,  "My Measurements by Size That Up");
							targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getResources().getString(R.string.sentMsgLink)));
							targetedShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
							
							targetedShare.setPackage(info.activityInfo.packageName);
							targetedShareIntents.add(targetedShare);
						}
					}
					
					// With no match the user is not told; the method logs and returns.
					if (targetedShareIntents.isEmpty()) {
						Log.d(TAG, "There are no apps to do this task" );
						return;
					}
					
					// The first intent becomes the chooser's base and the rest go in as
					// EXTRA_INITIAL_INTENTS; removing it first keeps it from being listed twice.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to export");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
					
					SavedMeasurements.this.startActivity(chooserIntent);
				}
				else{
					Log.d(TAG, "There are no apps to do this task" );
				}

			}
		}.execute();
	}
	
	/**
	 * Crops a bitmap to a 70 dp circle with a brown outline. At density 2.0 the target is
	 * (int)(140 + 0.5) = 140 px, the output is 148 px square to leave a 4 px margin for the
	 * stroke, and the radius is 70 around the centre (74, 74).
	 */
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		
		int targetWidthInDp = 70;
		float scale = getResources().getDisplayMetrics().density;
		int targetWidthInPx = (int) (targetWidthInDp * scale + 0.5f);

		int targetWidth = targetWidthInPx;
	    int targetHeight = targetWidthInPx;

		int w = targetWidth;
		int h = targetHeight;

		int radius = Math.min(h / 2, w / 2);
		Bitmap output = Bitmap.createBitmap(w + 8, h + 8, Bitmap.Config.ARGB_8888);

		Paint p = new Paint();
		p.setAntiAlias(true);

		Canvas c = new Canvas(output);
		// Starts from a fully transparent canvas, so everything outside the circle stays clear.
		c.drawARGB(0, 0, 0, 0);
		p.setStyle(Paint.Style.FILL);

		c.drawCircle((w / 2) + 4, (h / 2) + 4, radius, p);

		// SRC_IN keeps the photo only where the filled circle was drawn; the photo is stretched to
		// 140 px square whatever its aspect.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight()),
				new Rect(4, 4, targetWidth + 4, targetHeight + 4), p);

		// Clearing the mode lets the outline draw normally over the cropped image.
		p.setXfermode(null);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(getResources().getColor(R.color.stu_brown));
		p.setStrokeWidth(5);
		c.drawCircle((w / 2) + 4, (h / 2) + 4, radius, p);

		return output;
	}
	
	/**
	 * Draws a frame on the direct content at the end of each page, in the colour set by the export
	 * task.
	 */
	public class CustomBorder extends PdfPageEventHelper {
		

		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			PdfContentByte cb = writer.getDirectContent();

			Rectangle rect = writer.getPageSize();

			// The arguments are x, y, width and height; on A4 (595 by 842 points) this gives x=20,
			// y=20, width 555 and height 802, so the frame sits 20 points in from every edge.
			cb.rectangle(rect.getLeft() + 20, rect.getBottom() + 20, rect.getRight() - 40, rect.getTop() - 40);
		
			cb.setColorStroke(stuBrown);
			cb.stroke();

		}
	}
	
	/**
	 * A paragraph holding one space adds one blank line; a count of zero adds none.
	 */
	private static void addEmptyLine(Document document, int number) throws DocumentException {
		for (int i = 0; i < number; i++) {
			document.add(new Paragraph(" "));
		}
	}
	
	/**
	 * Adds the photo at path scaled to fit 200 by 200 points, turned by the EXIF orientation:
	 * ROTATE_90 maps to 270 degrees, ROTATE_180 to 180 and ROTATE_270 to 90. A missing file adds
	 * nothing.
	 */
	private void addImages(Document document, String path) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;

		File imgFile = new File(path);

		if (imgFile.exists()) {
			Bitmap thumbnails = decodeFile(imgFile.getAbsolutePath());
			
			try {
				ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
				String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				// A missing tag counts as normal; a non-numeric tag throws NumberFormatException,
				// which the catches here do not handle, so it reaches the export task and fails
				// the export.
				orientation = (orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL);

				
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					System.out.println("90 angle");
					
					Image image2 = Image.getInstance(imgFile.getAbsolutePath());
					image2.scaleToFit(200, 200);
					image2.setAlignment(Element.ALIGN_CENTER);
					image2.setRotationDegrees(270);
					document.add(image2);
					

				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					System.out.println("180 angle");
					
					Image image2 = Image.getInstance(imgFile.getAbsolutePath());
					image2.scaleToFit(200, 200);
					
					image2.setRotationDegrees(180);
					image2.setAlignment(Element.ALIGN_CENTER);
					document.add(image2);
					
					
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					System.out.println("270 angle ");
					
					Image image2 = Image.getInstance(imgFile.getAbsolutePath());
					image2.scaleToFit(200, 200);
					
					image2.setRotationDegrees(90);
					document.add(image2);
					
				} else {
					System.out.println("Other angle");
					System.out.println("thumbnailsw"+thumbnails.getWidth());
					System.out.println("thumbnailsh"+thumbnails.getHeight());
					
					Image image2 = Image.getInstance(imgFile.getAbsolutePath());
					image2.scaleToFit(200, 200);
					image2.setAlignment(Element.ALIGN_CENTER);
					document.add(image2);
					
				}

			} catch (IOException e) {
				// These errors are printed and the page goes on without the photo.
				e.printStackTrace();
			} catch (BadElementException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	
    /**
     * Decodes a file scaled down by a power of two until both sides are under 1024 pixels. A 4000
     * by 3000 image halves twice, to 1000 by 750, giving inSampleSize 4.
     */
    public Bitmap decodeFile(String filePath) {
        //Decode image size only
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        
        final int REQUIRED_SIZE=1024;
        // If the bounds decode fails, both values are -1, the loop stops at once with scale 1, and
        // the final decode returns null.
        int width_tmp=o.outWidth, height_tmp=o.outHeight;
        int scale=1;
        while(true){
            if(width_tmp<REQUIRED_SIZE && height_tmp<REQUIRED_SIZE)
                break;
            width_tmp/=2;
            height_tmp/=2;
            scale*=2;
        }

        //decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize=scale;
        return BitmapFactory.decodeFile(filePath, o2);
    }
	
	/**
	 * Loads one row's thumbnail: it looks up the cache by path, decodes on a miss, rounds the
	 * bitmap and sets it only if the view still shows the same path.
	 */
	public class LoadImagesTask extends AsyncTask<Void, Void, Bitmap> {
		
		String imgPath;
		Bitmap bm;
		ImageView img;		
		private final WeakReference<ImageView> imageViewReference;
		
		public LoadImagesTask(ImageView imge) {
			img = imge;
			imageViewReference = new WeakReference<ImageView>(imge);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// The tag is read when the task runs, so a row rebound before then loads the newer
			// path.
			imgPath = (String)img.getTag();
			File imgFile = new File(imgPath);

			 Bitmap bmp = null;
			
            if (imgFile.exists()) {

                bmp = mMemoryCache.get(imgPath);
                // if it's not found in memory cache
                if (bmp == null) {

                    // The options object is shared by all tasks; inSampleSize 4 decodes at a
                    // quarter of each side, one sixteenth of the pixels.
                    options.inSampleSize = 4;
                    
                    bmp = BitmapFactory.decodeFile(imgFile.getPath(), options);
    				if(bmp!=null){
    					 // The unrounded bitmap is cached, so getRoundedShape runs again on every
    					 // cache hit.
    					 mMemoryCache.put(imgPath, bmp);
    				}
                }

            }
            else {
                // A missing file shows the app icon, and the icon is not cached.
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.stu_icon);
            }

			
			// A file that exists but does not decode leaves the row without a thumbnail.
			return bmp != null ? getRoundedShape(bmp) : null;			
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Log.d(TAG, "onPostExecute bitmap task");
			// Rows can be recycled or gone by the time decoding ends, so the view is held weakly
			// and checked again here, with its tag: a recycled row now shows another item.
			if (imageViewReference != null && result!=null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null && imgPath.equals(imageView.getTag())) {
				//puts the bitmap in imageview
					imageView.setImageBitmap(result);
				}
			}
		}
	}

}
