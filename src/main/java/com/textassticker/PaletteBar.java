/*
 * Splits its width into fourteen equal cells, one per entry of COLORS, drawn left to right at full
 * height. Every touch but a cancel, including down, moves and up, maps its x position to a cell
 * and reports that cell's colour, so dragging along the bar reports a colour on each move.
 */
package com.textassticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colour cells; a touch reports the colour under it.
 */
public class PaletteBar extends View {

    public interface PaletteBarListener {
        void onColorSelected(int color);
    }

    private static final int[] COLORS = {Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK,
            Color.RED, 0xFFFF8800, Color.YELLOW, Color.GREEN, 0xFF008080, Color.CYAN, Color.BLUE,
            0xFF8800FF, Color.MAGENTA, 0xFF8B4513};

    private final Paint paint = new Paint();
    private PaletteBarListener listener;

    public PaletteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PaletteBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && getWidth() > 0 && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            // E.g. on a 700px bar each cell is 50px wide, so x 120 gives index 2, grey.
            int i = (int) (event.getX() * COLORS.length / getWidth());
            // Clamps the index, since a drag can leave the bar and give an x below 0 or at or past
            // the width.
            listener.onColorSelected(COLORS[Math.max(0, Math.min(COLORS.length - 1, i))]);
        }
        // Returns true even with no listener, so the bar keeps receiving the rest of the gesture.
        return true;
    }
}
