/*
 * Static slots that let screens pass bitmaps and a loaded flag to one another.
 */
package com.cyvirix.tech.beautyyourself;

import android.graphics.Bitmap;

public class SharedBitmaps {

    public static Bitmap sourceBitmap = null;
    public static Bitmap cachedBitmap = null;
    public static boolean loaded = false;

}
