/*
 * Builds a vertical list of intra-operative records by inflating one row per IntraOpDetails into a
 * caller-supplied LinearLayout and then appending a footer row. Callers must call setPmrList and
 * setLinearLayout before getView, because getView reads both fields and fails with a
 * NullPointerException if either is null. Each row shows the knee side and the operation date, and
 * tapping it opens MeasurementMainActivity for that record. The footer opens KneeSelectionActivity
 * for the patient id given to the constructor. Rows are appended and never removed, so a second
 * getView call adds a second copy of every row and a second footer.
 */
package com.ixtator.kra.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtator.kra.KneeSelectionActivity;
import com.ixtator.kra.MeasurementMainActivity;
import com.ixtator.kra.PatientProfileActivity;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.PreOperationalDetails;
import com.belnelin.kra.R;

import java.text.DateFormat;
import java.util.List;

public class IntraOpAdapter {

	/**
	 * Density-independent value that getView converts to pixels using the screen density.
	 */
	static final int NOSE_POSITION_DP = 60;
	public static final String TAG = IntraOpAdapter.class.getSimpleName();

	private LayoutInflater layoutInflater;
	private Context context;
	private List<IntraOpDetails> pmrList;
	private LinearLayout linearLayout;
	/**
	 * Only the footer sends this as the "_id" extra; each row sends its own record's patient id
	 * instead.
	 */
	private long patientId;
	private DateFormat dateFormatter ;

	public IntraOpAdapter(Context context, long pId) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		patientId = pId;
		dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
	}

	public List<IntraOpDetails> getPmrList() {
		return pmrList;
	}

	public void setPmrList(List<IntraOpDetails> pmrList) {
		this.pmrList = pmrList;
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	/**
	 * These accessors read pmrList directly, so they throw until setPmrList has been called, and
	 * getItemId simply returns the position.
	 */
	public int getCount() {
		return pmrList.size();
	}

	public Object getItem(int position) {
		return pmrList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void getView() {
		for (int i = 0; i < pmrList.size(); i++) {
			final IntraOpDetails pmr = (IntraOpDetails) getItem(i);
			// Inflating with a null parent drops the row root's layout_ attributes, so addView
			// below applies the LinearLayout's default layout params.
			View convertView = layoutInflater.inflate(
					R.layout.intra_op_list_item, null);

			final ViewHolder holder = new ViewHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.txtPMobile);
			holder.kneeView = (TextView) convertView.findViewById(R.id.txtPName);
			// The second text view shows the date of operation string.
			String dateOfOperation = pmr.getDateofOprtn();
			Log.d(TAG, "PMR is left : " + pmr.isLeft());
			// A record with isLeft true shows "Left Knee"; any other record shows "Right Knee".
			String kneeType = pmr.isLeft() ? "Left Knee" : "Right Knee";
			
			holder.kneeView.setText(kneeType);
			holder.dateView.setText(dateOfOperation);
			// The listener captures the final pmr of this iteration, so each row opens its own
			// record and not the last one in the list.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MeasurementMainActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required when the stored context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// "PREOPID" is the record's own id; "MType" is always the INTRA_OPERATIONAL
					// name, whatever the record holds.
					intent.putExtra("PREOPID", pmr.get_id());
					intent.putExtra("MType",
							PreOperationalDetails.MeasurementType.INTRA_OPERATIONAL.toString());
					intent.putExtra("IsLeft", pmr.isLeft());
					intent.putExtra("_id", pmr.getPatientId());
					context.startActivity(intent);
				}
			});

			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncating rounds to the nearest pixel, so at density 2.0 the
			// result is (int) 120.5 = 120.
			final int nosePositionPixels = (int) (NOSE_POSITION_DP * scale + 0.5f);
			linearLayout.addView(convertView);
		}
		// The footer is added after the loop, so it always sits below the rows added in this call.
		addFooterView();

	}

	public void addFooterView() {
		View footerview = layoutInflater.inflate(R.layout.footer_view, null);
		footerview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, KneeSelectionActivity.class);
				intent.putExtra("TAG", PatientProfileActivity.TAG);
				intent.putExtra("_id", patientId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		linearLayout.addView(footerview);
	}

	private class ViewHolder {
		TextView kneeView;
		TextView dateView;
	}

}
