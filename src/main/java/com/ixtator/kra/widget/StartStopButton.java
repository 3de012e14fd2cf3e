package com.ixtator.kra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * GoniometerActivity's Start / Stop / Reset button. The activity reads the label as the state and
 * changes it on each click, so the button only has to start out as "Start".
 */
public class StartStopButton extends Button {

	public StartStopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Start");
	}

	public StartStopButton(Context context) {
		super(context);
		setText("Start");
	}
}
