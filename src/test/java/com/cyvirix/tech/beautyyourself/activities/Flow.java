/*
 * Test helper shared by the screen tests. It builds real activities with Robolectric and moves
 * from one screen to the next by taking the intent the current screen started and building its
 * target. Time moves forward by idling the paused main looper after each action, so callers see
 * animations and posted work finished. waitFor also sleeps in real time so work on other threads
 * can finish. picture makes a source JPEG of known colours, so orientation and cropping can be
 * checked by sampling pixels.
 */
package com.cyvirix.tech.beautyyourself.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvirix.tech.beautyyourself.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Drives the app the way its users do: from the launcher, one screen to the next through the
 * intents the screens start.
 */
final class Flow {

    private Flow() {
    }

    static void settle(long millis) {
        // Advances the main looper by this much virtual time, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the view and lets its bounce animation end. */
    static void tap(View view) {
        view.performClick();
        settle(1000);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Lets background threads and the main looper run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 1000 rounds of 20 ms looper time and a 10 ms real sleep, about 20 s virtual
        // and 10 s real, before failing.
        for (int i = 0; i < 1000; i++) {
            settle(20);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static Intent nextIntent(Activity from) throws Exception {
        // Peeking first means the intent is taken off the queue only once one is there.
        // getNextStartedActivity then removes it, so a later call sees the next intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextIntent(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the target screen is built here from it,
        // through a full setup.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(100);
        return activity;
    }

    static MainActivity home() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails when the manifest's launcher is not MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        settle(100);
        return main;
    }

    /**
     * A JPEG of four coloured quadrants, the yellow one with some blue left in it, tagged with the
     * given EXIF orientation.
     */
    static File picture(int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.rgb(230, 230, 30)};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // Quadrant i lies at column i % 2 and row i / 2. For example, width 400, height 300
            // and i = 3 give left 200 and top 150, which is the yellow square.
            int left = i % 2 * width / 2, top = i / 2 * height / 2;
            canvas.drawRect(left, top, left + width / 2, top + height / 2, paint);
        }
        File file = File.createTempFile("picked", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // ExifInterface rewrites the saved JPEG in place with the orientation tag.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Start on the home screen, then the gallery answers with the picture. */
    static MyCropActivity pick(MainActivity main, File picture) throws Exception {
        tap(main, R.id.img_btn_start);
        Intent pick = nextIntent(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery request as if this file had been chosen, passing its file URI back
        // as the result.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return next(main, MyCropActivity.class);
    }

    /** Home, pick a landscape picture, crop: the editor. */
    static ImageCropActivity editor() throws Exception {
        return editor(picture(400, 300, ExifInterface.ORIENTATION_NORMAL));
    }

    static ImageCropActivity editor(File picture) throws Exception {
        MyCropActivity crop = pick(home(), picture);
        tap(crop, R.id.Button_crop);
        ImageCropActivity editor = next(crop, ImageCropActivity.class);
        // The editor lays out its image after loading, so a width above 0 shows it is ready.
        waitFor(() -> editor.findViewById(R.id.sel_img_view).getWidth() > 0);
        return editor;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event at (x, y) in the view's coordinates, then settles 50 ms so
        // handlers and redraws run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        settle(50);
    }

    /** The first view of that type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, checking the view itself before its children, and returns null if
        // nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static boolean near(int color, int expected) {
        // Each channel must lie within 39 of the expected value, which allows for JPEG and scaling
        // error.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** The editor's save: the intent that opens the share screen on the saved picture. */
    static Intent save() throws Exception {
        // Uses the default 400x300 landscape picture.
        return save(editor());
    }

    static Intent save(ImageCropActivity editor) throws Exception {
        tap(editor, R.id.img_save_btn);
        return nextIntent(editor);
    }

    static Bitmap savedPicture(ImageCropActivity editor) throws Exception {
        return BitmapFactory.decodeFile(save(editor).getStringExtra("share_path"));
    }
}
