/*
 * Lets the user browse sticker images packaged in the app's assets. A horizontal strip lists the
 * subfolders of the Sticker asset folder; tapping one stores "Sticker/<name>" in
 * utils.stickerFolder and rebuilds the grid from that folder through addStickr. Because the folder
 * lives in a static field, reopening the screen shows the last chosen category, starting from the
 * default set in utils.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.meldeto.HorizontalAdapter;
import com.meldeto.MyStickerAdapter;
import com.cyvirix.tech.beautyyourself.R;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerActivity extends Activity {
    /**
     * Set in onCreate to the most recently created instance, and cleared when it is destroyed.
     */
    public static StickerActivity instance;
    ImageView imgback;
    GridView stickerGrid;
    ArrayList<String> alsticker;
    HorizontalListView hlv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker);
        instance=this;
        imgback=(ImageView)findViewById(R.id.imgback);
        stickerGrid=(GridView)findViewById(R.id.recyclerView);
        hlv = (HorizontalListView) findViewById(R.id.hlv);

        // An asset listing failure leaves the strip without an adapter, but the grid below is
        // still filled.
        try {
            String[] files=getAssets().list("Sticker");
            ArrayList<String> file=new ArrayList<String>(Arrays.asList(files));
            hlv.setAdapter( new HorizontalAdapter(getApplicationContext(), file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addStickr(utils.stickerFolder);

        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                utils.stickerFolder="Sticker/"+adapterView.getItemAtPosition(i);
                addStickr(utils.stickerFolder);
            }
        });


    }

    /**
     * Builds a new list on each call; each name f in folder path becomes the asset URL prefix plus
     * path + "/" + f, so folder Sticker/Bindi and file a.png give .../Sticker/Bindi/a.png. On
     * IOException the list stays empty and an empty grid is shown.
     */
    public void addStickr(String path){
        alsticker=new ArrayList<>();

        try{
            String[] files=getAssets().list(path);
            for (String f:files){
                alsticker.add("file:///android_asset/" + path + "/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        MyStickerAdapter adapter = new MyStickerAdapter(getApplicationContext(),alsticker);
        stickerGrid.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this object, so destroying an older instance does not
        // wipe the reference held for a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
