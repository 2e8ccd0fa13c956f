package com.telnelin.batterylife;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user mix a color from its red, green and blue parts. OK hands the color to the
 * listener; closing the dialog any other way changes nothing.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final OnColorChangedListener mListener;
	private int mColor;
	private View mPreview;

	public ColorPickerDialog(Context context, OnColorChangedListener listener,
			int initialColor) {
		super(context);
		mListener = listener;
		mColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.color_picker_title);

		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		// SettingsWindowsTest finds children by position: preview 0, red, green and blue bars 1 to
		// 3, OK 4.
		mPreview = new View(context);
		mPreview.setBackgroundColor(mColor);
		layout.addView(mPreview, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 60));

		// One bar each for red, green and blue, the byte of the color at that shift; each bar
		// shows its own part on its background.
		for (final int shift : new int[] { 16, 8, 0 }) {
			SeekBar bar = new SeekBar(context);
			bar.setMax(255);
			// For 0xff123456 at shift 8 this gives 0x34.
			bar.setProgress((mColor >> shift) & 0xFF);
			// An opaque pure channel, e.g. shift 16 gives 0xFFFF0000.
			bar.setBackgroundColor(0xFF000000 | (0xFF << shift));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Clears this channel's byte and puts progress there; setMax(255) keeps it
					// within that byte, so alpha and the other channels stay, e.g. green 0xff
					// turns 0xff123456 into 0xff12ff56.
					mColor = (mColor & ~(0xFF << shift)) | (progress << shift);
					mPreview.setBackgroundColor(mColor);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}

		Button ok = new Button(context);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The only place the color leaves the dialog; cancel or back never calls the
				// listener.
				mListener.colorChanged(mColor);
				dismiss();
			}
		});
		layout.addView(ok);

		setContentView(layout);
	}
}
