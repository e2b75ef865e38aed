/*
 * Shows a list of bitmaps as image items in a RecyclerView and reports taps on an item through an
 * optional OnItemClickListener. The adapter inflates one view per holder, binds the bitmap at the
 * given position, and each holder forwards its click and adapter position to the listener stored
 * on the adapter.
 */
package com.cyvirix.tech.beautyyourself.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvirix.tech.beautyyourself.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Delegates to onCreateViewHolder, so each call inflates a new item view; the result is typed
     * as the base ViewHolder.
     */
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    /**
     * Holds its adapter so that onClick reads the listener field at click time; a listener set
     * after the holders were created still gets clicks.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        final FilterAdapter adapter;

        FilterViewHolder(FilterAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            imageView = itemView.findViewById(R.id.img_view_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps on an item are ignored.
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(v, getPosition());
            }
        }
    }
    private OnItemClickListener itemClickListener;

    private LayoutInflater inflater;
    private List<Bitmap> bitmaps = Collections.emptyList();
    private Context context;

    /**
     * The list is kept by reference, so later changes to it show up only once the RecyclerView is
     * told that its data changed.
     */
    public FilterAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        this.initInflater(context);
    }

    private void initInflater(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(this, this.inflater.inflate(R.layout.sticker, null));
    }

    @Override  // binds the bitmap to the image view in each item
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, so this index is always
        // within the list.
        Bitmap bitmap = this.bitmaps.get(position);
        holder.imageView.setImageBitmap(bitmap);
    }

    @Override  // total number of rows
    public int getItemCount() {
        return bitmaps.size();
    }



    // allows clicks events to be caught
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
