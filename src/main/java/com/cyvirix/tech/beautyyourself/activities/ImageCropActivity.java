/*
 * Runs the photo editing screen. It loads the image whose path arrives as the "final_crop_image"
 * extra and fits it into rlFinal once layout sizes are known. The user can apply numbered filters,
 * add stickers, text and tags as overlay views inside txt_stkr_rel, and save. Each toolbar button
 * only plays a bounce animation, and that animation's listener performs the action when it ends.
 * Overlays report touches back through the listener interfaces, which move focusedView and show or
 * hide the alpha, hue and text-alpha seek bar panels. Saving captures rlMain with its overlays,
 * trims fully transparent edges, writes a PNG, registers it with MediaStore and opens the share
 * screen, sometimes followed by an interstitial ad.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvirix.tech.beautyyourself.SharedBitmaps;
import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.edit.EditState;
import com.cyvirix.tech.beautyyourself.util.ClickThrottle;
import com.cyvirix.tech.beautyyourself.adapter.FilterAdapter;
import com.cyvirix.tech.beautyyourself.filter.filterdata;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.msl.demo.view.ComponentInfo;
import com.msl.demo.view.ResizableStickerView;
import com.textassticker.AutofitTextRel;
import com.textassticker.TextInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements four listener roles itself: filter-strip clicks arrive at onItemClick, sticker and
 * text overlays call onTouchDown, onTouchUp, onEdit and onDelete, and all three seek bars report
 * to onProgressChanged, which tells them apart by view id.
 */
