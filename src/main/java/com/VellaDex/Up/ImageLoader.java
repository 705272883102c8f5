package com.VellaDex.Up;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Shows saved photos in image views, decoded no larger than needed for the screen.
 */
public class ImageLoader {

	private final int screenWidth, screenHeight;

	public ImageLoader(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public void DisplayImage(String path, ImageView imageView) {
		// Decode the image size only
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);

		// Halves both sides while the image still covers the screen at half size.
		int scale = 1;
		while (o.outWidth / (scale * 2) >= screenWidth
				&& o.outHeight / (scale * 2) >= screenHeight) {
			scale *= 2;
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		imageView.setImageBitmap(BitmapFactory.decodeFile(path, o2));
	}
}
