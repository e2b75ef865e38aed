/*
 * Lets the user trace a freehand region over the image in SharedBitmaps.sourceBitmap and cuts that
 * region out with a blurred edge. onCreate shows the optional help dialog, snapshots the laid-out
 * ImageView into workingBitmap and then swaps the ImageView for the SomeView tracing surface. The
 * undo, redo, reset and done buttons each record pendingAction and play a bounce animation, and
 * the real work runs when that animation ends. Done builds resultBitmap from SomeView.points on a
 * background task and opens FaceBrightnessActivity with the original image path.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvirix.tech.beautyyourself.SharedBitmaps;
import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.hand_crop.SomeView;

public class CroppingActivity extends Activity {

	private Animation undoAnim;
	private Animation redoAnim;
	private Animation resetAnim;
	private Animation doneAnim;

	EditAction pendingAction;

	private enum EditAction {
		UNDO, REDO, RESET, DONE
	}

	private Dialog previewDialog;

	private AppCompatCheckBox previewCheckBox;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * onCreate overwrites this, so the value 40 only holds before onCreate runs.
	 */
	int touchRadius = 40;

	private SomeView cropView;
	private String imagePath;

	/**
	 * Static so other screens can read them. The bitmaps outlive this activity; the buttons are
	 * cleared when it is destroyed.
	 */
	public static Bitmap workingBitmap;
	public static Bitmap resultBitmap;

	public static ImageButton undoButton;

	public static ImageButton resetButton;

	public static ImageButton redoButton;

	/**
	 * Filled from the display metrics in onCreate, in raw pixels.
	 */
	public static int screenWidth;

	public static int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Plays the zoom-in/zoom-out transition when this screen opens.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		// Keeps the screen awake while the user traces, and hides the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.croped_activity);

		// Runs before the views are wired up; the dialog appears only while the is_checked
		// preference is still true.
		showPreviewDialog();

		cropView = (SomeView) findViewById(R.id.some_view);
		ImageView iv = (ImageView) findViewById(R.id.iv);
		imagePath = getIntent().getStringExtra("face_sel_image");
		// The displayed image comes from SharedBitmaps.sourceBitmap, the editor's capture.
		// imagePath is only passed on to the next screen.
		Bitmap bm = SharedBitmaps.sourceBitmap;
		iv.setImageBitmap(bm);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Measured sizes are known only after a layout pass, so the snapshot waits for it. Drawing
		// the ImageView into a view-sized bitmap gives workingBitmap the same pixel grid as the
		// on-screen view.
		iv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						Bitmap bitmap = Bitmap.createBitmap(iv.getMeasuredWidth(),iv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						iv.draw(canvas);
						workingBitmap = bitmap;
						// Removing the listener makes the snapshot run once; otherwise every later
						// layout pass would allocate and assign a new bitmap.
						iv.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);

						// The tracing surface takes the ImageView's place only once the snapshot
						// exists.
						iv.setVisibility(View.GONE);
						cropView.setVisibility(View.VISIBLE);
					}
				});

		undoAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce_animation);
		redoAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce_animation);
		resetAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce_animation);
		doneAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce_animation);

		// Set straight away so workingBitmap is not left empty; the layout listener later replaces
		// it with the view-sized snapshot, because layout happens after onCreate returns.
		workingBitmap = bm;
		System.gc();

		// Uses one twelfth of the larger screen side, e.g. 1080x1920 gives max(90, 160) = 160 px.
		touchRadius = Math.max(metrics.widthPixels / 12,
				metrics.heightPixels / 12);

		final ImageButton imageButton = (ImageButton) findViewById(R.id.crop_ok);
		undoButton = (ImageButton) findViewById(R.id.crop_undo);
		redoButton = (ImageButton) findViewById(R.id.crop_redo);

		resetButton = (ImageButton) findViewById(R.id.crop_reset);

		// Each listener holds this activity and reaches its fields and animations through it.
		resetButton.setOnClickListener(new ResetClickListener(this));

		undoButton.setOnClickListener(new UndoClickListener(this));

		redoButton.setOnClickListener(new RedoClickListener(this));

		// The click only records the action and starts the bounce; the crop starts when doneAnim
		// ends.
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				pendingAction = EditAction.DONE;

				imageButton.startAnimation(doneAnim);
			}
		});

		// Undo, redo and reset are also carried out in these end callbacks, so the bounce plays
		// before the path changes.
		undoAnim.setAnimationListener(new UndoAnimListener(this));

		redoAnim.setAnimationListener(new RedoAnimListener(this));

		resetAnim.setAnimationListener(new ResetAnimListener(this));

		doneAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Redraws the tracing surface before the crop task reads SomeView.points.
				cropView.invalidate();
				new CropTask().execute();
			}

			// Runs the crop off the UI thread; the task's result string is always null.
			class CropTask extends AsyncTask<String, String, String> {

				@Override
				protected String doInBackground(String... strings) {
					return cropAndSave(strings);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(String result) {
					finishCrop(result);
				}

				protected void finishCrop(String result) {
					super.onPostExecute(result);
				}

				/**
				 * Uses a 100 px blur radius. If the crop throws, the error is printed and
				 * resultBitmap keeps its earlier value. FaceBrightnessActivity still opens with
				 * imagePath under original_img, and this screen finishes.
				 */
				protected String cropAndSave(String... strings) {
					try {
						resultBitmap = buildMaskedBitmap(100);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(CroppingActivity.this,
							FaceBrightnessActivity.class);
					intent.putExtra("original_img", imagePath);
					startActivity(intent);
					CroppingActivity.this.finish();
					return null;

				}

			}

		});

		// Starts from an empty traced path.
		if (cropView != null) {
			cropView.reset();
		}

		// All three edit buttons start at 0.2 alpha and unclickable; UndoAnimListener turns redo
		// back on.
		dimAndDisableActionButtons();
	}

	/**
	 * Builds a full-width, vertically centred dialog with a transparent background and an animated
	 * preview. Back dismisses it, but a touch outside does not.
	 */
	private void showPreviewDialog() {

		previewDialog = new Dialog(this);
		previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.preview_crop_layout, null);
		previewDialog.setContentView(view);

		if (previewDialog.getWindow() != null) {
			previewDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;

			previewDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			previewDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		}

		previewDialog.setCancelable(true);
		previewDialog.setCanceledOnTouchOutside(false);

		previewCheckBox = (AppCompatCheckBox) view
				.findViewById(R.id.preview_check_box);

		ImageView iv_check = (ImageView) view.findViewById(R.id.img_view_temp);
		Button btnOk = (Button) view.findViewById(R.id.close_btn_preview);
		iv_check.setImageResource(R.drawable.preview_imgs_xml);
		// preview_imgs_xml has to be an animation-list drawable, or this cast fails.
		AnimationDrawable animation = (AnimationDrawable) iv_check
				.getDrawable();
		animation.start();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(CroppingActivity.this);
		// Kept in a field so PreviewCloseListener can save the user's choice.
		prefsEditor = prefs.edit();

		if (prefs.getBoolean("is_checked", true)) {
			previewDialog.show();
		}

		// Attach listener to button

		btnOk.setOnClickListener(new PreviewCloseListener(this));

	}

	/**
	 * When the reset bounce ends, this clears the traced path through cropView.reset() and sets
	 * the button background back to transparent.
	 */
	class ResetAnimListener implements Animation.AnimationListener {

		final CroppingActivity act;

		ResetAnimListener(final CroppingActivity activity) {
			act = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			resetButton.setBackgroundColor(ContextCompat.getColor(act
					.getApplicationContext(), R.color.blue_color));

			if (act.cropView != null) {
				act.cropView.reset();
			}

			resetButton.setBackgroundColor(ContextCompat.getColor(act
					.getApplicationContext(), R.color.transparent));
		}
	}

	/**
	 * When the redo bounce ends, this restores the undo and reset icons and reapplies the last
	 * undone step through cropView.redo().
	 */
	class RedoAnimListener implements Animation.AnimationListener {

		final CroppingActivity act;

		RedoAnimListener(final CroppingActivity activity) {
			act = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			redoButton.setBackgroundColor(ContextCompat.getColor(act
					.getApplicationContext(), R.color.blue_color));

			undoButton.setImageResource(R.drawable.ic_new_undo);
			resetButton.setImageResource(R.drawable.ic_new_reset);

			if (act.cropView != null) {
				act.cropView.redo();
			}

			redoButton.setBackgroundColor(ContextCompat.getColor(act
					.getApplicationContext(), R.color.transparent));
		}
	}

	/**
	 * When the undo bounce ends, this makes redo usable again (full alpha, clickable), restores
	 * the reset icon and steps back through cropView.undo().
	 */
	class UndoAnimListener implements Animation.AnimationListener {

		final CroppingActivity act;

		UndoAnimListener(final CroppingActivity activity) {
			act = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			undoButton.setBackgroundColor(ContextCompat.getColor(act
					.getApplicationContext(), R.color.blue_color));

			redoButton.setAlpha(1.0f);
			redoButton.setClickable(true);

			resetButton.setImageResource(R.drawable.ic_new_reset);

			if (act.cropView != null) {
				act.cropView.undo();
			}

			undoButton.setBackgroundColor(ContextCompat.getColor(act
					.getApplicationContext(), R.color.transparent));
		}
	}

	/**
	 * The redo, undo and reset click listeners only record the action and start the matching
	 * bounce; the matching AnimListener applies the change.
	 */
	class RedoClickListener implements View.OnClickListener {

		final CroppingActivity act;

		RedoClickListener(final CroppingActivity activity) {
			act = activity;
		}

		@Override
		public void onClick(final View v) {
			act.pendingAction = EditAction.REDO;

			redoButton.startAnimation(act.redoAnim);
		}
	}

	class UndoClickListener implements View.OnClickListener {

		final CroppingActivity act;

		UndoClickListener(final CroppingActivity activity) {
			act = activity;
		}

		@Override
		public void onClick(final View v) {
			act.pendingAction = EditAction.UNDO;
			undoButton.startAnimation(act.undoAnim);
		}
	}

	class ResetClickListener implements View.OnClickListener {

		final CroppingActivity act;

		ResetClickListener(final CroppingActivity activity) {
			act = activity;
		}

		@Override
		public void onClick(final View v) {
			act.pendingAction = EditAction.RESET;

			resetButton.startAnimation(act.resetAnim);
		}
	}

	/**
	 * If the box is ticked, is_checked is stored as false and written synchronously with commit,
	 * so later visits to this screen skip the dialog. The dialog is dismissed either way.
	 */
	class PreviewCloseListener implements View.OnClickListener {

		final CroppingActivity act;

		PreviewCloseListener(final CroppingActivity activity) {
			act = activity;
		}

		@Override
		public void onClick(final View v) {

			if (act.previewCheckBox.isChecked()) {
				// Once checked, the preview dialog is not shown again

				act.prefsEditor.putBoolean("is_checked", false);
				act.prefsEditor.commit();
				act.previewDialog.dismiss();

			} else {
				act.previewDialog.dismiss();

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static buttons only when they still point at this instance's views, so a
		// newer CroppingActivity that has already replaced them is not affected.
		if (undoButton == findViewById(R.id.crop_undo)) {
			undoButton = redoButton = resetButton = null;
		}

		// Frees the static SomeView bitmap and nulls it so a freed bitmap is not drawn again.
		if (null != SomeView.bitmap) {
			try {
				SomeView.bitmap.recycle();
				SomeView.bitmap = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns a bitmap the size and config of workingBitmap. It keeps only the pixels inside the
	 * traced polygon, with edges softened by blurRadius. With no points, workingBitmap is first
	 * trimmed and the whole rectangle is used as the mask.
	 */
	protected Bitmap buildMaskedBitmap(int blurRadius) {
		if (SomeView.points.size() == 0) {
			trimTransparentEdges();
		}

		Bitmap output = Bitmap.createBitmap(workingBitmap.getWidth(),
				workingBitmap.getHeight(), workingBitmap.getConfig());
		Canvas canvas = new Canvas(output);

		// Build a paint for drawing.
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Build the mask.
		BlurMaskFilter filter = new BlurMaskFilter(blurRadius,
				BlurMaskFilter.Blur.NORMAL);
		paint.setMaskFilter(filter);
		Path path = new Path();

		// Each point is a polygon vertex in order; close() joins the last point back to the first.
		if (SomeView.points.size() > 0) {
			for (int i = 0; i < SomeView.points.size(); i++) {
				if (i == 0) {
					path.moveTo(SomeView.points.get(i).x,
							SomeView.points.get(i).y);
				} else {
					path.lineTo(SomeView.points.get(i).x,
							SomeView.points.get(i).y);
				}
			}
			path.close();
		} else {
			path.moveTo(0, 0);
			path.lineTo(canvas.getWidth(), 0);
			path.lineTo(canvas.getWidth(), canvas.getHeight());
			path.lineTo(0, canvas.getHeight());
			path.close();
		}

		// Fills the mask with the blurred paint, so alpha fades across the blur radius at the
		// outline.
		canvas.drawPath(path, paint);
		// SRC_IN keeps each source pixel scaled by the mask's alpha, so everything outside the
		// path ends up transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(workingBitmap, 0, 0, paint);

		return output;
	}

	/**
	 * Finds left as the first non-transparent x in row 0, then top as the first non-transparent y
	 * in column left. right and bottom stay at the full size. Example: a 100x80 bitmap whose row 0
	 * is clear for x < 10 and whose column 10 is clear for y < 5 gives left 10, top 5 and a 90x75
	 * result.
	 */
	private void trimTransparentEdges() {

		int left = 0;
		int top = 0;
		int right = workingBitmap.getWidth();
		int bottom = workingBitmap.getHeight();

		int width = workingBitmap.getWidth();
		int height = workingBitmap.getHeight();
		boolean breakFlag = false;

		for (int x = 0; x < width; x++) {
			int pixel = workingBitmap.getPixel(x, 0);
			// Once the edge is found, the rest of the scan only decides when to stop; left is not
			// changed again, and a fully clear row leaves left at 0.
			if (breakFlag) {
				if (Color.alpha(pixel) == 0 || x == width - 1) {
					break;
				}
			} else {
				if (Color.alpha(pixel) != 0) {
					left = x;
					breakFlag = true;
				}
			}
		}

		breakFlag = false;
		for (int y = 0; y < height; y++) {
			int pixel = workingBitmap.getPixel(left, y);
			if (breakFlag) {
				if (Color.alpha(pixel) == 0 || y == height - 1) {
					break;
				}
			} else {
				if (Color.alpha(pixel) != 0) {
					top = y;
					breakFlag = true;
				}
			}
		}

		if ((right <= left) || (bottom <= top)) {
			return;
		}

		Bitmap outBitmap = Bitmap.createBitmap(right - left, bottom - top,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBitmap);
		Matrix matrix = new Matrix();
		// Shifting by (-left, -top) draws the region from (left, top) onward at the new bitmap's
		// origin.
		matrix.setTranslate(-left, -top);
		canvas.drawBitmap(workingBitmap, matrix, null);
		// Stores a mutable ARGB_8888 copy as the new workingBitmap.
		workingBitmap = outBitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	private void dimAndDisableActionButtons() {
		undoButton.setAlpha(0.2f);
		undoButton.setClickable(false);

		redoButton.setAlpha(0.2f);
		redoButton.setClickable(false);

		resetButton.setAlpha(0.2f);
		resetButton.setClickable(false);
	}

}
