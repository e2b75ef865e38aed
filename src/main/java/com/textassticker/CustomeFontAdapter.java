/*
 * Builds plain one-line rows through ArrayAdapter, then sets each row's typeface from the item's
 * font file under fonts/ in the assets.
 */
package com.textassticker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each font file name of assets/fonts in that font.
 */
public class CustomeFontAdapter extends ArrayAdapter<String> {

    public CustomeFontAdapter(Context context, ArrayList<String> fontNames) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The Typeface is created from the asset every time a row is bound, so recycled rows load
        // the same font again.
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getItem(position)));
        return view;
    }
}
