/*
 * A ListView adapter over PatientMeasurementRecord items that reuses recycled rows when the list
 * supplies them. Each row shows the knee side and the KSS and FSS scores, and carries its record
 * as the view tag.
 */
package com.ixtator.kra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtator.kra.model.PatientMeasurementRecord;
import com.belnelin.kra.R;

import java.util.List;

public class OperationalDetailsAdapter extends BaseAdapter {

	/**
	 * These fields are reassigned on every getView call, so they only point at the views of the
	 * row bound most recently.
	 */
	private TextView kneeTxt;
	private TextView ScoreTxt;
	private List<PatientMeasurementRecord> pmrList;
	private Context context;

	public OperationalDetailsAdapter(Context context, List<PatientMeasurementRecord> list) {
		this.context = context;
		pmrList = list;
		
	}

	@Override
	public int getCount() {
		return pmrList.size();
	}

	@Override
	public Object getItem(int position) {
		return pmrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatientMeasurementRecord pmr = (PatientMeasurementRecord) getItem(position);
		// A new row is inflated only when the list offers no recycled view; otherwise the recycled
		// row is refilled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.measurement_list_item, null);
		}

		// look up the text views of the (possibly recycled) row being bound
		kneeTxt = (TextView) convertView.findViewById(R.id.txtPName);
		ScoreTxt = (TextView) convertView.findViewById(R.id.txtPMobile);

		// For a record with kss 80 and fss 70, the second text view reads "KSS/80, FSS/70".
		String fssScore = "FSS/"+pmr.getFss();
		String kssScore = "KSS/"+pmr.getKss();
		String kneeType = pmr.isLeft() ? "Left Knee" : "Right Knee";
		kneeTxt.setText(kneeType);
		ScoreTxt.setText(kssScore + ", " + fssScore);
		// The record is stored as the tag so a click handler can get it back from the row view.
		convertView.setTag(pmr);
		return convertView;
	}

}
