/*
 * Tests TextActivity through the editor and alone. The first test styles a text, checks each
 * control's effect on the AutoFitEditText, returns the result to the editor, reopens the screen
 * from the returned extras, and then checks the text box placed in the editor's layer: content,
 * colours, shader, background, a pixel of the saved picture, opacity, drag and delete. The second
 * test opens the screen without extras and checks that long text shrinks to fit and that the
 * result's shadow colour matches the shown text. pickItem and touchPalette feed clicks and touches
 * to adapter views and palette bars.
 */
package com.cyvirix.tech.beautyyourself.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvirix.tech.beautyyourself.R;
import com.textassticker.AutoFitEditText;
import com.textassticker.AutofitTextRel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    private static void pickItem(Activity screen, int id, int position) {
        AdapterView<?> list = screen.findViewById(id);
        // The item view is built from the adapter instead of taken from the laid-out children, so
        // the click works before the list has laid out that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Touches a colour cell of a palette bar: cell 4 of 14 is red. */
    private static void touchPalette(Activity screen, int id) {
        View bar = screen.findViewById(id);
        // x = width × 4.5 / 14 is the middle of cell 4 counting from 0: for a 1400 px bar that is
        // 450, inside the cell spanning 400 to 500; y = 5 stays near the top edge.
        Flow.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 4.5f / 14, 5);
    }

    @Test
    public void styledTextReturnsToThePhotoWhereItsOpacityMovesAndDeletes() throws Exception {
        ImageCropActivity editor = Flow.editor();
        Flow.tap(editor, R.id.img_btn_text);
        Intent open = Flow.nextIntent(editor);
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, open).setup().get();
        Flow.settle(200);
        AutoFitEditText text = screen.findViewById(R.id.auto_fit_edit_text);

        Flow.tap(screen, R.id.btn_ok);
        // Pressing OK with no text gives the warning toast and keeps the screen open.
        assertEquals(screen.getString(R.string.textlib_warn_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        text.setText("Hello");
        assertEquals(View.GONE, screen.findViewById(R.id.hint_txt).getVisibility());
        Typeface before = text.getTypeface();
        pickItem(screen, R.id.font_gridview, 1);
        assertNotEquals(before, text.getTypeface());

        Flow.tap(screen, R.id.lay_textures);
        pickItem(screen, R.id.lvtextures, 0);
        assertNotNull(text.getPaint().getShader());
        Flow.tap(screen, R.id.txt_texture);
        // Turning textures off removes the shader and resets the text colour to white before the
        // gradient is tried.
        assertNull(text.getPaint().getShader());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        pickItem(screen, R.id.lvgradient, 1);
        assertNotNull(text.getPaint().getShader());

        Flow.tap(screen, R.id.lay_txtcolor);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.color_rel).getVisibility());
        touchPalette(screen, R.id.palate_color);
        assertEquals(Color.RED, text.getCurrentTextColor());
        Flow.tap(screen, R.id.color_picker1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // The touch at x = 2, half-way down the hue view, must give a colour other than the
        // palette red once the dialog is confirmed.
        Flow.touch(hue, MotionEvent.ACTION_DOWN, 2, hue.getHeight() / 2f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.settle(100);
        int chosen = text.getCurrentTextColor();
        assertNotEquals(Color.RED, chosen);

        Flow.tap(screen, R.id.lay_txtshadow);
        touchPalette(screen, R.id.palate_shadow);
        assertEquals(Color.RED, text.getShadowColor());
        ((SeekBar) screen.findViewById(R.id.seekBar2)).setProgress(12);
        // On this screen seekBar2 sets the shadow radius one to one: progress 12 gives radius 12.
        assertEquals(12f, text.getShadowRadius(), 0.01);

        Flow.tap(screen, R.id.lay_txtbg);
        touchPalette(screen, R.id.palate_rel);
        ImageView background = screen.findViewById(R.id.lay_back_txt);
        assertEquals(Color.RED, ((ColorDrawable) background.getBackground()).getColor());
        // a text texture drops the background colour, on screen as in the result
        Flow.tap(screen, R.id.lay_textures);
        pickItem(screen, R.id.lvtextures, 0);
        assertEquals(0, ((ColorDrawable) background.getBackground()).getColor());

        Flow.tap(screen, R.id.lay_txtbg);
        pickItem(screen, R.id.listview, 0);
        assertNotNull(background.getDrawable());
        ((SeekBar) screen.findViewById(R.id.seekBar3)).setProgress(255);
        // Progress 255 gives alpha 1.0, so background opacity is read on a 0–255 scale.
        assertEquals(1f, background.getAlpha(), 0.01);

        Flow.tap(screen, R.id.btn_ok);
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Flow.settle(200);
        // The returned extras are copied into a new intent for a fresh TextActivity, which must
        // restore the background image from them.
        Intent reopen = new Intent(editor, TextActivity.class).putExtras(shadowOf(screen).getResultIntent());
        TextActivity again = Robolectric.buildActivity(TextActivity.class, reopen).setup().get();
        Flow.settle(200);
        assertNotNull(((ImageView) again.findViewById(R.id.lay_back_txt)).getDrawable());

        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        AutofitTextRel box = (AutofitTextRel) layer.getChildAt(0);
        assertTrue(box.getBorderVisibility());
        // Child 1 of the box is the text view and child 0 its background image.
        TextView shown = (TextView) box.getChildAt(1);
        assertEquals("Hello", shown.getText().toString());
        assertEquals(chosen, shown.getCurrentTextColor());
        assertEquals(Color.RED, shown.getShadowColor());
        assertNotNull(shown.getPaint().getShader());
        assertNotNull(((ImageView) box.getChildAt(0)).getDrawable());
        int inset = box.getWidth() / 10;
        // One tenth of the box width in from its top-left corner, the saved picture must show this
        // fixed colour, so the box background is expected in the saved output.
        assertTrue(Flow.near(Flow.savedPicture(editor).getPixel(box.getLeft() + inset, box.getTop() + inset), 0xFFFFF59D));

        float centre = box.getWidth() / 2f;
        Flow.touch(box, MotionEvent.ACTION_DOWN, centre, centre);
        Flow.touch(box, MotionEvent.ACTION_MOVE, centre, centre + 30);
        Flow.touch(box, MotionEvent.ACTION_UP, centre, centre + 30);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_textEdit).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBar2)).setProgress(40);
        assertEquals(0.4f, shown.getAlpha(), 0.01);

        // The first drag already moved the box 30 px, so its top is read again before this drag;
        // no ACTION_UP is sent before the delete touch.
        int top = box.getTop();
        Flow.touch(box, MotionEvent.ACTION_DOWN, centre, centre);
        Flow.touch(box, MotionEvent.ACTION_MOVE, centre, centre + 30);
        assertEquals(top + 30, box.getTop());
        // A touch 4 px inside the top-left corner removes the box from the layer.
        Flow.touch(box, MotionEvent.ACTION_DOWN, 4, 4);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void withoutExtrasTextShrinksToFitAndTheShadowTakesTheReturnedColour() {
        TextActivity screen = Robolectric.buildActivity(TextActivity.class).setup().get();
        Flow.settle(200);
        AutoFitEditText text = screen.findViewById(R.id.auto_fit_edit_text);
        // The size before any text is the reference: long text must shrink below it and fit within
        // the height left after compound padding, and short text must bring it back.
        float full = text.getTextSize();
        text.setText("A long line of words that cannot fit the text box at its first size at all");
        Flow.settle(200);
        assertTrue(text.getTextSize() < full);
        assertTrue(text.getLayout().getHeight() <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
        text.setText("Hi");
        assertEquals(full, text.getTextSize(), 0.01);

        ((SeekBar) screen.findViewById(R.id.seekBar2)).setProgress(9);
        // On a screen opened without extras, the colour written to the result's shadowColor extra
        // must equal the shadow colour the text shows.
        Flow.tap(screen, R.id.btn_ok);
        assertEquals(shadowOf(screen).getResultIntent().getIntExtra("shadowColor", 0), text.getShadowColor());
    }
}
