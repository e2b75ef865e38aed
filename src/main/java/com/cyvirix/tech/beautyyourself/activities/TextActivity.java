/*
 * An Android screen for editing a line of text and its styling: font, colour and opacity, shadow
 * colour and radius, a texture or gradient fill, and a background made of a colour or an image.
 * onCreate builds the views and listeners through initUI and initViewPager, then posts initUIData
 * so the incoming extras are applied once the edit text has a size. The listeners keep the style
 * in fields (tColor, shadowColor, bgColor, bgDrawable, txtgrtimg, fontName) and change the views
 * at the same time. getInfoBundle writes those fields and the seek bar positions back under the
 * same keys initUIData reads. A global layout listener swaps the bottom tabs between the keyboard
 * and the panel last chosen.
 */
package com.cyvirix.tech.beautyyourself.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvirix.tech.beautyyourself.R;
import com.textassticker.AutoFitEditText;
import com.textassticker.CustomeFontAdapter;
import com.textassticker.HorizontalListView;
import com.textassticker.PaletteBar;
import com.textassticker.TextureAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is the click listener for the OK and back buttons, the tab bar and the two
 * fill-removal buttons, and the listener for all three seek bars; both callbacks tell their
 * sources apart by view id.
 */
@SuppressLint("NewApi")
public class TextActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * The edit text whose typeface, colour, paint shader, shadow and alpha all the controls act
	 * on.
	 */
	private AutoFitEditText autoFitEditText;
	private GridView font_gridview;
	/**
	 * The five panels (font grid, colour, shadow, background, texture) sit inside lay_below and
	 * are shown one at a time by onClick.
	 */
	private RelativeLayout font_grid_rel;
	private RelativeLayout color_rel, shadow_rel, bg_rel, rltexture;
	/**
	 * Tab buttons whose first child carries the icon that setSelected swaps to mark the active
	 * tab.
	 */
	private RelativeLayout laykeyboard, lay_below, lay_txtfont, lay_txtcolor,
			lay_txtshadow, lay_txtbg, lay_texture;
	/**
	 * seekBar sets text alpha, seekBar2 the shadow radius, and seekBar3 the background view's
	 * alpha out of 255.
	 */
	private SeekBar seekBar, seekBar2, seekBar3;
	private ImageButton btn_ok, btn_back;
	private TextView hint_txt;
	private ImageView lay_back_img, ic_kb;
	private Bundle bundle;
	private String text = "";
	private Typeface ttf;
	ImageButton delgradient, deltexture;
	/**
	 * The panel tab chosen last, which the layout listener reopens once the keyboard closes; it
	 * starts as the font tab.
	 */
	View clickedView;

	private int tAlpha;
	private String fontName = "";
	/**
	 * Which fill is on the text paint: "textures", "gradient" or empty. A removal button only acts
	 * when this matches its kind.
	 */
	String frm = "";
	String imgtxt[];
	String imggrd[];

	private int bgAlpha = 255;
	private int bgColor = 0;
	/**
	 * Either "0" for no image background or the asset path of the chosen image, such as "txtbg/"
	 * plus the file name.
	 */
	private String bgDrawable = "0";
	/**
	 * Either "0" or the asset path of the texture or gradient used as the text fill.
	 */
	private String txtgrtimg = "0";
	String fontname[];
	/**
	 * Stays true until the keyboard has been seen, so the layout listener does not reopen a panel
	 * before then; the keyboard tab sets it back to true.
	 */
	boolean firsttime = true;
	private InputMethodManager imm;
	private boolean isKbOpened = true;

	/**
	 * Progress of whichever seek bar moved last. Its starting value of 100 is also the first
	 * position of the alpha bar.
	 */
	int processValue = 100;
	/**
	 * Hex strings of the colours last applied to text and shadow. An opaque colour such as
	 * 0xFF7641B6 gives "ff7641b6", and parseColor("#ff7641b6") returns the same int.
	 */
	String hex = "";
	String hex1 = "";
	private int shadowColor = Color.parseColor("#7641b6");
	private int shadowProg = 5;

	private int tColor = Color.parseColor("#4149b6");

	int value = 0;
	int value2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		// Keeps the screen on and hides the status bar while editing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This Roboto face is used only for the header title.
		ttf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			initUI();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		initViewPager();
		// initUIData runs posted, after onCreate returns, because getBitmap reads the edit
		// text's width and height, which are zero before layout. Bitmap.createBitmap rejects a
		// zero width or height.
		lay_back_img.post(new MyRunnable());

		TextView headertext = (TextView) findViewById(R.id.headertext);
		headertext.setTypeface(ttf);
		// The listener runs on every layout pass, including the resize caused by the soft keyboard
		// opening or closing.
		autoFitEditText.getViewTreeObserver().addOnGlobalLayoutListener(
				new MyOnGlobalLayoutListener());

	}

	/**
	 * Treats the gap between the root view's bottom and the bottom of the visible window frame as
	 * the keyboard's height. For example, at density 2.0 the threshold is 256 px, so a root bottom
	 * of 1920 and a visible bottom of 1100 give 820 and count as shown.
	 */
	private boolean isKeyboardShown(View rootView) {

		final int softKeyboardHeight = 128;
		Rect r = new Rect();

		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();

		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > softKeyboardHeight * dm.density;

	}

	@Override
	public void onBackPressed() {
		// Keeps the default handling, which finishes without calling setResult.
		super.onBackPressed();
	}

	/**
	 * Throws IOException only from listing the asset folders. The adapters hold bare file names,
	 * and the click listeners add the folder prefix back.
	 */
	private void initUI() throws IOException {
		font_gridview = (GridView) findViewById(R.id.font_gridview);

		autoFitEditText = (AutoFitEditText) findViewById(R.id.auto_fit_edit_text);
		lay_back_img = (ImageView) findViewById(R.id.lay_back_txt);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_ok = (ImageButton) findViewById(R.id.btn_ok);
		hint_txt = (TextView) findViewById(R.id.hint_txt);

		lay_below = (RelativeLayout) findViewById(R.id.lay_below);

		laykeyboard = (RelativeLayout) findViewById(R.id.laykeyboard);
		lay_txtfont = (RelativeLayout) findViewById(R.id.lay_txtfont);
		lay_txtcolor = (RelativeLayout) findViewById(R.id.lay_txtcolor);
		lay_txtshadow = (RelativeLayout) findViewById(R.id.lay_txtshadow);
		lay_txtbg = (RelativeLayout) findViewById(R.id.lay_txtbg);
		lay_texture = (RelativeLayout) findViewById(R.id.lay_textures);
		delgradient = (ImageButton) findViewById(R.id.txt_gradient);
		deltexture = (ImageButton) findViewById(R.id.txt_texture);

		font_grid_rel = (RelativeLayout) findViewById(R.id.font_grid_rel);
		color_rel = (RelativeLayout) findViewById(R.id.color_rel);
		shadow_rel = (RelativeLayout) findViewById(R.id.shadow_rel);
		bg_rel = (RelativeLayout) findViewById(R.id.bg_rel);
		rltexture = (RelativeLayout) findViewById(R.id.rltextures);

		ic_kb = (ImageView) findViewById(R.id.ic_kb);
		clickedView = lay_txtfont;
		ic_kb.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar) findViewById(R.id.seekBar3);

		// Set before the listener is attached further down, so this does not call
		// onProgressChanged.
		seekBar.setProgress(processValue);

		autoFitEditText.addTextChangedListener(new MyTextWatcher());
		

		// Text Background
		findViewById(R.id.txt_bg_none).setOnClickListener(this);
		HorizontalListView listview2 = (HorizontalListView) findViewById(R.id.listview);
		// The items are file names only, for example "a.png", not "txtbg/a.png".
		String[] imgbg = getImagename("txtbg");
		ArrayList<String> arrbg = new ArrayList<String>(Arrays.asList(imgbg));

		TextureAdapter txtbg = new TextureAdapter(this, arrbg, "txtbg");
		listview2.setAdapter(txtbg);

		listview2.setOnItemClickListener(new MyOnItemClickListener());

		// Each colour picker button opens a colour dialog seeded with the current value of its own
		// field.
		findViewById(R.id.color_picker3).setOnClickListener(new BackgroundColorClick());

		// shadow
		findViewById(R.id.color_picker2).setOnClickListener(new ShadowColorClick());

		// txt color
		findViewById(R.id.color_picker1).setOnClickListener(new TextColorClick());

		// Text texture
		HorizontalListView lv = (HorizontalListView) findViewById(R.id.lvtextures);
		imgtxt = getImagename("textures");

		TextureAdapter txtclr = new TextureAdapter(this, new ArrayList<String>(
				Arrays.asList(imgtxt)), "textures");
		lv.setAdapter(txtclr);

		lv.setOnItemClickListener(new textureItemClickListener("textures"));

		// Text gradient
		HorizontalListView lv1 = (HorizontalListView) findViewById(R.id.lvgradient);
		imggrd = getImagename("gradient");

		TextureAdapter txtclr1 = new TextureAdapter(this, new ArrayList<String>(
				Arrays.asList(imggrd)), "gradient");
		lv1.setAdapter(txtclr1);

		lv1.setOnItemClickListener(new textureItemClickListener("gradient"));

		((PaletteBar) findViewById(R.id.palate_rel))
				.setListener(new PaletteBar.PaletteBarListener() {

					@Override
					public void onColorSelected(int color) {
						// A chosen background colour discards any image background; the bitmap is
						// cleared so the colour set as the view's background is what shows.
						bgDrawable = "0";
						txtgrtimg = "0";
						bgColor = color;
						lay_back_img.setImageBitmap(null);
						lay_back_img.setBackgroundColor(bgColor);
						lay_back_img.setVisibility(View.VISIBLE);
					}
				});

		((PaletteBar) findViewById(R.id.palate_shadow))
				.setListener(new PaletteBar.PaletteBarListener() {

					@Override
					public void onColorSelected(int color) {
						// Target 2 is the shadow. The radius comes from the current position of
						// seekBar2.
						updateColor(color, 2);
					}
				});

		((PaletteBar) findViewById(R.id.palate_color))
				.setListener(new PaletteBar.PaletteBarListener() {

					@Override
					public void onColorSelected(int color) {
						// Target 1 is the text colour, and it also removes any texture or gradient
						// shader.
						updateColor(color, 1);
					}
				});

		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		laykeyboard.setOnClickListener(this);
		lay_txtfont.setOnClickListener(this);
		lay_txtcolor.setOnClickListener(this);
		lay_txtshadow.setOnClickListener(this);
		lay_txtbg.setOnClickListener(this);
		lay_texture.setOnClickListener(this);
		delgradient.setOnClickListener(this);
		deltexture.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		// The listener is attached now, so moving from 0 to 5 runs onProgressChanged and applies a
		// shadow of radius 5 in shadowColor.
		seekBar2.setProgress(5);
		imm.showSoftInput(autoFitEditText, 0);

	}

	private void initViewPager() {
		try {
			// Every file name under the fonts asset folder becomes one cell of the font grid.
			fontname = getImagename("fonts");
		} catch (IOException e) {
			e.printStackTrace();
		}
		final CustomeFontAdapter adapter = new CustomeFontAdapter(this, new ArrayList<String>(Arrays.asList(fontname)));

		font_gridview = (GridView) findViewById(R.id.font_gridview);
		font_gridview.setAdapter(adapter);
		font_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Keeps the full asset path, so initUIData and the result can pass it
						// straight to createFromAsset.
						fontName = "fonts/" + adapter.getItem(position);
						Editable editStr = autoFitEditText.getText();
						autoFitEditText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
						// Sets the same content back so the view lays the text out again with the
						// new typeface.
						autoFitEditText.setText(editStr);
						autoFitEditText.invalidate();
					}
				});
	}

	private void initUIData() {

		// Without extras nothing is restored, and the field initialisers stay as the defaults.
		// Each default passed here matches its field's initialiser.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			text = bundle.getString("text", "");
			fontName = bundle.getString("fontName", "");
			tColor = bundle.getInt("tColor", Color.parseColor("#4149b6"));
			tAlpha = bundle.getInt("tAlpha", 100);
			shadowColor = bundle.getInt("shadowColor",
					Color.parseColor("#7641b6"));
			shadowProg = bundle.getInt("shadowProg", 5);
			bgDrawable = bundle.getString("bgDrawable", "0");
			txtgrtimg = bundle.getString("txtgrtimg", "0");
			bgColor = bundle.getInt("bgColor", 0);
			bgAlpha = bundle.getInt("bgAlpha", 255);

			autoFitEditText.setText(text);
			// The seek bar listeners are attached by now, so these setProgress calls apply the
			// alpha and shadow radius through onProgressChanged.
			seekBar.setProgress(tAlpha);
			seekBar2.setProgress(shadowProg);

			// Text goes before shadow; updateColor for the text also clears the paint shader.
			updateColor(tColor, 1);
			updateColor(shadowColor, 2);

			// "0" is the marker for no background drawable. Any other value is the asset path that
			// the background list stores, tiled to the edit text's current size.
			if (!bgDrawable.equals("0")) {
				lay_back_img.setImageBitmap(getBitmap(this, bgDrawable,
						autoFitEditText.getWidth(), autoFitEditText.getHeight()));
				lay_back_img.setVisibility(View.VISIBLE);
				lay_back_img.postInvalidate();
				lay_back_img.requestLayout();
			}

			// A bgColor of 0 means no background colour was chosen.
			if (bgColor != 0) {
				lay_back_img.setBackgroundColor(bgColor);
				lay_back_img.setVisibility(View.VISIBLE);
			}

			// Goes through onProgressChanged, which sets the background view's alpha to
			// progress/255.
			seekBar3.setProgress(bgAlpha);
			// Any exception from loading the font, for instance a path that names no asset, is
			// ignored and the current typeface stays.
			try {
				autoFitEditText.setTypeface(Typeface.createFromAsset(
						getAssets(), fontName));
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.btn_ok) {
			// Text that is empty or only whitespace is refused with a toast, and the screen stays
			// open.
			if (autoFitEditText.getText().toString().trim().length() > 0) {
				Intent data = new Intent();
				data.putExtras(getInfoBundle());
				setResult(RESULT_OK, data);
				finish();
			} else {
				Toast.makeText(this, getResources().getString(R.string.textlib_warn_text), Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.laykeyboard || id == R.id.ic_kb) {
			// Resetting firsttime stops the layout listener from reopening a panel until the
			// keyboard has been detected again.
			isKbOpened = true;
			firsttime = true;
			setSelected(view.getId());
			imm.showSoftInput(autoFitEditText, 0);
		} else if (id == R.id.lay_txtfont) {
			// Every panel tab follows the same pattern: mark the tab, remember it, show only its
			// own panel, show lay_below and close the keyboard.
			setSelected(view.getId());
			clickedView = view;
			font_grid_rel.setVisibility(View.VISIBLE);
			color_rel.setVisibility(View.GONE);
			shadow_rel.setVisibility(View.GONE);
			bg_rel.setVisibility(View.GONE);
			rltexture.setVisibility(View.GONE);
			lay_below.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

		} else if (id == R.id.lay_txtcolor) {
			setSelected(view.getId());
			clickedView = view;
			font_grid_rel.setVisibility(View.GONE);
			color_rel.setVisibility(View.VISIBLE);
			shadow_rel.setVisibility(View.GONE);
			bg_rel.setVisibility(View.GONE);
			rltexture.setVisibility(View.GONE);
			lay_below.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

		} else if (id == R.id.lay_txtshadow) {
			setSelected(view.getId());
			clickedView = view;
			font_grid_rel.setVisibility(View.GONE);
			color_rel.setVisibility(View.GONE);
			shadow_rel.setVisibility(View.VISIBLE);
			bg_rel.setVisibility(View.GONE);
			rltexture.setVisibility(View.GONE);
			lay_below.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		} else if (id == R.id.lay_txtbg) {
			setSelected(view.getId());
			clickedView = view;
			font_grid_rel.setVisibility(View.GONE);
			color_rel.setVisibility(View.GONE);
			shadow_rel.setVisibility(View.GONE);
			bg_rel.setVisibility(View.VISIBLE);
			rltexture.setVisibility(View.GONE);
			lay_below.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		} else if (id == R.id.lay_textures) {
			setSelected(view.getId());
			clickedView = view;
			font_grid_rel.setVisibility(View.GONE);
			color_rel.setVisibility(View.GONE);
			shadow_rel.setVisibility(View.GONE);
			bg_rel.setVisibility(View.GONE);

			rltexture.setVisibility(View.VISIBLE);
			lay_below.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

		} else if (id == R.id.txt_bg_none) {
			// Removes both kinds of background, the image and the colour.
			lay_back_img.setVisibility(View.GONE);
			lay_back_img.setImageBitmap(null);
			bgDrawable = "0";
			bgColor = 0;
			lay_back_img.setBackgroundColor(bgColor);
		} else if (id == R.id.txt_gradient) {

			// Acts only while a gradient is the fill. The text then falls back to the
			// colorTextLibWhite resource, and updateColor drops the shader.
			if (frm.equals("gradient")) {
				frm = "";
				txtgrtimg = "0";
				bgColor = 0;
				autoFitEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

				autoFitEditText.getPaint().setShader(null);
				updateColor(getResources().getColor(R.color.colorTextLibWhite),1);
			}
		} else if (id == R.id.txt_texture) {
			// Same reset as the gradient button, but only while a texture is the fill.
			if (frm.equals("textures")) {
				frm = "";
				txtgrtimg = "0";
				bgColor = 0;
				autoFitEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				autoFitEditText.getPaint().setShader(null);
				updateColor(getResources().getColor(R.color.colorTextLibWhite),1);
			}
		}
	}

    @Override
    public void onProgressChanged(SeekBar seekBar1, int progress,
                                  boolean fromUser) {
        // All three bars write processValue and value, so these hold the last bar moved, not one
        // setting.
        processValue = progress;
        value = progress;
        int id = seekBar1.getId();
        if(id == R.id.seekBar1) {
            // The alpha is progress over the bar's maximum; for example, 50 of 100 gives 0.5.
            float alpha = (float) seekBar1.getProgress()/(float)seekBar1.getMax();
            autoFitEditText.setAlpha(alpha);
        }else if(id == R.id.seekBar2) {
            // hex1 stays empty until a shadow colour has been applied through updateColor. Until
            // then the radius change uses shadowColor, the colour that the result returns.
            if (hex1.equals("")) {
                // The shadow radius equals the progress, with no offset.
                autoFitEditText.setShadowLayer(processValue, 0, 0,
                        shadowColor);
            } else {
                autoFitEditText.setShadowLayer(processValue, 0, 0,
                        Color.parseColor("#" + hex1));
            }
        }else if(id == R.id.seekBar3) {
            // For example, progress 128 gives an alpha of about 0.5.
            lay_back_img.setAlpha(progress / 255f);
        }
    }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}


	/**
	 * Reuses the extras bundle when there is one, so keys this screen does not write go back to
	 * the caller unchanged.
	 */
	private Bundle getInfoBundle() {
		if (bundle == null) {
			bundle = new Bundle();
		}
		text = autoFitEditText.getText().toString().trim();
		// Newlines become spaces, so "a\nb" is returned as "a b".
		text = text.replace("\n", " ");
		bundle.putString("text", text);
		bundle.putString("fontName", fontName);
		bundle.putInt("tColor", tColor);
		// tAlpha is stored as the seek bar position, not as the float alpha, so initUIData can put
		// it straight back on the bar.
		bundle.putInt("tAlpha", seekBar.getProgress());
		bundle.putInt("shadowColor", shadowColor);
		bundle.putInt("shadowProg", seekBar2.getProgress());
		bundle.putString("bgDrawable", bgDrawable);
		bundle.putString("txtgrtimg", txtgrtimg);
		bundle.putInt("bgColor", bgColor);
		bundle.putInt("bgAlpha", seekBar3.getProgress());
		return bundle;
	}

	/**
	 * Target 1 sets the text colour and drops any paint shader; target 2 sets the shadow colour at
	 * the current radius. Any other target does nothing.
	 */
	private void updateColor(int color, int target) {
		if (target == 1) {
			tColor = color;
			hex = Integer.toHexString(color);
			autoFitEditText.getPaint().setShader(null);
			autoFitEditText.setTextColor(Color.parseColor("#" + hex));

		} else if (target == 2) {
			shadowColor = color;
			int process = seekBar2.getProgress();
			hex1 = Integer.toHexString(shadowColor);
			// The shadow is drawn centred behind the text, with no x or y offset.
			autoFitEditText.setShadowLayer(process, 0, 0,
					Color.parseColor("#" + hex1));
		}
	}

	/**
	 * Each known id gives its tab the highlighted icon and gives the other five their plain icon.
	 * Any other id changes nothing.
	 */
	public void setSelected(int id) {
		if (id == R.id.laykeyboard) {
			laykeyboard.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_kb1);
			lay_txtfont.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_text);
			lay_txtcolor.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tcolor);
			lay_txtshadow.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tshadow);
			lay_txtbg.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg);

			lay_texture.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg2);

		}
		if (id == R.id.lay_txtfont) {
			laykeyboard.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_kb);
			lay_txtfont.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_text1);
			lay_txtcolor.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tcolor);
			lay_txtshadow.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tshadow);
			lay_txtbg.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg);

			lay_texture.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg2);

		}
		if (id == R.id.lay_txtcolor) {
			laykeyboard.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_kb);
			lay_txtfont.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_text);
			lay_txtcolor.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tcolor1);
			lay_txtshadow.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tshadow);
			lay_txtbg.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg);

			lay_texture.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg2);

		}
		if (id == R.id.lay_txtshadow) {
			laykeyboard.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_kb);
			lay_txtfont.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_text);
			lay_txtcolor.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tcolor);
			lay_txtshadow.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tshadow1);
			lay_txtbg.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg);

			lay_texture.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg2);

		}
		if (id == R.id.lay_txtbg) {
			laykeyboard.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_kb);
			lay_txtfont.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_text);
			lay_txtcolor.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tcolor);
			lay_txtshadow.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tshadow);
			lay_txtbg.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg1);

			lay_texture.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg2);

		}
		if (id == R.id.lay_textures) {
			laykeyboard.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_kb);
			lay_txtfont.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_text);
			lay_txtcolor.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tcolor);
			lay_txtshadow.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tshadow);
			lay_txtbg.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg);

			// For the texture tab the pressed icon is textlib_tbg2press, and textlib_tbg2 is its
			// plain icon.
			lay_texture.getChildAt(0).setBackgroundResource(
					R.drawable.textlib_tbg2press);
		}

	}

    /**
     * Opens a colour dialog seeded with the current background colour. OK acts like the background
     * palette, and cancel keeps everything as it was.
     */
    class BackgroundColorClick  implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			new AmbilWarnaDialog(TextActivity.this, bgColor,
                    new BackgroundColorClick.BackgroundColorListener()).show();
		}

        class BackgroundColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                bgDrawable = "0";
                txtgrtimg = "0";
                bgColor = color;
                lay_back_img.setImageBitmap(null);
                lay_back_img.setBackgroundColor(bgColor);
                lay_back_img.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        }
    }

    /**
     * The folder given at construction decides the asset prefix and the tile mode. The shader goes
     * on the edit text's Paint, so it replaces the solid text colour until updateColor clears it.
     */
    class textureItemClickListener implements AdapterView.OnItemClickListener {
        String from;
        textureItemClickListener(String from) {
            this.from = from;
        }

        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            if (from.equals("textures")) {
                // Recording the fill kind lets the matching removal button find it.
                frm = from;
                String itemName = parent.getItemAtPosition(position).toString();
                Bitmap textimg = getBitmapFromAsset(getApplicationContext(),"textures/"+itemName);
                txtgrtimg = "textures/"+itemName;
                // Selecting a fill also clears any background colour, while an image background
                // stays.
                bgColor = 0;
                lay_back_img.setBackgroundColor(bgColor);
                BitmapShader bs = new BitmapShader(textimg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                autoFitEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                autoFitEditText.getPaint().setShader(bs);

            } else if (from.equals("gradient")) {
                frm = from;
                String itemName = parent.getItemAtPosition(position).toString();

                Bitmap textimg = getBitmapFromAsset(getApplicationContext(),"gradient/"+itemName);
                txtgrtimg = "gradient/"+itemName;
                bgColor = 0;
                lay_back_img.setBackgroundColor(bgColor);
                // Repeats across, and clamps down so the edge rows stretch for text taller than
                // the gradient image.
                BitmapShader bs = new BitmapShader(textimg, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                autoFitEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                autoFitEditText.getPaint().setShader(bs);

            }

        }
    }

    /**
     * Shows the chosen txtbg asset as the background image and clears the background colour behind
     * it. This path shows the bitmap as decoded, while initUIData tiles it to the edit text's
     * size.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            lay_back_img.setVisibility(View.VISIBLE);
            String itemName = parent.getItemAtPosition(position).toString();
            bgDrawable = "txtbg/"+itemName;
            bgColor = 0;
            lay_back_img.setBackgroundColor(bgColor);
            Bitmap txtbg = getBitmapFromAsset(getApplicationContext(),"txtbg/"+itemName);
            lay_back_img.setImageBitmap(txtbg);

        }
    }

    /**
     * The dialog starts at the current shadow colour. OK applies the new colour at the radius on
     * seekBar2.
     */
    class ShadowColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            new AmbilWarnaDialog(TextActivity.this, shadowColor, new ShadowColorListener()).show();
        }

        class ShadowColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                updateColor(color, 2);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        }
    }

    /**
     * The dialog starts at the current text colour. OK goes through updateColor, which removes any
     * fill shader.
     */
    class TextColorClick  implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			new AmbilWarnaDialog(TextActivity.this, tColor, new TextColorListener()).show();
		}
		
		class TextColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener{

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                updateColor(color, 1);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        }
    }

	/**
	 * Fills a w x h bitmap by repeating the asset at that path in both directions. w and h must be
	 * positive, or createBitmap throws.
	 */
	private Bitmap getBitmap(Context context, String resid, int w, int h) {
		Rect rect = new Rect(0, 0, w, h);
		Paint paint = new Paint();
		// The tile is laid from the top left corner. For example, a 100x100 asset fills a 300x150
		// result three times across and one and a half times down.
		Bitmap btp=getBitmapFromAsset(context, resid);
		BitmapShader bs = new BitmapShader(btp,
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint.setShader(bs);
		Bitmap gradientBitmap = Bitmap
				.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(gradientBitmap);
		c.drawRect(rect, paint);
		return gradientBitmap;
	}

	/**
	 * Returns names relative to dir, not full asset paths.
	 */
	private String[] getImagename(String dir) throws IOException {

		return getAssets().list(dir);
	}

	/**
	 * Returns null when the asset cannot be opened. It also returns null when BitmapFactory cannot
	 * decode the stream.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String path) {
		AssetManager assetManager = context.getAssets();
		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(path);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
		}

		return bitmap;
	}

	class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			// While the keyboard is up the panel area is hidden and the keyboard tab is marked.
			// Once firsttime is false, a layout pass without the keyboard clicks clickedView
			// again, which reopens its panel.
			if (isKeyboardShown(autoFitEditText.getRootView())) {
				lay_below.setVisibility(View.INVISIBLE);
				setSelected(R.id.laykeyboard);
				firsttime = false;

			} else if (!firsttime) {
				setSelected(clickedView.getId());
				clickedView.performClick();

			}

		}
	}

	class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// The hint shows only while the text is empty.
			if (s.length() == 0) {
				hint_txt.setVisibility(View.VISIBLE);
			} else {
				hint_txt.setVisibility(View.GONE);
			}

		}
	}

	class MyRunnable implements Runnable {

		@Override
		public void run() {
			// Restores the style from the extras first. The keyboard tab click then marks that tab
			// and asks for the soft keyboard.
			initUIData();
			laykeyboard.performClick();

		}

	}
}
