/*
 * Feeds a list of strings to an AdapterView, showing each entry as text in one inflated row and
 * reusing recycled rows through a ViewHolder stored as the view tag. The constructor also sets up
 * the global Universal Image Loader singleton, but the rows show only text.
 */
package com.meldeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvirix.tech.beautyyourself.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class HorizontalAdapter extends BaseAdapter {
	ArrayList<String> mThumb;
	Context context;
	LayoutInflater inflater;

	public HorizontalAdapter(Context context, ArrayList<String> thumbList) {
		this.context = context;
		mThumb = thumbList;
		initImageLoader(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private class ViewHolder {
		TextView tv;
	}

	@Override
	public int getCount() {
		return mThumb.size();
	}

	@Override
	public String getItem(int position) {
		return mThumb.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;

		// A new row is inflated only when there is no recycled view; recycled rows reuse their
		// held TextView.
		if (convertView == null) {
			holder = new ViewHolder();

			v = inflater.inflate(R.layout.cutsomlistview, null);

			holder.tv = (TextView) v.findViewById(R.id.tv);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		String mthumb = getItem(position);

		holder.tv.setText(mthumb);

		return v;
	}

	/**
	 * Sets up the shared loader: threads run two steps below normal priority, only one size of
	 * each image is cached in memory, disk cache files are named by the MD5 of the image URI, and
	 * LIFO order loads the newest requests first.
	 */
	public static void initImageLoader(Context context) {
		DisplayImageOptions options_tab_thumb = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(android.R.drawable.stat_sys_download)
				.showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
				.showImageOnFail(android.R.drawable.stat_notify_error)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(null).build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}
}
