/*
 * Lets the user retouch a cropped region of a photo, shown over the full photo, with feather,
 * contrast, brightness and per-channel colour sliders, and then saves a snapshot of the combined
 * frame. It reads shared static state from elsewhere in the app: SharedBitmaps.sourceBitmap as the
 * background, CroppingActivity.resultBitmap as the crop, and SomeView.points as the crop outline.
 * onCreate wires the views, animations and listeners. FrameSizingListener waits for the first
 * layout, sizes the frame, fills the three stacked image views and starts the border blink. Each
 * slider listener rebuilds a fresh bitmap from the unedited crop and reapplies other adjustments
 * according to the enabled flags. When the OK bounce ends, the frame is captured into
 * SharedBitmaps.cachedBitmap and the activity finishes.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cyvirix.tech.beautyyourself.SharedBitmaps;
import com.cyvirix.tech.beautyyourself.R;
import com.cyvirix.tech.beautyyourself.hand_crop.SomeView;

import java.util.Timer;
import java.util.TimerTask;

public class FaceBrightnessActivity extends AppCompatActivity{

    /**
     * Frame that holds the background, crop and border image views stacked on each other.
     * FrameSizingListener resizes it to the image's aspect ratio, and ExitAnimListener captures it
     * as the result.
     */
    private RelativeLayout captureLayout;
    /**
     * Shows the full source photo behind the crop.
     */
    private ImageView backgroundView;
    /**
     * Shows the crop; every slider listener replaces its bitmap with the newest adjusted result.
     */
    private ImageView cropPartView;
    /**
     * Shows the dashed crop outline from createBorderBitmap; the blink timer and the checkbox
     * toggle it.
     */
    private ImageView cropBorderView;
    /**
     * Each button has its own bounce instance because an Animation holds a single listener, and
     * the listener attached to each one decides which panel to toggle when that bounce ends.
     */
    private Animation rgbBounce;
    private Animation brightnessBounce;
    private Animation contrastBounce;
    private Animation featherBounce;
    private Animation okBounce;
    /**
     * Shared fade and slide animations, reused by the border blink, the checkbox and every panel
     * switch.
     */
    private Animation fadeIn;
    private Animation fadeOut;
    private Animation slideInLeft;
    private Animation slideOutRight;
    private CheckBox borderCheckBox;
    private SeekBar brightnessSeek;
    private SeekBar contrastSeek;
    private SeekBar featherSeek;
    private SeekBar redSeek, greenSeek, blueSeek;
    /**
     * Full photo shown behind the crop; FrameSizingListener uses its width and height to pick the
     * frame's aspect ratio.
     */
    private Bitmap sourceBitmap;
    /**
     * Last result of each slider; each is rebuilt from the unedited crop on every move, and only
     * the most recent one is on screen.
     */
    private Bitmap brightnessBitmap;
    private Bitmap contrastBitmap;
    private Bitmap featheredBitmap;
    private Bitmap redBitmap;
    private Bitmap greenBitmap;
    private Bitmap blueBitmap;
    private boolean borderHidden;
    private Bitmap borderBitmap;
    /**
     * Null until FrameSizingListener first calls startBlinking; the checkbox and onDestroy cancel
     * it.
     */
    private Timer blinkTimer;
    /**
     * Four slide-in panels, one per tool; the bounce listeners swap them and onBackPressed closes
     * them.
     */
    private RelativeLayout featherPanel;
    private RelativeLayout contrastPanel;
    private RelativeLayout brightnessPanel;
    private LinearLayout rgbPanel;
    /**
     * Divisor for colour slider progress; 128 maps progress 0..255 to 0..~1.99, so the channel
     * gain r+1 runs from 1 to ~2.99. Example: progress 64 gives 0.5, a gain of 1.5.
     */
    private float colorScale = 128;
    /**
     * Divisor for contrast progress 0..5, giving 0..~1.67, so the contrast factor c = contrast+1
     * runs from 1 to ~2.67. Example: progress 3 gives 1.0, so c = 2.
     */
    private float contrastScale = 3;
    /**
     * Set true when the matching slider first moves. The brightness and contrast flags are cleared
     * by other sliders; the rest are never reset. Rebuilds consult these flags to decide which
     * other adjustments to reapply.
     */
    private boolean featherEnabled = false;
    private boolean brightnessEnabled = false;
    private boolean contrastEnabled = false;
    private boolean redEnabled = false;
    private boolean greenEnabled = false;
    private boolean blueEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on and hides the status bar while the user edits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Plays the zoom transition when entering this screen.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        setContentView(R.layout.activity_face_brightness);
        backgroundView = (ImageView)findViewById(R.id.bck_gnd_img_view);
        cropPartView = (ImageView)findViewById(R.id.img_view_crop_part);
        cropBorderView = (ImageView)findViewById(R.id.img_view_crop_border);
        ImageButton featherBtn = (ImageButton)findViewById(R.id.img_btn_feather);
        ImageButton contrastBtn = (ImageButton)findViewById(R.id.img_btn_contrast);
        ImageButton brightnessBtn = (ImageButton)findViewById(R.id.img_btn_brightness);
        ImageButton rgbBtn = (ImageButton)findViewById(R.id.img_btn_rgb_colr);
        captureLayout = (RelativeLayout)findViewById(R.id.capture_relative_layout);
        featherPanel = (RelativeLayout)findViewById(R.id.fathr_seek_rel_layout);
        contrastPanel = (RelativeLayout)findViewById(R.id.cntrst_seek_rel_layout);
        brightnessPanel = (RelativeLayout)findViewById(R.id.bright_sek_rel_layout);
        rgbPanel = (LinearLayout)findViewById(R.id.rgb_sek_lin_layout);
        brightnessSeek = (SeekBar)findViewById(R.id.seek_bar_bright_ness);
        contrastSeek = (SeekBar)findViewById(R.id.seek_bar_cont_rast);
        featherSeek = (SeekBar)findViewById(R.id.seek_bar_fea_ther);
        redSeek = (SeekBar)findViewById(R.id.seek_bar_red);
        greenSeek = (SeekBar)findViewById(R.id.seek_bar_green);
        blueSeek = (SeekBar)findViewById(R.id.seek_bar_blue);
        brightnessBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        contrastBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        featherBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        rgbBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        okBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        slideInLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left_2);
        slideOutRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right_2);
        ImageButton okBtn = (ImageButton)findViewById(R.id.fb_img_btn_ok);
        borderCheckBox = (CheckBox)findViewById(R.id.img_brdr_check_box);
        // Must already be set before this screen starts, because FrameSizingListener reads its
        // width and height.
        sourceBitmap = SharedBitmaps.sourceBitmap;
        // The outline is drawn once, at the crop's pixel size, so SomeView.points must be in the
        // crop bitmap's coordinates.
        borderBitmap = createBorderBitmap(CroppingActivity.resultBitmap);
        // View sizes are zero until the first layout pass, so the frame is sized, and the images
        // assigned, from this callback instead of here.
        captureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new FrameSizingListener(this));
        // A click only plays the bounce; the panel change happens in that animation's listener
        // when the bounce ends.
        brightnessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnessBtn.startAnimation(brightnessBounce);
            }
        });
        contrastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contrastBtn.startAnimation(contrastBounce);
            }
        });
        featherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featherBtn.startAnimation(featherBounce);
            }
        });
        rgbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgbBtn.startAnimation(rgbBounce);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okBtn.startAnimation(okBounce);
            }
        });

        // When the brightness bounce ends: if the brightness panel is hidden, slide out the first
        // visible one of feather, contrast or RGB, in that order, then slide brightness in. If
        // brightness is already visible, slide it out.
        brightnessBounce.setAnimationListener(new Animation.AnimationListener() {
            FaceBrightnessActivity activity = FaceBrightnessActivity.this;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // In each branch startAnimation comes before setVisibility, so the slide plays and
                // the panel then stays in its new state.
                if(activity.brightnessPanel.getVisibility() == View.INVISIBLE) {
                    if(activity.featherPanel.getVisibility() == View.VISIBLE) {
                        activity.featherPanel.startAnimation(activity.slideOutRight);
                        activity.featherPanel.setVisibility(View.INVISIBLE);
                        activity.brightnessPanel.startAnimation(activity.slideInLeft);
                        activity.brightnessPanel.setVisibility(View.VISIBLE);
                    } else if(activity.contrastPanel.getVisibility() == View.VISIBLE) {
                        activity.contrastPanel.startAnimation(activity.slideOutRight);
                        activity.contrastPanel.setVisibility(View.INVISIBLE);
                        activity.brightnessPanel.startAnimation(activity.slideInLeft);
                        activity.brightnessPanel.setVisibility(View.VISIBLE);
                    } else if(activity.rgbPanel.getVisibility() == View.VISIBLE) {
                        activity.rgbPanel.startAnimation(activity.slideOutRight);
                        activity.rgbPanel.setVisibility(View.INVISIBLE);
                        activity.brightnessPanel.startAnimation(activity.slideInLeft);
                        activity.brightnessPanel.setVisibility(View.VISIBLE);
                    } else {
                        activity.brightnessPanel.startAnimation(activity.slideInLeft);
                        activity.brightnessPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.brightnessPanel.startAnimation(activity.slideOutRight);
                    activity.brightnessPanel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Same swap as the brightness listener, with contrast as the target; other panels are
        // checked in the order feather, brightness, RGB.
        contrastBounce.setAnimationListener(new Animation.AnimationListener() {
            FaceBrightnessActivity activity = FaceBrightnessActivity.this;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(activity.contrastPanel.getVisibility() == View.INVISIBLE) {
                    if(activity.featherPanel.getVisibility() == View.VISIBLE) {
                        activity.featherPanel.startAnimation(activity.slideOutRight);
                        activity.featherPanel.setVisibility(View.INVISIBLE);
                        activity.contrastPanel.startAnimation(activity.slideInLeft);
                        activity.contrastPanel.setVisibility(View.VISIBLE);
                    } else if(activity.brightnessPanel.getVisibility() == View.VISIBLE) {
                        activity.brightnessPanel.startAnimation(activity.slideOutRight);
                        activity.brightnessPanel.setVisibility(View.INVISIBLE);
                        activity.contrastPanel.startAnimation(activity.slideInLeft);
                        activity.contrastPanel.setVisibility(View.VISIBLE);
                    } else if(activity.rgbPanel.getVisibility() == View.VISIBLE) {
                        activity.rgbPanel.startAnimation(activity.slideOutRight);
                        activity.rgbPanel.setVisibility(View.INVISIBLE);
                        activity.contrastPanel.startAnimation(activity.slideInLeft);
                        activity.contrastPanel.setVisibility(View.VISIBLE);
                    } else {
                        activity.contrastPanel.startAnimation(activity.slideInLeft);
                        activity.contrastPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.contrastPanel.startAnimation(activity.slideOutRight);
                    activity.contrastPanel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Same swap with feather as the target; other panels are checked in the order contrast,
        // brightness, RGB.
        featherBounce.setAnimationListener(new Animation.AnimationListener() {
            FaceBrightnessActivity activity = FaceBrightnessActivity.this;

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(activity.featherPanel.getVisibility() == View.INVISIBLE) {
                    if(activity.contrastPanel.getVisibility() == View.VISIBLE) {
                        activity.contrastPanel.startAnimation(activity.slideOutRight);
                        activity.contrastPanel.setVisibility(View.INVISIBLE);
                        activity.featherPanel.startAnimation(activity.slideInLeft);
                        activity.featherPanel.setVisibility(View.VISIBLE);
                    } else if(activity.brightnessPanel.getVisibility() == View.VISIBLE) {
                        activity.brightnessPanel.startAnimation(activity.slideOutRight);
                        activity.brightnessPanel.setVisibility(View.INVISIBLE);
                        activity.featherPanel.startAnimation(activity.slideInLeft);
                        activity.featherPanel.setVisibility(View.VISIBLE);
                    } else if(activity.rgbPanel.getVisibility() == View.VISIBLE) {
                        activity.rgbPanel.startAnimation(activity.slideOutRight);
                        activity.rgbPanel.setVisibility(View.INVISIBLE);
                        activity.featherPanel.startAnimation(activity.slideInLeft);
                        activity.featherPanel.setVisibility(View.VISIBLE);
                    } else {
                        activity.featherPanel.startAnimation(activity.slideInLeft);
                        activity.featherPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.featherPanel.startAnimation(activity.slideOutRight);
                    activity.featherPanel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The RGB and OK bounces use named listener classes defined at the end of the activity
        // instead of anonymous ones.
        rgbBounce.setAnimationListener(new RgbPanelAnimListener(this));

        okBounce.setAnimationListener(new ExitAnimListener(this));

        // Feather 0..50 becomes a blur radius of 1..51 in applyFeather.
        featherSeek.setMax(50);
        featherSeek.setProgress(0);
        featherSeek.setOnSeekBarChangeListener(new FeatherSeekListener(this));

        // Contrast has only six steps, 0..5, each scaled by contrastScale.
        contrastSeek.setMax(5);
        contrastSeek.setProgress(0);
        contrastSeek.setOnSeekBarChangeListener(new ContrastSeekListener(this));

        // Brightness 0..255 is halved with integer division in the listeners. Example: progress
        // 255 gives 127, and adjustBrightness then adds 128 to each channel.
        brightnessSeek.setMax(255);
        brightnessSeek.setProgress(0);
        brightnessSeek.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        // The colour sliders get no explicit starting progress here, so they start wherever the
        // layout puts them.
        redSeek.setMax(255);
        redSeek.setOnSeekBarChangeListener(new RedSeekListener(this));

        greenSeek.setMax(255);
        greenSeek.setOnSeekBarChangeListener(new GreenSeekListener(this));

        blueSeek.setMax(255);
        blueSeek.setOnSeekBarChangeListener(new BlueSeekListener(this));

        // Checked hides the border and stops the blink timer. Unchecked fades the border back in
        // and starts a new timer through startBlinking.
        borderCheckBox.setOnClickListener(new View.OnClickListener() {
            FaceBrightnessActivity activity = FaceBrightnessActivity.this;

            @Override
            public void onClick(View v) {
                if(activity.borderCheckBox.isChecked()) {
                    activity.cropBorderView.startAnimation(activity.fadeOut);
                    activity.cropBorderView.setVisibility(View.INVISIBLE);
                    activity.blinkTimer.cancel();
                } else {
                    activity.cropBorderView.startAnimation(activity.fadeIn);
                    activity.cropBorderView.setVisibility(View.VISIBLE);
                    activity.startBlinking();
                }
            }
        });
    }

    /**
     * Creates a new Timer on each call. Its task runs on the timer's background thread, so the
     * view change is posted to the UI thread. With delay 0 and period 3000 ms, the first toggle
     * happens at once and then every three seconds.
     */
    private void startBlinking() {
        blinkTimer = new Timer();
        blinkTimer.schedule(new TimerTask() {
            FaceBrightnessActivity activity = FaceBrightnessActivity.this;
            @Override
            public void run() {
                // Views may only be touched on the UI thread, so the toggle goes through
                // runOnUiThread instead of running here.
                activity.runOnUiThread(new BlinkRunnable(FaceBrightnessActivity.this));
            }

            // Holds the activity and calls toggleBorder once on the UI thread for each timer tick.
            class BlinkRunnable implements Runnable {
                FaceBrightnessActivity activity;
                BlinkRunnable(FaceBrightnessActivity fbActivity) {
                    activity = fbActivity;
                }
                @Override
                public void run() {
                    activity.toggleBorder();
                }
            }
        }, 0, 3000);
    }

    /**
     * borderHidden is true while the blink has the outline hidden. It starts false, so the first
     * tick fades the border out and the next fades it back in.
     */
    private void toggleBorder() {
        if(borderHidden) {
            // The fade is started before the visibility change, so the outline fades instead of
            // vanishing at once.
            cropBorderView.startAnimation(fadeIn);
            cropBorderView.setVisibility(View.VISIBLE);
        } else {
            cropBorderView.startAnimation(fadeOut);
            cropBorderView.setVisibility(View.INVISIBLE);
        }
        borderHidden = !borderHidden;
    }

    /**
     * Returns a transparent bitmap the size and config of src with a dashed 5 px outline: 6 px on,
     * 6 px off, phase 10. The outline follows the SomeView.points polygon, or the bitmap's edges
     * when there are no points.
     */
    private Bitmap createBorderBitmap(Bitmap src) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(result);
        Paint border = new Paint();
        border.setColor(ContextCompat.getColor(getApplicationContext(), R.color.border_color));
        border.setFlags(Paint.ANTI_ALIAS_FLAG);
        border.setAntiAlias(true);
        border.setFilterBitmap(true);
        border.setStrokeWidth(5);
        border.setStyle(Paint.Style.STROKE);
        border.setPathEffect(new DashPathEffect(new float[] {6, 6}, 10));

        Path path = new Path();
        // The first point starts the path, each later point adds a straight segment, and close()
        // joins the last point back to the first.
        if(SomeView.points.size() > 0) {
            for (int i = 0; i < SomeView.points.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                } else {
                    path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                }
            }
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
        }
        canvas.drawPath(path, border);
        border.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(result, 0, 0, border);
        return result;
    }

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the same size. It returns
     * null for a null view, or when creating or drawing the bitmap throws (for example,
     * Bitmap.createBitmap rejects a width or height of zero).
     */
    public Bitmap captureView(View v) {
        Bitmap b = null;
        if(v != null) {
            try {
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                v.draw(new Canvas(b));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Only asks the runtime to collect garbage; the captured bitmap is returned either way.
        System.gc();
        return b;
    }

    /**
     * Adds brightness+1 to each of R, G and B and leaves alpha alone; the filter clamps results to
     * 0..255. Example: brightness 50 turns (100, 150, 240) into (151, 201, 255). It draws into a
     * new bitmap and leaves src unchanged.
     */
    public Bitmap adjustBrightness(Bitmap src, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[] {
            1, 0, 0, 0, brightness+1,
            0, 1, 0, 0, brightness+1,
            0, 0, 1, 0, brightness+1,
            0, 0, 0, 1, 0
        });
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    /**
     * Scales R, G and B by c = contrast+1 around the midpoint 127.5. The offset o = (0.5 -
     * 0.5c)*255 keeps 127.5 fixed, since c*127.5 + o = 127.5. Example: contrast 1 gives c = 2 and
     * o = -127.5, so 100 becomes 72.5 and 200 becomes 272.5, which clamps to 255. Contrast 0
     * leaves the image unchanged.
     */
    public Bitmap adjustContrast(Bitmap src, float contrast) {
        float c = contrast + 1;
        float o = (-0.5f * c + 0.5f) * 255;
        ColorMatrix cm = new ColorMatrix(new float[] {
                c,0,0,0,o,
                0,c,0,0,o,
                0,0,c,0,o,
                0,0,0,1,0 });
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    /**
     * Builds a soft-edged mask and keeps src only inside it. The crop polygon is filled in opaque
     * paint, blurred by feather+1 pixels, so the mask's alpha fades across the outline. src is
     * then drawn with SRC_IN, which keeps src pixels only where the mask has alpha, scaled by it.
     * The result is always ARGB_8888, whatever src's config is.
     */
    private Bitmap applyFeather(Bitmap src, int feather) {
        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // BlurMaskFilter needs a radius greater than 0, so the +1 keeps slider value 0 usable,
        // giving a 1 px blur.
        paint.setMaskFilter(new BlurMaskFilter(feather+1, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();
        if(SomeView.points.size() > 0) {
            for (int i = 0; i < SomeView.points.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                } else {
                    path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                }
            }
            path.close();
        } else {
            path.moveTo(0,0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0,canvas.getHeight());
            path.close();
        }
        // This first draw lays down only the blurred mask; the same paint is then switched to
        // SRC_IN for the image.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Multiplies R by r+1, G by g+1 and B by b+1, clamped to 255, with alpha unchanged. Passing 0
     * leaves a channel as it is, so callers adjust one channel per call. Example: r = 0.5 turns
     * red 100 into 150 and red 200 into 255.
     */
    private Bitmap adjustColorChannels(Bitmap src, float r, float g, float b) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        ColorMatrix cm = new ColorMatrix(new float[] {
            r+1, 0, 0, 0, 0,
            0, g+1, 0, 0, 0,
            0, 0, b+1, 0, 0,
            0, 0, 0, 1, 0
        });
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever panel is open, checking feather, contrast, brightness and
        // RGB in that order, without animation. Only when no panel is visible does it report
        // RESULT_OK and leave.
        if(featherPanel.getVisibility() == View.VISIBLE) {
            featherPanel.setVisibility(View.INVISIBLE);
        } else if(contrastPanel.getVisibility() == View.VISIBLE) {
            contrastPanel.setVisibility(View.INVISIBLE);
        } else if(brightnessPanel.getVisibility() == View.VISIBLE) {
            brightnessPanel.setVisibility(View.INVISIBLE);
        } else if(rgbPanel.getVisibility() == View.VISIBLE) {
            rgbPanel.setVisibility(View.INVISIBLE);
        } else {
            setResult(RESULT_OK);
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The blink timer starts once the frame is laid out; it must not outlive the screen.
        if(blinkTimer != null) {
            blinkTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs once after the first layout: it fits captureLayout to the photo's aspect ratio inside
     * the space the layout gave it, centres it, assigns the three images and starts the blink.
     */
    class FrameSizingListener implements ViewTreeObserver.OnGlobalLayoutListener {
        FaceBrightnessActivity activity;
        FrameSizingListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }
        @Override
        public void onGlobalLayout() {
            // Real sizes only exist once layout has run; the frame's width and height are the
            // starting box to fit the image into.
            int x = captureLayout.getWidth(), y = captureLayout.getHeight();
            int imgW = sourceBitmap.getWidth(), imgH = sourceBitmap.getHeight();
            // Removed before the frame is resized, because setLayoutParams triggers another layout
            // pass that would otherwise run this again.
            captureLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            RelativeLayout.LayoutParams layParam;
            // Fit the frame to the image's aspect ratio
            if(imgW > imgH) {
                // Landscape image: keep the width and shrink the height, and fit the height instead
                // if that width needs too tall a frame. Example: 1080 px wide space and a 4000x3000
                // image give y = 3000*1080/4000 = 810.
                int h = x * imgH / imgW;
                if(h > y) {
                    x = imgW * y / imgH;
                } else {
                    y = h;
                }
            } else if(imgW < imgH) {
                // Portrait image: keep the height and shrink the width, unless that width would
                // not fit. Example: a 1080x1920 space and a 3000x4000 image give w =
                // 1920*3000/4000 = 1440, which is more than 1080, so y becomes 4000*1080/3000 =
                // 1440 and x stays 1080.
                int w = y * imgW / imgH;
                if(w > x) {
                    y = imgH * x / imgW;
                } else {
                    x = w;
                }
            } else {
                // Square image: use the shorter side for both dimensions.
                x = Math.min(x, y);
                y = x;
            }
            layParam = new RelativeLayout.LayoutParams(x, y);
            layParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            captureLayout.setLayoutParams(layParam);
            // The images are set only after the frame has its final size, so the background and
            // the crop overlay scale together in the same frame.
            backgroundView.setImageBitmap(sourceBitmap);
            cropPartView.setImageBitmap(CroppingActivity.resultBitmap);
            cropBorderView.setImageBitmap(borderBitmap);
            // The blink starts here instead of in onCreate, so it begins only once the border
            // image is in place.
            startBlinking();
            captureLayout.invalidate();
        }
    }

    class FeatherSeekListener implements SeekBar.OnSeekBarChangeListener {
        FaceBrightnessActivity activity;
        FeatherSeekListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Feather rebuilds from the unedited crop, then reapplies contrast, brightness and
            // each touched colour channel once, in that order, at the sliders' current positions.
            featherEnabled = true;
            // Always starts from the unedited crop, so moving the slider back and forth does not
            // stack blurs.
            featheredBitmap = applyFeather(CroppingActivity.resultBitmap, i);
            if(contrastEnabled) {
                featheredBitmap = adjustContrast(featheredBitmap, contrastSeek.getProgress() / contrastScale);
            }
            if(brightnessEnabled) {
                // The int progress is halved before it becomes a float, so odd values round down.
                // Example: progress 101 gives 50, which adds 51 to each channel.
                featheredBitmap = adjustBrightness(featheredBitmap, brightnessSeek.getProgress() / 2);
            }
            if(redEnabled) {
                featheredBitmap = adjustColorChannels(featheredBitmap, redSeek.getProgress() / colorScale, 0, 0);
            }
            if(greenEnabled) {
                featheredBitmap = adjustColorChannels(featheredBitmap, 0, greenSeek.getProgress() / colorScale, 0);
            }
            if(blueEnabled) {
                featheredBitmap = adjustColorChannels(featheredBitmap, 0, 0, blueSeek.getProgress() / colorScale);
            }
            cropPartView.setImageBitmap(featheredBitmap);
            cropPartView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class ContrastSeekListener implements SeekBar.OnSeekBarChangeListener {
        FaceBrightnessActivity activity;
        ContrastSeekListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }

        /**
         * Rebuilds the result as contrast on the unedited crop, then feather if it was used.
         * Colour flags are not consulted, so the displayed result carries only contrast and
         * feather.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            contrastEnabled = true;
            // Clearing the brightness flag keeps later feather and colour rebuilds from reapplying
            // brightness together with contrast.
            brightnessEnabled = false;
            // The progress is an int, but contrastScale is a float, so the division keeps
            // fractions. Example: progress 2 gives ~0.67 and c ~1.67.
            contrastBitmap = adjustContrast(CroppingActivity.resultBitmap, i/contrastScale);
            if(featherEnabled) {
                // Here feather is applied after contrast, while the feather listener applies
                // contrast after feather.
                contrastBitmap = applyFeather(contrastBitmap, featherSeek.getProgress());
            }
            cropPartView.setImageBitmap(contrastBitmap);
            cropPartView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
        FaceBrightnessActivity activity;

        BrightnessSeekListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }

        /**
         * Mirrors the contrast listener: shows brightness on the unedited crop plus feather, and
         * clears the contrast flag so the two never build on each other.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            brightnessEnabled = true;
            contrastEnabled = false;
            // Reads the slider itself instead of i; during this callback both hold the same value.
            brightnessBitmap = adjustBrightness(CroppingActivity.resultBitmap, brightnessSeek.getProgress()/2);
            if(featherEnabled) {
                brightnessBitmap = applyFeather(brightnessBitmap, featherSeek.getProgress());
            }
            cropPartView.setImageBitmap(brightnessBitmap);
            cropPartView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class RedSeekListener implements SeekBar.OnSeekBarChangeListener {
        FaceBrightnessActivity activity;
        RedSeekListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Colour sliders drop brightness and contrast. Each call scales one channel, so every
            // touched slider is applied once; this slider's value comes from i.
            redEnabled = true;
            brightnessEnabled = false;
            contrastEnabled = false;
            // i is the red slider's progress. Example: i = 64 gives 64/128 = 0.5, a red gain of
            // 1.5.
            redBitmap = adjustColorChannels(CroppingActivity.resultBitmap, i / colorScale, 0, 0);
            if(featherEnabled) {
                // Feather is applied before the other colour channels in this rebuild.
                redBitmap = applyFeather(redBitmap, featherSeek.getProgress());
            }
            if(greenEnabled) {
                redBitmap = adjustColorChannels(redBitmap, 0, greenSeek.getProgress() / colorScale, 0);
            }
            if(blueEnabled) {
                redBitmap = adjustColorChannels(redBitmap, 0, 0, blueSeek.getProgress() / colorScale);
            }
            cropPartView.setImageBitmap(redBitmap);
            cropPartView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class GreenSeekListener implements SeekBar.OnSeekBarChangeListener {
        FaceBrightnessActivity activity;
        GreenSeekListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }

        /**
         * Same rebuild as the red listener, for green: green from i on the unedited crop, then
         * feather, then red and blue if those sliders have been used.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            greenEnabled = true;
            brightnessEnabled = false;
            contrastEnabled = false;
            greenBitmap = adjustColorChannels(CroppingActivity.resultBitmap, 0, i / colorScale, 0);
            if(featherEnabled) {
                greenBitmap = applyFeather(greenBitmap, featherSeek.getProgress());
            }
            if(redEnabled) {
                greenBitmap = adjustColorChannels(greenBitmap, redSeek.getProgress() / colorScale, 0, 0);
            }
            if(blueEnabled) {
                greenBitmap = adjustColorChannels(greenBitmap, 0, 0, blueSeek.getProgress() / colorScale);
            }
            cropPartView.setImageBitmap(greenBitmap);
            cropPartView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class BlueSeekListener implements SeekBar.OnSeekBarChangeListener {
        FaceBrightnessActivity activity;
        BlueSeekListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }

        /**
         * Same rebuild for blue: blue from i on the unedited crop, then feather, then red and
         * green if those sliders have been used.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            blueEnabled = true;
            brightnessEnabled = false;
            contrastEnabled = false;
            blueBitmap = adjustColorChannels(CroppingActivity.resultBitmap, 0, 0, i / colorScale);
            if(featherEnabled) {
                blueBitmap = applyFeather(blueBitmap, featherSeek.getProgress());
            }
            if(redEnabled) {
                blueBitmap = adjustColorChannels(blueBitmap, redSeek.getProgress() / colorScale, 0, 0);
            }
            if(greenEnabled) {
                blueBitmap = adjustColorChannels(blueBitmap, 0, greenSeek.getProgress() / colorScale, 0);
            }
            cropPartView.setImageBitmap(blueBitmap);
            cropPartView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Listener for the RGB button's bounce; it swaps panels in the same way as the inline
     * listeners, checking feather, brightness and contrast in that order before sliding the RGB
     * panel in, and slides the RGB panel out if it is already showing.
     */
    class RgbPanelAnimListener implements Animation.AnimationListener {
        FaceBrightnessActivity activity;
        RgbPanelAnimListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(activity.rgbPanel.getVisibility() == View.INVISIBLE) {
                if(activity.featherPanel.getVisibility() == View.VISIBLE) {
                    activity.featherPanel.startAnimation(activity.slideOutRight);
                    activity.featherPanel.setVisibility(View.INVISIBLE);
                    activity.rgbPanel.startAnimation(activity.slideInLeft);
                    activity.rgbPanel.setVisibility(View.VISIBLE);
                } else if(activity.brightnessPanel.getVisibility() == View.VISIBLE) {
                    activity.brightnessPanel.startAnimation(activity.slideOutRight);
                    activity.brightnessPanel.setVisibility(View.INVISIBLE);
                    activity.rgbPanel.startAnimation(activity.slideInLeft);
                    activity.rgbPanel.setVisibility(View.VISIBLE);
                } else if(activity.contrastPanel.getVisibility() == View.VISIBLE) {
                    activity.contrastPanel.startAnimation(activity.slideOutRight);
                    activity.contrastPanel.setVisibility(View.INVISIBLE);
                    activity.rgbPanel.startAnimation(activity.slideInLeft);
                    activity.rgbPanel.setVisibility(View.VISIBLE);
                } else {
                    activity.rgbPanel.startAnimation(activity.slideInLeft);
                    activity.rgbPanel.setVisibility(View.VISIBLE);
                }
            } else {
                activity.rgbPanel.startAnimation(activity.slideOutRight);
                activity.rgbPanel.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * When the OK bounce ends, snapshots the whole frame (background, adjusted crop and anything
     * else visible) into SharedBitmaps.cachedBitmap, marks it loaded and closes the screen.
     */
    class ExitAnimListener implements Animation.AnimationListener {
        FaceBrightnessActivity activity;
        ExitAnimListener(FaceBrightnessActivity fbActivity) {
            activity = fbActivity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The border is hidden first so the dashed outline is not drawn into the snapshot; an
            // invisible child is skipped when the frame draws itself.
            if(activity.cropBorderView.getVisibility() == View.VISIBLE) {
                activity.cropBorderView.setVisibility(View.INVISIBLE);
                SharedBitmaps.cachedBitmap = activity.captureView(activity.captureLayout);
                SharedBitmaps.loaded = true;
                activity.finish();
            } else {
                // The border is already hidden, so the frame is captured as it stands.
                SharedBitmaps.cachedBitmap = activity.captureView(activity.captureLayout);
                SharedBitmaps.loaded = true;
                activity.finish();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
