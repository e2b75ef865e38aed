/*
 * Shows the privacy policy in a WebView with JavaScript enabled, behind a progress dialog.
 * onCreate picks the page from an AppStatus online check: offline it loads a bundled asset copy
 * and toasts a connect hint, online it loads the remote page. The WebViewClient closes the
 * progress dialog once a page finishes and toasts load error descriptions.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvirix.tech.beautyyourself.R;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends Activity {

    WebView web;
    ImageView back;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Cancelable both ways, so the user can dismiss the spinner while a slow page is still
        // loading.
        pd = new ProgressDialog(PrivacyPolicyActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pd.setMessage("Please wait...");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        back=(ImageView)findViewById(R.id.fback);
        web=(WebView)findViewById(R.id.webView1);
        back.setOnClickListener(new BackClickListener());
        web.getSettings().setJavaScriptEnabled(true);

        final Activity activity = PrivacyPolicyActivity.this;
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                pd.dismiss();
                super.onPageFinished(view, url);
            }
        });
        if(!(AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext()))){
            pd.show();
            // The catch dismisses the dialog because, without a load, the page-finished callback
            // is the only other place that closes it.
            try{
                web.loadUrl("file:///android_asset/Privacypolicy.html");
            }catch (Exception e){
                pd.dismiss();
            }
            Toast.makeText(getApplicationContext(),"Please connect to internet! ",Toast.LENGTH_LONG).show();
        }else {
            pd.show();
            try{
                web.loadUrl("https://policy.example/privacy");
            }catch (Exception e){
                pd.dismiss();
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Both the hardware back key and the on-screen back arrow, through BackClickListener, end here
     * and close the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
