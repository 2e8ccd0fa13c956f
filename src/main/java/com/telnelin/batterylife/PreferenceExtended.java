/*
 * Settings screen, loaded from an XML preference resource, that keeps the temperature-mode list's
 * summary matching its chosen value. The summary is set once in onCreate and again on each
 * shared-preference change while the screen is resumed, because the listener is registered in
 * onResume and removed in onPause. Leaving the screen also starts BatteryLifeService.
 */
package com.telnelin.batterylife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class PreferenceExtended extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String KEY_TEMPERATURE_MODE_PREFERENCE = "temperature_mode";
	public static final String PREF_SECOND_PERCENT_WIDGET = "pref_second_color_percent_widget";

	private ListPreference mTemperatureModePreference;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs_extended);
		// Must run before changeTemperatureMode, which reads this field.
		this.mTemperatureModePreference = (ListPreference) getPreferenceScreen()
				.findPreference(KEY_TEMPERATURE_MODE_PREFERENCE);
		changeTemperatureMode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		startService(new Intent(this, BatteryLifeService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Any changed key triggers the refresh, not only the temperature key.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		this.changeTemperatureMode();
	}

	/**
	 * A value matching neither the Fahrenheit nor the Celsius value string leaves the summary as
	 * it was.
	 */
	private void changeTemperatureMode() {
		String temp_mode = mTemperatureModePreference.getValue();

		if (temp_mode.equals(getString(R.string.pref_fahrenheit_value))) {
			this.mTemperatureModePreference
					.setSummary(getString(R.string.pref_fahrenheit_desc));
		} else {
			if (temp_mode.equals(getString(R.string.pref_celsius_value))) {
				this.mTemperatureModePreference
						.setSummary(getString(R.string.pref_celsius_desc));
			}
		}
	}
}
