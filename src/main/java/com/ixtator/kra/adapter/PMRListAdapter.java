/*
 * Fills a caller-supplied LinearLayout with one row per PreOperationalDetails and then adds a
 * footer row. setPmrList and setLinearLayout must be called before getView. Each row shows the
 * knee side and the KSS and FSS totals read from the record's nested score objects, and tapping it
 * opens MeasurementMainActivity for that record. The footer opens PreOperationalDetailsScreen with
 * the measurement type and patient id given to the constructor. Rows are appended and never
 * cleared, so repeated getView calls add duplicate rows.
 */
package com.ixtator.kra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtator.kra.MeasurementMainActivity;
import com.ixtator.kra.PreOperationalDetailsScreen;
import com.ixtator.kra.model.PreOperationalDetails;
import com.belnelin.kra.R;

import java.util.List;

public class PMRListAdapter {

	public static final String TAG = PMRListAdapter.class.getSimpleName();

	private LayoutInflater layoutInflater;
	private Context context;
	private List<PreOperationalDetails> pmrList;
	private LinearLayout linearLayout;
	/**
	 * Only the footer sends this unchanged as "MType"; each row sends its own record's type.
	 */
	private String measurementType;
	private long patientId;

	public PMRListAdapter(Context context, long pId, String mT) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		patientId = pId;
		measurementType = mT;
	}

	public List<PreOperationalDetails> getPmrList() {
		return pmrList;
	}

	public void setPmrList(List<PreOperationalDetails> pmrList) {
		this.pmrList = pmrList;
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public int getCount() {
		return pmrList.size();
	}

	public Object getItem(int position) {
		return pmrList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row for each record, because the loop never reuses views.
	 */
	public void getView() {
		for (int i = 0; i < pmrList.size(); i++) {
			final PreOperationalDetails pmr = (PreOperationalDetails) getItem(i);
			View convertView = layoutInflater.inflate(
					R.layout.measurement_list_item, null);

			final ViewHolder holder = new ViewHolder();
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.txtPMobile);
			holder.kneeView = (TextView) convertView.findViewById(R.id.txtPName);
			// Both totals come from nested objects, so a record whose functional or knee score is
			// null throws here. For example, a knee total of 60 and a functional total of 75 give
			// "KSS/60, FSS/75".
			String fssScore = "FSS/"+pmr.getFunctionalScore().getTotalScore();
			String kssScore = "KSS/"+pmr.getKneeScore().getTotalScore();
			String kneeType = pmr.isLeftKnee() ? "Left Knee" : "Right Knee";
			holder.kneeView.setText(kneeType);
			holder.scoreView.setText(kssScore + ", " + fssScore);
			// The listener captures this iteration's pmr, so each row launches with its own id,
			// type, side and patient id.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MeasurementMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PREOPID", pmr.get_id());
					// getmType() must be non-null when the row is clicked, because toString is
					// called on it.
					intent.putExtra("MType", pmr.getmType().toString());
					intent.putExtra("IsLeft", pmr.isLeftKnee());
					intent.putExtra("_id", pmr.getpId());
					context.startActivity(intent);
				}
			});
			linearLayout.addView(convertView);
		}
		// The footer is added after every record row, so it ends up last.
		addFooterView();
	}

	/**
	 * Public, so a caller can add a footer without any record rows; each call appends another
	 * footer.
	 */
	public void addFooterView() {
		View footerview = layoutInflater.inflate(R.layout.footer_view, null);
		footerview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PreOperationalDetailsScreen.class);
				intent.putExtra("MType", measurementType);
				intent.putExtra("_id", patientId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		linearLayout.addView(footerview);
	}

	private class ViewHolder {
		TextView kneeView;
		TextView scoreView;
	}

}
