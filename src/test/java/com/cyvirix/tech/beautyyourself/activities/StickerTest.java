/*
 * Follows one sticker through the editor with native graphics: the sticker button opens
 * StickerActivity, a folder and a sticker are picked, the result is handed back, and the sticker
 * appears in the editor's text-and-sticker layer. The test then checks its centre colour on screen
 * and in the saved picture, drags it, changes opacity and hue with the editor's seek bars, resizes
 * it from one corner and deletes it from the opposite one. centre() renders a view through
 * Flow.draw and reads its middle pixel.
 */
package com.cyvirix.tech.beautyyourself.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.cyvirix.tech.beautyyourself.R;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.msl.demo.view.ResizableStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AssetListingShadow.class)
public class StickerTest {

    private static int centre(View view) {
        return Flow.draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void pickedStickerIsPlacedMovedResizedTintedAndDeleted() throws Exception {
        ImageCropActivity editor = Flow.editor();
        Flow.tap(editor, R.id.img_btn_stickers);
        Intent pick = Flow.nextIntent(editor);
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, pick).setup().get();
        Flow.settle(100);
        HorizontalListView folders = picker.findViewById(R.id.hlv);
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Bindi", folders.getAdapter().getItem(0));
        // Child 0 is clicked but position 1 is passed, and the grid below lists Shapes rather than
        // Bindi, so the position argument decides which folder opens.
        folders.performItemClick(folders.getChildAt(0), 1, 1);
        Flow.settle(100);
        GridView grid = picker.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("Sticker/Shapes/shape1.png"));
        grid.getChildAt(0).findViewById(R.id.imgSticker).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result reaches the editor without a data intent; a sticker is still
        // expected in the layer afterwards.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
        Flow.settle(100);

        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        ResizableStickerView sticker = (ResizableStickerView) layer.getChildAt(0);
        assertTrue(sticker.getBorderVisbilty());
        int pink = centre(sticker);
        assertTrue(Flow.near(pink, 0xFFE91E63));
        // The sticker's centre in layer coordinates is used directly on the saved picture, so the
        // test expects the layer and the saved bitmap to share one origin and scale.
        assertTrue(Flow.near(Flow.savedPicture(editor).getPixel(sticker.getLeft() + sticker.getWidth() / 2,
                sticker.getTop() + sticker.getHeight() / 2), 0xFFE91E63));

        int left = sticker.getLeft(), width = sticker.getWidth();
        // Both coordinates use the width, which lands on the centre when the sticker is square.
        Flow.touch(sticker, MotionEvent.ACTION_DOWN, width / 2f, width / 2f);
        Flow.touch(sticker, MotionEvent.ACTION_MOVE, width / 2f + 20, width / 2f);
        Flow.touch(sticker, MotionEvent.ACTION_UP, width / 2f + 20, width / 2f);
        // A 20 px drag along x moves the left edge by exactly 20.
        assertEquals(left + 20, sticker.getLeft());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbar_container).getVisibility());

        ((SeekBar) editor.findViewById(R.id.alpha_seekBar)).setProgress(100);
        assertEquals(100, Color.alpha(centre(sticker)));
        ((SeekBar) editor.findViewById(R.id.hue_seekBar)).setProgress(180);
        // Alpha is stripped before comparing, since opacity was already changed to 100.
        assertNotEquals(Color.rgb(Color.red(pink), Color.green(pink), Color.blue(pink)),
                Color.rgb(Color.red(centre(sticker)), Color.green(centre(sticker)), Color.blue(centre(sticker))));

        // The touch starts 4 px inside the bottom-right corner and moves from width - 4 to width +
        // 26 on each axis, 30 px, so the width must grow by exactly 30.
        Flow.touch(sticker, MotionEvent.ACTION_DOWN, width - 4, width - 4);
        Flow.touch(sticker, MotionEvent.ACTION_MOVE, width + 26, width + 26);
        assertEquals(width + 30, sticker.getWidth());

        // A touch 4 px inside the top-left corner removes the sticker and hides the seek bars.
        Flow.touch(sticker, MotionEvent.ACTION_DOWN, 4, 4);
        assertEquals(0, layer.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.seekbar_container).getVisibility());
    }
}
