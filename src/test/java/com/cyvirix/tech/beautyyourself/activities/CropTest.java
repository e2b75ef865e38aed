/*
 * Checks the crop screen that is reached by picking a gallery picture from the home screen. It
 * covers scaling of large pictures, EXIF orientation, an unreadable file, the camera extra and the
 * turn buttons. Each picture comes from Flow.picture, so orientation is checked by sampling known
 * quadrant colours.
 */
package com.cyvirix.tech.beautyyourself.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.media.ExifInterface;
import android.widget.ImageView;

import com.cyvirix.tech.beautyyourself.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /**
     * Reads the bitmap held by the first ImageView inside the crop view, found depth-first by
     * Flow.find.
     */
    private static Bitmap shown(MyCropActivity crop) {
        return ((BitmapDrawable) Flow.find(crop.findViewById(R.id.cropImageView), ImageView.class).getDrawable()).getBitmap();
    }

    @Test
    public void pickedPictureIsShownScaledDownAndUpright() throws Exception {
        MyCropActivity large = Flow.pick(Flow.home(), Flow.picture(1600, 1200, ExifInterface.ORIENTATION_NORMAL));
        Bitmap bitmap = shown(large);
        int screenHeight = large.getResources().getDisplayMetrics().heightPixels;
        // A 1600x1200 picture must come back no wider than the screen's height and still wider
        // than tall.
        assertTrue(bitmap.getWidth() <= screenHeight && bitmap.getWidth() > bitmap.getHeight());

        MyCropActivity tagged = Flow.pick(Flow.home(), Flow.picture(400, 300, ExifInterface.ORIENTATION_ROTATE_90));
        bitmap = shown(tagged);
        // ROTATE_90 swaps the sides, so the 400x300 file is shown as 300x400.
        assertEquals(300, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        // turned a quarter clockwise, the blue bottom-left quadrant is now top-left
        assertTrue(Flow.near(bitmap.getPixel(10, 10), Color.BLUE));

        // The file is created and then deleted, so the picked URI points at a file that no longer
        // exists.
        File gone = Flow.picture(40, 30, ExifInterface.ORIENTATION_NORMAL);
        assertTrue(gone.delete());
        MyCropActivity unreadable = Flow.pick(Flow.home(), gone);
        assertEquals("This picture could not be opened.", ShadowToast.getTextOfLatestToast());
        assertTrue(unreadable.isFinishing());
    }

    @Test
    public void cameraExtraShowsTheCameraFile() throws Exception {
        // The camera path reads the static utils.mFileTemp, so it must be set before the activity
        // is built. ROTATE_180 keeps the width at 300.
        utils.mFileTemp = Flow.picture(300, 200, ExifInterface.ORIENTATION_ROTATE_180);
        Intent intent = new Intent().putExtra("camera", "cameraimage");
        MyCropActivity crop = Robolectric.buildActivity(MyCropActivity.class, intent).setup().get();
        Bitmap bitmap = shown(crop);
        assertEquals(300, bitmap.getWidth());
        // turned upside down, the yellow bottom-right quadrant is now top-left
        assertTrue(Flow.near(bitmap.getPixel(10, 10), Color.YELLOW));
    }

    @Test
    public void leftAndRightTurnTheImageAndCropOpensTheEditor() throws Exception {
        MyCropActivity crop = Flow.pick(Flow.home(), Flow.picture(400, 300, ExifInterface.ORIENTATION_NORMAL));
        // Each right tap turns the image a quarter clockwise. A 400x300 picture becomes 300 wide
        // with blue at the top left. A second tap makes it 400 wide with yellow there, and a left
        // tap undoes one turn.
        Flow.tap(crop, R.id.Button_right);
        assertEquals(300, shown(crop).getWidth());
        assertTrue(Flow.near(shown(crop).getPixel(10, 10), Color.BLUE));
        Flow.tap(crop, R.id.Button_right);
        assertEquals(400, shown(crop).getWidth());
        assertTrue(Flow.near(shown(crop).getPixel(10, 10), Color.YELLOW));
        Flow.tap(crop, R.id.Button_left);
        assertEquals(300, shown(crop).getWidth());

        Flow.tap(crop, R.id.Button_crop);
        Intent intent = Flow.nextIntent(crop);
        assertEquals(ImageCropActivity.class.getName(), intent.getComponent().getClassName());
        File tmp = new File(intent.getStringExtra("final_crop_image"));
        // The crop reaches the editor as a file path in the extra, not as a bitmap. After one net
        // right turn, the cropped image is taller than wide.
        assertEquals(new File(crop.getFilesDir(), "tmp.png"), tmp);
        Bitmap cropped = BitmapFactory.decodeFile(tmp.getAbsolutePath());
        assertTrue(cropped.getHeight() > cropped.getWidth());
    }
}
