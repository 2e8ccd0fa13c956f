package com.telnelin.batterylife;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The AboutDialog class for BatteryLife.
 * 
 * This is a simple screen showing information about the application.
 * 
 */

public class AboutDialog extends Activity implements View.OnClickListener{
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutwindow);
        LinearLayout ll=(LinearLayout)findViewById(R.id.llAboutWindow);
    	ll.setOnClickListener(this);
    	TextView currentVersion=(TextView)findViewById(R.id.tvVersionAbout);
        PackageInfo infoapp = null;
        try {
        	// The name passed here must equal this application's own package for the installed
        	// version to be found.
        	infoapp = getPackageManager().getPackageInfo("com.telnelin.batterylife", 0);
        } catch (Exception e) {
        }
        String version = getString(R.string.programversion) + " " + infoapp.versionName;
        currentVersion.setText(version);
    }

	/**
	 * Any tap on the layout closes the screen.
	 */
	public void onClick(View v) {
		finish();
		
	}
}
