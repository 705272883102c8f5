/*
 * Lets the user pick a reference object of known length, shown two per row in a list. The object
 * can be one of seven predefined items, a user-added item, or the add cell. The names live in the
 * static ListviewContent. The first seven entries are predefined, user items follow, and the Add
 * Other label is always kept last. EfficientAdapter maps row p to entries 2p and 2p+1, ticks the
 * entry matching BaseItemName, and writes that entry's length into STU_Constants.BaseItemValue
 * while drawing. Cell clicks only change BaseItemName and redraw, so the value is recomputed
 * there. Edit and Done switch deleteMode, which shows cancel icons on user items. The add dialog
 * validates a name and length, converts the length to mm, and stores it through listdatabase. The
 * OK button then opens VerticalSlidebarActivity or ChoosePhoto.
 */
package com.VellaDex.Up;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Most fields are static and shared by every instance, so onCreate resets the selection and
 * counters each time but keeps the list and database object it built before.
 */
public class ChooseBaseItem extends ListActivity {
	
	/**
	 * Name of the ticked entry; getView compares each cell's name with it to place the tick and to
	 * derive BaseItemValue.
	 */
	static String BaseItemName = null;
	/**
	 * Text of the list's last entry, replaced by the resource string on first population; getView
	 * compares each cell against it to swap the item button for the add button.
	 */
	static String addOtherText = "Add Other";
	private final String TAG = getClass().getName();
	static Dialog mDialog;
	// Stored base item drawable in array
	static int[] imagesdrawable = { R.drawable.creditvert,
			R.drawable.credithor, R.drawable.ruler, R.drawable.avert,
			R.drawable.ahori, R.drawable.letter_ver, R.drawable.letterhori,
			R.drawable.defaultii };
	// Stored base item size in numeric array
	static int[] BaseSize = { 85, 55, 305, 297, 210, 282, 218 };
	boolean enteredString = true;
	boolean enteredStringalert = false; // Check if entered proper alert name
										// and length
	static int currentPos;
	/**
	 * Scratch index that getView moves from 2p to 2p+1 for the row it is building; click and save
	 * handlers reset it and currentPos to 0 before redrawing.
	 */
	static int getViewCurrentPos;

	/* Getting alert box values of the add other dialog */

	public static EditText alertNameText;
	CheckedTextView checkedtext;
	/**
	 * Together with alertNameText, this is rebound to the fields of each newly opened add dialog,
	 * so the save and clear handlers always act on the last dialog opened.
	 */
	public static EditText alertLengthText;

	public boolean isdataexists;
	
	/**
	 * While true, ticks are hidden, add cells ignore clicks, and cancel icons appear on user-added
	 * entries.
	 */
	static boolean deleteMode = false;
	static boolean deleteModeClosed = false;
	static boolean TouchView = true;

	private LayoutInflater alertviewInflater;
	

	/* building a sqlite database instance to check user data exists or not */
	private static listdatabase userDbObj = null;

	/* creating a list view container for basic item */
	final static ArrayList<String> ListviewContent = new ArrayList<String>();

