/*
 * Home screen that starts two flows, each only after its button's bounce animation ends: picking a
 * gallery image to crop, and browsing saved creations. A picked image's Uri goes into the shared
 * utils.selectedImageUri before MyCropActivity starts, and that screen reads it from there. On
 * some navigations a random draw shows a progress dialog and runs MyTask. Three seconds later, on
 * the main-thread handler, that task dismisses the dialog and asks the nested
 * FbAdInterstitialHandler to load and show an interstitial. onDestroy cancels any such pending
 * callback and releases the last ad, and the back key opens a confirm dialog instead of leaving at
 * once.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvirix.tech.beautyyourself.FbAdsBannerHandler;
import com.cyvirix.tech.beautyyourself.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {
	private ImageButton ibStart, ibCreation;
	Dialog dialog;
	ImageView ivprivacy;
	private int reservedInt;
	FrameLayout frameContainer;
	RelativeLayout relativeContainer;
	boolean flagSet;
	private Animation creationAnim, exitAnim;
	private Animation startAnim;
	ImageView logoImage;
	Animation unusedAnim;
	FbAdInterstitialHandler fbadhandler;
	private LinearLayout linearContainer;
	/**
	 * Created on the main thread with the activity, so runnables posted to it from MyTask's worker
	 * thread still run on the UI thread, where the dialog and ad calls must happen.
	 */
	Handler handler = new Handler();
	private boolean enabledFlag = false;
	/**
	 * Request code for the gallery pick; onActivityResult matches results against it.
	 */
	private int code = 20;
	ProgressDialog pd_;
	int ActivityID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);



		exitAnim = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.exit_anim1);
		exitAnim.setDuration(500);

		new FbAdsBannerHandler(this, MainActivity.this,
				getResources().getString(R.string.fb_banner)).showFbBanner();
		// One handler serves the whole activity; each later showFbIntrestial call reuses it and
		// replaces its stored ad.
		fbadhandler = new FbAdInterstitialHandler(MainActivity.this, getResources().getString(R.string.fb_full));

		  pd_=new ProgressDialog(MainActivity.this);
		  pd_.setMessage("Ads loading");
		ibStart = (ImageButton) findViewById(R.id.img_btn_start);
		ibCreation = (ImageButton) findViewById(R.id.img_btn_creations);
		ivprivacy = (ImageView) findViewById(R.id.ivprivacy);

		startAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce_animation);
		creationAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bounce_animation);

		ibStart.setOnClickListener(new startClick());
		ibCreation.setOnClickListener(new creationClick());
		ivprivacy.setOnClickListener(new privacyClick());

		// The gallery opens only when the bounce ends, so the tap's animation plays out fully
		// before this screen is covered.
		startAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				openGallery();
			}
		});

		creationAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				creationOpen();
			}
		});

	}

	/**
	 * Always opens MyCreationsActivity. nextInt(2) returns 0 or 1, so about one launch in two also
	 * shows the progress dialog and starts MyTask for a delayed interstitial.
	 */
	private void creationOpen() {
		int number=new Random().nextInt(2);
		if (number ==1)
		{
			ActivityID=5233;
			startActivity(new Intent(MainActivity.this,
					MyCreationsActivity.class));
			// executeOnExecutor exists only from Honeycomb on and runs the task on the thread pool
			// rather than the serial default queue; older versions fall back to execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pd_.show();
				new MyTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				pd_.show();
				new MyTask().execute();
			}

		}
		else
		{
			startActivity(new Intent(MainActivity.this,
					MyCreationsActivity.class));
		}
	}

	/**
	 * Uses the same coin flip as creationOpen, but the screen launched is the system image picker,
	 * started for a result under code so onActivityResult can receive the chosen Uri.
	 */
	private void openGallery() {
		int number=new Random().nextInt(2);
		if (number ==1)
		{
			ActivityID=3310;
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), code);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pd_.show();
				new MyTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				pd_.show();
				new MyTask().execute();
			}

		}
		else
		{
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), code);
		}


	}

	/**
	 * Does no lasting background work. doInBackground only schedules a runnable on the main-thread
	 * handler for 3000 ms later and returns at once, so onPostExecute follows immediately while
	 * the ad step waits.
	 */
	class MyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pd_ != null) {
						pd_.dismiss();
					}
					// Loading starts here; the ad appears only once its onAdLoaded callback fires.
					fbadhandler.showFbIntrestial();
				}
			}, 3000);


			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);

		}
	}

	@Override
	protected void onDestroy() {
		// Cleared first so a pending MyTask runnable cannot dismiss the dialog or start an ad
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		fbadhandler.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply under request code 40 closes this screen.
		if (requestCode == 40 && resultCode == RESULT_OK) {
			this.finish();
		}
		try {
			// A picked image arrives here. Its Uri goes into the shared utils field before
			// MyCropActivity starts, because that screen reads it in onCreate rather than from an
			// extra. A null data intent skips everything. nextInt(3) returns 0, 1 or 2, so the ad
			// path runs about one time in three.
			if (resultCode == RESULT_OK && requestCode == code) {
				if (data != null) {
					utils.selectedImageUri = data.getData();
					
					Intent intent = new Intent(getApplicationContext(),
							MyCropActivity.class);
					startActivity(intent);

					int number_=new Random().nextInt(3);
					if (number_ ==1)

					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							pd_.show();
							new MyTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							pd_.show();
							new MyTask().execute();
						}

					}
				}
			}
		} catch (Exception e) {
			// Any failure along the way is only printed; the user stays on this screen.
			e.printStackTrace();
		}
	}

	class privacyClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			try {
				// Anchored to the privacy icon. The three menu ids open the policy screen, the
				// store page for this package, or a share chooser.
				PopupMenu popup = new PopupMenu(MainActivity.this, ivprivacy);

				popup.getMenuInflater().inflate(R.menu.privacy,
						popup.getMenu());

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {

						if (item.getItemId() == R.id.privacy) {
							Intent intent = new Intent(MainActivity.this,
									PrivacyPolicyActivity.class);
							startActivity(intent);
						} else if (item.getItemId() == R.id.rateus) {
							// If no app handles the market: scheme, startActivity throws and the
							// toast is shown instead.
							try {
								Intent myAppLinkToMarket = new Intent(
										Intent.ACTION_VIEW);
								myAppLinkToMarket.setData(Uri
										.parse("market://details?id="
												+ getPackageName()));
								startActivity(myAppLinkToMarket);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										"Playstore is Not Installed...!",
										2).show();
							}
						} else if (item.getItemId() == R.id.tellfriend) {
							Intent share = new Intent();
							share.setAction(Intent.ACTION_SEND);
							share.putExtra(Intent.EXTRA_SUBJECT,
									"Take a look at:");
							// The shared text is the tellafriend string with the package name
							// appended directly, with nothing inserted between them.
							share.putExtra(
									Intent.EXTRA_TEXT,
									getResources()
											.getString(R.string.tellafriend)
											+ getPackageName());
							share.setType("text/plain");
							MainActivity.this.startActivity(Intent
									.createChooser(share, "Share using"));
						}

						// Returns true for every item, unmatched ids included, marking the click
						// as handled.
						return true;
					}
				});

				popup.show(); // showing popup menu

			} catch (Exception e) {
				Log.i("Photos to Collage", e.getMessage());
			}
		}

	}

	/**
	 * onClick Listener on imagebutton 'Start'
	 */
	class startClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			ibStart.startAnimation(startAnim);
		}
	}

	/**
	 * OnClick Listener on imagebutton 'Creations'
	 */
	class creationClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			ibCreation.startAnimation(creationAnim);
		}
	}

	/**
	 * Copies everything from the input stream to the output stream.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1, writing only bytesRead bytes of each
		// chunk so a short final read adds no stale bytes. An empty input writes nothing. Neither
		// stream is closed here, so the caller keeps ownership of both.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; only the dialog's yes button finishes the activity.
		exitDialog();
	}

	/**
	 * To show dialod when backpressed
	 */
	private void exitDialog() {
		// Each back press builds a fresh dialog and overwrites this field. The yes and no
		// listeners dismiss whatever the field holds, so they act on the newest dialog.
		dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.exit_layout, null, false);
		dialog.setContentView(v);
		if (dialog.getWindow() != null) {
			dialog.getWindow().getAttributes().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

		}
		dialog.setCancelable(true);
		// The back key can dismiss the dialog, but a touch outside it cannot.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The buttons are looked up in the inflated view v, not the activity layout, because they
		// belong to exit_layout.
		Button btnno = (Button) v.findViewById(R.id.btnno);
		Button btnyes = (Button) v.findViewById(R.id.btnyes);
		btnyes.setOnClickListener(new yesClick());
		btnno.setOnClickListener(new noClick());
	}

	/**
	 * To handle custom dialog yes button
	 */
	class yesClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			finish();
		}
	}

	/**
	 * To handle custom dialog no button
	 */
	class noClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}

	}

	/**
	 * Every showFbIntrestial call destroys the stored InterstitialAd before it creates a new one,
	 * so destroy() at the activity's end releases the last one.
	 */
	public class FbAdInterstitialHandler {
		private InterstitialAd fbinterstitialAd;
		Activity activity;
		String intrestialid;

		public FbAdInterstitialHandler(Activity activity, String intrestialid) {
			this.activity = activity;
			this.intrestialid = intrestialid;
		}

		public void destroy() {
			if (fbinterstitialAd != null) {
				fbinterstitialAd.destroy();
			}

		}

		public void showFbIntrestial() {
			destroy();
			fbinterstitialAd = new InterstitialAd(activity,
					intrestialid);
			fbinterstitialAd.setAdListener(new InterstitialAdListener() {

				@Override
				public void onError(Ad arg0, AdError arg1) {

				}

				@Override
				public void onAdLoaded(Ad arg0) {
					// Shown as soon as loading succeeds. onError is empty, so a failed load shows
					// nothing and leaves the ad to be released by the next destroy().
					fbinterstitialAd.show();
				}

				@Override
				public void onAdClicked(Ad arg0) {
				}

				@Override
				public void onLoggingImpression(Ad arg0) {

				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {

				}
			});
			fbinterstitialAd.loadAd();
		}

	}


}
