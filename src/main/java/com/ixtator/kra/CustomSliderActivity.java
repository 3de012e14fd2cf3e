package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnelin.kra.R;

/**
 * Lets the user pick a pain value from 0 to 10 on a slider. Done returns the value as text in
 * "SELECTEDSCALE" with RESULT_OK; cancel returns RESULT_CANCELED.
 */
public class CustomSliderActivity extends Activity {
	private SeekBar slider;
	private TextView valueTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cust_slider);
		slider = (SeekBar) findViewById(R.id.sliderBar);
		valueTxt = (TextView) findViewById(R.id.textView);
		valueTxt.setText(String.valueOf(slider.getProgress()));
		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				valueTxt.setText(String.valueOf(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller shows this text on its pain VAS button, e.g. "7".
				Intent data = new Intent();
				data.putExtra("SELECTEDSCALE", String.valueOf(slider.getProgress()));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

}
