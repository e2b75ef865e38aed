/*
 * Robolectric tests, with native graphics, of what happens to a saved picture: the share screen's
 * targets and home button, and the creations grid with its confirm-before-delete flow. install()
 * makes the package manager resolve a launcher intent for a package, which is how the tests
 * present an app as installed. The second test registers LegacyMediaStore at the media store
 * authority before any save, then follows one picture from save, to the grid, to the share screen,
 * through deletion, and back to the grid by handing the share screen's result to the creations
 * activity.
 */
package com.cyvirix.tech.beautyyourself.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvirix.tech.beautyyourself.R;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private static void install(Activity activity, String app) {
        // The launcher intent is pinned to the package, so the added ResolveInfo answers lookups
        // for that one package.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);
    }

    @Test
    public void shareSendsToInstalledAppsOrTheChooserAndHomeReturns() throws Exception {
        Intent open = Flow.save();
        File saved = new File(open.getStringExtra("share_path"));
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, open).setup().get();
        // Opened right after saving, the delete button is hidden; the creations path below opens
        // the same screen with isFrom set and expects it visible.
        assertEquals(View.GONE, share.findViewById(R.id.delete).getVisibility());

        Flow.tap(share, R.id.ivsharefb);
        assertEquals("Facebook is Not Installed...!", ShadowToast.getTextOfLatestToast());
        // A missing app gives a toast and starts nothing; the com.whatsapp package is installed
        // before its button is tapped.
        assertEquals(null, shadowOf(share).getNextStartedActivity());
        install(share, "com.whatsapp");
        Flow.tap(share, R.id.ivsharewts);
        Intent whatsapp = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        Flow.tap(share, R.id.ivshareinsta);
        assertEquals("Instagram is Not Installed...!", ShadowToast.getTextOfLatestToast());

        Flow.tap(share, R.id.ivsharemore);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and the send intent carries the
        // picture as EXTRA_STREAM.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(share.getPackageName() + ".fileprovider", stream.getAuthority());
        InputStream in = share.getContentResolver().openInputStream(stream);
        // Reading the content URI back through the resolver and comparing available() with the
        // saved file's length ties the URI to that file.
        assertEquals(saved.length(), in.available());
        in.close();

        Flow.tap(share, R.id.home);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags are masked because other flags may be set alongside CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    private static MyCreationsActivity creations() throws Exception {
        MainActivity main = Flow.home();
        Flow.tap(main, R.id.img_btn_creations);
        MyCreationsActivity creations = Flow.next(main, MyCreationsActivity.class);
        // Each visit to the creations screen also checks that its banner holds an AdView.
        assertTrue(((ViewGroup) creations.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        return creations;
    }

    @Test
    public void creationsListsSavedPicturesAndDeleteAsksFirst() throws Exception {
        // Registered before the first save so the app's media inserts land here; paths then holds
        // absolute paths that can be compared with File.getAbsolutePath().
        LegacyMediaStore media = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        MyCreationsActivity empty = creations();
        // With nothing saved yet, the empty-state view shows and a toast says so.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noImage).getVisibility());
        assertEquals("You Don't have any Saved Images", ShadowToast.getTextOfLatestToast());

        Flow.save();
        Flow.save();
        // A new creations screen is opened so it lists the two pictures saved after the first one
        // was built.
        MyCreationsActivity creations = creations();
        assertEquals(View.GONE, creations.findViewById(R.id.noImage).getVisibility());
        GridView grid = creations.findViewById(R.id.creation_grid_view);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = Flow.nextIntent(creations);
        assertTrue(open.getBooleanExtra("isFrom", false));
        File picture = new File(open.getStringExtra("share_path"));
        // The picture the grid opens must be one the media store was told about when it was saved.
        assertTrue(media.paths.contains(picture.getAbsolutePath()));
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.delete).getVisibility());

        Flow.tap(share, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnno).performClick();
        // Answering no keeps both the file and the share screen.
        assertTrue(picture.exists());
        assertFalse(share.isFinishing());

        Flow.tap(share, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertFalse(picture.exists());
        assertFalse(media.paths.contains(picture.getAbsolutePath()));
        // Two saves minus one delete leave exactly one recorded path.
        assertEquals(1, media.paths.size());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        // The share screen's result is delivered to the creations screen as the answer to the same
        // intent, which must drop the deleted picture from the grid: 2 becomes 1.
        shadowOf(creations).receiveResult(open, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());

        // the grid is recreated while the share screen deletes the last picture
        ActivityController<MyCreationsActivity> again = Robolectric.buildActivity(MyCreationsActivity.class).setup();
        grid = again.get().findViewById(R.id.creation_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        open = Flow.nextIntent(again.get());
        share = Robolectric.buildActivity(MyShareActivity.class, open).setup().get();
        Flow.tap(share, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        // recreate() replaces the activity, so the result below reaches a new instance fetched
        // again through get(); that instance must show the empty state once the last picture is
        // gone.
        again.recreate();
        shadowOf(again.get()).receiveResult(open, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.noImage).getVisibility());
    }
}
