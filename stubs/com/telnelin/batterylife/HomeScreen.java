/*
 * Stand-in for the phone's home screen and battery, which Robolectric plays for BatteryLife.
 * Robolectric's AppWidgetManager keeps the widgets that a home screen has added, but drops an
 * update sent to a provider's ComponentName rather than to widget ids; this shadow hands such an
 * update to every widget of that provider, as a home screen does.
 */
package com.telnelin.batterylife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	/**
	 * Adds one BatteryLife widget, as a user does from the home screen, and creates the service
	 * that its provider started; returns the widget's view.
	 */
	@SuppressWarnings("unchecked")
	public static View addWidget(Application app) throws ClassNotFoundException {
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
		int id = manager.createWidget(BatteryLifeProvider.class, R.layout.batterylife_status);
		Intent started = shadowOf(app).getNextStartedService();
		Class<? extends Service> service = (Class<? extends Service>) Class.forName(started
				.getComponent().getClassName());
		Robolectric.buildService(service, started).create().startCommand(0, 1);
		return manager.getViewFor(id);
	}

	/**
	 * Sends the battery state that the phone would, given as "level=50,plugged=1,technology=Li-ion":
	 * whole numbers become int extras, anything else a string.
	 */
	public static void sendBattery(Context context, String state) {
		// Only the extras named in the state are set, unlike the system's battery broadcast, which
		// carries level, scale, plugged, status, health and the rest each time.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		for (String pair : state.split(",")) {
			String[] keyValue = pair.trim().split("=", 2);
			if (keyValue[1].matches("-?\\d+")) {
				battery.putExtra(keyValue[0], Integer.parseInt(keyValue[1]));
			} else {
				battery.putExtra(keyValue[0], keyValue[1]);
			}
		}
		context.sendStickyBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the widget shows the view: it and each of its parents below the widget visible. */
	public static boolean shown(View widget, int id) {
		for (View v = widget.findViewById(id); v != widget; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	public static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** The level bar that the service drew. */
	public static Bitmap bar(View widget) {
		return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.ivStatus)).getDrawable())
				.getBitmap();
	}

	/** The drawable resource that the power icon shows. */
	public static int icon(View widget) {
		return shadowOf(((ImageView) widget.findViewById(R.id.ivPower)).getDrawable())
				.getCreatedFromResId();
	}
}