public class ImageCropActivity extends AppCompatActivity implements FilterAdapter.OnItemClickListener, ResizableStickerView.TouchEventListener, AutofitTextRel.TouchEventListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Request code for StickerActivity; onActivityResult adds the returned sticker when it sees
     * this code with RESULT_OK. The text editor uses the literal 100 instead.
     */
    private static final int STICKER = 2;
    static final int FLIP_VERTICAL = 1;
    /**
     * Asset paths read by FontSpinnerAdapter at the same position as fontLabels; both arrays hold
     * 20 entries, so one spinner position indexes either.
     */
    public String[] fontPaths = {"fonts/font1.ttf", "fonts/font2.ttf", "fonts/font3.ttf", "fonts/font4.ttf", "fonts/font5.ttf", "fonts/font6.ttf",
            "fonts/font7.TTF", "fonts/font8.ttf", "fonts/font9.ttf", "fonts/font10.ttf", "fonts/font11.ttf", "fonts/font12.ttf",
            "fonts/font13.ttf", "fonts/font14.ttf", "fonts/font15.ttf", "fonts/font16.ttf", "fonts/font17.ttf", "fonts/font18.ttf",
            "fonts/font19.ttf", "fonts/font20.ttf"};
    static final int FLIP_HORIZONTAL = 2;
    static int selectedIndex = -1;
    InputMethodManager imm;
    View view;
    ImageButton btn_del;
    EditText edText;
    ImageView ivtag;
    LinearLayout lltag, seekbar_container;
    private final int maxTags = 10;
    /**
     * True once TagDoneClick has added a tag; tagClickAnimation opens the tag bar only while it is
     * false, and confirming a tag deletion clears it. Being static it outlives this instance, so
     * onCreate resets it.
     */
    static boolean tagFlag = false;
    /**
     * Running tag counter: each added tag stores the current value as the tag object of its text
     * view and delete button, then the counter is incremented.
     */
    int count;
    /**
     * txt_stkr_rel is the parent of every overlay (text, stickers and tags); the seek bar handlers
     * and removeImageViewControll walk its children.
     */
    RelativeLayout lay_textEdit, txt_stkr_rel, rlgv;
    /**
     * alphaSeekbar and hueSeekbar act on selected stickers, verticalSeekBar on the alpha of
     * selected text overlays.
     */
    SeekBar alphaSeekbar, hueSeekbar, verticalSeekBar;
    private String imagePath;
    private Typeface fontTypeface;
    /**
     * Set by onRestart once SharedBitmaps holds a loaded result; from then on onItemClick filters
     * SharedBitmaps.cachedBitmap instead of bmp.
     */
    private boolean useCachedBitmap = false;
    private int flipMode = 1;
    private boolean enabled = true;
    private int rotateCount = 0;
    private RecyclerView rvFilter;
    private FilterAdapter filterAdapter;
    /**
     * Thumbnails shown by filterAdapter. getFilters appends them in order for filter numbers 1 to
     * 30, so index 0 holds filter 1, which is why EffectTask adds one to the clicked position.
     */
    private ArrayList<Bitmap> filterBitmaps = new ArrayList<>();
    private ImageView selectedImageView;
    private ProgressDialog effectDialog;
    private ProgressDialog savingDialog;
    /**
     * Decoded from imagePath in onCreate; RlFinalLayoutListener reads its size to fit rlFinal, and
     * it stays the filter source until useCachedBitmap is set.
     */
    private Bitmap bmp;
    /**
     * rlFinal is the frame resized to the image's aspect ratio; rlMain is the view that saving and
     * the face-select step draw into a bitmap.
     */
    private RelativeLayout rlFinal, rlMain;
    private Bitmap defaultBitmap;
    private Animation slideRightOut, slideLeftIn, faceAnimation, effectsAnimation, stickerAnimation, textAnimation, saveAnimation, tagAnimation;
    /**
     * Only setInEdit(false) is called on it here, and only when it is non-null.
     */
    private static EditState editState;
    /**
     * Overlay touched last; showEditPanel picks the text or sticker panel from its runtime type,
     * and onTouchDown and onEdit reload the seek bars only when it changes.
     */
    View focusedView;
    private Dialog dialog;
    /**
     * Last value of verticalSeekBar, put back on the bar when a text overlay gets focus again.
     */
    int textAlphaProgress;
    /**
     * Created in onCreate and destroyed in onDestroy, which releases any interstitial it loaded.
     */
    FbAdInterstitialHandler fbadhandler;

    /**
     * Converts dp to whole pixels with the display density, truncating: 100 dp at density 2.625
     * gives 262 px. The density comes from Resources.getSystem(), not from the context passed in.
     */
    public static int dpToPx(Context context, int i) {
        context.getResources();
        return (int) (i * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Shows the tag input bar and moves focus to edText, whose focus listener opens the soft
     * keyboard. The done button gets a TagDoneClick carrying a layout inflater, which it needs to
     * build the tag view.
     */
    public void showllTag() {
        lltag.setVisibility(View.VISIBLE);

        ImageView done = (ImageView) findViewById(R.id.btndone);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        edText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    InputMethodManager iMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    iMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    iMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    InputMethodManager iMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    iMgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    iMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED);
                }
            }
        });

        // Keyboard focus if user click on EditText
        edText.requestFocus();

        // Done button for execution to add TAG to screen
        done.setOnClickListener(new TagDoneClick(li));

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(edText.getWindowToken(), 0);
    }

    /**
     * Opens TextActivity for a new text with request code 100; onActivityResult turns its result
     * into an AutofitTextRel. The defaults describe a 200 dp box centred in txt_stkr_rel by taking
     * half its size off the centre: a 1080 px wide layout at density 3 gives X = 540 - 300 = 240.
     */
    private void openTextActivity() {
        Intent startTextActivity = new Intent(ImageCropActivity.this, TextActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("X", txt_stkr_rel.getWidth() / 2 - dpToPx(ImageCropActivity.this, 100));
        bundle.putInt("Y", txt_stkr_rel.getHeight() / 2 - dpToPx(ImageCropActivity.this, 100));
        bundle.putInt("wi", dpToPx(ImageCropActivity.this, 200));
        bundle.putInt("he", dpToPx(ImageCropActivity.this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", Color.BLACK);
        bundle.putInt("bgAlpha", 0);
        bundle.putFloat("rotation", 0);
        bundle.putString("view", "mosaic");

        startTextActivity.putExtras(bundle);
        startActivityForResult(startTextActivity, 100);
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; a view not yet laid out has
     * width or height 0, for which Bitmap.createBitmap throws IllegalArgumentException.
     */
    public Bitmap viewToBitmap(View view) {

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Closes the tag bar: clears focus, hides the keyboard and empties the text, so a half-typed
     * tag is dropped. The other tools call it before opening their own panel.
     */
    public void hideTag() {

        edText.clearFocus();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
        edText.setText("");
        lltag.setVisibility(View.GONE);
    }

    /**
     * Registers the saved PNG with MediaStore under its file path so gallery apps can list it. Any
     * exception is swallowed, so onSaved still goes on to the share screen.
     */
    private void addImageGallery(File fileimage) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, fileimage.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up views, starts thumbnail rendering, decodes the image and wires each button to a
     * bounce animation whose listener does the work. getFilters starts before filterAdapter
     * exists; its runnables still find the adapter because they are posted to the UI thread, which
     * stays busy in onCreate until it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on and hides the status bar while editing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fbadhandler = new FbAdInterstitialHandler(this, getResources().getString(R.string.fb_full));
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        setContentView(R.layout.activity_image_crop);


        final ImageButton faceSelect = (ImageButton) findViewById(R.id.img_btn_face_sel);
        final ImageButton effects = (ImageButton) findViewById(R.id.img_btn_effects);
        final ImageButton stickers = (ImageButton) findViewById(R.id.img_btn_stickers);
        final ImageButton text = (ImageButton) findViewById(R.id.img_btn_text);
        final ImageButton save = (ImageButton) findViewById(R.id.img_save_btn);
        final ImageButton tag = (ImageButton) findViewById(R.id.img_btn_tag);
        // A bundled sample image used only to render the filter thumbnails, so the strip looks the
        // same for every photo.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_effect);

        txt_stkr_rel = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        seekbar_container = (LinearLayout) findViewById(R.id.seekbar_container);
        lay_textEdit = (RelativeLayout) findViewById(R.id.lay_textEdit);

        alphaSeekbar = (SeekBar) findViewById(R.id.alpha_seekBar);
        hueSeekbar = (SeekBar) findViewById(R.id.hue_seekBar);
        verticalSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        alphaSeekbar.setOnSeekBarChangeListener(this);
        hueSeekbar.setOnSeekBarChangeListener(this);
        verticalSeekBar.setOnSeekBarChangeListener(this);

        edText = (EditText) findViewById(R.id.ed_text);
        tagFlag = false;

        lltag = (LinearLayout) findViewById(R.id.lltag);
        new getFilters().execute();
        rlFinal = (RelativeLayout) findViewById(R.id.final_rel_layout);
        rlMain = (RelativeLayout) findViewById(R.id.rlmain);
        selectedImageView = (ImageView) findViewById(R.id.sel_img_view);


        rvFilter = (RecyclerView) findViewById(R.id.effects_recycle);
        rvFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(getApplicationContext(), filterBitmaps);
        rvFilter.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener(this);


        slideRightOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
        slideLeftIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);


        faceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        effectsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        textAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        saveAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        tagAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);


        effectDialog = new ProgressDialog(this);
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage("Saving Your Image.....");

        // The launching intent must carry the image path under "final_crop_image"; bmp is decoded
        // from it before the layout listener that reads bmp's size is registered.
        Bundle extras = getIntent().getExtras();
        imagePath = extras.getString("final_crop_image");

        bmp = BitmapFactory.decodeFile(imagePath);

        // rlFinal's size is unknown until the first layout pass, so fitting the image waits for
        // RlFinalLayoutListener.
        rlFinal.getViewTreeObserver().addOnGlobalLayoutListener(new RlFinalLayoutListener(this));

        // Each toolbar button only starts its bounce animation; the action runs in that
        // animation's onAnimationEnd, so nothing happens until the bounce finishes.
        faceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceSelect.startAnimation(faceAnimation);
            }
        });

        effects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effects.startAnimation(effectsAnimation);
            }
        });

        stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickers.startAnimation(stickerAnimation);
            }
        });

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.startAnimation(textAnimation);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.startAnimation(saveAnimation);
            }
        });

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag.startAnimation(tagAnimation);
            }
        });

        // Tapping the image outside any overlay ends editing: it hides all overlay borders and
        // both edit panels, after which the seek bars affect no overlay.
        rlFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editState != null) {
                    editState.setInEdit(false);
                }
                removeImageViewControll();
            }
        });


        faceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                rvFilter.setVisibility(View.INVISIBLE);
                lay_textEdit.setVisibility(View.GONE);
                seekbar_container.setVisibility(View.GONE);
                hideTag();
                selectedImageView.setDrawingCacheEnabled(true);
                SharedBitmaps.sourceBitmap = selectedImageView.getDrawingCache();
                SharedBitmaps.sourceBitmap = getBitmap(rlMain);
                Intent intentCrop = new Intent(ImageCropActivity.this, CroppingActivity.class);
                intentCrop.putExtra("face_sel_image", imagePath);
                startActivity(intentCrop);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        effectsAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (rvFilter.getVisibility() == View.VISIBLE) {
                    rvFilter.startAnimation(slideRightOut);
                    rvFilter.setVisibility(View.INVISIBLE);
                } else {
                    hideTag();
                    lay_textEdit.setVisibility(View.GONE);
                    seekbar_container.setVisibility(View.GONE);
                    rvFilter.startAnimation(slideLeftIn);
                    rvFilter.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        stickerAnimation.setAnimationListener(new stickerClickAnimation());
        textAnimation.setAnimationListener(new textClickAnimation());
        saveAnimation.setAnimationListener(new saveClickAnimation());
        tagAnimation.setAnimationListener(new tagClickAnimation());
    }


    /**
     * Runs when the user comes back from another screen. If one left a result in SharedBitmaps, it
     * is shown and loaded is cleared so the same result is applied once; useCachedBitmap makes
     * later filters start from it.
     */
    @Override
    protected void onRestart() {
        if (SharedBitmaps.loaded) {
            selectedImageView.setImageBitmap(SharedBitmaps.cachedBitmap);
            SharedBitmaps.loaded = false;
            useCachedBitmap = true;
        }
        super.onRestart();
    }


    @Override
    protected void onDestroy() {
        fbadhandler.destroy();
        super.onDestroy();
    }

    /**
     * Back first closes an open filter strip; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (rvFilter.getVisibility() == View.VISIBLE) {
            rvFilter.startAnimation(slideRightOut);
            rvFilter.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * position is zero-based and EffectTask turns it into the filter number. The source is the
     * cached image after a face-select round trip, otherwise the decoded original.
     */
    @Override
    public void onItemClick(View view, int position) {
        Bitmap bitmap;
        if (useCachedBitmap) {
            bitmap = SharedBitmaps.cachedBitmap;
        } else {
            bitmap = bmp;
        }
        new EffectTask(ImageCropActivity.this, position, bitmap).execute();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled sticker or text screen changes nothing. For code
     * 100, data must carry extras; each missing key falls back to the default given in its getter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case STICKER:
                    removeImageViewControll();
                    // Clears the current selection first so only the new sticker shows a border;
                    // the bitmap is read from utils.bitAddSticker.
                    addSticker(0, utils.bitAddSticker);
                    break;
                case 100:

                    Bundle infoBundle = data.getExtras();
                    TextInfo textInfo = new TextInfo();
                    textInfo.setPOS_X(infoBundle.getInt("X", 0));
                    textInfo.setPOS_Y(infoBundle.getInt("Y", 0));
                    textInfo.setWIDTH(infoBundle.getInt("wi", dpToPx(ImageCropActivity.this, 200)));
                    textInfo.setHEIGHT(infoBundle.getInt("he", dpToPx(ImageCropActivity.this, 200)));
                    textInfo.setTEXT(infoBundle.getString("text", ""));
                    textInfo.setFONT_NAME(infoBundle.getString("fontName", ""));
                    textInfo.setTEXT_COLOR(infoBundle.getInt("tColor", Color.parseColor("#4149b6")));
                    textInfo.setTEXT_ALPHA(infoBundle.getInt("tAlpha", 100));
                    textInfo.setSHADOW_COLOR(infoBundle.getInt("shadowColor", Color.parseColor("#7641b6")));
                    textInfo.setSHADOW_PROG(infoBundle.getInt("shadowProg", 5));
                    textInfo.setBG_COLOR(infoBundle.getInt("bgColor", 0));
                    textInfo.setBG_DRAWABLE(infoBundle.getString("bgDrawable", "0"));
                    textInfo.setTXTGRTIMG(infoBundle.getString("txtgrtimg", "0"));
                    textInfo.setBG_ALPHA(infoBundle.getInt("bgAlpha", 255));
                    textInfo.setROTATION(infoBundle.getFloat("rotation", 0));

                    // The view is attached before setTextInfo and gets this activity as touch
                    // callback, so its touches drive onTouchDown, onTouchUp and onEdit; the
                    // visible border marks it as selected for the seek bars.
                    AutofitTextRel autofitTextRel = new AutofitTextRel(ImageCropActivity.this);
                    txt_stkr_rel.addView(autofitTextRel);
                    autofitTextRel.setTextInfo(textInfo);
                    autofitTextRel.setOnTouchCallbackListener(this);
                    autofitTextRel.setBorderVisibility(true);

                    break;
            }

        }
    }


    /**
     * Adds a 140 dp sticker centred in rlMain by taking half its size (70 dp) off the centre:
     * rlMain 1080 x 1500 at density 3 gives position (330, 540) and a 420 px square. The "colored"
     * type makes showEditPanel show the hue bar for it.
     */
    private void addSticker(int resiD, Bitmap bitmap) {
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPOS_X((rlMain.getWidth() / 2) - dpToPx(this, 70));
        componentInfo.setPOS_Y((rlMain.getHeight() / 2) - dpToPx(this, 70));
        componentInfo.setWIDTH(dpToPx(ImageCropActivity.this, 140));
        componentInfo.setHEIGHT(dpToPx(ImageCropActivity.this, 140));
        componentInfo.setROTATION(0f);
        componentInfo.setRES_ID(resiD);
        componentInfo.setBITMAP(bitmap);
        componentInfo.setCOLORTYPE("colored");
        componentInfo.setTYPE("STICKER");

        ResizableStickerView resizableStickerView = new ResizableStickerView(this);
        resizableStickerView.setComponentInfo(componentInfo);
        txt_stkr_rel.addView(resizableStickerView);
        resizableStickerView.setOnTouchCallbackListener(this);
        resizableStickerView.setBorderVisibility(true);


    }

    /**
     * Returns the smallest sub-bitmap holding every pixel with non-zero alpha, or null if there is
     * none. The loop names are swapped: x walks rows and y walks columns, matching
     * getPixel(column, row).
     */
    private Bitmap cropTransparent(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();

        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;

        boolean found = false;
        int alpha;

        for (int x = 0; x < source.getHeight(); x++) {
            for (int y = 0; y < source.getWidth(); y++) {

                // convert to ARGB with bitshift.
                alpha = (source.getPixel(y, x) >> 24) & 255;

                // The & 255 drops the sign bits that >> copies in, so alpha is 0..255; only pixels
                // with alpha exactly 0 are skipped.
                if (alpha > 0) {  // pixel is not 100% transparent

                    // Update our bounds each time we find a new left,
                    // right, top or bottom non-transparent pixel.
                    if (y < left) left = y;
                    if (y > right) right = y;
                    if (x < top) top = x;
                    if (x > bottom) bottom = x;

                    found = true;
                }
            }
        }

        if (!found) {
            return null;
        } else {
            // Width and height add one because right and bottom are the last visible column and
            // row, not one past them.
            return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
        }
    }

    /**
     * Renders the 30 filter thumbnails from defaultBitmap off the UI thread and posts each one as
     * soon as it is ready, so the strip fills in gradually; onPostExecute notifies the adapter
     * once more at the end.
     */
    public class getFilters extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 1; i < 31; i++) {
                // applyFilter runs here on the background thread; only the finished bitmap crosses
                // to the UI thread inside the runnable.
                runOnUiThread(new FilterRefreshRunnable(this, filterdata.applyFilter(i, defaultBitmap)));
            }
            return null;
        }


        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            filterAdapter.notifyDataSetChanged();
        }

        /**
         * Carries one finished thumbnail to the UI thread; posted runnables run in posting order,
         * so the list stays ordered by filter number.
         */
        class FilterRefreshRunnable implements Runnable {
            final getFilters owner;
            final Bitmap thumbnail;

            FilterRefreshRunnable(getFilters owner, Bitmap thumbnail) {
                this.owner = owner;
                this.thumbnail = thumbnail;
            }

            @Override
            public void run() {
                // The list is only changed here, on the UI thread that the adapter reads it on.
                filterBitmaps.add(thumbnail);
                // Notifies per thumbnail so each one appears as soon as it is added.
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Draws v, including its child overlays, into a new bitmap the size of v after ending any edit
     * state. Returns null when v is null or drawing fails, for example when v has zero size and
     * createBitmap throws; the failure is only logged.
     */
    private Bitmap getBitmap(View v) {
        clearEditState();
        Bitmap screenshot = null;
        try {
            if (v != null) {
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        // return the bitmap
        System.gc();
        return screenshot;
    }


    private void clearEditState() {
        if (editState != null) {
            editState.setInEdit(false);
        }
    }

    /**
     * Mirrors src left to right: preScale(-1, 1) flips around the left edge and createBitmap
     * shifts the result back into view, so the output keeps src's size; true turns on filtering
     * while sampling.
     */
    public Bitmap flipHorizontal(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Saving runs in saveProgress so trimming and writing the PNG stay off the UI thread.
     */
    private void saveImg() {
        new saveProgress(ImageCropActivity.this).execute();

    }


    /**
     * Trims the fully transparent border of the saved capture and returns null if every pixel is
     * transparent. Example: a 10 x 10 image with visible pixels only at (2, 3) and (5, 7) in
     * (column, row) gives a 4 x 5 bitmap starting at column 2, row 3.
     */
    private Bitmap getFinalBitmap(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();

        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;

        boolean found = false;
        int alpha;

        // x runs over rows and y over columns, matching getPixel(column, row); every pixel is
        // read, so the cost grows with the capture's area.
        for (int x = 0; x < source.getHeight(); x++) {
            for (int y = 0; y < source.getWidth(); y++) {

                // convert to ARGB with bitshift.
                alpha = (source.getPixel(y, x) >> 24) & 255;

                if (alpha > 0) {  // pixel is not 100% transparent

                    // Update our bounds each time we find a new left,
                    // right, top or bottom non-transparent pixel.
                    if (y < left) left = y;
                    if (y > right) right = y;
                    if (x < top) top = x;
                    if (x > bottom) bottom = x;

                    found = true;
                }
            }
        }

        // A null here reaches writeBitmapToFile, where compressing a null bitmap fails inside its
        // try, so onSaved reports the save as failed.
        if (!found) {
            return null;
        } else {
            return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        return writeBitmapToFile(bitmap);
    }

    /**
     * Writes bitmap as PNG into a folder named after the app_name string under the external
     * storage root, e.g. B_Y_S_<millis>image.png. Returns the absolute path, or null on any
     * failure, including a null bitmap; the finally block closes the stream even when compress
     * throws.
     */
    private String writeBitmapToFile(final Bitmap bitmap) {
        String mPath = null;
        try {
            File filepath = Environment.getExternalStorageDirectory();
            File dir = new File(filepath.toString(), getResources().getString(R.string.app_name));
            dir.mkdirs();

            File file = new File(dir, "B_Y_S_" + System.currentTimeMillis() + "image.png");

            // With a millisecond timestamp in the name, a file can exist already only for two
            // saves in the same millisecond; it is then replaced.
            if (file.exists()) {
                file.delete();
            }

            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                mPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPath;
    }

    /**
     * Fits rlFinal to the image's aspect ratio inside the space it was first laid out with, then
     * shows bmp in it.
     */
    class RlFinalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final ImageCropActivity activity;

        RlFinalLayoutListener(ImageCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            final int parentHeight = activity.rlFinal.getHeight();
            final int parentWidth = activity.rlFinal.getWidth();
            // Removed on its first call: global layout fires after every layout, and the
            // setLayoutParams below would otherwise trigger this listener again.
            activity.rlFinal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            final int height;
            final int width;

            final int bitmapHeight = activity.bmp.getHeight();
            final int bitmapWidth = activity.bmp.getWidth();

            // Fits the image to the parent while keeping its aspect ratio. For example, 2000x1000
            // in a 1080-wide parent gives 1080x540, and 1000x2000 in a 1600-high parent gives
            // 800x1600. Multiplying before dividing keeps integer precision.
            // A side that would overflow the parent is fitted to the parent's other side instead.
            if (bitmapWidth > bitmapHeight) {
                // Landscape image in a short parent: 2000 x 1000 in 1080 x 400 gives 540 > 400, so
                // height becomes 400 and width 2000 * 400 / 1000 = 800.
                if (bitmapHeight * parentWidth / bitmapWidth > parentHeight) {
                    height = parentHeight;
                    width = bitmapWidth * parentHeight / bitmapHeight;
                } else {
                    height = bitmapHeight * parentWidth / bitmapWidth;
                    width = parentWidth;
                }
            } else if (bitmapWidth < bitmapHeight) {
                // Portrait image in a narrow parent: 1000 x 2000 in 1080 x 2400 gives 1200 > 1080,
                // so width becomes 1080 and height 2000 * 1080 / 1000 = 2160.
                if (bitmapWidth * parentHeight / bitmapHeight > parentWidth) {
                    height = bitmapHeight * parentWidth / bitmapWidth;
                    width = parentWidth;
                } else {
                    height = parentHeight;
                    width = bitmapWidth * parentHeight / bitmapHeight;
                }
            } else {
                // A square image takes the parent's shorter side: 1000 x 1000 in 1080 x 1600
                // becomes 1080 x 1080.
                height = Math.min(parentHeight, parentWidth);
                width = height;
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            // Centring leaves equal empty space on both sides of the fitted frame.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            activity.rlFinal.setLayoutParams(layoutParams);

            activity.selectedImageView.setImageBitmap(activity.bmp);

            activity.rlFinal.invalidate();
        }
    }

    /**
     * Hides the tag delete button and every overlay border before capturing, so neither is drawn
     * into the saved image.
     */
    class saveClickAnimation implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (btn_del != null)
                btn_del.setVisibility(View.INVISIBLE);

            removeImageViewControll();
            saveImg();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }


    /**
     * Delete button of a tag: asks for confirmation, with one listener serving both dialog
     * buttons.
     */
    class MyClicktouch implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            Mydialogclick myd = new Mydialogclick(v);
            new AlertDialog.Builder(ImageCropActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setMessage("Delete this TAG?")
                    .setPositiveButton("Yes", myd)
                    .setNegativeButton("No", myd)
                    .show();
        }

        class Mydialogclick implements DialogInterface.OnClickListener {
            private final View v;

            Mydialogclick(View v) {
                this.v = v;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only "Yes" removes the tag and clears tagFlag.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // view is the activity field set to the tag last built by TagDoneClick.
                    txt_stkr_rel.removeView(view);
                    tagFlag = false;
                }
            }
        }
    }


    /**
     * Opens the tag bar only while no tag has been added; otherwise shows a toast. Both paths
     * first close the filter strip, overlay borders and edit panels.
     */
    class tagClickAnimation implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            rvFilter.setVisibility(View.INVISIBLE);
            removeImageViewControll();
            seekbar_container.setVisibility(View.GONE);
            lay_textEdit.setVisibility(View.GONE);
            if (!tagFlag) {
                showllTag();
            } else {
                tagFlag = true;
                Toast.makeText(getApplicationContext(), "Tag Already Added.", 2).show();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Turns the tag bar's text into a tag overlay and closes the bar; empty text adds nothing but
     * still closes it.
     */
    class TagDoneClick implements View.OnClickListener {
        private final LayoutInflater li;

        TagDoneClick(LayoutInflater li) {
            this.li = li;
        }

        @Override
        public void onClick(View v) {

            String longText = edText.getText().toString();

            if (!longText.equals("")) {
                // RelativeLayout converts plain ViewGroup.LayoutParams into its own type when the
                // view is added, which the cast in MyTexttouch depends on.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Inflated without a parent; txt_stkr_rel.addView below attaches it.
                view = li.inflate(R.layout.starcalliadd_tag_text, null);
                final TextView textView = (TextView) view
                        .findViewById(R.id.add_text);

                btn_del = (ImageButton) view.findViewById(R.id.btn_del);

                textView.setText(longText);
                textView.setTag(Integer.valueOf(count));
                btn_del.setTag(Integer.valueOf(count));
                view.setOnTouchListener(new MyTexttouch());
                btn_del.setOnClickListener(new MyClicktouch());


                txt_stkr_rel.addView(view, lp);
                tagFlag = true;
                count++;
            }

            edText.clearFocus();

            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);

            edText.setText("");

            lltag.setVisibility(View.GONE);
        }

    }

    /**
     * Every touch shows the delete button, and each ACTION_MOVE adds the event's y, measured from
     * the tag's top, to topMargin: a move reported 30 px below that top shifts the tag 30 px down.
     * Returning true consumes the events so later moves keep arriving.
     */
    class MyTexttouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            btn_del.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // Dragging moves the tag vertically only
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                lParams.topMargin += (int) event.getY();
                lParams.leftMargin = 0;
                v.setLayoutParams(lParams);
            }
            return true;
        }
    }


    /**
     * Closes the other tools and opens TextActivity; the new text overlay is added in
     * onActivityResult.
     */
    class textClickAnimation implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            rvFilter.setVisibility(View.INVISIBLE);
            removeImageViewControll();
            seekbar_container.setVisibility(View.GONE);
            lay_textEdit.setVisibility(View.GONE);
            hideTag();
            openTextActivity();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * Closes the other tools and opens StickerActivity for a result under STICKER.
     */
    class stickerClickAnimation implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            lay_textEdit.setVisibility(View.GONE);
            seekbar_container.setVisibility(View.GONE);
            rvFilter.setVisibility(View.INVISIBLE);
            hideTag();
            Intent startSticker = new Intent(getApplicationContext(), StickerActivity.class);
            startActivityForResult(startSticker, STICKER);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    @Override
    public void onDoubleTap() {

    }

    /**
     * An overlay was deleted, so the edit panels are closed.
     */
    @Override
    public void onDelete() {
        seekbar_container.setVisibility(View.GONE);
        lay_textEdit.setVisibility(View.GONE);
    }

    /**
     * Mode "gone" hides both panels after updating focusedView and, for a newly focused sticker,
     * loading its alpha and hue into the seek bars; any other mode opens the panel for
     * focusedView.
     */
    @Override
    public void onEdit(View v, String mode) {
        if (mode.equals("gone")) {
            if (focusedView != v) {
                focusedView = v;
                if (focusedView instanceof ResizableStickerView) {
                    alphaSeekbar.setProgress(((ResizableStickerView) (focusedView)).getAlphaProg());
                    hueSeekbar.setProgress(((ResizableStickerView) (focusedView)).getHueProg());
                } else {
                    seekbar_container.setVisibility(View.GONE);
                }
            }

            if (focusedView instanceof ResizableStickerView) {
                lay_textEdit.setVisibility(View.GONE);
                seekbar_container.setVisibility(View.GONE);
            }
            if (focusedView instanceof AutofitTextRel) {
                lay_textEdit.setVisibility(View.GONE);
                seekbar_container.setVisibility(View.GONE);
            }
        } else {
            showEditPanel();
        }
    }


    @Override
    public void onTouchDown(View v) {
        // Borders on every overlay are cleared first. The touched view becomes focusedView and
        // drives which panel showEditPanel opens on touch up.
        removeImageViewControll();
        // The seek bars are reloaded only for a newly touched sticker, so the bars pick up that
        // sticker's stored alpha and hue instead of the previous one's.
        if (focusedView != v) {
            removeImageViewControll();
            focusedView = v;

            if (focusedView instanceof ResizableStickerView) {
                alphaSeekbar.setProgress(((ResizableStickerView) (focusedView)).getAlphaProg());
                hueSeekbar.setProgress(((ResizableStickerView) (focusedView)).getHueProg());
            } else {
                seekbar_container.setVisibility(View.GONE);
            }
        }

        if (focusedView instanceof ResizableStickerView) {
            lay_textEdit.setVisibility(View.GONE);
            seekbar_container.setVisibility(View.GONE);
        }
        if (focusedView instanceof AutofitTextRel) {
            lay_textEdit.setVisibility(View.GONE);
            seekbar_container.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the panel for the view onTouchDown just focused.
     */
    @Override
    public void onTouchUp(View v) {
        showEditPanel();
    }

    /**
     * Applies the bar's value to each overlay of the matching type whose border is visible; border
     * visibility is the selection marker, so only selected overlays change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        switch (seekBar.getId()) {
            case R.id.alpha_seekBar:
                int count = txt_stkr_rel.getChildCount();
                for (int j = 0; j < count; j++) {
                    View v = txt_stkr_rel.getChildAt(j);
                    if (v instanceof ResizableStickerView) {
                        ResizableStickerView alphaSticker = (ResizableStickerView) v;
                        if (alphaSticker.getBorderVisbilty()) {
                            alphaSticker.setAlphaProg(i);
                        }
                    }
                }
                break;
            case R.id.hue_seekBar:
                int Ccount = txt_stkr_rel.getChildCount();
                for (int j = 0; j < Ccount; j++) {
                    View c = txt_stkr_rel.getChildAt(j);
                    if (c instanceof ResizableStickerView) {
                        ResizableStickerView colorSticker = (ResizableStickerView) c;
                        if (colorSticker.getBorderVisbilty()) {
                            colorSticker.setHueProg(i);
                        }
                    }
                }
                break;
            case R.id.seekBar2:
                // textAlphaProgress is kept so showEditPanel can restore this value when a text view
                // is focused again. A value of 0 is never restored.
                textAlphaProgress = i;
                int childCount = txt_stkr_rel.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View c = txt_stkr_rel.getChildAt(j);
                    if (c instanceof AutofitTextRel) {
                        AutofitTextRel sticker = (AutofitTextRel) c;
                        if (sticker.getBorderVisibility()) {
                            sticker.setTextAlpha(textAlphaProgress);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Deselects everything: hides both edit panels and turns off the border of each text and
     * sticker overlay. With no border visible, seek bar moves change nothing until an overlay is
     * selected again.
     */
    public void removeImageViewControll() {
        final int childCount = txt_stkr_rel.getChildCount();

        lay_textEdit.setVisibility(View.GONE);

        seekbar_container.setVisibility(View.GONE);
        for (int i = 0; i < childCount; i++) {
            View v = txt_stkr_rel.getChildAt(i);

            if (v instanceof AutofitTextRel) {
                ((AutofitTextRel) v).setBorderVisibility(false);
            }

            if (v instanceof ResizableStickerView) {
                ((ResizableStickerView) v).setBorderVisibility(false);
            }
        }
    }


    /**
     * Opens the panel that matches focusedView: the text panel for AutofitTextRel, the alpha and
     * hue panel for a sticker. Each hides the filter strip so the two do not overlap.
     */
    private void showEditPanel() {
        if (focusedView instanceof AutofitTextRel) {

            if (lay_textEdit.getVisibility() == View.GONE) {
                rvFilter.setVisibility(View.INVISIBLE);
                lay_textEdit.setVisibility(View.VISIBLE);
            }
            if (textAlphaProgress != 0)
                verticalSeekBar.setProgress(textAlphaProgress);
        }

        if (focusedView instanceof ResizableStickerView) {
            // The + "" turns a null colour type into "null", so equals always has a string and the
            // hue bar is shown; only "white" stickers lose it.
            String colorType = (((ResizableStickerView) focusedView).getColorType()) + "";
            if (colorType.equals("white")) {
                hueSeekbar.setVisibility(View.GONE);
            } else {
                rvFilter.setVisibility(View.INVISIBLE);
                hueSeekbar.setVisibility(View.VISIBLE);
            }

            if (seekbar_container.getVisibility() == View.GONE) {
                rvFilter.setVisibility(View.INVISIBLE);
                seekbar_container.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Applies one filter in the background behind a non-cancelable progress dialog and shows the
     * result in selectedImageView.
     */
    public class EffectTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {
        int position;
        Bitmap bitmap;

        EffectTask(ImageCropActivity imageCropActivity, int i, Bitmap bitmap) {
            // Converts the zero-based adapter position into the filter number: item 0 is filter 1,
            // as built by getFilters.
            position = i + 1;
            this.bitmap = bitmap;
        }


        @Override
        protected void onPreExecute() {
            effectDialog.setCancelable(false);
            effectDialog.setMessage("Applying Effect...");
            effectDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return applyEffect(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        protected Bitmap applyEffect(Bitmap... params) {
            // The source bitmap is never replaced, so each filter starts from the same image and
            // effects do not stack.
            return filterdata.applyFilter(position, bitmap);
        }

        protected void showResult(Bitmap result) {
            effectDialog.dismiss();
            selectedImageView.setImageBitmap(result);
        }
    }


    /**
     * Saves the edited picture: trimming and writing happen in doInBackground, and onPostExecute
     * passes the resulting path, or null if writing failed, to onSaved.
     */
    public class saveProgress extends AsyncTask<String, String, String> {
        Bitmap bm;
        Bitmap rel;
        ImageCropActivity activity;

        saveProgress(ImageCropActivity activity) {
            this.activity = activity;

        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is its own window, so it is not drawn into the rlMain capture
            // that follows.
            activity.savingDialog.show();
            // Captures rlMain together with all text, sticker and tag overlays on the UI thread,
            // which owns the views; the background step trims its transparent edges and writes.
            rel = activity.getBitmap(activity.rlMain);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // rel is the capture made in onPreExecute; a capture with no visible pixel becomes
            // null here and later counts as a failed save.
            bm = activity.getFinalBitmap(rel);
            return saveImage(params);
        }

        protected String saveImage(String... params) {
            return activity.saveBitmap(bm);
        }

        @Override
        protected void onPostExecute(final String str) {
            onSaved(str);
        }

        protected void onSaved(final String str) {
            // A failed write gives no path: the user is told, and no share screen opens.
            if (str == null) {
                activity.savingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_SHORT).show();
                return;
            }
            File f = new File(str);
            // The file is registered with MediaStore before the share screen opens.
            addImageGallery(f);
            activity.savingDialog.dismiss();
            ClickThrottle.runInBackground(activity, new ClickThrottle.Task() {
                @Override
                public void run() {

                    Intent startShare = new Intent(ImageCropActivity.this, MyShareActivity.class);
                    startShare.putExtra("share_path", str);
                    // Saved names end in "image.png", so isPng is set for every file this screen
                    // writes.
                    if (str != null && str.endsWith("png")) {
                        startShare.putExtra("isPng", true);
                    }
                    activity.startActivity(startShare);
                    Random random = new Random();
                    // nextInt(2 - 1 + 1) + 1 is nextInt(2) + 1, so i is 1 or 2 with equal chance
                    // and an ad is requested after about half of all saves.
                    int i = random.nextInt(2 - 1 + 1) + 1;
                    if (i == 1) {
                        fbadhandler.showFbIntrestial();
                    }

                }
            });
        }
    }

    /**
     * Spinner adapter that shows each font's label in its own typeface. Each call inflates a new
     * custom_spinner row and loads the typeface from assets, storing the last one loaded in
     * activity.fontTypeface.
     */
    public class FontSpinnerAdapter extends ArrayAdapter<String> {

        final ImageCropActivity activity;

        FontSpinnerAdapter(final ImageCropActivity activity, final Context context
                , final int resource, final String[] objects) {
            super(context, resource, objects);
            this.activity = activity;
        }

        @Override
        public View getDropDownView(final int pos, final View view, final ViewGroup parent) {
            return buildView(pos, view, parent);
        }

        @Override
        public View getView(final int pos, final View view, final ViewGroup parent) {
            return buildView(pos, view, parent);
        }

        /**
         * pos indexes fontLabels and fontPaths together, so it must stay below 20, the length of
         * both.
         */
        View buildView(final int pos, final View view, final ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View v2 = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView appText = (TextView) v2.findViewById(R.id.gridbutton);
            appText.setText(activity.fontLabels[pos]);
            appText.setTextSize(14.0f);
            activity.fontTypeface = Typeface.createFromAsset(activity.getAssets(), activity.fontPaths[pos]);
            appText.setTypeface(activity.fontTypeface);
            return v2;
        }
    }

    /**
     * Row labels for FontSpinnerAdapter, one per entry of fontPaths.
     */
    private String[] fontLabels = {"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};

    /**
     * Loads an interstitial ad on request and shows it one second after it loads, behind a
     * non-cancelable loading dialog. Load errors and other ad events fall into empty callbacks.
     */
    public class FbAdInterstitialHandler {
        public ProgressDialog dialog;
        private InterstitialAd fbinterstitialAd;
        Activity activity;
        String intrestialid;

        public FbAdInterstitialHandler(Activity activity, String intrestialid) {
            this.activity = activity;
            this.intrestialid = intrestialid;
        }

        /**
         * Does nothing until an ad has been created; after that it releases the current one.
         */
        public void destroy() {
            if (fbinterstitialAd != null) {
                fbinterstitialAd.destroy();
            }
        }

        public void showFbIntrestial() {
            // Each call destroys the previous InterstitialAd before it creates a new one.
            destroy();
            fbinterstitialAd = new InterstitialAd(activity, intrestialid);
            fbinterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // The loading dialog is dismissed in the same delayed runnable, immediately
                    // before the ad is shown.
                    showProgressDialog();
                    // Show the ad after a short loading delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            fbinterstitialAd.show();
                        }
                    }, 1000L);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            fbinterstitialAd.loadAd();
        }

        /**
         * Each call creates a new dialog in the dialog field; any exception while creating or
         * showing it is swallowed, so a failure only skips the dialog.
         */
        public void showProgressDialog() {
            try {
                dialog = new ProgressDialog(activity);
                dialog.setMessage("Ads Loading..");
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
            }
        }

        /**
         * Dismisses the dialog created last, if any; exceptions from dismissing are swallowed.
         */
        public void closeProgressDialog() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

}
