/*
 * Records finger strokes over a copy of the cropping screen's working bitmap and keeps them in two
 * stacks, drawn parts and undone parts. A touch appends to the newest part and to the static
 * points list. Undo, redo and reset move whole parts between the stacks and then rebuild points
 * from the drawn parts, so after each of them points matches the drawn parts joined in order.
 * Recording any point also turns on CroppingActivity's undo and reset buttons.
 */
package com.cyvirix.tech.beautyyourself.hand_crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.activities.CroppingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows CroppingActivity.workingBitmap and the path the finger traces over it. Each touch from
 * down to up is one part of the trace; undo takes back the last part and redo puts it back.
 */
public class SomeView extends View {

    /**
     * Every traced point, in this view's coordinates, which are also workingBitmap's.
     */
    public static List<Point> points = new ArrayList<Point>();
    /**
     * The copy of workingBitmap that this view draws.
     */
    public static Bitmap bitmap;

    /**
     * Drawn parts, oldest first; the last entry is the part that touch events extend.
     */
    private final List<List<Point>> parts = new ArrayList<List<Point>>();
    /**
     * Parts taken back by undo, newest on top; a new stroke clears it, so redo only restores parts
     * undone since the last stroke began.
     */
    private final List<List<Point>> undone = new ArrayList<List<Point>>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The workingBitmap object last copied, so that a new copy is made only when CroppingActivity
     * swaps in a different bitmap.
     */
    private Bitmap shownSource;

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.border_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap source = CroppingActivity.workingBitmap;
        // Copies only a new, live source; redrawing the same source reuses the existing copy
        // instead of copying on every frame.
        if (source != null && source != shownSource && !source.isRecycled()) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, false);
            shownSource = source;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // All parts share one Path, and each part's first point starts a new subpath with moveTo,
        // so separate strokes are not joined by a line.
        Path path = new Path();
        for (List<Point> part : parts) {
            for (int i = 0; i < part.size(); i++) {
                if (i == 0) {
                    path.moveTo(part.get(i).x, part.get(i).y);
                } else {
                    path.lineTo(part.get(i).x, part.get(i).y);
                }
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels, e.g. 10.7 becomes 10.
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                parts.add(new ArrayList<Point>());
                undone.clear();
                // fall through: the first point belongs to the new part
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Guards a MOVE or UP that arrives while parts is empty, for example after reset
                // during a stroke; such points are dropped.
                if (parts.isEmpty()) {
                    return true;
                }
                // The point goes to both the current part and the flat list, keeping the two in
                // step until the next stack change.
                parts.get(parts.size() - 1).add(point);
                points.add(point);
                enable(CroppingActivity.undoButton);
                enable(CroppingActivity.resetButton);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static void enable(View button) {
        if (button != null) {
            button.setAlpha(1f);
            button.setClickable(true);
        }
    }

    public void reset() {
        parts.clear();
        undone.clear();
        refreshPoints();
    }

    public void undo() {
        if (!parts.isEmpty()) {
            undone.add(parts.remove(parts.size() - 1));
            refreshPoints();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            parts.add(undone.remove(undone.size() - 1));
            refreshPoints();
        }
    }

    /**
     * Rebuilds points from scratch rather than removing single points, so it matches parts after
     * any undo, redo or reset.
     */
    private void refreshPoints() {
        points.clear();
        for (List<Point> part : parts) {
            points.addAll(part);
        }
        invalidate();
    }
}
