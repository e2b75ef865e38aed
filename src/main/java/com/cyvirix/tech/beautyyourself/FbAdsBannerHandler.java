/*
 * Creates a Facebook banner ad view, adds it to the activity's banner_container layout and starts
 * loading it. The constructor only stores the context, activity and placement id. Each show call
 * builds a new AdView at 50 or 90 height, replaces fbadview and adds one more child to the
 * container.
 */
package com.cyvirix.tech.beautyyourself;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FbAdsBannerHandler {



    public AdView fbadview;
    String bannerid;

    Activity activity;

    Context mcontext;



    public FbAdsBannerHandler(Context context, Activity activity, String fbid) {

        this.mcontext = context;
        bannerid = fbid;

        this.activity = activity;

    }

    public void showFbBanner() {

        fbadview = new AdView(mcontext, bannerid, AdSize.BANNER_HEIGHT_50);
        // Needs the activity's content view to contain R.id.banner_container, so call this only
        // after setContentView.
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.banner_container);



        ll.addView(fbadview);


        fbadview.loadAd();

    }

    public void showFbBanner90Height() {

        fbadview = new AdView(mcontext, bannerid, AdSize.BANNER_HEIGHT_90);
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.banner_container);



        ll.addView(fbadview);


        fbadview.loadAd();

    }




}
