package com.telnelin.batterylife;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget. BatteryLifeService listens for battery changes and draws the widget;
 * this provider only keeps that service running while a widget is on the home screen.
 */
public class BatteryLifeProvider extends AppWidgetProvider {

	/**
	 * Runs on every periodic update too; starting a running service only delivers another start
	 * command.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context, BatteryLifeService.class));
	}

	/**
	 * Runs only after the last widget of this provider is removed.
	 */
	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, BatteryLifeService.class));
	}
}
