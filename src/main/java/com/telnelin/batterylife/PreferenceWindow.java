/*
 * Activity where the user either picks one color from five swatches or, with the color editor
 * toggle on, reaches a battery editor shown with a three-band preview. Swatch colors and the
 * toggle state are read from the default SharedPreferences in onCreate, while the editor colors
 * and percentages are re-read in each onResume so the preview is rebuilt whenever the window
 * returns to the front. A swatch tap stores the chosen color under PREF_COLOR and closes the
 * window. Each pause broadcasts the service's UPDATE action, and buttons open the extended
 * preferences and an about dialog.
 */
package com.telnelin.batterylife;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class PreferenceWindow extends Activity implements View.OnClickListener {

	private static final String PREF_PURPLE_INT = "pref_purple_int";
	private static final String PREF_GREEN_INT = "pref_green_int";
	private static final String PREF_BLUE_INT = "pref_blue_int";
	private static final String PREF_ORANGE_INT = "pref_orange_int";
	private static final String PREF_RED_INT = "pref_red_int";
	private static final String PREF_COLOR_EDITOR_ON = "pref_color_editor_on";

	private static final String EDITOR_SECOND_COLOR_PERCENT = "editor_second_color_percent";
	private static final String EDITOR_SECOND_COLOR = "editor_second_color";
	private static final String EDITOR_THIRD_COLOR_PERCENT = "editor_third_color_percent";
	private static final String EDITOR_THIRD_COLOR = "editor_third_color";
	private static final String EDITOR_DEFAULT_COLOR = "editor_default_color";
	private static final String PREF_COLOR = "pref_color_new";

	/**
	 * Preview bitmaps are built at these pixel sizes, and both band widths are scaled from
	 * BATTERY_BACK_WIDTH.
	 */
	private static final int BATTERY_BACK_HEIGHT = 45;
	private static final int BATTERY_BACK_WIDTH = 75;

	private ImageView ivPurple, ivGreen, ivBlue, ivOrange, ivRed, ivBatteryTop,
			ivBatteryBottom, ivBatteryMiddle;
	/**
	 * Loaded once in onCreate; blue, orange and red fall back to literal ARGB values, and purple
	 * and green fall back to color resources.
	 */
	private int purpleColor, greenColor, blueColor, orangeColor, redColor;
	private LinearLayout llSelectColorGroup, llBatteryEditor;
	private Button btnExtendedPrefs, btnAbout;
	/**
	 * Mirrors the toggle; onClick saves a swatch color only while this is false.
	 */
	private boolean colorEditorOn;
	private SharedPreferences settings;
	private ToggleButton tbColorEditor;
	/**
	 * The editor values and the derived band widths below are reloaded on every onResume.
	 */
	private int thirdPercent;
	private int secondPercent;
	private int secondColor;
	private int thirdColor;
	private int defaultColor;
	private int secondBackWidth;
	private int thirdBackWidth;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preference_window);

		Resources r = getResources();

		settings = PreferenceManager.getDefaultSharedPreferences(this);
		purpleColor = settings.getInt(PREF_PURPLE_INT,
				r.getColor(R.color.color_purple));
		greenColor = settings.getInt(PREF_GREEN_INT,
				r.getColor(R.color.color_green));
		blueColor = settings.getInt(PREF_BLUE_INT, 0xff0059ff);
		orangeColor = settings.getInt(PREF_ORANGE_INT, 0xffff7500);
		redColor = settings.getInt(PREF_RED_INT, 0xffff0800);
		colorEditorOn = settings.getBoolean(PREF_COLOR_EDITOR_ON, false);

		ivPurple = (ImageView) findViewById(R.id.ivPurple);
		ivPurple.setOnClickListener(this);

		ivGreen = (ImageView) findViewById(R.id.ivGreen);
		ivGreen.setOnClickListener(this);

		ivBlue = (ImageView) findViewById(R.id.ivBlue);
		ivBlue.setOnClickListener(this);

		ivOrange = (ImageView) findViewById(R.id.ivOrange);
		ivOrange.setOnClickListener(this);

		ivRed = (ImageView) findViewById(R.id.ivRed);
		ivRed.setOnClickListener(this);

		// Because the root layout is clickable, a tap outside the swatches also reaches onClick,
		// matches no case and just closes the window.
		LinearLayout ll = (LinearLayout) findViewById(R.id.llPrefWindow);
		ll.setOnClickListener(this);

		llSelectColorGroup = (LinearLayout) findViewById(R.id.llSelectColorGroup);
		llBatteryEditor = (LinearLayout) findViewById(R.id.llBatteryEditor);
		llBatteryEditor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEditor();
			}
		});

		ivBatteryTop = (ImageView) findViewById(R.id.ivBatteryTop);
		ivBatteryBottom = (ImageView) findViewById(R.id.ivBatteryBottom);
		ivBatteryMiddle = (ImageView) findViewById(R.id.ivBatteryMiddle);

		// Must come after the swatch and group lookups above, since enableEditor touches all of
		// those views.
		enableEditor(colorEditorOn);

		btnExtendedPrefs = (Button) findViewById(R.id.btnExtendedPrefs);
		btnExtendedPrefs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrefs();
			}
		});

		tbColorEditor = (ToggleButton) findViewById(R.id.tbColorEditor);
		// Set before the listener is attached, so restoring the saved state does not write it back
		// to preferences.
		tbColorEditor.setChecked(colorEditorOn);
		tbColorEditor
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The new state is committed first, then the layout is switched, and the
						// field is updated last so onClick stops or resumes saving colors.
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean(PREF_COLOR_EDITOR_ON, isChecked);
						editor.commit();

						enableEditor(isChecked);
						colorEditorOn = isChecked;
					}

				});

		btnAbout = (Button) findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAbout();
			}
		});

		// get the version name of the app
		TextView currentVersion = (TextView) findViewById(R.id.tvVersionPref);
		PackageInfo infoapp = null;
		try {
			infoapp = getPackageManager()
					.getPackageInfo("com.telnelin.batterylife", 0);
		} catch (Exception e) {

		}
		// The label is the programversion string, a space, then the package's versionName.
		String version = getString(R.string.programversion) + " "
				+ infoapp.versionName;
		currentVersion.setText(version);
	}

	/**
	 * On: swatches are painted with the color_disabled resource, the swatch group is hidden and
	 * the editor row shown. Off: swatches show the loaded colors and the groups swap back.
	 */
	private void enableEditor(boolean editorOn) {
		if (editorOn) {
			ivPurple.setBackgroundResource(R.color.color_disabled);
			ivGreen.setBackgroundResource(R.color.color_disabled);
			ivBlue.setBackgroundResource(R.color.color_disabled);
			ivOrange.setBackgroundResource(R.color.color_disabled);
			ivRed.setBackgroundResource(R.color.color_disabled);

			llSelectColorGroup.setVisibility(View.GONE);
			llBatteryEditor.setVisibility(View.VISIBLE);
		} else {

			ivPurple.setBackgroundColor(purpleColor);
			ivGreen.setBackgroundColor(greenColor);
			ivBlue.setBackgroundColor(blueColor);
			ivOrange.setBackgroundColor(orangeColor);
			ivRed.setBackgroundColor(redColor);

			llSelectColorGroup.setVisibility(View.VISIBLE);
			llBatteryEditor.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a drawable backed by an RGB_565 bitmap of the given size, filled entirely with the
	 * color, so any alpha is dropped. A zero width or height returns null instead, because
	 * Bitmap.createBitmap rejects zero sizes. A 0 percent band therefore clears that view's
	 * background.
	 */
	private Drawable colorToDrawable(int color, int width, int height) {
		Drawable dr;

		if (height != 0 && width != 0) {

			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			dr = new BitmapDrawable(bitmap);

			Canvas canvas = new Canvas(bitmap);
			Paint mPaint = new Paint();

			mPaint.setColor(color);
			canvas.drawPaint(mPaint);
			dr.setBounds(0, 0, width, height);
			dr.draw(canvas);
		} else {
			dr = null;
		}

		return dr;
	}

	/**
	 * The wider band always goes to ivBatteryMiddle and the narrower to ivBatteryTop, whichever
	 * color it carries; equal widths take the first branch. With the defaults, the second color
	 * fills the middle view at 56 px and the third fills the top view at 19 px.
	 */
	private void updateBattery(int height, int secondWidth, int thirdWidth) {
		if (secondWidth >= thirdWidth) {
			ivBatteryMiddle.setBackgroundDrawable(colorToDrawable(secondColor,
					secondWidth, height));
			ivBatteryTop.setBackgroundDrawable(colorToDrawable(thirdColor,
					thirdWidth, height));
		} else {
			ivBatteryTop.setBackgroundDrawable(colorToDrawable(secondColor,
					secondWidth, height));
			ivBatteryMiddle.setBackgroundDrawable(colorToDrawable(thirdColor,
					thirdWidth, height));
		}
	}

	/**
	 * Registered on the five swatches and the root layout only. Every call ends the activity, but
	 * a color is written only with the editor off; an unmatched id commits an empty edit.
	 */
	public void onClick(View v) {
		int viewId = v.getId();

		if (colorEditorOn == false) {
			SharedPreferences.Editor editor = settings.edit();

			switch (viewId) {
			case R.id.ivPurple:
				editor.putInt(PREF_COLOR, purpleColor);
				break;
			case R.id.ivGreen:
				editor.putInt(PREF_COLOR, greenColor);
				break;
			case R.id.ivBlue:
				editor.putInt(PREF_COLOR, blueColor);
				break;
			case R.id.ivOrange:
				editor.putInt(PREF_COLOR, orangeColor);
				break;
			case R.id.ivRed:
				editor.putInt(PREF_COLOR, redColor);
				break;
			}

			editor.commit();
		}

		finish();

	}

	private void showAbout() {
		Intent i = new Intent(this, AboutDialog.class);
		startActivity(i);

	}

	private void showPrefs() {
		Intent launchPreferencesIntent = new Intent().setClass(this,
				PreferenceExtended.class);
		startActivity(launchPreferencesIntent);
	}

	private void showEditor() {
		Intent launchPreferencesIntent = new Intent().setClass(this,
				BatteryEditor.class);
		startActivity(launchPreferencesIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Sent on every pause, including when a child screen such as BatteryEditor is opened on
		// top.
		Intent intentUpdate = new Intent(BatteryLifeService.UPDATE);
		sendBroadcast(intentUpdate);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Preferences are fetched again so values changed by other screens are read fresh.
		settings = PreferenceManager.getDefaultSharedPreferences(this);

		Resources r = getResources();

		defaultColor = settings.getInt(EDITOR_DEFAULT_COLOR,
				r.getColor(R.color.color_green));
		secondColor = settings.getInt(EDITOR_SECOND_COLOR, 0xffff7500);
		thirdColor = settings.getInt(EDITOR_THIRD_COLOR, 0xffff0800);
		// Defaults are 75 percent for the second color and 25 percent for the third.
		secondPercent = settings.getInt(EDITOR_SECOND_COLOR_PERCENT, 75);
		thirdPercent = settings.getInt(EDITOR_THIRD_COLOR_PERCENT, 25);

		// The bottom view always spans the full 75 by 45 preview in the default color.
		ivBatteryBottom.setBackgroundDrawable(colorToDrawable(defaultColor,
				BATTERY_BACK_WIDTH, BATTERY_BACK_HEIGHT));

		// Percent is scaled to pixels and rounded, for example 75 * 75 / 100.0 = 56.25, giving 56,
		// and 25 * 75 / 100.0 = 18.75, giving 19.
		secondBackWidth = Math.round((float) (secondPercent * BATTERY_BACK_WIDTH
				/ 100.0));
		thirdBackWidth = Math.round((float) (thirdPercent * BATTERY_BACK_WIDTH
				/ 100.0));

		updateBattery(BATTERY_BACK_HEIGHT, secondBackWidth, thirdBackWidth);
	}
}
