/*
 * Turns an array of distribution labels into rows in a LinearLayout, each showing the label next
 * to a bar-chart image. Tapping a row opens BarChartActivity with that label. The three
 * constructors each set a different subset of the context, layout, inflater and array, and the
 * setters fill in the rest. getView needs distributionList, linearLayout and layoutInflater all
 * set. The array may be only partly filled, because building stops at the first null entry.
 */
package com.ixtator.kra.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtator.kra.BarChartActivity;
import com.belnelin.kra.R;

public class StatsListAdapter {

	public static final String TAG = StatsListAdapter.class.getSimpleName();

	private LayoutInflater layoutInflater;
	private Context context;
	private LinearLayout linearLayout;
	/**
	 * May end in null entries. For {"Age", "Gender", null}, getCount returns 3 but getView adds
	 * only two rows.
	 */
	private String[] distributionList;

	public StatsListAdapter(Context context, LinearLayout linearLayout,
			LayoutInflater inflater) {
		this.context = context;
		this.linearLayout = linearLayout;
		this.layoutInflater = inflater;
	}
	
	/**
	 * Leaves linearLayout and distributionList null, so both setters must be called before
	 * getView.
	 */
	public StatsListAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.layoutInflater = inflater;
	}

	/**
	 * This is the only constructor that obtains the inflater from the system service instead of
	 * taking it from the caller.
	 */
	public StatsListAdapter(Context context, String[] distributionList,
			LinearLayout linearLayout) {
		super();
		this.context = context;
		this.distributionList = distributionList;
		this.linearLayout = linearLayout;
		this.layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String[] getDistributionList() {
		return distributionList;
	}

	public void setDistributionList(String[] distributionList) {
		this.distributionList = distributionList;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public void setLayoutInflater(LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}
	
	public int getCount() {
		return distributionList.length;
	}

	public Object getItem(int position) {
		return distributionList[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public void getView() {
		// A null array throws here, and rows are appended to any views already in the layout.
		for (final String statStr : distributionList) {
			// a null entry marks the end of the filled part of the array
			if (statStr == null)
				break;
			View convertView = layoutInflater.inflate(
					R.layout.stats_list_item, null);

			ViewHolder holder = new ViewHolder();
			holder.statView = (TextView) convertView.findViewById(R.id.txtPName);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.imageViewChart);
			// Every row gets the same bar-chart drawable as its image background.
			holder.imgView.setBackgroundResource(R.drawable.barchart);

			holder.statView.setText(statStr);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.d(TAG, "clicked on...."+statStr);
					Intent intent = new Intent(context, BarChartActivity.class);
					// The row's label is passed as the "DISTRIBUTION" extra; the captured final
					// statStr ties each row to its own label.
					intent.putExtra("DISTRIBUTION", statStr);
					// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});

			linearLayout.addView(convertView);
		}
	}

	private class ViewHolder {
		TextView statView;
		ImageView imgView;

	}

}
