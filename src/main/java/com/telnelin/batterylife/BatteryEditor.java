/*
 * Lets the user choose three widget colors and the two battery percentages at which the second and
 * third colors take over, previewing the result as colored bars. Colors open a ColorPickerDialog
 * and are written to the default SharedPreferences as soon as one is picked, while the two
 * percentages follow the seek bars and are written only in onPause. The preference keys and
 * defaults match the ones BatteryLifeService reads, and onPause broadcasts the service's UPDATE
 * action so the widget is redrawn with the new settings.
 */
package com.telnelin.batterylife;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class BatteryEditor extends Activity {

	private static final String EDITOR_SECOND_COLOR_PERCENT = "editor_second_color_percent";
	private static final String EDITOR_THIRD_COLOR_PERCENT = "editor_third_color_percent";
	private static final String EDITOR_DEFAULT_COLOR = "editor_default_color";
	private static final String EDITOR_SECOND_COLOR = "editor_second_color";
	private static final String EDITOR_THIRD_COLOR = "editor_third_color";
	/**
	 * Full preview width and height in pixels; BatteryLifeService uses the same values for the
	 * widget bar, so the preview and the widget scale alike.
	 */
	private static final int BATTERY_BACK_WIDTH = 75;
	private static final int BATTERY_BACK_HEIGHT = 45;
	private int defaultColor;
	private int secondColor;
	private int thirdColor;
	private ImageView ivDefaultColor;
	private ImageView ivSecondColor;
	private ImageView ivThirdColor;
	private TextView tvSecondPercent;
	private TextView tvThirdPercent;
	private SeekBar sbSecondColor;
	private SeekBar sbThirdColor;
	private SharedPreferences settings;
	/**
	 * Threshold percentages from 0 to 100, kept in memory while the seek bars move and stored only
	 * in onPause.
	 */
	private int secondPercent;
	private int thirdPercent;
	/**
	 * Preview bar widths in pixels, derived from the percentages and reused whenever a color
	 * changes.
	 */
	private int thirdBackWidth;
	private int secondBackWidth;
	private ImageView ivBatteryBottom;
	private ImageView ivBatteryMiddle;
	private ImageView ivBatteryTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery_editor);
		
		Resources resources = getResources();
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		
        // Defaults must stay equal to those in BatteryLifeService.loadSettings, or the editor and
        // the widget would disagree before anything is saved.
        defaultColor = settings.getInt(EDITOR_DEFAULT_COLOR, resources.getColor(R.color.color_green)); 
        secondColor = settings.getInt(EDITOR_SECOND_COLOR, 0xFFFF7500); 
        thirdColor = settings.getInt(EDITOR_THIRD_COLOR, 0xFFFF0800);
        secondPercent = settings.getInt(EDITOR_SECOND_COLOR_PERCENT, 75);
        thirdPercent = settings.getInt(EDITOR_THIRD_COLOR_PERCENT, 25);
        
        ivDefaultColor = (ImageView) findViewById(R.id.ivDefaultColor);
        ivDefaultColor.setBackgroundColor(defaultColor);
        ivDefaultColor.setOnClickListener(ivClickListener);
       
        ivSecondColor = (ImageView) findViewById(R.id.ivSecondColor);
        ivSecondColor.setBackgroundColor(secondColor);
        ivSecondColor.setOnClickListener(ivClickListener);
        
        ivThirdColor = (ImageView) findViewById(R.id.ivThirdColor);
        ivThirdColor.setBackgroundColor(thirdColor);
        ivThirdColor.setOnClickListener(ivClickListener);
        
        ivBatteryBottom = (ImageView) findViewById(R.id.ivBatteryBottom);
        // The bottom preview view always shows the default color at full width.
        ivBatteryBottom.setBackgroundDrawable(colorToDrawable(defaultColor, BATTERY_BACK_WIDTH, BATTERY_BACK_HEIGHT));
        ivBatteryMiddle = (ImageView) findViewById(R.id.ivBatteryMiddle);
        ivBatteryTop = (ImageView) findViewById(R.id.ivBatteryTop);

        tvSecondPercent = (TextView) findViewById(R.id.tvSecondPercent);
        tvSecondPercent.setText(secondPercent + "%");
        
        tvThirdPercent = (TextView) findViewById(R.id.tvThirdPercent);
        tvThirdPercent.setText(thirdPercent + "%");
        
        sbSecondColor = (SeekBar) findViewById(R.id.sbSecondColor);
        sbSecondColor.setProgress(secondPercent);
        sbSecondColor.setOnSeekBarChangeListener(seekbarListener);
        
        sbThirdColor = (SeekBar) findViewById(R.id.sbThirdColor);
        sbThirdColor.setProgress(thirdPercent);
        sbThirdColor.setOnSeekBarChangeListener(seekbarListener);
        
        
        // Percent to pixels: with the default 75 this gives 75 * 75 / 100.0 = 56.25, rounded to
        // 56; the default 25 gives 18.75, rounded to 19.
        secondBackWidth = Math.round((float)(secondPercent * BATTERY_BACK_WIDTH / 100.0));
        thirdBackWidth = Math.round((float)(thirdPercent * BATTERY_BACK_WIDTH / 100.0));
        
        updateBattery(BATTERY_BACK_HEIGHT,secondBackWidth, thirdBackWidth);
        
	}
	
	/**
	 * Puts the wider of the two bars into the middle view and the narrower into the top view,
	 * whichever color each belongs to; for widths 56 and 19 the second color goes in the middle.
	 */
	private void updateBattery(int height, int secondWidth, int thirdWidth) {
		
        if (secondWidth >= thirdWidth) {
			ivBatteryMiddle.setBackgroundDrawable(colorToDrawable(secondColor, secondWidth, height));
			ivBatteryTop.setBackgroundDrawable(colorToDrawable(thirdColor, thirdWidth, height));        	
        }else{
			ivBatteryTop.setBackgroundDrawable(colorToDrawable(secondColor, secondWidth, height));
			ivBatteryMiddle.setBackgroundDrawable(colorToDrawable(thirdColor, thirdWidth, height));
        }
	}
	
	/**
	 * Returns a drawable filled with one color, or null when either size is zero. RGB_565 has no
	 * alpha channel, so any transparency in the color is dropped.
	 */
	private Drawable colorToDrawable(int color, int width, int height) {
		Drawable defaultDrawable;
		
		if (height != 0 && width != 0){
	    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	    	defaultDrawable=new BitmapDrawable(bitmap);
	    	Canvas canvas = new Canvas(bitmap);
	    	Paint mPaint = new Paint();
	    	mPaint.setColor(color);
	    	canvas.drawPaint(mPaint);
	    	defaultDrawable.setBounds(0, 0, width, height);	    	
	    	defaultDrawable.draw(canvas);
		} else defaultDrawable = null;
		
    	return defaultDrawable;
		
	}
	
	SeekBar.OnSeekBarChangeListener seekbarListener =
		new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (seekBar == sbSecondColor) {
		        // Same conversion as in onCreate: progress 50 gives 37.5, rounded to 38.
		        secondBackWidth = Math.round((float)(progress * BATTERY_BACK_WIDTH/100.0));
		        // Progress 0 would round to 0, and colorToDrawable returns null for a zero width,
		        // so the width is held at 1 pixel.
		        secondBackWidth = (secondBackWidth > 0) ? secondBackWidth : 1;
				tvSecondPercent.setText(progress + "%");
				secondPercent = seekBar.getProgress();
			} else 
			if (seekBar == sbThirdColor) {
		        thirdBackWidth = Math.round((float)(progress * BATTERY_BACK_WIDTH/100.0));
		        thirdBackWidth = (thirdBackWidth > 0) ? thirdBackWidth : 1;
				tvThirdPercent.setText(progress + "%");
				thirdPercent = seekBar.getProgress();				
			}
			// Redraws both bars, because moving one threshold can change which bar is the wider
			// one.
			updateBattery(BATTERY_BACK_HEIGHT,secondBackWidth, thirdBackWidth);
		}
	};

	View.OnClickListener ivClickListener = new View.OnClickListener() {
		public void onClick (View v){
			// The color of the tapped swatch is handed to the dialog as its starting color, and
			// each swatch gets its own listener so the picked color goes back to the right field.
			int color = defaultColor;
			if (v == ivDefaultColor) 
				new ColorPickerDialog(BatteryEditor.this, colorDefaultListener,	color).show();
			if (v == ivSecondColor){
				color = secondColor;
				new ColorPickerDialog(BatteryEditor.this, colorSecondListener,	color).show();				
			}else if (v == ivThirdColor){
				color = thirdColor;
				new ColorPickerDialog(BatteryEditor.this, colorThirdListener,	color).show();	
			}
		}
	};
	
    ColorPickerDialog.OnColorChangedListener colorDefaultListener = new ColorPickerDialog.OnColorChangedListener() {
        public void colorChanged(int color) {
        	defaultColor = color;
    		ivDefaultColor.setBackgroundColor(defaultColor);
	    	// The bottom bar depends only on the default color, so it is redrawn directly instead
	    	// of through updateBattery.
	    	ivBatteryBottom.setBackgroundDrawable(colorToDrawable(defaultColor, BATTERY_BACK_WIDTH, BATTERY_BACK_HEIGHT));            	
            saveSharedInt(EDITOR_DEFAULT_COLOR, defaultColor);
        }
    };
    
    ColorPickerDialog.OnColorChangedListener colorSecondListener = new ColorPickerDialog.OnColorChangedListener() {
        public void colorChanged(int color) {
        	secondColor = color;
    		ivSecondColor.setBackgroundColor(secondColor);
			updateBattery(BATTERY_BACK_HEIGHT,secondBackWidth, thirdBackWidth);
            saveSharedInt(EDITOR_SECOND_COLOR, secondColor);
        }
    };
    
    ColorPickerDialog.OnColorChangedListener colorThirdListener = new ColorPickerDialog.OnColorChangedListener() {
        public void colorChanged(int color) {
        	thirdColor = color;
    		ivThirdColor.setBackgroundColor(thirdColor);
			updateBattery(BATTERY_BACK_HEIGHT,secondBackWidth, thirdBackWidth);
            saveSharedInt(EDITOR_THIRD_COLOR, thirdColor);
        }
    };
    
	private void saveSharedInt(String s, int i) {
    	// commit writes synchronously, so the value is stored before the UPDATE broadcast in
    	// onPause makes the service read the preferences again.
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt(s, i);
    	editor.commit();
	}

    @Override
    protected void onPause() {
    	// The percentages are saved here rather than on every seek bar move.
    	saveSharedInt(EDITOR_SECOND_COLOR_PERCENT, secondPercent);
    	saveSharedInt(EDITOR_THIRD_COLOR_PERCENT, thirdPercent);
    	super.onPause();
    	// Tells BatteryLifeService to rebuild the widget; its receiver handles UPDATE by redrawing
    	// from cached battery values and freshly loaded settings.
    	Intent intentUpdate = new Intent(BatteryLifeService.UPDATE);
    	sendBroadcast(intentUpdate);
    	
    }
	
}
