/*
 * Shows each sticker path as a thumbnail: Picasso loads it into a recycled ImageView, and the view
 * plays a short entrance animation. Tapping a sticker opens the asset with the same file name
 * under utils.stickerFolder and decodes it into utils.bitAddSticker. It then finishes
 * StickerActivity.instance with RESULT_OK so the caller can read the chosen bitmap.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.activities.StickerActivity;
import com.cyvirix.tech.beautyyourself.activities.utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyStickerAdapter extends BaseAdapter {
	ArrayList<String> al_sticker;
	Context context;
	LayoutInflater inflater;

	public MyStickerAdapter(Context context, ArrayList<String> d) {
		al_sticker = d;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private class ViewHolder {
		ImageView imgSticker;
	}

	@Override
	public int getCount() {
		return al_sticker.size();
	}

	@Override
	public String getItem(int position) {
		return al_sticker.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;

		if (convertView == null) {
			holder = new ViewHolder();

			v = inflater.inflate(R.layout.adpt_sticker, null);

			holder.imgSticker = (ImageView) v.findViewById(R.id.imgSticker);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final String stickerPath = getItem(position);

		// Shows load_icon while loading, then scales the image to fit a 150x150 box with its
		// aspect ratio kept.
		Picasso.with(context).load(Uri.parse(stickerPath))
				.placeholder(R.drawable.load_icon).centerInside()
				.resize(150, 150).into(holder.imgSticker);

		// Plays again on every bind, including recycled rows, with a 500 ms decelerating fade-in.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fab_in);
		anim.setDuration(500L);
		anim.setInterpolator(context, android.R.interpolator.decelerate_quint);
		holder.imgSticker.startAnimation(anim);
		holder.imgSticker.setVisibility(View.VISIBLE);

		holder.imgSticker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// get stickers from assets manager
				try {

					// Only the file name of the display path is kept, e.g. a path ending in s1.png
					// opens stickerFolder + "/s1.png" from assets.
					String stPath = utils.stickerFolder
							+ "/"
							+ (new File(stickerPath)).getName();

					InputStream ims = context.getAssets()
							.open(stPath);
					utils.bitAddSticker = BitmapFactory
							.decodeStream(ims);
					ims.close();

					// Finishes the picker only after bitAddSticker is set; if the asset cannot be
					// opened, the exception is printed and the picker stays open.
					StickerActivity.instance.setResult(Activity.RESULT_OK);
					StickerActivity.instance.finish();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		return v;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