	Button cm_btn;
	Button in_btn;
	Button cm_btn_gray;
	Button in_btn_gray;
	boolean cm_button = true;
	boolean in_button = true;
	Button btnChooseOk;
	Button btnCancelAlertText;
	Button edit;
	Button done;
	/**
	 * Name removed by the latest cancel-icon click; the save handlers clear it before adding.
	 */
	String deletedItem;
	TextView tvHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choosebaseitem);

		// Default selected BaseItemName
		BaseItemName = getResources().getString(R.string.debit_ver);
		// Both drawing counters restart at the first entry, matching the default selection set
		// just above.
		currentPos = 0;
		getViewCurrentPos = 0;

		// Populate the predefined base items once
		if (ListviewContent.size() == 0) {
			// Use to display the basename with prepopulated
	  		ListviewContent.add(getResources().getString(R.string.debit_ver));
	  		// The order of these adds fixes indices 0 to 6, which BaseSize and imagesdrawable rely
	  		// on; index 6 is also the fallback selection after a delete.
	  		ListviewContent.add(getResources().getString(R.string.debit_hor));
	  		ListviewContent.add(getResources().getString(R.string.ruler));
	  		ListviewContent.add(getResources().getString(R.string.a4_ver));
	  		ListviewContent.add(getResources().getString(R.string.a4_hor));
	  		ListviewContent.add(getResources().getString(R.string.letter_ver));
	  		ListviewContent.add(getResources().getString(R.string.letter_hor));
		
			// Display the user defined data fromdb
			ShowUserData();

			// Add Other string
			ListviewContent.add(getResources().getString(R.string.otherbase));
			// Keeps addOtherText equal to the label just appended, so getView's label comparisons
			// match.
			addOtherText = getResources().getString(R.string.otherbase);
		}

		// Set default base size
		STU_Constants.BaseItemValue = 85;

		// Edit in Base item selection page to delete user defined data
		edit = (Button) findViewById(R.id.edit);
		
		// Hiding edit button if no user added data exists
		if (ListviewContent.size() == 8) {
	  		// Eight entries means the seven predefined items plus the label, so there is nothing
	  		// the user could delete.
	  		edit.setVisibility(Button.GONE);
	  	} else {
	  		edit.setVisibility(Button.VISIBLE);
	  	}
		
		//setting the font to header
  		tvHeader = (TextView) findViewById(R.id.measheader);
  		tvHeader.setTypeface(STU_Constants.myTypefaceRoman);

		// The Edit listener captures this instance and reinstalls it on entering delete mode,
		// whereas Done builds a fresh adapter.
		final EfficientAdapter adapter = new EfficientAdapter(this);

		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This listener uses btnChooseOk and done, which are assigned later in onCreate;
				// that works only because the click cannot happen until onCreate has returned.
				deleteMode = true;
				deleteModeClosed = false;
				setListAdapter(adapter);
				edit.setVisibility(Button.GONE);
				btnChooseOk.setVisibility(Button.GONE);
				done.setVisibility(Button.VISIBLE);

				// adding list view condition checkpoint to handle scrolling
				Handler handle = new Handler();
				// Posted so the check runs after the list has laid out its rows; it scrolls when
				// the last row is not the last adapter position or its bottom is cut off.
				handle.post(new Runnable() {

					public void run() {
						// scroll down when the last row is not fully visible
						if (getListView().getLastVisiblePosition() != getListView()
								.getAdapter().getCount() - 1
								|| getListView().getChildAt(
										getListView().getChildCount() - 1)
								.getBottom() > getListView().getHeight()) {

							// Distance is first-row height times row count, which covers the whole
							// list. For example, 5 rows of 120 px gives 600 px, scrolled over
							// 10000 ms.
							int item_height = getListView().getChildAt(0)
									.getHeight();
							getListView().smoothScrollBy(
									item_height * getListView().getCount(),
									10000);

						}
					}
				});
			}

		});
		

		done = (Button) findViewById(R.id.btnDoneMeasure);
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A fresh adapter makes every row rebuild with deleteMode false, hiding cancel
				// icons and restoring the tick.
				deleteModeClosed = true;
				deleteMode = false;
				setListAdapter(new EfficientAdapter(ChooseBaseItem.this));
				done.setVisibility(Button.GONE);
				edit.setVisibility(Button.VISIBLE);
				btnChooseOk.setVisibility(Button.VISIBLE);

			}

		});

		// Initial adapter; rows compute BaseItemValue for the default selection as they draw.
		setListAdapter(new EfficientAdapter(this));

		/* To remove the list view divider */
		getListView().setDividerHeight(0);
		// Cells are laid out as images with no separators between rows.
		getListView().setDivider(null);

		// call back for OK button in the Base Item screen
		btnChooseOk = (Button) findViewById(R.id.btnChooseBaseOk);
		btnChooseOk.setOnClickListener(btnChooseOkLis);
		

	}

	// Button listener to trigger the new screen intent or to move to front page
	// to choose the item
	private OnClickListener btnChooseOkLis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flag tells where to go. When true it is cleared and the slider view reopens;
			// when false the flow moves on to ChoosePhoto. Both paths reset both image heights to
			// 1 and turn GlassOn off.
			if (STU_Constants.selectedSetting) {             // Navigating from drawable image panel view
				STU_Constants.selectedSetting = false;

				STU_Constants.zoomedImageHeight = 1;
				STU_Constants.NormalImageHeight = 1;
				VerticalSlidebarActivity.GlassOn = false;
				STU_Constants.LeftMArginOfTwo = 0;
				if (STU_Constants.WARN) {
					Log.i("Measuring Base", "Selected BaseItem Name:" + BaseItemName);
					Log.i("Measuring Base", "Selected BaseItem Value in mm:" + STU_Constants.BaseItemValue);
				}

				// BaseItemValue here is whatever the last drawing pass computed for the ticked
				// entry.
				Intent i = new Intent(ChooseBaseItem.this, VerticalSlidebarActivity.class);
				startActivity(i);
			} else {		// Navigating to first screen
				STU_Constants.zoomedImageHeight = 1;
				STU_Constants.NormalImageHeight = 1;
				VerticalSlidebarActivity.GlassOn = false;

				Intent i = new Intent(ChooseBaseItem.this, ChoosePhoto.class);
				startActivity(i);
			}
		}
	};

    
    //Displaying user defined data at first
	public void ShowUserData() {
		// Creates the shared database object lazily; the delete handlers and the add dialogs' save
		// handlers reuse it. The retrieveData result is kept in isdataexists, and the helper is
		// closed after reading.
		if (userDbObj == null)
			userDbObj = new listdatabase(this);
		/* Retrieve the data from db */
		if (userDbObj != null)
			isdataexists = userDbObj.retrieveData();
		userDbObj.closeDBHelper();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Show a short toast message
	public void showToast(String alertString) {
		Toast.makeText(ChooseBaseItem.this, alertString, Toast.LENGTH_SHORT).show();

	}

	// Triggering the previous page through back key action
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled here; repeats and other keys go to
		// the default handling.
		boolean eventProcessed = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			// Same routing as the OK button, but this path resets LeftMArginOfOne instead of
			// LeftMArginOfTwo and leaves GlassOn untouched. Leaving for the photo screen also
			// resets the selection name to the first predefined item.
			if (STU_Constants.selectedSetting) {

				STU_Constants.selectedSetting = false;

				// Moving back to vertical slider
				STU_Constants.zoomedImageHeight = 1;
				STU_Constants.NormalImageHeight = 1;
				STU_Constants.LeftMArginOfOne = 0;

				if (STU_Constants.WARN) {
					Log.i("Measuring Base", "Selected BaseItem Name:" + BaseItemName);
					Log.i("Measuring Base", "Selected BaseItem Value in mm:" + STU_Constants.BaseItemValue);
				}

				Intent i = new Intent(ChooseBaseItem.this, VerticalSlidebarActivity.class);
				startActivity(i);
			} else {
				// Moving back to choose photo
				BaseItemName = getResources().getString(R.string.debit_ver);
				finish();
			}
			eventProcessed = true;
		} else {
			eventProcessed = super.onKeyDown(keyCode, event);
		}
		return eventProcessed;
	}

	@Override
	public void onBackPressed() {
		// Calls the default back handling first, then repeats the routing of onKeyDown without
		// logging.
		Log.d("CDA", "onBackPressed Called");
		super.onBackPressed();
		if (STU_Constants.selectedSetting) {
			STU_Constants.selectedSetting = false;

			// Moving back to vertical slider
			STU_Constants.zoomedImageHeight = 1;
			STU_Constants.NormalImageHeight = 1;
			STU_Constants.LeftMArginOfOne = 0;

			Intent i = new Intent(ChooseBaseItem.this,
					VerticalSlidebarActivity.class);
			startActivity(i);
		} else {
			// moving back to choose photo screen
			BaseItemName = getResources().getString(R.string.debit_ver);
			finish();
		}
	}

	// list view adapter helper calss to display the item in the list
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Two entries per row, rounding up. For example, 9 entries gives 9/2 = 4, plus 1 for the
		 * odd entry, so 5 rows; 8 entries gives exactly 4.
		 */
		public int getCount() {

			int rowCount;
			if (ListviewContent.size() % 2 == 0) {

				// Get row count, two base items per row
				rowCount = ListviewContent.size() / 2;
			} else {

				// If item is odd then increment one row to support odd item
				rowCount = (ListviewContent.size() / 2) + 1;
			}
			return rowCount;
		}

		/**
		 * Rows are not backed by objects, so the position itself serves as both item and id.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are always inflated anew so their state is rebuilt
			convertView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.checkxml, null);
				holder = new ViewHolder();
				holder.btnBaseOne = (Button) convertView
						.findViewById(R.id.baseone);
				holder.btnBaseTwo = (Button) convertView
						.findViewById(R.id.basetwo);
				holder.btnBaseAddOne = (Button) convertView
						.findViewById(R.id.baseaddone);
				holder.btnBaseAddTwo = (Button) convertView
						.findViewById(R.id.baseaddtwo);
				holder.textOne = (TextView) convertView
						.findViewById(R.id.basenameone);
				holder.textOne.setTypeface(STU_Constants.myTypefaceRoman);
				holder.textTwo = (TextView) convertView
						.findViewById(R.id.basenametwo);
				holder.textTwo.setTypeface(STU_Constants.myTypefaceRoman);
				holder.imBaseCancelOne = (ImageView) convertView
						.findViewById(R.id.basecancelone);
				holder.imBaseCancelTwo = (ImageView) convertView
						.findViewById(R.id.basecanceltwo);
				holder.imBaseTickOne = (ImageView) convertView
						.findViewById(R.id.basetickone);
				holder.imBaseTickTwo = (ImageView) convertView
						.findViewById(R.id.baseticktwo);
				holder.LLBrand = (LinearLayout) convertView
						.findViewById(R.id.LL_Brand);



				convertView.setTag(holder);
				// Left cell index is 2p. For example, row 3 reads index 6 here and then index 7
				// after the increment below.
				getViewCurrentPos = position;
				if (position != 0) {
					getViewCurrentPos *= 2;
				}
				
				String s1, s2;

				s1 = ListviewContent.get(getViewCurrentPos);
				s2 = "";
				getViewCurrentPos += 1;
				// When the right index runs past the end, the row has one cell. For example, with
				// 9 entries, row 4 holds only index 8, so the right button and its cancel icon are
				// hidden.
				if (getViewCurrentPos >= ListviewContent.size()) {
					getViewCurrentPos = 0;
					holder.btnBaseTwo.setVisibility(View.GONE);
					holder.imBaseCancelTwo.setVisibility(View.GONE);
				} else
					s2 = ListviewContent.get(getViewCurrentPos);
				// Only the predefined cells get images from imagesdrawable. The left cell gets 2p
				// for rows 0 to 3, and the right cell gets 2p+1 for rows 0 to 2, so indices 0 to 6
				// are used. Later cells keep the layout's background.
				if (position < 4) {
					if (position == 0)
						holder.btnBaseOne
								.setBackgroundResource(imagesdrawable[position]);
					else
						holder.btnBaseOne
								.setBackgroundResource(imagesdrawable[position * 2]);
				}
				if (position < 3) {
					if (position == 0)
						holder.btnBaseTwo
								.setBackgroundResource(imagesdrawable[position + 1]);
					else
						holder.btnBaseTwo
								.setBackgroundResource(imagesdrawable[(position * 2) + 1]);
				}
				if (position < 4) {
					if (position == 0)
						holder.btnBaseOne
								.setBackgroundResource(imagesdrawable[position]);
					else
						holder.btnBaseOne
								.setBackgroundResource(imagesdrawable[position * 2]);
				}

				// Setting add other button in UI
				if (s1.equals(addOtherText)) {
					// Whichever cell holds the label shows the add button in place of the item
					// button.
					holder.btnBaseAddOne.setVisibility(View.VISIBLE);
					holder.btnBaseOne.setVisibility(View.GONE);
				}
				if (s2.equals(addOtherText)) {
					holder.btnBaseAddTwo.setVisibility(View.VISIBLE);
					holder.btnBaseTwo.setVisibility(View.GONE);
				}

				// Debug traces of both cell names, the current selection and the delete flag.
				Log.d(TAG, "s1 :" + s1);
				Log.d(TAG, "s2 :" + s2);
				Log.d(TAG, "BaseItemName :" + BaseItemName);
				Log.d(TAG, "bImage :" + deleteMode);
				// setting the tick icon in the appropriate position
				if (s1.equals(BaseItemName) && deleteMode == false) {
					holder.imBaseTickOne.setVisibility(View.VISIBLE);
					// Set base size based on selection
					if (getViewCurrentPos - 1 < 7) {
						STU_Constants.BaseItemValue = BaseSize[getViewCurrentPos - 1];
					} else {
						String getrow = ListviewContent
								.get(getViewCurrentPos - 1);
						userDbObj.getRowDetails(getrow);
						userDbObj.closeDBHelper();
						BaseItemName = ListviewContent
								.get(getViewCurrentPos - 1);
						STU_Constants.BaseItemValue = Double
								.parseDouble(STU_Constants.DataBaseStringItem);
					}
				} else {
					holder.imBaseTickOne.setVisibility(View.GONE);
				}
				if (s2.equals(BaseItemName) && deleteMode == false) {
					holder.imBaseTickTwo.setVisibility(View.VISIBLE);
					// Here getViewCurrentPos is s2's own index, so no adjustment is needed.
					if (getViewCurrentPos < 7) {
						STU_Constants.BaseItemValue = BaseSize[getViewCurrentPos];
					} else {
						String getrow = ListviewContent.get(getViewCurrentPos);
						userDbObj.getRowDetails(getrow);
						userDbObj.closeDBHelper();
						BaseItemName = ListviewContent.get(getViewCurrentPos);
						STU_Constants.BaseItemValue = Double
								.parseDouble(STU_Constants.DataBaseStringItem);
					}
				} else {
					holder.imBaseTickTwo.setVisibility(View.GONE);
				}

				if (deleteMode == true) {
					// Cancel icons appear only on user entries. For example, with 10 entries (two
					// user items at 7 and 8, label at 9), the left icon shows in row 4 (index 8)
					// because 4 > 3 and 4 < 10/2 = 5. The right icon shows in row 3 (index 7)
					// because 3 > 2 and 3 < 9/2 = 4.
					if (position > 3
							&& position < (ListviewContent.size() / 2))
						holder.imBaseCancelOne.setVisibility(View.VISIBLE);
					else
						holder.imBaseCancelOne.setVisibility(View.GONE);
				}
				if (deleteMode == true) {
					if (position > 2
							&& position < ((ListviewContent.size() - 1) / 2)) {
						holder.imBaseCancelTwo.setVisibility(View.VISIBLE);
					} else
						holder.imBaseCancelTwo.setVisibility(View.GONE);
				}

				// if user deleted all the data then redirect from Done button
				// to edit button in the basic item screens
				if (deleteMode == true) {
					// Each redraw in delete mode rechecks the count; once only predefined items
					// and the label remain, it leaves delete mode and restores the OK button.
					if (ListviewContent.size() == 8) {

						deleteMode=false;
						edit.setVisibility(Button.GONE);
						btnChooseOk.setVisibility(Button.VISIBLE);
						done.setVisibility(Button.GONE);
					} else {
						deleteMode=true;
						edit.setVisibility(Button.GONE);
						btnChooseOk.setVisibility(Button.GONE);
						done.setVisibility(Button.VISIBLE);
					}
				}
				convertView.setTag(holder);

			} else
				holder = (ViewHolder) convertView.getTag();

			// set base item
			currentPos = position;
			// Labels use the same 2p and 2p+1 mapping; the right label is hidden when its index is
			// past the end.
			if (position != 0) {
				currentPos *= 2;
			}
			if (currentPos < ListviewContent.size()) {
				holder.textOne.setText(ListviewContent
						.get(currentPos));
			}
			currentPos += 1;
			if (currentPos < ListviewContent.size()) {
				holder.textTwo.setText(ListviewContent
						.get(currentPos));
			} else
				holder.textTwo.setVisibility(View.GONE);

			// Selecting only changes BaseItemName; the redraw then moves the tick and recomputes
			// BaseItemValue inside getView.
			holder.btnBaseOne.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int point = 0;
					if (position != 0) {
						point = position * 2;
					}
					BaseItemName = ListviewContent.get(point);
					getViewCurrentPos = 0;
					currentPos = 0;
					notifyDataSetChanged();
				}
			});

			// Right cell of row p is index 2p+1, so row 0 selects index 1.
			holder.btnBaseTwo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int point = 1;
					if (position != 0) {
						point = (position * 2) + 1;
					}
					BaseItemName = ListviewContent.get(point);
					getViewCurrentPos = 0;
					currentPos = 0;
					notifyDataSetChanged();
				}
			});
			holder.btnBaseAddOne.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// In delete mode the add cell does nothing.
					if (deleteMode == false) {

						// Each add opens a new dialog. Its fields go into the shared alertNameText
						// and alertLengthText, which btncloseListener also uses.
						final Dialog alertDialog = new Dialog(ChooseBaseItem.this,
								android.R.style.Theme_Translucent_NoTitleBar);
						alertDialog.setContentView(R.layout.otheralert);
						in_button = true; // the layout shows inches chosen
						alertDialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						alertNameText = (EditText) alertDialog.findViewById(R.id.alertName);
						alertLengthText = (EditText) alertDialog.findViewById(R.id.alertLength);
						btnCancelAlertText = (Button) alertDialog.findViewById(R.id.closeText_STU);
						cm_btn = (Button) alertDialog.findViewById(R.id.cmbtn);
						in_btn = (Button) alertDialog.findViewById(R.id.inbtn);
						cm_btn_gray = (Button) alertDialog
								.findViewById(R.id.cmbtn_gray);
						in_btn_gray = (Button) alertDialog
								.findViewById(R.id.inbtn_gray);
						alertNameText.getText().toString();

						// Any change to the name field shows the clear button and binds it to
						// btncloseListener.
						alertNameText.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence arg0,
									int arg1, int arg2, int arg3) {
								btnCancelAlertText
										.setVisibility(View.VISIBLE);
								btnCancelAlertText
										.setOnClickListener(btncloseListener);

							}

							@Override
							public void beforeTextChanged(CharSequence arg0,
									int arg1, int arg2, int arg3) {

							}

							@Override
							public void afterTextChanged(Editable arg0) {

							}
						});

						Button save = (Button) alertDialog.findViewById(R.id.savebtn_ot);
						Button cancel = (Button) alertDialog.findViewById(R.id.cancelbtn_ot);

						// Cancel closes the dialog without touching the list or the database.
						cancel.setOnClickListener(new OnClickListener() {

							public void onClick(View arg0) {
								alertDialog.dismiss();
							}
						});
						// in_button is set true as each dialog opens, so lengths are taken as
						// inches until the cm option is chosen. Only in_button is read on save.
						cm_btn_gray.setOnClickListener(new OnClickListener() {

							public void onClick(View arg0) {
								cm_button = true;
								in_button = false;
								cm_btn_gray.setVisibility(View.GONE);
								in_btn.setVisibility(View.GONE);
								in_btn_gray.setVisibility(View.VISIBLE);
								cm_btn.setVisibility(View.VISIBLE);
							}
						});
						in_btn_gray.setOnClickListener(new OnClickListener() {

							public void onClick(View arg0) {
								cm_button = false;
								in_button = true;
								cm_btn.setVisibility(View.GONE);
								in_btn_gray.setVisibility(View.GONE);
								in_btn.setVisibility(View.VISIBLE);
								cm_btn_gray.setVisibility(View.VISIBLE);
							}
						});


						notifyDataSetChanged();
						save.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								// Toggles the soft keyboard as the save is processed.
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

								deletedItem = null;
								getViewCurrentPos = 0;
								currentPos = 0;

								double doubleValue = 0.0;
								String enteredName = alertNameText.getText()
										.toString();
								String enteredLength = alertLengthText.getText()
										.toString();

								// The length is parsed up front except when empty or a lone dot,
								// so doubleValue stays 0.0 in those cases.
								if (enteredLength.length() != 0) {
									if (!enteredLength.equals(".")) {
										doubleValue = Double
												.parseDouble(enteredLength);
									}
								}

								// Validate add other dialog data properly
								// filled by user

								if (enteredName.length() == 0) {
									// An empty name is rejected first, whatever the length holds.
									enteredStringalert = false;
									showToast(getResources().getString(R.string.newBaseNameToast));

								} else if (enteredLength.length() != 0
										&& !(enteredLength.equals("''"))) {

									// A lone dot gets the correct-length toast. A zero value gets
									// the zero-length toast. Otherwise the name must not already
									// be in the list; this includes predefined names and the label
									// itself.
									if (enteredLength.length() == 1
											&& enteredLength.equals(".")) {

										alertLengthText.setText("");
										enteredStringalert = false;
										showToast(getResources().getString(R.string.newBaseCorrectLengthToast));
									} else if (enteredLength.equals("0")
											|| doubleValue == 0.0) {

										alertLengthText.setText("");
										enteredStringalert = false;
										showToast(getResources().getString(R.string.newBaseZeroLengthToast));
									} else {
										// On a duplicate, both fields are cleared and the clear
										// button is hidden before the toast.
										if (ListviewContent
												.contains(enteredName)) {
											enteredStringalert = false;
											alertNameText.setText("");
											alertLengthText.setText("");
											enteredStringalert = false;
											btnCancelAlertText
													.setVisibility(View.GONE);
											showToast(getResources().getString(R.string.newBaseExistsToast));
										} else {
											enteredStringalert = true;
										}

									}
								} else {

									// Reached when the length is empty or exactly two single
									// quotes.
									alertLengthText.setText("");
									enteredStringalert = false;
									showToast(getResources().getString(R.string.newBaseLengthToast));

								}
								if (enteredStringalert) {
									// The label is removed and re-added after the new name so it
									// stays last. For example, 8 entries become 9, with the new
									// item at index 7.
									ListviewContent.remove(ListviewContent.size() - 1);
									ListviewContent.add(alertNameText.getText().toString());
									ListviewContent.add(getResources().getString(R.string.otherbase));
									
									// Worked example: entering 5 with cm chosen gives 5*100/100*10
									// = 50; with inches left chosen it becomes 50*2.54 = 127.
									String inches = alertLengthText.getText().toString();
									double enterdoubleValue = Double.parseDouble(inches);
									// convert the entered length from cm to mm
									double lengthInMM = (enterdoubleValue * 100 / 100) * 10;

									if (in_button) { // entered length is in inches
										lengthInMM = lengthInMM * 2.54;
									}
									setListAdapter(new EfficientAdapter(ChooseBaseItem.this));
									// The name is stored with its mm length; getView later reads
									// it back through getRowDetails when this entry is ticked.
									userDbObj.insertUserDetails(alertNameText.getText().toString(),lengthInMM);
									BaseItemName = alertNameText.getText().toString();
									// The new item becomes the selection and its value is set
									// directly, without waiting for a redraw.
									STU_Constants.BaseItemValue = lengthInMM;

									deleteModeClosed = true;
									// A user item now exists, so Edit becomes available.
									edit.setVisibility(Button.VISIBLE);

									alertNameText.setText("");
									alertLengthText.setText("");

									if (STU_Constants.WARN) {
										Log.i("Measuring Base", "Newly Added BaseItem Name:" + BaseItemName);
										Log.i("Measuring Base","Selected BaseItem Value in mm:" + STU_Constants.BaseItemValue);
									}
									alertDialog.dismiss();
								}

							}
						});

						alertDialog.getWindow().getAttributes();
						alertDialog.show();
					}
				}
			});
			holder.btnBaseAddTwo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (deleteMode == false) {

						// The right add cell builds the same dialog with the same unit toggles,
						// validation, conversion and storage as the left one.
						final Dialog alertDialog = new Dialog(ChooseBaseItem.this,
								android.R.style.Theme_Translucent_NoTitleBar);
						alertDialog.setContentView(R.layout.otheralert);
						in_button = true; // the layout shows inches chosen
						alertDialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

						alertNameText = (EditText) alertDialog.findViewById(R.id.alertName);
						alertLengthText = (EditText) alertDialog.findViewById(R.id.alertLength);
						btnCancelAlertText = (Button) alertDialog.findViewById(R.id.closeText_STU);
						cm_btn = (Button) alertDialog.findViewById(R.id.cmbtn);
						in_btn = (Button) alertDialog.findViewById(R.id.inbtn);
						cm_btn_gray = (Button) alertDialog.findViewById(R.id.cmbtn_gray);
						in_btn_gray = (Button) alertDialog.findViewById(R.id.inbtn_gray);
						alertNameText.getText().toString();

						alertNameText.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence arg0,
									int arg1, int arg2, int arg3) {
								btnCancelAlertText.setVisibility(View.VISIBLE);
								btnCancelAlertText
										.setOnClickListener(btncloseListener);

							}

							@Override
							public void beforeTextChanged(CharSequence arg0,
									int arg1, int arg2, int arg3) {

							}

							@Override
							public void afterTextChanged(Editable arg0) {

							}
						});
						Button save = (Button) alertDialog.findViewById(R.id.savebtn_ot);
						Button cancel = (Button) alertDialog.findViewById(R.id.cancelbtn_ot);

						cancel.setOnClickListener(new OnClickListener() {

							public void onClick(View arg0) {
								alertDialog.dismiss();
							}
						});
						cm_btn_gray.setOnClickListener(new OnClickListener() {

							public void onClick(View arg0) {
								cm_button = true;
								in_button = false;
								cm_btn_gray.setVisibility(View.GONE);
								in_btn.setVisibility(View.GONE);
								in_btn_gray.setVisibility(View.VISIBLE);
								cm_btn.setVisibility(View.VISIBLE);
							}
						});
						in_btn_gray.setOnClickListener(new OnClickListener() {

							public void onClick(View arg0) {
								cm_button = false;
								in_button = true;
								cm_btn.setVisibility(View.GONE);
								in_btn_gray.setVisibility(View.GONE);
								in_btn.setVisibility(View.VISIBLE);
								cm_btn_gray.setVisibility(View.VISIBLE);
							}
						});


						notifyDataSetChanged();
						// Same validation and save steps as the left cell's handler; both read the
						// shared alertNameText and alertLengthText fields.
						save.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

								deletedItem = null;
								getViewCurrentPos = 0;
								currentPos = 0;

								double doubleValue = 0.0;
								String enteredName = alertNameText.getText()
										.toString();
								String enteredLength = alertLengthText.getText()
										.toString();

								if (enteredLength.length() != 0) {
									if (!enteredLength.equals(".")) {
										doubleValue = Double
												.parseDouble(enteredLength);
									}
								}

								// Validate add other dialog data properly
								// filled by user
								if (enteredName.length() == 0) {
									enteredStringalert = false;
									showToast(getResources().getString(R.string.newBaseNameToast));

								} else if (enteredLength.length() != 0
										&& !(enteredLength.equals("''"))) {

									if (enteredLength.length() == 1
											&& enteredLength.equals(".")) {

										alertLengthText.setText("");
										enteredStringalert = false;
										showToast(getResources().getString(R.string.newBaseCorrectLengthToast));
									} else if (enteredLength.equals("0")
											|| doubleValue == 0.0) {
										alertLengthText.setText("");
										enteredStringalert = false;
										showToast(getResources().getString(R.string.newBaseZeroLengthToast));
									} else {
										if (ListviewContent
												.contains(enteredName)) {
											enteredStringalert = false;
											alertNameText.setText("");
											alertLengthText.setText("");
											enteredStringalert = false;
											btnCancelAlertText
													.setVisibility(View.GONE);
											showToast(getResources().getString(R.string.newBaseExistsToast));
										} else {
											enteredStringalert = true;
										}

									}
								} else {

									alertLengthText.setText("");
									enteredStringalert = false;
									showToast(getResources().getString(R.string.newBaseLengthToast));

								}
								if (enteredStringalert) {
									ListviewContent.remove(ListviewContent.size() - 1);
									ListviewContent.add(alertNameText.getText().toString());
									ListviewContent.add(getResources().getString(R.string.otherbase));
									
									String inches = alertLengthText.getText().toString();
									double enterdoubleValue = Double.parseDouble(inches);
									// convert the entered length from cm to mm
									double lengthInMM = (enterdoubleValue * 100 / 100) * 10;
									// Inches is the default set when the dialog opened, so the cm
									// result is scaled by 2.54 unless cm was picked.
									if (in_button) {
										lengthInMM = lengthInMM * 2.54;
									}
									setListAdapter(new EfficientAdapter(ChooseBaseItem.this));
									userDbObj.insertUserDetails(alertNameText.getText().toString(), lengthInMM);
									BaseItemName = alertNameText.getText().toString();
									STU_Constants.BaseItemValue = lengthInMM;

									deleteModeClosed = true;
									edit.setVisibility(Button.VISIBLE);
									alertNameText.setText("");
									alertLengthText.setText("");

									if (STU_Constants.WARN) {
										Log.i("Measuring Base","Newly Added BaseItem Name:" + BaseItemName);
										Log.i("Measuring Base","Selected BaseItem Value in mm:" + STU_Constants.BaseItemValue);
									}
									alertDialog.dismiss();

								}

							}
						});
						alertDialog.show();
					}
				}
			});

			// Deletes the left cell's entry, index 2p, from the database first and then from the
			// list, shifting later entries down by one.
			holder.imBaseCancelOne.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int point = 0;
					if (position != 0) {
						point = position * 2;
					}
					deletedItem = ListviewContent.get(point);
					userDbObj.deleteUserDetails(deletedItem);
					userDbObj.closeDBHelper();
					ListviewContent.remove(point);
					// A deleted selection falls back to the last predefined item.
					if (deletedItem.equals(BaseItemName))
						BaseItemName = ListviewContent.get(6);
					if (STU_Constants.WARN) {
						Log.i("Measuing Base","Newly Deleted BaseItem Name:" + deletedItem);
					}
					notifyDataSetChanged();
					// Once no user items remain, neither Edit nor Done is shown, and the selection
					// is forced to index 6.
					if (ListviewContent.size() == 8) {
						deleteModeClosed = true;
						done.setVisibility(Button.GONE);
						edit.setVisibility(Button.GONE);
						// Selecting the last predefined item
						BaseItemName = ListviewContent.get(6);
						notifyDataSetChanged();
					}

				}
			});
			// Same as the left cancel icon, but for index 2p+1.
			holder.imBaseCancelTwo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int point = 1;
					if (position != 0) {
						point = (position * 2) + 1;
					}
					deletedItem = ListviewContent.get(point);
					userDbObj.deleteUserDetails(deletedItem);
					userDbObj.closeDBHelper();
					ListviewContent.remove(point);
					// A deleted selection falls back to the last predefined item.
					if (deletedItem.equals(BaseItemName))
						BaseItemName = ListviewContent.get(6);
					if (STU_Constants.WARN) {
						Log.i("Measuing Base","Newly Deleted BaseItem Name:" + deletedItem);
					}
					notifyDataSetChanged();
					if (ListviewContent.size() == 8) {
						deleteModeClosed = true;
						done.setVisibility(Button.GONE);
						edit.setVisibility(Button.GONE);
						// Selecting the last predefined item
						BaseItemName = ListviewContent.get(6);
						notifyDataSetChanged();
					}
				}
			});

			notifyDataSetChanged();

			// Every call returns a freshly inflated row with listeners bound to this position.
			return convertView;
		}

		/**
		 * Holds references to one row's two cells: item buttons, add buttons, labels, tick and
		 * cancel icons.
		 */
		class ViewHolder {
			public Button btnBaseOne;
			public Button btnBaseTwo;
			public Button btnBaseAddOne;
			public Button btnBaseAddTwo;
			public ImageView imBaseCancelOne;
			public ImageView imBaseCancelTwo;
			public ImageView imBaseTickOne;
			public ImageView imBaseTickTwo;
			public TextView textOne;
			public TextView textTwo;
			TextView tvBrand;
			LinearLayout LLBrand;
		}
	}

	/*
	 * Click listener for closing button to reset the Alert value to default
	 */
	private OnClickListener btncloseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears only the name field of the last opened dialog, hides this button until the
			// name changes again, and brings the keyboard back to the name field.
			alertNameText.setText("");
			btnCancelAlertText.setVisibility(View.GONE);

			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.showSoftInput(alertNameText, InputMethodManager.SHOW_IMPLICIT);
			alertNameText.requestFocus();
		}
	};

}
