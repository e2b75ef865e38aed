/*
 * Stand-in for MeetMe's HorizontalListView (not served): the framework's Gallery carries it, a
 * horizontal AdapterView that shows its adapter's views side by side, scrolls, and reports taps
 * through setOnItemClickListener.
 */
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(8);
        setUnselectedAlpha(1f);
    }
}
