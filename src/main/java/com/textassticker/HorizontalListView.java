package com.textassticker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text screen's horizontal strip of backgrounds, textures and gradients.
 */
public class HorizontalListView extends com.meetme.android.horizontallistview.HorizontalListView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
