/*
 * Draws the ComponentInfo bitmap inside a box inset by one handle radius, so the round corner
 * handles fit within the view. A touch down picks the gesture: delete through the top-left handle,
 * resize through the bottom-right one, otherwise move. It saves the raw screen position and the
 * starting margins and size, and each move sets layout parameters from those saved values plus the
 * finger's offset. The listener hears each stage of the touch, while alpha and hue changes simply
 * redraw.
 */
package com.msl.demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A sticker on the picture, placed by a ComponentInfo in a RelativeLayout. While its border shows,
 * the top-left handle deletes it and the bottom-right handle resizes it; dragging elsewhere moves
 * it. Its opacity (0 to 255) and a hue shift of its colours (0 to 360 degrees) can be changed.
 */
public class ResizableStickerView extends View {

    /**
     * Callbacks for the host screen; onDelete comes after the view has already left its parent,
     * and onEdit is sent on every move with the mode "gone".
     */
    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, String mode);

        void onTouchDown(View view);

        void onTouchUp(View view);

        void onDoubleTap();
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius in pixels, 12dp; the touch zones are squares of twice this size at the
     * corners.
     */
    private final float handle;
    private ComponentInfo info;
    private TouchEventListener listener;
    private boolean borderVisible;
    /**
     * Used directly as the paint alpha, so 255 draws fully opaque and 0 invisible.
     */
    private int alphaProg = 255;
    /**
     * Hue turn in degrees; 0 draws with no colour filter.
     */
    private int hueProg;
    /**
     * Decided once on each down and kept for the whole gesture, so a drag that leaves the handle
     * still resizes.
     */
    private boolean resizing;
    /**
     * Raw screen position and layout at the down event; each move is measured from these rather
     * than from the previous move, so rounding errors don't add up.
     */
    private float downX, downY;
    private int startLeft, startTop, startWidth, startHeight;
    /**
     * Time of the previous down, for double-tap detection.
     */
    private long lastDownTime;

    public ResizableStickerView(Context context) {
        super(context);
        handle = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Builds fresh layout parameters from info, replacing any earlier drag or resize; info must
     * not be null.
     */
    public void setComponentInfo(ComponentInfo info) {
        this.info = info;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(info.getWIDTH(), info.getHEIGHT());
        params.leftMargin = info.getPOS_X();
        params.topMargin = info.getPOS_Y();
        setLayoutParams(params);
        setRotation(info.getROTATION());
        invalidate();
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
        invalidate();
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setHueProg(int hueProg) {
        this.hueProg = hueProg;
        invalidate();
    }

    public int getHueProg() {
        return hueProg;
    }

    public String getColorType() {
        // Null while no ComponentInfo has been set.
        return info == null ? null : info.getCOLORTYPE();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is stretched to this inner box, e.g. a 200x100 view with a 24px handle gives
        // a box 152 wide and 52 high.
        RectF box = new RectF(handle, handle, getWidth() - handle, getHeight() - handle);
        Bitmap bitmap = info == null ? null : info.getBITMAP();
        if (bitmap != null) {
            bitmapPaint.setAlpha(alphaProg);
            // The filter is rebuilt on each draw from hueProg.
            bitmapPaint.setColorFilter(hueProg == 0 ? null : new ColorMatrixColorFilter(hueMatrix(hueProg)));
            canvas.drawBitmap(bitmap, null, box, bitmapPaint);
        }
        if (borderVisible) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            canvas.drawRect(box, borderPaint);
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(Color.RED);
            // Red top-left circle marks delete, blue bottom-right circle marks resize.
            canvas.drawCircle(handle, handle, handle, borderPaint);
            borderPaint.setColor(Color.BLUE);
            canvas.drawCircle(getWidth() - handle, getHeight() - handle, handle, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete works only while the border already shows, so the first tap on an
                // unselected sticker selects it instead.
                if (borderVisible && event.getX() < 2 * handle && event.getY() < 2 * handle) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                // Resize also needs a visible border, so on an unselected sticker the corner drags
                // it like anywhere else.
                resizing = borderVisible && event.getX() > getWidth() - 2 * handle
                        && event.getY() > getHeight() - 2 * handle;
                if (listener != null) {
                    listener.onTouchDown(this);
                    // Two downs closer together than the system double-tap timeout count as a
                    // double tap; lastDownTime starts at 0, so the first touch is never one.
                    if (event.getEventTime() - lastDownTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onDoubleTap();
                    }
                }
                lastDownTime = event.getEventTime();
                // Every down selects the sticker, showing its border and handles.
                setBorderVisibility(true);
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = params.leftMargin;
                startTop = params.topMargin;
                // The current on-screen size, the base for resizing.
                startWidth = getWidth();
                startHeight = getHeight();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onEdit(this, "gone");
                }
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                if (resizing) {
                    // Size follows the finger but never drops below four handle radii, e.g. 96px
                    // with a 24px handle, so the two handles cannot overlap.
                    params.width = Math.max((int) (4 * handle), startWidth + dx);
                    params.height = Math.max((int) (4 * handle), startHeight + dy);
                } else {
                    // E.g. a start margin of 100 and a finger moved 30px right gives 130.
                    params.leftMargin = startLeft + dx;
                    params.topMargin = startTop + dy;
                }
                setLayoutParams(params);
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Turns the hue of the colours by the given degrees, keeping their luminance.
     */
    private static ColorMatrix hueMatrix(float degrees) {
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float sin = (float) Math.sin(Math.toRadians(degrees));
        // Luminance weights of red, green and blue; each row sums to 1, so a grey colour stays
        // grey at any angle, and 0 degrees gives the identity matrix.
        float r = 0.213f, g = 0.715f, b = 0.072f;
        return new ColorMatrix(new float[]{
                r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0, 0,
                r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, b - cos * b - sin * 0.283f, 0, 0,
                r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0, 0,
                0, 0, 0, 1, 0});
    }
}
