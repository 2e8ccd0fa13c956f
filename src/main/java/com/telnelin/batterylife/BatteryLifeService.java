/*
 * Keeps a home-screen widget current with the battery state. A receiver registered in onCreate
 * listens for the system battery-change broadcast and for this class's own UPDATE action; on a
 * battery change it caches level, plug type, status, health, voltage, temperature and technology
 * in fields. After either action it calls buildUpdate, which reloads the preferences, picks a bar
 * color and turns the cached state into RemoteViews pushed to every BatteryLifeProvider widget.
 * Tapping the widget opens PreferenceWindow.
 */
package com.telnelin.batterylife;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class BatteryLifeService extends Service {
    // debug
    private static final String TAG = "BatteryLife-Service";
    private static final boolean DEBUG = false;
    /**
     * Level and scale stay 0 until the first battery change arrives; onReceive skips the widget
     * update while either is 0, which also keeps buildUpdate from dividing by a zero scale.
     */
    private int level = 0;
    private int scale = 0;
    private int plugType = 0;
    private int batteryVoltage;
    private int batteryTemperature;
    private String batteryTechnology;
    private static final String PREF_TEMPERATURE_MODE = "temperature_mode";
    private static final String PREF_SHOW_EXTENDED = "pref_show_extended";
    private static final String PREF_SHOW_STATUS = "pref_show_status";
    /**
     * Drawable resource for the power icon, or 0 when no icon is shown.
     */
    private int batteryPower;
    private String batteryPowerString;
    private String batteryHealthString;
    private Resources resources;
	private PendingIntent pending;
	private String temperatureMode;
	private static final String EDITOR_SECOND_COLOR_PERCENT = "editor_second_color_percent";
	private static final String EDITOR_THIRD_COLOR_PERCENT = "editor_third_color_percent";
	private static final String EDITOR_DEFAULT_COLOR = "editor_default_color";
	private static final String EDITOR_SECOND_COLOR = "editor_second_color";
	private static final String EDITOR_THIRD_COLOR = "editor_third_color";
	private static final String PREF_COLOR_EDITOR_ON = "pref_color_editor_on";
	/**
	 * Same bar size as BatteryEditor's preview.
	 */
	private static final int BATTERY_BACK_WIDTH = 75;
	private static final int BATTERY_BACK_HEIGHT = 45;
	private static final String PREF_COLOR = "pref_color_new";
	private SharedPreferences settings;
    private boolean showStatusOn;
    private boolean showExtendedOn;
    private int secondColor;
    private int secondPercent;
    private int thirdColor;
    private int thirdPercent;
    private int defaultColor;
    private boolean showCustomColorOn;
    /**
     * Action of the broadcast BatteryEditor sends; it makes the receiver redraw without new
     * battery data.
     */
    public static final String UPDATE = "com.telnelin.widgets.batterylife.UPDATE";

	/**
	 * Formats a value in tenths as fixed-point text: 315 becomes tens 31 and remainder 5, giving
	 * "31.5".
	 */
	private final String tenthsToFixedString(int x) {
	    int tens = x / 10;
	    return "" + tens + "." + (x - 10 * tens);
	}
	
	private final String tenthsToFixedStringF(int x) {
		//org: degreesC * (9/5) + 32
	    int f = x * 9/5 + 320;
	    int tens = f / 10;
	    return "" + tens + "." + (f - 10 * tens);
	}
	
	private Bitmap colorToBitmap(int color, int width, int height){
		Bitmap bitmap;
		// A zero width or height returns null instead of a bitmap.
		if (height != 0 && width != 0) {
	    	bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	    	Canvas canvas = new Canvas(bitmap);
	    	Paint mPaint = new Paint();
	    	mPaint.setColor(color);
	    	canvas.drawPaint(mPaint);
		}else	bitmap = null;
    	return bitmap;
	}
	
	/** Gets info from battery and update widget */
    private BroadcastReceiver BatteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (DEBUG) Log.v(TAG, "Service: BroadcastReceiver - onReceive");
            String action = intent.getAction();
            //Only necessary on Battery Change
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
	            level = intent.getIntExtra("level", 0);
	            scale = intent.getIntExtra("scale", 100);
	            
	            plugType = intent.getIntExtra("plugged", 0);
	            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);

	            batteryPowerString = "";
	            // The plug type alone picks the icon first: AC gets the AC icon, any other plugged
	            // source the USB icon, unplugged none.
	            if(plugType > 0) {
		            if(plugType == BatteryManager.BATTERY_PLUGGED_AC) {
		                batteryPower = R.drawable.power_ac;
	                } else {
		                batteryPower = R.drawable.power_usb;
		            }
	            } else {
		            batteryPower = 0;
	            }
	            
	            // While charging, the charging icon is used only when no plug type is reported;
	            // otherwise the plug icon wins. Full keeps the plug icon and adds the full text;
	            // an unknown status clears both icon and text.
	            if(status == BatteryManager.BATTERY_STATUS_CHARGING) {
	            	batteryPower = R.drawable.power_charging;
	                if(plugType > 0) {
	                    if(plugType == BatteryManager.BATTERY_PLUGGED_AC) {
	                    	batteryPower = R.drawable.power_ac;
	                    } else {
	                    	batteryPower = R.drawable.power_usb;
	                    }
	                }
	            } else if(status == BatteryManager.BATTERY_STATUS_DISCHARGING 
	            		|| status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
	            	//keep plugType as the icon
	                ;
				} else if(status == BatteryManager.BATTERY_STATUS_FULL) {
				    batteryPowerString = getString(R.string.battery_info_power_full);
				} else {
					batteryPower = 0;
					batteryPowerString = "";
				}
	            
	            int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
	            if(health == BatteryManager.BATTERY_HEALTH_GOOD) {
				    batteryHealthString = getString(R.string.battery_info_health_good);
	            } else if(health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
				    batteryHealthString = getString(R.string.battery_info_health_overheat);
	            } else if(health == BatteryManager.BATTERY_HEALTH_DEAD) {
				    batteryHealthString = getString(R.string.battery_info_health_dead);
	            } else if(health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
				    batteryHealthString = getString(R.string.battery_info_health_overvoltage);
				} else if(health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
			    batteryHealthString = getString(R.string.battery_info_health_failure);
				} else {
					batteryHealthString = "";
				}

	            // Voltage and temperature are kept as reported; temperature is in tenths of a
	            // degree Celsius and is formatted in buildUpdate.
	            batteryVoltage = intent.getIntExtra("voltage", 0);
	            batteryTemperature = intent.getIntExtra("temperature", 0);
	            batteryTechnology = intent.getStringExtra("technology");
	            
            }
            
        	// Both strings used by buildUpdate are first set in the battery-change block, which is
        	// also the only place level becomes non-zero, so this guard runs buildUpdate only
        	// after they exist.
        	if (scale != 0 && level != 0) {
                // Update the widget to reflect new values.
        		RemoteViews updateViews = buildUpdate(BatteryLifeService.this);
                ComponentName thisWidget = new ComponentName(BatteryLifeService.this, BatteryLifeProvider.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(BatteryLifeService.this);
                manager.updateAppWidget(thisWidget, updateViews);
            }
            
        }
    };
    
    private void log(String msg) {
    	if (DEBUG) {
    		Log.v(TAG, msg);
    	}
    }
      
    @Override
    public void onCreate() {
    	log("Service: onCreate");

    	resources = getResources();

        // Define action for when this batteryicon is clicked on.
        // We go the settings screen when this view is clicked.
        Intent detailIntent = new Intent(this, PreferenceWindow.class);
        // Pending intent reused by every widget update as the click action for the whole layout.
        pending = PendingIntent.getActivity(this, 0 /* no requestCode */,
        		detailIntent, 0 /* no flags */);
        
        // Add some methods to the Intent Filter
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Adding UPDATE lets BatteryEditor trigger a redraw through the same receiver.
		// ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered right after
		// registration.
		mIntentFilter.addAction(UPDATE);

		// Register the broadcast BatteryInfoReceiver
		registerReceiver(BatteryInfoReceiver, mIntentFilter);
	}
    
    @Override
    public void onStart(Intent intent, int startId) {
    	log("Service: onStart");
    }
    
    @Override
    public void onDestroy() {
        // Unregister the InfoReceiver.
        unregisterReceiver(BatteryInfoReceiver);
    	log("Service: onDestroy");
    }
    
    @Override
    public IBinder onBind(final Intent intent) {
    	log("Service: onBind");
        return null;
    }
    
	/**
	 * Read again on every widget build, so preference changes appear at the next update without
	 * restarting the service. The color defaults match BatteryEditor's.
	 */
	private void loadSettings(Resources resources) {
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        showStatusOn = settings.getBoolean(PREF_SHOW_STATUS, true);
        showExtendedOn = settings.getBoolean(PREF_SHOW_EXTENDED, false);
        temperatureMode = settings.getString(PREF_TEMPERATURE_MODE, getString(R.string.pref_fahrenheit_value));
        showCustomColorOn = settings.getBoolean(PREF_COLOR_EDITOR_ON, false);
        
        defaultColor = settings.getInt(EDITOR_DEFAULT_COLOR, resources.getColor(R.color.color_green)); 
        secondColor = settings.getInt(EDITOR_SECOND_COLOR, 0xFFFF7500); 
        thirdColor = settings.getInt(EDITOR_THIRD_COLOR, 0xFFFF0800);
        secondPercent = settings.getInt(EDITOR_SECOND_COLOR_PERCENT, 75);
        thirdPercent = settings.getInt(EDITOR_THIRD_COLOR_PERCENT, 25);
	}
    
    
    public RemoteViews buildUpdate(Context context) {
    	int mColor = 0;
    	
        RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.batterylife_status);
		// Fraction of charge: level 50 with scale 100 gives 0.5 and percents 50.
		float scaleValue = (float)level / (float)scale;
		int percents = (int)(scaleValue * 100f);
		
		updateViews.setOnClickPendingIntent(R.id.llMain, pending);
		// Calls the text-size setter named by a string resource with 16.
		updateViews.setFloat(R.id.tvBatteryPercents, getString(R.string.method_setTextSize), 16f); 
		updateViews.setTextViewText(R.id.tvBatteryPercents, percents + getString(R.string.percent));
		
		// Settings must be loaded before the color choice below reads them.
		loadSettings(resources);

		// With the custom colors on, the charge falls into one of three bands set by the two
		// thresholds; every ordering of the thresholds is covered. With thresholds 75 and 25, a
		// charge of 80 uses the default color, 50 the second and 20 the third; if the third
		// threshold is higher, the roles of the two thresholds swap; if they are equal, the charge
		// above them gets the default color and the rest the second color.
		if (showCustomColorOn) {
			if (secondPercent > thirdPercent && percents > secondPercent){
				mColor = defaultColor;
			}else
			if (secondPercent > thirdPercent && percents <= secondPercent && percents > thirdPercent){
				mColor = secondColor;
			}else
			if (secondPercent > thirdPercent && percents <= thirdPercent){
				mColor = thirdColor;
			}else
			if (thirdPercent > secondPercent && percents > thirdPercent){
				mColor = defaultColor;
			}else
			if (thirdPercent > secondPercent && percents <= thirdPercent && percents >  secondPercent){
					mColor = thirdColor;
			}else
			if (thirdPercent > secondPercent && percents <= secondPercent){
				mColor = secondColor;
			}else
			if (thirdPercent == secondPercent && percents > secondPercent){
				mColor = defaultColor;
			}else
			if (thirdPercent == secondPercent && percents <= secondPercent){
				mColor = secondColor;
			}
		}else{
			mColor = settings.getInt(PREF_COLOR, 
					resources.getColor(R.color.color_green));
		}		

		// Bar width follows the charge: 0.5 * 75 = 37.5, rounded to 38 pixels; a width that rounds
		// to 0 leaves the image with a null bitmap.
		int bScale = Math.round(scaleValue * BATTERY_BACK_WIDTH);
        updateViews.setImageViewBitmap(R.id.ivStatus, 
        		colorToBitmap(mColor, bScale, BATTERY_BACK_HEIGHT));

		// update status only if enabled
		if (showStatusOn) {
			updateViews.setInt(R.id.llStatus, "setVisibility", View.VISIBLE);
			updateViews.setInt(R.id.tvEmpty, "setVisibility", View.GONE);

			// update to correct power mode icon
			if (batteryPower != 0) {
				updateViews.setInt(R.id.ivPower, "setVisibility", View.VISIBLE);
				updateViews.setImageViewResource(R.id.ivPower, batteryPower);
			} else {
				updateViews.setInt(R.id.ivPower, "setVisibility", View.GONE);
			}

			// update power status string
			if (!batteryPowerString.equals("")) {
				updateViews.setInt(R.id.tvPower, "setVisibility", View.VISIBLE);
				updateViews.setTextViewText(R.id.tvPower, batteryPowerString);
			} else {
				updateViews.setInt(R.id.tvPower, "setVisibility", View.GONE);
			}

			// update health status string
			if (!batteryHealthString.equals("")) {
				updateViews.setInt(R.id.tvHealth, "setVisibility", View.VISIBLE);
				updateViews.setTextViewText(R.id.tvHealth, batteryHealthString);
			} else {
				updateViews.setInt(R.id.tvHealth, "setVisibility", View.GONE);
			}

		} else {
			updateViews.setInt(R.id.llStatus, "setVisibility", View.GONE);
			updateViews.setInt(R.id.tvEmpty, "setVisibility", View.VISIBLE);
		}
		
		if (showExtendedOn) {
			updateViews.setInt(R.id.llStatusExtended, "setVisibility", View.VISIBLE);
			
			// update voltage
			updateViews.setInt(R.id.tvVoltage, "setVisibility", View.VISIBLE);
			updateViews.setTextViewText(R.id.tvVoltage,
					batteryVoltage + " " + getString(R.string.battery_voltage_units));
			
			// update temperature
			updateViews.setInt(R.id.tvTemperature, "setVisibility", View.VISIBLE);
			// The temperature text is set only when the stored mode equals the Fahrenheit or the
			// Celsius value; any other value leaves the text view unchanged.
			if (temperatureMode.equals(getString(R.string.pref_fahrenheit_value))) {
				updateViews.setTextViewText(R.id.tvTemperature,
						tenthsToFixedStringF(batteryTemperature) + getString(R.string.battery_temp_fahrenheit));
			} else if (temperatureMode.equals(getString(R.string.pref_celsius_value))) {
				updateViews.setTextViewText(R.id.tvTemperature,
						tenthsToFixedString(batteryTemperature) + getString(R.string.battery_temp_celsius));
			}
			
			updateViews.setInt(R.id.tvTechnology, "setVisibility", View.VISIBLE);
			updateViews.setTextViewText(R.id.tvTechnology, batteryTechnology);
		} else{
			updateViews.setInt(R.id.llStatusExtended, "setVisibility", View.GONE);
		}
		
		return updateViews;
    }
}
