/*
 * Stacks an ImageView background under an AutoFitEditText, both inset by one handle radius so the
 * border and red delete circle drawn over them in dispatchDraw sit around the content. setTextInfo
 * applies position, size and rotation as layout parameters, then the text style and background.
 * The group takes every touch for itself, so the text cannot be typed into here; a down either
 * deletes the box or records the start of a drag, and each move sets the margins from that start
 * plus the finger's offset.
 */
package com.textassticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * A text box on the picture, styled and placed by a TextInfo in a RelativeLayout: a background
 * colour or image behind text that fits the box. While its border shows, the top-left handle
 * deletes it; dragging elsewhere moves it.
 */
public class AutofitTextRel extends RelativeLayout {

    /**
     * Callbacks for the host screen; onDelete follows removal from the parent, and onEdit is sent
     * on every move with the mode "gone".
     */
    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, String mode);

        void onTouchDown(View view);

        void onTouchUp(View view);

        void onDoubleTap();
    }

    private final ImageView background;
    private final AutoFitEditText text;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius, 12dp in pixels; also the inset of both children and half the side of the
     * delete touch zone.
     */
    private final float handle;
    private TouchEventListener listener;
    private boolean borderVisible;
    private float downX, downY;
    /**
     * Margins at the down event; moves add the finger's offset to these.
     */
    private int startLeft, startTop;
    /**
     * Time of the previous down, for double-tap detection.
     */
    private long lastDownTime;

    public AutofitTextRel(Context context) {
        super(context);
        handle = 12 * getResources().getDisplayMetrics().density;
        int inset = (int) handle;
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        text = new AutoFitEditText(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        text.setGravity(Gravity.CENTER);
        text.setBackground(null);
        // Not focusable and no cursor, so the text is shown, not edited, inside this box.
        text.setFocusable(false);
        text.setCursorVisible(false);
        // Both children fill the group less the handle inset on every side; the text gets its own
        // copy of the parameters.
        LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fill.setMargins(inset, inset, inset, inset);
        addView(background, fill);
        addView(text, new LayoutParams(fill));
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /**
     * Builds fresh layout parameters from info, replacing any earlier drag; info must not be null.
     */
    public void setTextInfo(TextInfo info) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(info.getWIDTH(), info.getHEIGHT());
        params.leftMargin = info.getPOS_X();
        params.topMargin = info.getPOS_Y();
        setLayoutParams(params);
        setRotation(info.getROTATION());

        text.setText(info.getTEXT());
        // A null or empty font name keeps the current typeface; otherwise the name is an asset
        // path.
        if (info.getFONT_NAME() != null && info.getFONT_NAME().length() > 0) {
            text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), info.getFONT_NAME()));
        }
        text.setTextColor(info.getTEXT_COLOR());
        // TEXT_ALPHA is on a 0 to 100 scale.
        setTextAlpha(info.getTEXT_ALPHA());
        // SHADOW_PROG is the blur radius with no offset, so the shadow is a glow around the
        // letters; a radius of 0 draws none.
        text.setShadowLayer(info.getSHADOW_PROG(), 0, 0, info.getSHADOW_COLOR());
        String fill = info.getTXTGRTIMG();
        // The string "0" means no fill image; any other value is an asset path whose bitmap
        // becomes the text's shader.
        if (fill != null && !fill.equals("0")) {
            text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Gradient images are clamped vertically, repeating their edge row, while other images
            // tile both ways.
            text.getPaint().setShader(new BitmapShader(asset(fill), Shader.TileMode.REPEAT,
                    fill.startsWith("gradient") ? Shader.TileMode.CLAMP : Shader.TileMode.REPEAT));
        }

        String drawable = info.getBG_DRAWABLE();
        // An image takes precedence over a colour, and a colour of 0 is not set, leaving the
        // background as it was.
        if (drawable != null && !drawable.equals("0")) {
            background.setImageBitmap(asset(drawable));
        } else if (info.getBG_COLOR() != 0) {
            background.setBackgroundColor(info.getBG_COLOR());
        }
        // BG_ALPHA is on a 0 to 255 scale, unlike the text's 0 to 100; e.g. 128 gives about 0.5.
        background.setAlpha(info.getBG_ALPHA() / 255f);
    }

    /**
     * Sets the text's opacity, 0 to 100.
     */
    public void setTextAlpha(int alpha) {
        // E.g. 50 gives a view alpha of 0.5.
        text.setAlpha(alpha / 100f);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /**
     * Gives null when the asset can't be opened or read, and decodeStream also gives null for data
     * that is not an image.
     */
    private Bitmap asset(String path) {
        try {
            InputStream in = getContext().getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the border lies on top of the text and background.
        super.dispatchDraw(canvas);
        if (borderVisible) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            canvas.drawRect(handle, handle, getWidth() - handle, getHeight() - handle, borderPaint);
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(Color.RED);
            // Only the delete handle is drawn; this box has no resize gesture.
            canvas.drawCircle(handle, handle, handle, borderPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every touch, including those over the text child, so the whole box drags as one.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete works only while the border already shows, so the first tap on an
                // unselected box selects it.
                if (borderVisible && event.getX() < 2 * handle && event.getY() < 2 * handle) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                if (listener != null) {
                    listener.onTouchDown(this);
                    // Two downs closer together than the system double-tap timeout count as a
                    // double tap.
                    if (event.getEventTime() - lastDownTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onDoubleTap();
                    }
                }
                lastDownTime = event.getEventTime();
                // Every down selects the box, showing its border and delete handle.
                setBorderVisibility(true);
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = params.leftMargin;
                startTop = params.topMargin;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onEdit(this, "gone");
                }
                // Measured from the down position, not the last move, e.g. a left margin of 50 at
                // a down at raw x 300 with the finger now at 340 gives 90.
                params.leftMargin = startLeft + (int) (event.getRawX() - downX);
                params.topMargin = startTop + (int) (event.getRawY() - downY);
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
}
