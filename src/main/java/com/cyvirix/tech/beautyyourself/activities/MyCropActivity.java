/*
 * Crop screen for the image chosen on the main screen. onCreate decodes either the Uri in
 * utils.selectedImageUri or, when the camera extra is "cameraimage", the file in utils.mFileTemp,
 * scaled to the screen through Bitsadjuster. A mutable copy of the result is shown in the
 * CropImageView, and the left and right buttons rotate the view by 90 degrees either way. Cropping
 * writes the result as tmp.png in the app's files directory, passes that path to ImageCropActivity
 * under final_crop_image, and finishes this screen.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cyvirix.tech.beautyyourself.R;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyCropActivity extends Activity implements OnClickListener {
	ImageButton leftButton, rightButton, Button_crop, btnback;
	String ImagePath;
	CropImageView cropview;
	Bitmap bitmap;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int screenWidth;
	int screenHeight;
	Uri selected;
	Boolean ismain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_crop);
		// Must run before cropview is used below; this no-argument overload binds all the views
		// and turns off the fixed aspect ratio.
		findViewById();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();

		ismain = getIntent().getBooleanExtra("isFromMain", false);
		// Overwrites the shared field from this intent each time, so a launch without the extra
		// leaves it null and only the gallery Uri path applies.
		utils.camera = getIntent().getStringExtra("camera");

		String cam = utils.camera;
		// The camera branch below runs after this one, so when both sources are set the camera
		// file replaces the gallery bitmap.
		if ((selected = utils.selectedImageUri) != null) {

			try {
				bitmap = Bitsadjuster.getCorrectlyOrientedImage(
						getApplicationContext(), selected, screenHeight);
				// copy with true yields a mutable ARGB_8888 bitmap, whatever the decoder returned.
				bitmap = bitmap.copy(Config.ARGB_8888, true);

			} catch (IOException e) {
				e.printStackTrace();
				// Nothing to crop: the user is told and goes back to pick again.
				Toast.makeText(getApplicationContext(), "This picture could not be opened.", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

		}

		if (cam != null) {
			if (cam.equals("cameraimage")) {
				bitmap = Bitsadjuster.decodeFile(utils.mFileTemp, screenHeight,
						screenWidth);
				bitmap = Bitsadjuster.adjustImageOrientation(utils.mFileTemp,
						bitmap);
				bitmap = bitmap.copy(Config.ARGB_8888, true);
			}

		}

		cropview.setImageBitmap(bitmap);

		btnback.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		Button_crop.setOnClickListener(this);
	}

	private void findViewById() {
		leftButton = (ImageButton) findViewById(R.id.Button_left);
		rightButton = (ImageButton) findViewById(R.id.Button_right);
		Button_crop = (ImageButton) findViewById(R.id.Button_crop);
		btnback = (ImageButton) findViewById(R.id.btnback);
		cropview = (CropImageView) findViewById(R.id.cropImageView);
		cropview.setFixedAspectRatio(false);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	/**
	 * Returns a new bitmap with filtering on, and createBitmap fits the rotated bounds. For
	 * example, a 400 by 300 source turned 90 degrees comes back 300 by 400.
	 */
	public Bitmap rotateImage(Bitmap src, float degree) {
		// create new matrix object
		Matrix matrix = new Matrix();
		// setup rotation degree
		matrix.preRotate(degree);
		// create a new bitmap from original with the matrix
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), matrix, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			onBackPressed();
			break;
		case R.id.Button_left: {
			cropview.rotateImage(-90);

		}
			break;

		case R.id.Button_right: {
			cropview.rotateImage(90);
		}
			break;

		case R.id.Button_crop:
			// The cropped bitmap is both kept in the shared utils field and written to disk; only
			// the file path travels in the intent.
			utils.selectedImage = cropview.getCroppedImage();
			File cropefile = persistImage(utils.selectedImage, "tmp");
			Intent intent1 = new Intent(MyCropActivity.this,
					ImageCropActivity.class);
			intent1.putExtra("final_crop_image", cropefile.getAbsolutePath());
			startActivity(intent1);
			// Finishing here removes this screen from the stack, so back from ImageCropActivity
			// skips past it.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call with the same name overwrites the same file in the private files directory. PNG is
	 * lossless, so the quality value 100 has no effect. A write failure is only logged and the
	 * File is still returned, so callers get a path whether or not it holds data.
	 */
	public File persistImage(Bitmap bitmap, String name) {
		File filesDir = getApplicationContext().getFilesDir();
		File imageFile = new File(filesDir, name + ".png");

		OutputStream os;
		try {
			os = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
			os.close();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
		}
		return imageFile;
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * Writes the image as IMG_CROP.png at quality 85 into a Background folder under Android/data
	 * and the package name on external storage, creating the folder first. A FileNotFoundException
	 * is printed rather than thrown.
	 */
	public boolean saveImageToInternalStorage(Bitmap image) throws IOException {

		String file_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/data/" + getPackageName()
				+ "/Background";
		File dir = new File(file_path);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir, "IMG_CROP.png");
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.PNG, 85, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}

}
