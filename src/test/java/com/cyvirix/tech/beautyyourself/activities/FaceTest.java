/*
 * Covers the face route from the editor. CroppingActivity shows a preview dialog and takes a
 * hand-drawn outline on SomeView, with undo, redo and reset. Its OK starts FaceBrightnessActivity,
 * which shows the cut-out region and changes it with feather, contrast, brightness and colour
 * bars. Much of the state is static and shared across screens, such as
 * CroppingActivity.workingBitmap, resultBitmap and undoButton, SomeView.points and the
 * SharedBitmaps fields. The tests read that state directly, so the order of screens matters.
 * Closing the adjust screen leaves its result in SharedBitmaps for the editor to take on restart.
 */
package com.cyvirix.tech.beautyyourself.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.SharedBitmaps;
import com.cyvirix.tech.beautyyourself.hand_crop.SomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest {

    /** One part of the trace: a square from (x, y) with the given side. */
    private static void trace(View view, float x, float y, float side) {
        // Each trace sends four events, DOWN, two MOVEs and UP, which add four points, as the
        // counts of 4 and 8 below show.
        Flow.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Flow.touch(view, MotionEvent.ACTION_MOVE, x + side, y);
        Flow.touch(view, MotionEvent.ACTION_MOVE, x + side, y + side);
        Flow.touch(view, MotionEvent.ACTION_UP, x, y + side);
    }

    /**
     * Taps the face button and builds CroppingActivity from the intent the editor starts.
     */
    private static CroppingActivity faceScreen(ImageCropActivity editor) throws Exception {
        Flow.tap(editor, R.id.img_btn_face_sel);
        return Flow.next(editor, CroppingActivity.class);
    }

    private static Bitmap shown(FaceBrightnessActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_view_crop_part)).getDrawable()).getBitmap();
    }

    private static void slide(FaceBrightnessActivity screen, int button, int bar, int progress) {
        // Each change must yield a new bitmap object whose pixels also differ, so merely redrawing
        // the same bitmap fails.
        Bitmap before = shown(screen);
        Flow.tap(screen, button);
        ((SeekBar) screen.findViewById(bar)).setProgress(progress);
        assertNotSame(before, shown(screen));
        assertFalse(shown(screen).sameAs(before));
    }

    @Test
    public void tracedRegionIsCutOutAdjustedAndReturnedToTheEditor() throws Exception {
        ImageCropActivity editor = Flow.editor();
        CroppingActivity tracing = faceScreen(editor);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ((CheckBox) preview.findViewById(R.id.preview_check_box)).setChecked(true);
        preview.findViewById(R.id.close_btn_preview).performClick();
        assertFalse(preview.isShowing());

        SomeView view = tracing.findViewById(R.id.some_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The working bitmap takes the view's width.
        assertEquals(view.getWidth(), CroppingActivity.workingBitmap.getWidth());
        int centreX = view.getWidth() / 2, centreY = view.getHeight() / 2;
        // The centre is sampled 5 px up and left, so it falls in the red top-left quadrant of the
        // 400x300 picture.
        assertTrue(Flow.near(Flow.draw(view).getPixel(centreX - 5, centreY - 5), Color.RED));
        // Undo sits at 0.2 alpha while there are no points and goes to 1 after the first trace.
        assertEquals(0.2f, CroppingActivity.undoButton.getAlpha(), 0.01);

        trace(view, 10, 10, 20);
        assertEquals(1f, CroppingActivity.undoButton.getAlpha(), 0.01);
        trace(view, centreX - 40, centreY - 40, 80);
        // Two traces of four points give 8. Undo drops the last trace, redo brings it back, and
        // reset clears everything.
        assertEquals(8, SomeView.points.size());
        Flow.tap(tracing, R.id.crop_undo);
        assertEquals(4, SomeView.points.size());
        Flow.tap(tracing, R.id.crop_redo);
        assertEquals(8, SomeView.points.size());
        Flow.tap(tracing, R.id.crop_reset);
        assertEquals(0, SomeView.points.size());

        // An 80 px square round the centre keeps the centre in the cut and leaves the corner at
        // (5, 5) transparent.
        trace(view, centreX - 40, centreY - 40, 80);
        Flow.tap(tracing, R.id.crop_ok);
        ActivityController<FaceBrightnessActivity> screen =
                Robolectric.buildActivity(FaceBrightnessActivity.class, Flow.nextIntent(tracing)).setup();
        Flow.settle(100);
        FaceBrightnessActivity adjust = screen.get();
        Bitmap cut = CroppingActivity.resultBitmap;
        assertTrue(Color.alpha(cut.getPixel(centreX, centreY)) > 0);
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));
        View area = adjust.findViewById(R.id.capture_relative_layout);
        float aspect = SharedBitmaps.sourceBitmap.getWidth() / (float) SharedBitmaps.sourceBitmap.getHeight();
        // The adjust area keeps the source picture's aspect within 0.02.
        assertEquals(aspect, area.getWidth() / (float) area.getHeight(), 0.02);

        // Feather shows its bar row, and a later button, such as contrast here, hides it again.
        slide(adjust, R.id.img_btn_feather, R.id.seek_bar_fea_ther, 30);
        assertEquals(View.VISIBLE, adjust.findViewById(R.id.fathr_seek_rel_layout).getVisibility());
        slide(adjust, R.id.img_btn_contrast, R.id.seek_bar_cont_rast, 3);
        assertEquals(View.INVISIBLE, adjust.findViewById(R.id.fathr_seek_rel_layout).getVisibility());
        slide(adjust, R.id.img_btn_brightness, R.id.seek_bar_bright_ness, 200);
        slide(adjust, R.id.img_btn_rgb_colr, R.id.seek_bar_red, 128);
        slide(adjust, R.id.img_btn_rgb_colr, R.id.seek_bar_blue, 200);
        // each touched channel is scaled once, here blue by 1 + 200/128, also when feather moves
        int x = centreX + 25, y = centreY + 25;
        // The sample lies in the yellow quadrant, whose drawn blue is 30, so about 30 × 2.5625 ≈
        // 77 is expected. The tolerance of 8 covers JPEG and rounding error.
        float blue = Color.blue(cut.getPixel(x, y)) * (1 + 200 / 128f);
        assertEquals(blue, Color.blue(shown(adjust).getPixel(x, y)), 8);
        ((SeekBar) adjust.findViewById(R.id.seek_bar_fea_ther)).setProgress(20);
        assertEquals(blue, Color.blue(shown(adjust).getPixel(x, y)), 8);

        View outline = adjust.findViewById(R.id.img_view_crop_border);
        // The outline blinks on a timer. Waiting for one change and then the change back makes
        // sure a whole cycle has run.
        int blink = outline.getVisibility();
        Flow.waitFor(() -> outline.getVisibility() != blink);
        Flow.waitFor(() -> outline.getVisibility() == blink);
        adjust.findViewById(R.id.img_brdr_check_box).performClick();
        // The first click hides the outline at once, and 3.5 s later no blink has brought it back.
        // The second click shows it again.
        assertEquals(View.INVISIBLE, outline.getVisibility());
        Thread.sleep(3500);
        Flow.settle(100);
        assertEquals(View.INVISIBLE, outline.getVisibility());
        adjust.findViewById(R.id.img_brdr_check_box).performClick();
        assertEquals(View.VISIBLE, outline.getVisibility());

        Flow.tap(adjust, R.id.fb_img_btn_ok);
        assertTrue(adjust.isFinishing());
        screen.pause().stop().destroy();
        // no blink may reach the outline once the screen is gone
        outline.setVisibility(View.GONE);
        Thread.sleep(3500);
        Flow.settle(100);
        assertEquals(View.GONE, outline.getVisibility());
        // OK leaves the adjusted bitmap in SharedBitmaps.cachedBitmap and sets loaded. The
        // editor's restart takes that very object and clears the flag.
        assertTrue(SharedBitmaps.loaded);
        Bitmap adjusted = SharedBitmaps.cachedBitmap;
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(editor);
        assertSame(adjusted, EditorTest.photo(editor));
        assertFalse(SharedBitmaps.loaded);

        faceScreen(editor);
        assertSame(preview, ShadowDialog.getLatestDialog());
    }

    /**
     * The land qualifier gives a screen wider than tall. The 400x300 picture is then bounded by
     * height, leaving spare width in rlmain and in the adjust area's parent.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapePictureFitsAWideSpace() throws Exception {
        ImageCropActivity editor = Flow.editor();
        View picture = editor.findViewById(R.id.final_rel_layout);
        Bitmap photo = EditorTest.photo(editor);
        assertEquals(photo.getWidth() / (float) photo.getHeight(), picture.getWidth() / (float) picture.getHeight(), 0.02);
        assertTrue(picture.getWidth() < editor.findViewById(R.id.rlmain).getWidth());
        CroppingActivity tracing = faceScreen(editor);
        SomeView view = tracing.findViewById(R.id.some_view);
        // A 40 px square round the centre is enough for OK to produce a result.
        trace(view, view.getWidth() / 2 - 20, view.getHeight() / 2 - 20, 40);
        Flow.tap(tracing, R.id.crop_ok);
        FaceBrightnessActivity adjust = Flow.next(tracing, FaceBrightnessActivity.class);
        View area = adjust.findViewById(R.id.capture_relative_layout);
        assertTrue(area.getWidth() < ((View) area.getParent()).getWidth());
        float aspect = SharedBitmaps.sourceBitmap.getWidth() / (float) SharedBitmaps.sourceBitmap.getHeight();
        assertEquals(aspect, area.getWidth() / (float) area.getHeight(), 0.02);
    }
}
