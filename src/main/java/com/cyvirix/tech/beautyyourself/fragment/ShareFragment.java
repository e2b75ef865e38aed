/*
 * Shows the image file whose path was given to newInstance and can draw its container view into a
 * bitmap. The path is stored in a static field and read in onCreateView, where only paths ending
 * in ".png" are decoded. capture() needs the container found in onViewCreated, and it posts the
 * drawing work to that view so it runs on the view's thread.
 */
package com.cyvirix.tech.beautyyourself.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvirix.tech.beautyyourself.R;

import core.ui.common.callback.Capturable;

public class ShareFragment extends Fragment implements Capturable {

    protected ImageView imageView;
    /**
     * Static, so all instances share it, and the latest newInstance call decides which file every
     * fragment loads.
     */
    private static String imagePath;
    private View container;
    private Bitmap capturedBitmap;

    public ShareFragment() {
    }

    public static ShareFragment newInstance(String str) {
        ShareFragment fragment = new ShareFragment();
        imagePath = str;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // capture() uses this field, so it must not be called before onViewCreated has run.
        this.container = view.findViewById(R.id.container);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
        this.imageView = root.findViewById(R.id.share_imageview);
        // A path with any other ending leaves the image view empty; a null path throws here, so
        // newInstance has to run first.
        if (imagePath.endsWith(".png")) {
            this.imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        return root;
    }

    @Override
    public void capture() {
        container.post(new CaptureTask(this));
    }

    // draws the container view into a bitmap; posted to the main thread, which owns the view
    class CaptureTask implements Runnable {
        final ShareFragment fragment;

        CaptureTask(ShareFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The bitmap matches the container's current size, e.g. a 1080x1920 view gives 1080 *
            // 1920 * 4 = 8,294,400 bytes at four bytes per ARGB_8888 pixel.
            Bitmap bitmap = Bitmap.createBitmap(this.fragment.container.getWidth(), this.fragment.container.getHeight(), Bitmap.Config.ARGB_8888);
            this.fragment.container.draw(new Canvas(bitmap));
            this.fragment.capturedBitmap = bitmap;
        }
    }
   
}
