/*
 * Robolectric tests that drive the home screen through Flow.home() and check what a user reaches
 * from it: the three buttons and the ad banner, the confirm-before-exit dialog on back, and the
 * popup menu. The menu helper taps the privacy icon, clicks one row of the popup's ListView and
 * returns the intent that click started, so each menu check builds or inspects the screen that
 * intent would open. The last test asks both the home screen and the editor for an interstitial
 * and checks that no new dialog appears.
 */
package com.cyvirix.tech.beautyyourself.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvirix.tech.beautyyourself.R;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeScreenShowsItsButtonsAndTheBanner() {
        MainActivity main = Flow.home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_btn_start).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_btn_creations).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivprivacy).getVisibility());
        ViewGroup banner = main.findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The banner's AdView measures its height as its AdSize height in dp times the display
        // density, so a positive height shows the banner was added and laid out, not just created.
        assertTrue(banner.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = Flow.home();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing no must close the dialog and leave the activity running; the second back press
        // below opens a new dialog, which is why it is fetched again.
        dialog.findViewById(R.id.btnno).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertTrue(main.isFinishing());
    }

    private static Intent menu(MainActivity main, int position) throws Exception {
        Flow.tap(main, R.id.ivprivacy);
        // The popup is taken from the application's shadow as the most recently shown one, so the
        // tap above must have opened it first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = Flow.find(popup.getContentView(), ListView.class);
        // getChildAt returns only rows the list has laid out; the position also serves as the row
        // id.
        list.performItemClick(list.getChildAt(position), position, position);
        return Flow.nextIntent(main);
    }

    @Test
    public void menuOpensThePolicyRatingAndTellAFriend() throws Exception {
        MainActivity main = Flow.home();
        Intent policy = menu(main, 0);
        PrivacyPolicyActivity online = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertEquals("https://policy.example/privacy",
                shadowOf((WebView) online.findViewById(R.id.webView1)).getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network info of each listed type cleared, the activity finds no connection, so
        // the second policy screen must take its offline branch: the bundled asset and a warning
        // toast.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_BLUETOOTH}) {
            shadowOf(connectivity).setNetworkInfo(type, null);
        }
        PrivacyPolicyActivity offline = Robolectric.buildActivity(PrivacyPolicyActivity.class, menu(main, 0)).setup().get();
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please connect"));
        // Opening the asset throws if the file the offline WebView points at is not packaged,
        // which fails the test.
        main.getAssets().open("Privacypolicy.html").close();

        Intent rate = menu(main, 1);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());

        Intent chooser = menu(main, 2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The package name follows the tellafriend string directly, with no separator added.
        assertEquals(main.getString(R.string.tellafriend) + main.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adStandInServesNoInterstitial() throws Exception {
        MainActivity main = Flow.home();
        // Dialog counts are compared before and after rather than against zero, since dialogs
        // shown earlier in the run stay in the list. InterstitialAd here reports each load through
        // onError and its show() returns false, so no dialog may be added.
        int shown = ShadowDialog.getShownDialogs().size();
        main.fbadhandler.showFbIntrestial();
        Flow.settle(5000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        ImageCropActivity editor = Flow.editor();
        shown = ShadowDialog.getShownDialogs().size();
        editor.fbadhandler.showFbIntrestial();
        Flow.settle(5000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // A failed ad load must not close the editor.
        assertFalse(editor.isFinishing());
    }
}
