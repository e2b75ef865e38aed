package com.cyvirix.tech.beautyyourself.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The colour effects of the effects strip, numbered 1 to 30, each a ColorMatrix.
 */
public class filterdata {

    /**
     * Returns a new bitmap of the same size with effect index applied; src stays unchanged. An
     * index outside 1 to 30 gives an unchanged copy.
     */
    public static Bitmap applyFilter(int index, Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(index)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    static ColorMatrix matrix(int index) {
        ColorMatrix m = new ColorMatrix();
        switch (index) {
            case 1: // grey
                m.setSaturation(0);
                break;
            case 2: // sepia
                m.setSaturation(0);
                m.postConcat(scale(1.07f, 0.74f, 0.43f));
                break;
            case 3: // invert
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // warm
                m.setScale(1.2f, 1f, 0.8f, 1f);
                break;
            case 5: // cool
                m.setScale(0.8f, 1f, 1.2f, 1f);
                break;
            case 6: // vivid
                m.setSaturation(2f);
                break;
            case 7: // muted
                m.setSaturation(0.4f);
                break;
            case 8: // high contrast
                m.set(contrast(1.6f));
                break;
            case 9: // low contrast
                m.set(contrast(0.6f));
                break;
            case 10: // bright
                m.set(offset(50));
                break;
            case 11: // dark
                m.set(offset(-50));
                break;
            case 12: case 13: case 14: case 15: case 16: case 17: // hue turns about the red, green and blue axes
                m.setRotate((index - 12) % 3, index < 15 ? 60 : 30);
                break;
            case 18: // red only
                m.setScale(1f, 0f, 0f, 1f);
                break;
            case 19: // green tint
                m.setScale(0.7f, 1.3f, 0.7f, 1f);
                break;
            case 20: // blue tint
                m.setScale(0.7f, 0.7f, 1.3f, 1f);
                break;
            case 21: // red and blue swapped
                m.set(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 22: // channels shifted
                m.set(new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 23: // black and white
                m.setSaturation(0);
                m.postConcat(contrast(2f));
                break;
            case 24: // vintage
                m.setSaturation(0.3f);
                m.postConcat(scale(1.1f, 0.95f, 0.7f));
                m.postConcat(contrast(0.85f));
                break;
            case 25: // faded
                m.set(contrast(0.7f));
                m.postConcat(offset(30));
                break;
            case 26: // night
                m.setScale(0.5f, 0.6f, 1f, 1f);
                m.postConcat(offset(-20));
                break;
            case 27: // gold
                m.setSaturation(0);
                m.postConcat(scale(1.3f, 1.1f, 0.4f));
                break;
            case 28: // cyan negative
                m.set(new float[]{-1, 0, 0, 0, 255, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 29: // purple tint
                m.setScale(1.2f, 0.7f, 1.3f, 1f);
                break;
            case 30: // vivid and warm
                m.setSaturation(1.6f);
                m.postConcat(scale(1.15f, 1f, 0.85f));
                break;
            default:
                break;
        }
        return m;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1f);
        return m;
    }

    /**
     * Scales the colours by c about mid grey.
     */
    private static ColorMatrix contrast(float c) {
        float o = (1 - c) * 127.5f;
        return new ColorMatrix(new float[]{c, 0, 0, 0, o, 0, c, 0, 0, o, 0, 0, c, 0, o, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix offset(float o) {
        return new ColorMatrix(new float[]{1, 0, 0, 0, o, 0, 1, 0, 0, o, 0, 0, 1, 0, o, 0, 0, 0, 1, 0});
    }
}
