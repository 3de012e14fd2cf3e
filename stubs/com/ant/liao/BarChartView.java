/*
 * Stand-in for the com.ant.liao chart library, which no package registry serves. Written from the
 * calls BarChartActivity makes on it; it is not that library's code.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bar chart: groupCount groups side by side, each holding dataCount bars. Bar i of every
 * group takes colour i of setBarColor, and the heights are scaled so the largest value fills the
 * view's height less a margin for the value printed above each bar.
 */
public class BarChartView extends View {

	private int groupCount = 0;
	private int dataCount = 0;
	private float[][] groupData = new float[0][];
	private int[] barColors = new int[0];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
		float[][] data = new float[groupCount][];
		for (int i = 0; i < groupCount && i < groupData.length; i++) {
			data[i] = groupData[i];
		}
		groupData = data;
		invalidate();
	}

	/**
	 * How many bars each group holds.
	 */
	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
		invalidate();
	}

	public void setGroupData(int group, float[] data) {
		groupData[group] = data;
		invalidate();
	}

	public void setBarColor(int[] colors) {
		barColors = colors;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (groupCount == 0 || dataCount == 0) {
			return;
		}
		float max = 0;
		for (float[] data : groupData) {
			for (int i = 0; data != null && i < data.length && i < dataCount; i++) {
				max = Math.max(max, data[i]);
			}
		}
		float density = getResources().getDisplayMetrics().density;
		float textSize = 14 * density;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);

		float left = getPaddingLeft();
		float bottom = getHeight() - getPaddingBottom();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float chartHeight = bottom - getPaddingTop() - textSize * 1.5f;
		// Each group gets an equal slot; a quarter of the slot stays free as the gap between
		// groups, and the rest is shared by the group's bars.
		float groupWidth = width / groupCount;
		float barWidth = groupWidth * 0.75f / dataCount;

		paint.setColor(Color.GRAY);
		canvas.drawLine(left, bottom, left + width, bottom, paint);
		for (int g = 0; g < groupCount; g++) {
			float[] data = groupData[g];
			float x = left + g * groupWidth + groupWidth * 0.125f;
			for (int i = 0; data != null && i < data.length && i < dataCount; i++) {
				float barHeight = max > 0 ? data[i] / max * chartHeight : 0;
				paint.setColor(i < barColors.length ? barColors[i] : Color.GRAY);
				canvas.drawRect(x, bottom - barHeight, x + barWidth, bottom, paint);
				paint.setColor(Color.WHITE);
				// Counts are whole numbers, so they print without a fraction.
				String label = data[i] == (int) data[i] ? String.valueOf((int) data[i]) : String.valueOf(data[i]);
				canvas.drawText(label, x + barWidth / 2, bottom - barHeight - textSize / 2, paint);
				x += barWidth;
			}
		}
	}
}
