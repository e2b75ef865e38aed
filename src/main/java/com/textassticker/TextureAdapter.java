/*
 * Fills a gallery with square thumbnails. Each item string is a file name that getView joins to
 * the folder as "folder/name", opens from the app's assets and decodes into the image view.
 */
package com.textassticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each image of an assets folder; the item is its file name.
 */
public class TextureAdapter extends ArrayAdapter<String> {
    private final String folder;

    public TextureAdapter(Context context, ArrayList<String> names, String folder) {
        super(context, 0, names);
        this.folder = folder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        // This is 48 dp turned into pixels, for example 96 px at density 2.
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            InputStream in = getContext().getAssets().open(folder + "/" + getItem(position));
            view.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            // Clears a recycled view so it does not keep showing the previous item's image when
            // this file cannot be opened.
            view.setImageBitmap(null);
        }
        return view;
    }
}
