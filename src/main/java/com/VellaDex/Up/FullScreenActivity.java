/*
 * Shows saved images one per page in a swipeable full-screen pager. The intent must carry a list
 * of maps under "SI_TO_FULLSCREEN", each with an "imgPath" entry, and may give a start index under
 * "pos". Each page is a new ImageView that ImageLoader fills from that path. The display size is
 * stored in the static width and height fields for other code to read.
 */
package com.VellaDex.Up;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenActivity extends Activity {
	private static final String TAG = FullScreenActivity.class.getSimpleName();
	private ArrayList<String> arrImagePaths = new ArrayList<String>();
	int selectedPosition;
	public Boolean b = false;
	LinearLayout shareLayout;
	private MyPagerAdapter adapter;
	public boolean istimer = false;
	public boolean istimer1 = false;
	public boolean first = true;

	private Timer mTimer1;
	private TimerTask mTt1;
	boolean isOpen = true;
	ViewPager mPager;
	Context context = this;
	private ArrayList<HashMap<String, String>> mSavedItemsList;
	private String dateTop;
	LinearLayout btnLayout;
	LinearLayout buttonslayout;
	int startPosition;
	/**
	 * Set from the default display in onCreate and shared through the class.
	 */
	public static int width, height;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unchecked cast; the adapter later reads each entry's "imgPath" key.
		mSavedItemsList = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("SI_TO_FULLSCREEN");
		Log.d(TAG, "mSavedItemsList :" + mSavedItemsList);

		// Missing extras end up here and leave startPosition at 0, the first image.
		try {
			Bundle bun = getIntent().getExtras();
			if (!bun.isEmpty())
				startPosition = bun.getInt("pos");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Up navigation is enabled, but the bar is then hidden, so the image fills the screen.
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.hide();

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		imageLoader = new ImageLoader(this);
		setContentView(R.layout.full_screen_image_layout);

		mPager = (ViewPager) findViewById(R.id.full_image_view_pager);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// Keeps the index of the page in view.
				selectedPosition = position;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		adapter = new MyPagerAdapter();
		mPager.setAdapter(adapter);
		// Set after the adapter is attached, so the start index is applied to existing pages;
		// ViewPager clamps an index past the end to the last page.
		mPager.setCurrentItem(startPosition);

	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSavedItemsList.size();
		}

		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Inserted at index 0, and the view itself is the page key, which isViewFromObject
			// matches by identity and destroyItem removes.
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			String path = mSavedItemsList.get(position).get(
					"imgPath");
			Log.d(TAG, "path :"+path);
			
			imageLoader
					.DisplayImage(
							mSavedItemsList.get(position).get(
									"imgPath"), imageView);
			
			container.addView(imageView, 0);
			return imageView;
		}

		

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
			
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		 @Override  
		    public int getItemPosition(Object object) {  
		        // POSITION_NONE makes it possible to reload the PagerAdapter  
		        return POSITION_NONE;  
		    }

	}

	public static class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}

}
