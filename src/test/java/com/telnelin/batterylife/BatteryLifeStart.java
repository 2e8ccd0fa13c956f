package com.telnelin.batterylife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: runs BatteryLife in Robolectric as a home screen would. It adds the widget, sends
 * the battery state given in -Dbattery, prints what the widget shows and which window a tap on
 * it opens. Run it with: mvn -q test -Dtest=BatteryLifeStart -Dbattery="level=42,..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.class)
public class BatteryLifeStart {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		View widget = HomeScreen.addWidget(app);
		// An empty or unset -Dbattery falls back to the sample state below.
		String state = System.getProperty("battery", "");
		HomeScreen.sendBattery(app, state.isEmpty()
				? "level=42,scale=100,plugged=2,status=2,health=2,voltage=3900,temperature=285,technology=Li-ion"
				: state);

		Bitmap bar = HomeScreen.bar(widget);
		System.out.println("Widget:");
		System.out.println("  percent:     " + HomeScreen.text(widget, R.id.tvBatteryPercents));
		// Width is the drawn part of the 75 px battery; the first pixel gives its colour.
		System.out.printf("  bar:         %d of 75 px wide, colour #%08x%n", bar.getWidth(),
				bar.getPixel(0, 0));
		if (HomeScreen.shown(widget, R.id.ivPower)) {
			System.out.println("  power icon:  "
					+ app.getResources().getResourceEntryName(HomeScreen.icon(widget)));
		}
		// Only rows the widget shows are printed.
		for (int id : new int[] { R.id.tvPower, R.id.tvHealth, R.id.tvVoltage,
				R.id.tvTemperature, R.id.tvTechnology }) {
			if (HomeScreen.shown(widget, id)) {
				// Drops the first two characters of the id name and lowercases the rest, so
				// tvHealth prints as "health:".
				System.out.printf("  %-12s %s%n", app.getResources().getResourceEntryName(id)
						.substring(2).toLowerCase() + ":", HomeScreen.text(widget, id));
			}
		}
		widget.findViewById(R.id.llMain).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		System.out.println("Tap opens:     " + opened.getComponent().getShortClassName());
	}
}
