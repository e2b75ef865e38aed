/*
 * Treats the text size it has when constructed as a ceiling. After each text change or resize it
 * lays the text out with a StaticLayout at the view's inner width and steps the size down one
 * pixel at a time until the layout height fits the inner height, or the size reaches 8 pixels.
 */
package com.textassticker;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText that shrinks its text, from the size it was given, until the text fits its box.
 */
public class AutoFitEditText extends EditText {
    private float maxTextSize;

    public AutoFitEditText(Context context) {
        this(context, null);
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read only here, so a later setTextSize does not raise or lower this ceiling.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Width and height are zero before layout, so fitting waits until onSizeChanged gives a
        // real size.
        if (maxTextSize == 0 || width <= 0 || height <= 0) {
            return;
        }
        // Works on a copy so trial sizes don't touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // E.g. from 40px, text that fits only at 35px tries 40, 39 and so on and stops at 35; the
        // size never goes below 8.
        while (size > 8) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getHeight() <= height) {
                break;
            }
            size--;
        }
        // Changing the size makes the view lay out again, so this is skipped when nothing changed.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
