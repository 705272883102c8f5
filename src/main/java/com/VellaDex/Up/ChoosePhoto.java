package com.VellaDex.Up;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a photo or choose one from the gallery. Each photo gets a new file under
 * VellaDexUpActivity.imageRoot; it is turned upright and handed to the measuring screen through
 * STU_Constants.savedCameraPhoto and STU_Constants.imagePath.
 */
public class ChoosePhoto extends Activity {

	private static final int TakePhotoRequest = 1;
	private static final int ChoosePhotoRequest = 2;
	private static final String PhotoPathKey = "photoPath";

	// The file the camera writes to, or the chosen image is copied to.
	private File photoFile;
	Button btnTakePhoto, btnChooseGallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosephoto);

		// The camera may run long enough for this screen to be recreated.
		if (savedInstanceState != null && savedInstanceState.getString(PhotoPathKey) != null) {
			photoFile = new File(savedInstanceState.getString(PhotoPathKey));
		}

		btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
		btnTakePhoto.setOnClickListener(btnTakePhotoLis);
		btnChooseGallery = (Button) findViewById(R.id.btnChooseGallery);
		btnChooseGallery.setOnClickListener(btnChooseGalleryLis);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString(PhotoPathKey, photoFile.getPath());
		}
	}

	private View.OnClickListener btnTakePhotoLis = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				photoFile = newPhotoFile();
			} catch (IOException e) {
				Toast.makeText(ChoosePhoto.this, getResources().getString(R.string.photoFailedText), Toast.LENGTH_LONG).show();
				return;
			}
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(i, TakePhotoRequest);
		}
	};

	private View.OnClickListener btnChooseGalleryLis = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, ChoosePhotoRequest);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			// A cancelled camera leaves its new file empty.
			if (requestCode == TakePhotoRequest && photoFile != null) {
				photoFile.delete();
			}
			return;
		}
		try {
			if (requestCode == ChoosePhotoRequest) {
				photoFile = newPhotoFile();
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(photoFile);
				IOUtils.copy(in, out);
				in.close();
				out.close();
			}
			usePhoto(photoFile);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.photoFailedText), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A new, empty file under the app's picture folder, so a saved measurement never shares its
	 * photo's path with another.
	 */
	private File newPhotoFile() throws IOException {
		VellaDexUpActivity.imageRoot.mkdirs();
		return File.createTempFile("STU_", ".jpg", VellaDexUpActivity.imageRoot);
	}

	/**
	 * Decodes the photo no larger than the screen, turns it upright, rewrites its file with the
	 * upright JPEG and opens the measuring screen with it.
	 */
	private void usePhoto(File file) throws IOException {
		int rotate = CropImageView.getCameraPhotoOrientation(this, Uri.fromFile(file), file.getPath());

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), o);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int scale = 1;
		while (Math.max(o.outWidth, o.outHeight) / (scale * 2) >= maxSide) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), o2);
		if (bitmap == null) {
			throw new IOException("Not an image: " + file);
		}
		if (rotate != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		STU_Constants.savedCameraPhoto = bytes.toByteArray();
		// The saved list and the full-screen view show this file as it is.
		FileOutputStream out = new FileOutputStream(file);
		out.write(STU_Constants.savedCameraPhoto);
		out.close();
		STU_Constants.imagePath = file.getPath();

		// Finished, so that leaving the measuring screen through back lands on ChooseBaseItem.
		startActivity(new Intent(ChoosePhoto.this, VerticalSlidebarActivity.class));
		finish();
	}
}
