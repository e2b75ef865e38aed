/*
 * Shows the saved images in a grid. On create it lists the app-named folder on external storage,
 * keeps the matching files in creationFiles, and hands them to GridAdapter, which loads each file
 * with Glide into cells sized from the screen. Tapping a cell opens MyShareActivity for that
 * file's path under shareRequestCode. A RESULT_OK reply names a deleted path, which is dropped
 * from creationFiles before the grid refreshes, and the noImage button shows whenever the list is
 * empty.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvirix.tech.beautyyourself.FbAdsBannerHandler;
import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.util.ClickThrottle;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

 public class MyCreationsActivity extends AppCompatActivity {
	private Context appContext;
	ImageButton noImageButton;
	int itemWidth, itemHeight;
	/**
	 * Backing list for the adapter. getCount and getView read it directly, so any change must be
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<File> creationFiles = new ArrayList<File>();
	private GridAdapter gridAdapter;
	private int shareRequestCode = 400;
	ImageView ivback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creations);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		new FbAdsBannerHandler(this,MyCreationsActivity.this, getResources().getString(R.string.fb_banner)).showFbBanner();
		ivback=(ImageView)findViewById(R.id.ivback);
		ivback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		noImageButton = (ImageButton) findViewById(R.id.noImage);
		noImageButton.setVisibility(View.GONE);
		appContext = MyCreationsActivity.this.getApplicationContext();

		GridView gridView = (GridView) findViewById(R.id.creation_grid_view);
		// Runs only after noImageButton has been found, because loadCreations sets its visibility.
		loadCreations();

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// Each cell gets half the screen width and a third of its height; on a 1080 by 1920 screen
		// that is 540 by 640 pixels.
		itemWidth = displaymetrics.widthPixels / 2;
		itemHeight = displaymetrics.heightPixels / 3;
		gridAdapter = new GridAdapter(MyCreationsActivity.this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new CreationClickListener(
				MyCreationsActivity.this));
	}

	/**
	 * The folder is created if missing, so a first run lists an empty directory. listFiles returns
	 * null if the path cannot be listed; that case and an empty result both show the noImage
	 * button and a toast. Files are appended in whatever order listFiles returns them.
	 */
	private void loadCreations() {
		File file = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + getString(R.string.app_name) + "/");
		if (!file.exists()) {
			file.mkdirs();
		}
		File[] list = file.listFiles(new CreationFileFilter(
				MyCreationsActivity.this));
		if (list != null && list.length != 0) {
			noImageButton.setVisibility(View.GONE);
			Collections.addAll(creationFiles, list);
		} 
		else {
			noImageButton.setVisibility(View.VISIBLE);

			Toast.makeText(MyCreationsActivity.this,
					"You Don't have any Saved Images", Toast.LENGTH_SHORT)
					.show();
		}
	}

	class CreationFileFilter implements FilenameFilter {

		final MyCreationsActivity activity;

		CreationFileFilter(MyCreationsActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean accept(File dir, String filename) {
			// Accepts a name ending in .png, or any name containing B_Y_S whatever its extension;
			// the directory argument plays no part.
			return (filename.endsWith(".png") || filename.contains("B_Y_S"));
		}

	}


	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		final MyCreationsActivity activity;

		GridAdapter(MyCreationsActivity activity) {
			this.activity = activity;
			inflater = (LayoutInflater) activity.appContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.activity.creationFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The cell size is set only when a view is inflated. Recycled views keep the params
			// from their first use, which are the same for every cell.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) this.activity.appContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.gridview_with_dailogbox1,
						parent, false);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_gridview_item);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_griditem_creation1);
				holder.itemLayout
						.setLayoutParams(new RelativeLayout.LayoutParams(
								activity.itemWidth, activity.itemHeight));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Glide loads on every call, so a recycled cell's image is replaced with the file at
			// its new position.
			Glide.with(activity)
					.load(this.activity.creationFiles.get(position)
							.getAbsolutePath()).fitCenter()
					.into(holder.image);
			return convertView;
		}

	}

	static class ViewHolder {
		RelativeLayout itemLayout;
		ImageView image;
	}


	class CreationClickListener implements OnItemClickListener {

		MyCreationsActivity activity;

		CreationClickListener(MyCreationsActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// The task body opens the share screen with the file's absolute path under share_path
			// and isFrom set to true, expecting a result under shareRequestCode.
			ClickThrottle.runInBackground(activity, new ClickThrottle.Task() {

				public void run() {

					Intent intent = new Intent(MyCreationsActivity.this,
							MyShareActivity.class);
					intent.putExtra("share_path",
							activity.creationFiles.get(position)
									.getAbsolutePath());
					intent.putExtra("isFrom", true);
					activity.startActivityForResult(intent, shareRequestCode);
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == shareRequestCode && resultCode == RESULT_OK) {
			// Removed by the path that the share screen names, which outlives a recreated screen.
			creationFiles.remove(new File(data.getStringExtra("deleted_path")));
			gridAdapter.notifyDataSetChanged();
		}
		// Checked after every result, not only after deletions, so the placeholder appears once
		// the last file is removed.
		if (gridAdapter.getCount() == 0) {
			noImageButton.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
