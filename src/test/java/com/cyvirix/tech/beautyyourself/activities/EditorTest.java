/*
 * Drives the editor reached through Flow.editor and checks its effects strip, its single text tag,
 * how a nearly square portrait fits, and saving. Work that finishes later is awaited with
 * Flow.waitFor, and animations or dialogs with Flow.settle, so assertions run only after the main
 * looper has caught up. Saving is checked against a LegacyMediaStore provider registered under the
 * media authority, whose paths must hold only the saved file. The share screen is then built from
 * the intent the editor starts.
 */
package com.cyvirix.tech.beautyyourself.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.fragment.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Returns the bitmap shown in the editor's main image view. An applied effect shows up as a
     * different Bitmap object, which is why the effect test compares references.
     */
    static Bitmap photo(ImageCropActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.sel_img_view)).getDrawable()).getBitmap();
    }

    @Test
    public void effectsStripShowsThirtyThumbnailsAndAppliesTheTappedOne() throws Exception {
        ImageCropActivity editor = Flow.editor();
        RecyclerView strip = editor.findViewById(R.id.effects_recycle);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        Flow.tap(editor, R.id.img_btn_effects);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip fills in later. Waiting for 30 items and at least one laid-out child keeps
        // getChildAt(0) from returning null.
        Flow.waitFor(() -> strip.getAdapter().getItemCount() == 30 && strip.getChildCount() > 0);

        Bitmap before = photo(editor);
        strip.getChildAt(0).performClick();
        // This is an identity comparison: the test waits until the view holds a different bitmap
        // object.
        Flow.waitFor(() -> photo(editor) != before);
        Bitmap after = photo(editor);
        assertEquals(before.getWidth(), after.getWidth());
        int pixel = after.getPixel(10, 10);
        assertNotEquals(before.getPixel(10, 10), pixel);
        // The sample point lies in the red quadrant, so equal red and green there shows that the
        // first effect changed the channel balance.
        assertEquals(android.graphics.Color.red(pixel), android.graphics.Color.green(pixel));

        // Back while the strip is open only hides the strip and leaves the editor running. Two
        // taps on the button then open it and close it again.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertFalse(editor.isFinishing());
        Flow.tap(editor, R.id.img_btn_effects);
        Flow.tap(editor, R.id.img_btn_effects);
        assertEquals(View.INVISIBLE, strip.getVisibility());
    }

    /**
     * Opens the tag panel, types the text and confirms. Each tap settles for a second so the
     * panel's animation ends.
     */
    private static void addTag(ImageCropActivity editor, String text) {
        Flow.tap(editor, R.id.img_btn_tag);
        ((EditText) editor.findViewById(R.id.ed_text)).setText(text);
        Flow.tap(editor, R.id.btndone);
    }

    @Test
    public void tagIsAddedDraggedRefusedTwiceAndDeletedAfterYes() throws Exception {
        ImageCropActivity editor = Flow.editor();
        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        // Empty text adds no tag but still closes the panel.
        addTag(editor, "");
        assertEquals(0, layer.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.lltag).getVisibility());

        addTag(editor, "Holiday");
        assertEquals(1, layer.getChildCount());
        View tag = layer.getChildAt(0);
        assertEquals("Holiday", ((TextView) tag.findViewById(R.id.add_text)).getText().toString());
        // A new tag spans the full width of its layer.
        assertEquals(layer.getWidth(), tag.getWidth());

        int top = ((RelativeLayout.LayoutParams) tag.getLayoutParams()).topMargin;
        long now = SystemClock.uptimeMillis();
        // A lone MOVE with no DOWN before it is enough to drag the tag: moving to y=40 adds 40 to
        // its top margin.
        tag.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 40, 0));
        assertEquals(top + 40, ((RelativeLayout.LayoutParams) tag.getLayoutParams()).topMargin);

        // Only one tag is allowed. A second tap shows a toast and keeps the panel hidden.
        Flow.tap(editor, R.id.img_btn_tag);
        assertEquals("Tag Already Added.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.lltag).getVisibility());

        tag.findViewById(R.id.btn_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // NEGATIVE keeps the tag and POSITIVE removes it. Settling lets the click reach the layer
        // before the children are counted.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flow.settle(100);
        assertEquals(1, layer.getChildCount());
        tag.findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.settle(100);
        assertEquals(0, layer.getChildCount());

        // Once the tag is deleted, a new one can be added again.
        addTag(editor, "Again");
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void nearlySquarePortraitFitsTheWidth() throws Exception {
        // A 300x320 picture is close to square. The picture area must keep that ratio within 0.02
        // and stay shorter than rlmain, so its width is what bounds it.
        ImageCropActivity editor = Flow.editor(Flow.picture(300, 320, ExifInterface.ORIENTATION_NORMAL));
        View picture = editor.findViewById(R.id.final_rel_layout);
        Bitmap photo = photo(editor);
        assertEquals(photo.getWidth() / (float) photo.getHeight(), picture.getWidth() / (float) picture.getHeight(), 0.02);
        assertTrue(picture.getHeight() < editor.findViewById(R.id.rlmain).getHeight());
    }

    @Test
    public void saveWritesTheTrimmedPictureAndOpensTheShareScreen() throws Exception {
        // The provider is registered before the editor exists, so the save's media insert reaches
        // it.
        LegacyMediaStore media = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        ImageCropActivity editor = Flow.editor();
        View picture = editor.findViewById(R.id.final_rel_layout);
        assertTrue(picture.getHeight() < editor.findViewById(R.id.rlmain).getHeight());

        // a file where the folder belongs makes the write fail
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        Flow.tap(editor, R.id.img_save_btn);
        // The failure is reported by a toast, and no share screen is started.
        Flow.waitFor(() -> "Image could not be saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removing the blocking file lets the second save create the folder and succeed.
        assertTrue(folder.delete());

        Flow.tap(editor, R.id.img_save_btn);
        Intent share = Flow.nextIntent(editor);
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("share_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)),
                saved.getParentFile());
        // The name must be B_Y_S_, then digits, then image.png, for example B_Y_S_12345image.png.
        assertTrue(saved.getName().matches("B_Y_S_\\d+image\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The PNG has the picture area's size rather than the screen's, so the save trims to
        // final_rel_layout.
        assertEquals(picture.getWidth(), png.getWidth());
        assertEquals(picture.getHeight(), png.getHeight());

        assertEquals(Arrays.asList(saved.getAbsolutePath()), media.paths);

        MyShareActivity shareScreen = Robolectric.buildActivity(MyShareActivity.class, share).setup().get();
        ImageView shown = shareScreen.findViewById(R.id.share_imageview);
        assertEquals(png.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
