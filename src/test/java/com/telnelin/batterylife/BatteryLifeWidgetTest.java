/*
 * Drives the widget through the test home screen. Each test adds one widget, which starts the
 * service, then sends battery broadcasts and reads what the redrawn widget views show. Settings
 * are written straight into the default shared preferences before a broadcast, so the next redraw
 * picks them up. assertColor and BLUE are shared with the settings tests.
 */
package com.telnelin.batterylife;

import static com.telnelin.batterylife.HomeScreen.bar;
import static com.telnelin.batterylife.HomeScreen.icon;
import static com.telnelin.batterylife.HomeScreen.shown;
import static com.telnelin.batterylife.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.class)
public class BatteryLifeWidgetTest {
	/**
	 * Opaque pure colours for the colour editor bands.
	 */
	static final int GREEN = 0xff00ff00, BLUE = 0xff0000ff, RED = 0xffff0000;

	private Application app;
	private SharedPreferences prefs;
	private View widget;

	/**
	 * Runs before every test, so each test starts with one widget and a running service.
	 */
	@Before
	public void addWidget() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		widget = HomeScreen.addWidget(app);
	}

	@Test
	public void widgetShowsTheBattery() {
		HomeScreen.sendBattery(app, "level=42,scale=100,plugged=1,status=2,health=2");

		assertEquals("42%", text(widget, R.id.tvBatteryPercents));
		// 42% of the 75 px bar is 31.5 px, and the bar is expected to be 31 px wide.
		assertEquals(31, bar(widget).getWidth());
		// Compared with tolerance because the bar bitmap loses the low bits of each channel.
		assertColor(0xff00c000, bar(widget).getPixel(0, 0));
		assertEquals(R.drawable.power_ac, icon(widget));
		assertEquals("Good", text(widget, R.id.tvHealth));
		// A charging status with a plug shows no power text, and the extended row stays hidden
		// until its preference is set.
		assertFalse(shown(widget, R.id.tvPower));
		assertFalse(shown(widget, R.id.llStatusExtended));
	}

	@Test
	public void tapOnWidgetOpensPreferenceWindow() {
		HomeScreen.sendBattery(app, "level=42");

		widget.findViewById(R.id.llMain).performClick();

		assertEquals(PreferenceWindow.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void powerIconAndTextFollowPlugAndStatus() {
		// plugged, status, the icon shown (0: none), the power text
		Object[][] cases = { { 0, 2, R.drawable.power_charging, "" },
				{ 2, 2, R.drawable.power_usb, "" }, { 1, 3, R.drawable.power_ac, "" },
				{ 2, 4, R.drawable.power_usb, "" }, { 0, 3, 0, "" },
				{ 1, 5, R.drawable.power_ac, "Full" }, { 1, 1, 0, "" } };
		// Plugged and status are Android's BatteryManager codes: plugged 1 is AC and 2 is USB;
		// status 1 is unknown, 2 charging, 3 discharging, 4 not charging and 5 full. Charging
		// while unplugged shows the charging icon, and only full adds text.
		for (Object[] c : cases) {
			HomeScreen.sendBattery(app, "level=50,plugged=" + c[0] + ",status=" + c[1]);
			String name = "plugged " + c[0] + ", status " + c[1];
			// A hidden icon counts as 0, so the no-icon cases compare directly.
			assertEquals(name, c[2], shown(widget, R.id.ivPower) ? icon(widget) : 0);
			assertEquals(name, c[3], shown(widget, R.id.tvPower)
					? text(widget, R.id.tvPower) : "");
		}
	}

	@Test
	public void healthTexts() {
		// Indexed by BatteryManager health code. Index 0 is never sent, and 1 (unknown) and 7
		// (cold) expect nothing shown.
		String[] texts = { "", "", "Good", "Overheat", "Dead", "Over voltage", "Failure", "" };
		for (int health = 1; health < texts.length; health++) {
			HomeScreen.sendBattery(app, "level=50,health=" + health);
			assertEquals("health " + health, texts[health],
					shown(widget, R.id.tvHealth) ? text(widget, R.id.tvHealth) : "");
		}
	}

	@Test
	public void colourEditorColoursByThresholds() {
		prefs.edit().putBoolean("pref_color_editor_on", true).putInt("editor_default_color", GREEN)
				.putInt("editor_second_color", BLUE).putInt("editor_third_color", RED).commit();
		// second percent, third percent, level, colour
		int[][] cases = { { 75, 25, 76, GREEN }, { 75, 25, 75, BLUE }, { 75, 25, 26, BLUE },
				{ 75, 25, 25, RED }, { 25, 75, 76, GREEN }, { 25, 75, 75, RED },
				{ 25, 75, 25, BLUE }, { 50, 50, 51, GREEN }, { 50, 50, 50, BLUE } };
		// A level at or below a band's percent takes that band's colour, and a level above both
		// keeps the default. Where both bands apply, the cases expect the lower percent's colour,
		// and the second colour on a tie. For example, 25/75 at level 25 gives BLUE and 75/25 at
		// level 25 gives RED.
		for (int[] c : cases) {
			prefs.edit().putInt("editor_second_color_percent", c[0])
					.putInt("editor_third_color_percent", c[1]).commit();
			HomeScreen.sendBattery(app, "level=" + c[2]);
			// Channels of 0 or 255 survive RGB_565 exactly, so an exact match is enough here.
			assertEquals(c[0] + "/" + c[1] + " at " + c[2], c[3], bar(widget).getPixel(0, 0));
		}
	}

	@Test
	public void extendedInfoInEitherUnit() {
		prefs.edit().putBoolean("pref_show_extended", true).commit();
		// Temperature comes in tenths of a degree. 285 is 28.5°C, and 28.5 × 9/5 + 32 = 83.3°F,
		// the unit shown while temperature_mode is unset.
		HomeScreen.sendBattery(app, "level=50,voltage=3900,temperature=285,technology=Li-ion");
		assertTrue(shown(widget, R.id.llStatusExtended));
		assertEquals("3900 mV", text(widget, R.id.tvVoltage));
		assertEquals("83.3°F", text(widget, R.id.tvTemperature));
		assertEquals("Li-ion", text(widget, R.id.tvTechnology));

		prefs.edit().putString("temperature_mode", "celsius").commit();
		HomeScreen.sendBattery(app, "level=50,voltage=3900,temperature=285,technology=Li-ion");
		assertEquals("28.5°C", text(widget, R.id.tvTemperature));
	}

	@Test
	public void statusOffGivesWayToEmptyRow() {
		prefs.edit().putBoolean("pref_show_status", false).commit();
		HomeScreen.sendBattery(app, "level=50,plugged=1,status=2,health=2");

		assertFalse(shown(widget, R.id.llStatus));
		// With the status row hidden, tvEmpty is expected to show in its place.
		assertTrue(shown(widget, R.id.tvEmpty));
	}

	/** Colours match within what the widget's RGB_565 bar keeps of each channel. */
	static void assertColor(int expected, int actual) {
		String message = String.format("#%08x ~ #%08x", expected, actual);
		// The limit is 8 because RGB_565 keeps 5 bits of red and blue, which drops up to 7 from a
		// channel, and 6 bits of green.
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}
}
