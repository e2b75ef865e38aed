/*
 * Shows a saved media file with controls to share it or, when the caller allows, delete it.
 * onCreate reads the path from the launching intent, places a ShareFragment for it in the content
 * frame and wires the share, delete and home buttons. Every share button builds its stream through
 * getUri and sends ACTION_SEND with mediaType and a read-URI grant. A confirmed delete removes the
 * file and its media store row, returns the path as the result and sets the static fileDeleted
 * flag.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.fragment.ShareFragment;

import java.io.File;
import java.io.IOException;

public class MyShareActivity extends AppCompatActivity {

    /**
     * Path from the "share_path" extra, used by the fragment, getUri and the delete step.
     */
    private String sharePath;

    ImageView ivsharefb,ivsharewts,ivshareinsta,ivsharemore;

    private Dialog delDialog;

    /**
     * Static so other screens can check it; cleared on each onCreate and set only by a confirmed
     * delete.
     */
    public static boolean fileDeleted;

    /**
     * Assigned late in onCreate, but still before any click handler that reads it can run.
     */
    private String mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fileDeleted = false;

        // getExtras() must be non-null, so the launching intent has to carry extras; a missing
        // "isFrom" means false, which hides the delete button.
        sharePath = getIntent().getExtras().getString("share_path");
        boolean isFrom = getIntent().getExtras().getBoolean("isFrom", false);

        ShareFragment shareFragment = ShareFragment.newInstance(sharePath);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, shareFragment).commit();

        ivsharefb = (ImageView) findViewById(R.id.ivsharefb);
        ivsharewts = (ImageView) findViewById(R.id.ivsharewts);
        ivshareinsta = (ImageView) findViewById(R.id.ivshareinsta);
        ivsharemore = (ImageView) findViewById(R.id.ivsharemore);

        ivsharefb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnSocial("com.facebook.katana", "Facebook");
            }
        });

        ivsharewts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnSocial("com.whatsapp", "WhatsApp");
            }
        });

        ivshareinsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnSocial("com.instagram.android", "Instagram");
            }
        });

        ivsharemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No target package is set here, so the system chooser offers every app that
                // accepts the type.
                Uri uri = getUri();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.setType(mediaType);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sharingIntent, "Beautify YourSelf"));
            }
        });

        mediaType = "image/gif";
        ImageButton ibhome = (ImageButton) findViewById(R.id.home);
        ImageButton ibdelete = (ImageButton) findViewById(R.id.delete);
        if (isFrom){
            ibdelete.setVisibility(View.VISIBLE);
        }else {
            ibdelete.setVisibility(View.GONE);
        }
        ibdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog();
            }
        });
        ibhome.setOnClickListener(new homeClick());
    }

    /**
     * Deletes the media store row whose DATA column equals the canonical path. Only when that
     * removes zero rows and the absolute path differs, as with a file reached through a symbolic
     * link, does it retry with the absolute path; an IOException while canonicalising makes the
     * first try use the absolute path.
     */
    public static void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    private void deleteImageFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getLaunchIntentForPackage serves as the install check: null means the package is absent or
     * has no launcher entry, and then only a toast with the given name is shown. Otherwise
     * setPackage pins the send intent to that app, so no chooser appears.
     */
    public void shareOnSocial(String actPackage,String name){
        PackageManager pkgManager = getPackageManager();
        Intent launchIntent = pkgManager.getLaunchIntentForPackage(actPackage);
        if(launchIntent != null) {
            // app is installed.
            Uri uri = getUri();
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setPackage(actPackage);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.setType(mediaType);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(sharingIntent);
        } else {
            Toast.makeText(getApplicationContext(),name+" is Not Installed...!",2).show();
        }
    }

    /**
     * Builds a new dialog on each call from the exit layout with a replaced title; the back key
     * cancels it but outside touches do not.
     */
    private void deleteDialog(){

        delDialog = new Dialog(this);
        delDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.exit_layout, null);
        delDialog.setContentView(view);

        if (delDialog.getWindow() != null) {
            delDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            delDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            delDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        delDialog.setCancelable(true);
        delDialog.setCanceledOnTouchOutside(false);
        delDialog.show();

        TextView title=(TextView)view.findViewById(R.id.tvtitle);
        title.setText("You want to delete ?");
        final Button done=(Button)view.findViewById(R.id.btnyes);
        done.setOnClickListener(new yesClick());

        Button no=(Button)view.findViewById(R.id.btnno);
        no.setOnClickListener(new noClick());
    }

    private Uri getUri(){
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".fileprovider", new File(sharePath));
        }else {
            uri = Uri.fromFile(new File(sharePath));
        }
        File file = new File(sharePath);
        if(file.exists()){
            return uri;
        }else {
            return null;
        }
    }

    /**
     * Does nothing beyond closing the dialog if the file is already gone. The result reuses the
     * launching intent with a "deleted_path" extra, and the File object still carries the path
     * needed for the media store cleanup after deletion.
     */
    class yesClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            delDialog.dismiss();
            File file = new File(sharePath);
            if(file.exists()){
                deleteImageFile(sharePath);
                Intent intent = getIntent();
                intent.putExtra("deleted_path", sharePath);
                setResult(RESULT_OK, intent);
                deleteFromMediaStore(getContentResolver(), file);
                fileDeleted = true;
                finish();
            }
        }
    }

    class noClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            delDialog.dismiss();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings a running MainActivity forward, finishing screens above it
     * and handing it this intent instead of creating another instance.
     */
    class homeClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
