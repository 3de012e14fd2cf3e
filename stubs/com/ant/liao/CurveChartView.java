/*
 * Stand-in for the com.ant.liao chart library, which no package registry serves. BarChartActivity
 * only declares a field of this type, so it is an empty View.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty placeholder for the library's curve chart; nothing draws with it.
 */
public class CurveChartView extends View {

	public CurveChartView(Context context) {
		super(context);
	}

	public CurveChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
