/*
 * Exercises the settings windows against the real default preferences: the preference window with
 * its colour swatches and editor toggle, the battery editor with its colour picker, the extended
 * preference screen and the about window. Tests that check the widget add one first. They then
 * call leave, which pauses the window and drains the main looper so the widget has redrawn before
 * its bar is read. The dialog helpers at the end reach into ColorPickerDialog by child position,
 * so they depend on the order in which it adds its views.
 */
package com.telnelin.batterylife;

import static com.telnelin.batterylife.BatteryLifeWidgetTest.BLUE;
import static com.telnelin.batterylife.BatteryLifeWidgetTest.assertColor;
import static com.telnelin.batterylife.HomeScreen.bar;
import static com.telnelin.batterylife.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.class)
public class SettingsWindowsTest {
	private Application app;
	private SharedPreferences prefs;

	/**
	 * prefs is the same store that the windows write and the widget's redraw reads.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void presetSwatchSavesColourAndWidgetRedraws() throws Exception {
		View widget = HomeScreen.addWidget(app);
		HomeScreen.sendBattery(app, "level=50");

		PreferenceWindow background = Robolectric.setupActivity(PreferenceWindow.class);
		// A tap on the window background closes the window without saving a colour.
		background.findViewById(R.id.llPrefWindow).performClick();
		assertTrue(background.isFinishing());
		assertFalse(prefs.contains("pref_color_new"));

		// A second window is built because the first one is already finishing.
		ActivityController<PreferenceWindow> window = Robolectric
				.buildActivity(PreferenceWindow.class).setup();
		window.get().findViewById(R.id.ivRed).performClick();
		assertTrue(window.get().isFinishing());
		// The red swatch saves its colour and closes the window at once.
		assertEquals(0xffff0800, prefs.getInt("pref_color_new", 0));

		leave(window);
		// The bar is read only after leave, because the redraw happens after the pause.
		assertColor(0xffff0800, bar(widget).getPixel(0, 0));
	}

	@Test
	public void colourEditorToggleSwapsSwatchesForPreview() throws Exception {
		View widget = HomeScreen.addWidget(app);
		HomeScreen.sendBattery(app, "level=50");
		ActivityController<PreferenceWindow> controller = Robolectric
				.buildActivity(PreferenceWindow.class).setup();
		PreferenceWindow window = controller.get();

		// Turning the editor on hides the swatches and shows a battery preview in their place.
		window.findViewById(R.id.tbColorEditor).performClick();
		assertTrue(prefs.getBoolean("pref_color_editor_on", false));
		assertEquals(View.GONE, window.findViewById(R.id.llSelectColorGroup).getVisibility());
		assertEquals(View.VISIBLE, window.findViewById(R.id.llBatteryEditor).getVisibility());
		// The preview's bands: the default 75% and 25% of the 75 px battery.
		assertEquals(56, window.findViewById(R.id.ivBatteryMiddle).getBackground()
				.getIntrinsicWidth());
		// The 56 px and 19 px bands together fill the 75 px battery.
		assertEquals(19, window.findViewById(R.id.ivBatteryTop).getBackground()
				.getIntrinsicWidth());

		window.findViewById(R.id.llBatteryEditor).performClick();
		assertEquals(BatteryEditor.class.getName(),
				shadowOf(window).getNextStartedActivity().getComponent().getClassName());
		// With the editor on, a swatch tap no longer saves a colour.
		window.findViewById(R.id.ivRed).performClick();
		assertFalse(prefs.contains("pref_color_new"));

		leave(controller);
		// The bar now takes the editor's colour for 50% instead of any swatch colour.
		assertColor(0xffff7500, bar(widget).getPixel(0, 0));
	}

	@Test
	public void batteryEditorSetsPercentsAndColours() {
		ActivityController<BatteryEditor> controller = Robolectric
				.buildActivity(BatteryEditor.class).setup();
		BatteryEditor editor = controller.get();

		((SeekBar) editor.findViewById(R.id.sbSecondColor)).setProgress(60);
		((SeekBar) editor.findViewById(R.id.sbThirdColor)).setProgress(30);
		// Each seek bar's percent shows in its label. The preview bands follow the bars: 45 px for
		// 60% and 23 px for 30% of the 75 px battery.
		assertEquals("60%", text(editor.getWindow().getDecorView(), R.id.tvSecondPercent));
		assertEquals("30%", text(editor.getWindow().getDecorView(), R.id.tvThirdPercent));
		assertEquals(45, editor.findViewById(R.id.ivBatteryMiddle).getBackground()
				.getIntrinsicWidth());
		assertEquals(23, editor.findViewById(R.id.ivBatteryTop).getBackground()
				.getIntrinsicWidth());

		editor.findViewById(R.id.ivSecondColor).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Red and green set to 0 and blue set to 255 are expected to give BLUE once OK is pressed.
		channel(picker, 0).setProgress(0);
		channel(picker, 1).setProgress(0);
		channel(picker, 2).setProgress(0xff);
		okButton(picker).performClick();
		// OK both saves the colour and repaints the swatch.
		assertEquals(BLUE, prefs.getInt("editor_second_color", 0));
		assertEquals(BLUE, ((ColorDrawable) editor.findViewById(R.id.ivSecondColor)
				.getBackground()).getColor());

		// The percents are saved only on pause. The pause also sends the UPDATE broadcast, which
		// is the first broadcast this test records.
		controller.pause();
		assertEquals(60, prefs.getInt("editor_second_color_percent", 0));
		assertEquals(30, prefs.getInt("editor_third_color_percent", 0));
		assertEquals(BatteryLifeService.UPDATE, shadowOf(app).getBroadcastIntents()
				.get(0).getAction());
	}

	@Test
	public void colorPickerHandsBackTheChosenColourOnOkOnly() {
		Activity activity = Robolectric.setupActivity(BatteryEditor.class);
		List<Integer> chosen = new ArrayList<>();
		// chosen::add records each colour handed back. 0xff123456 splits into the bytes 0x12, 0x34
		// and 0x56 that the three bars start at.
		ColorPickerDialog picker = new ColorPickerDialog(activity, chosen::add, 0xff123456);
		picker.show();
		assertEquals(0x12, channel(picker, 0).getProgress());
		assertEquals(0x34, channel(picker, 1).getProgress());
		assertEquals(0x56, channel(picker, 2).getProgress());

		// Only the green byte changes, so 0xff123456 becomes 0xff12ff56 and keeps its alpha.
		channel(picker, 1).setProgress(0xff);
		okButton(picker).performClick();
		assertEquals(List.of(0xff12ff56), chosen);
		assertFalse(picker.isShowing());

		ColorPickerDialog cancelled = new ColorPickerDialog(activity, chosen::add, 0xff123456);
		cancelled.show();
		channel(cancelled, 0).setProgress(0);
		// Cancelling skips the listener, so the list still holds only the colour from OK.
		cancelled.cancel();
		assertEquals(1, chosen.size());
	}

	@Test
	public void preferenceExtendedFollowsUnitAndRestartsService() {
		PreferenceWindow window = Robolectric.setupActivity(PreferenceWindow.class);
		window.findViewById(R.id.btnExtendedPrefs).performClick();
		Intent opened = shadowOf(window).getNextStartedActivity();
		ActivityController<PreferenceExtended> controller = Robolectric
				.buildActivity(PreferenceExtended.class, opened).setup();
		PreferenceExtended extended = controller.get();

		// The defaults are status shown, extended info off and Fahrenheit.
		assertTrue(((CheckBoxPreference) extended.findPreference("pref_show_status")).isChecked());
		assertFalse(((CheckBoxPreference) extended.findPreference("pref_show_extended"))
				.isChecked());
		ListPreference unit = (ListPreference) extended.findPreference("temperature_mode");
		assertEquals("Degrees Fahrenheit", unit.getSummary());
		unit.setValue("celsius");
		// The summary follows the chosen value at once.
		assertEquals("Degrees Celsius", unit.getSummary());

		// Cleared so that the next started service can only come from the pause.
		shadowOf(app).clearStartedServices();
		controller.pause();
		assertEquals(BatteryLifeService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionAndTapCloses() {
		PreferenceWindow window = Robolectric.setupActivity(PreferenceWindow.class);
		// The preference window and the about window show the same version text.
		assertEquals("Version 1.0", text(window.getWindow().getDecorView(), R.id.tvVersionPref));

		window.findViewById(R.id.btnAbout).performClick();
		AboutDialog about = Robolectric.buildActivity(AboutDialog.class,
				shadowOf(window).getNextStartedActivity()).setup().get();
		assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.tvVersionAbout));
		// A tap on the about window's layout closes it.
		about.findViewById(R.id.llAboutWindow).performClick();
		assertTrue(about.isFinishing());
	}

	/** Pauses the window, as leaving it does, and lets the widget redraw. */
	private static void leave(ActivityController<?> window) {
		window.pause();
		// Idling runs the broadcasts and redraws that the pause queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picker's bar for red (0), green (1) or blue (2); it builds them below its preview. */
	private static SeekBar channel(Dialog picker, int index) {
		// Child 0 is the colour preview, so the bars are children 1 to 3.
		return (SeekBar) content(picker).getChildAt(1 + index);
	}

	private static View okButton(Dialog picker) {
		// After the preview and the three bars, the OK button is child 4.
		return content(picker).getChildAt(4);
	}

	private static ViewGroup content(Dialog picker) {
		// setContentView puts the picker's layout as the only child of the content frame.
		return (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
	}
}
