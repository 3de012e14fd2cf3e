package com.ixtator.kra.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtator.kra.PatientPhotosActivity;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.PatientMeasurementRecord;
import com.belnelin.kra.R;

import java.util.List;

/**
 * PatientPhotosActivity's photo grid: one upload_photo_item thumbnail per ContentValues entry. A
 * tap is reported through the Handler as a Bundle with PhotoId, Name and MType.
 */
public class GridViewAdapter extends BaseAdapter {

	public static final String TAG = GridViewAdapter.class.getSimpleName();
	private static final float THUMB_SIZE_DP = 100;

	private Context context;
	private List<ContentValues> valueList;
	private long pId;
	private long preOpId;
	private String mType;
	private Handler handler;
	private LayoutInflater layoutInflater;

	public GridViewAdapter(Context context, List<ContentValues> values, long pId, long preOpId, String mType, Handler handler) {
		this.context = context;
		this.valueList = values;
		this.pId = pId;
		this.preOpId = preOpId;
		this.mType = mType;
		this.handler = handler;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Sets the measurement type and reloads the photo list from the table PatientPhotosActivity
	 * reads for it in onResume (intra-op photos from their own table, the others from the general
	 * one), so a deleted row leaves the grid on the next notifyDataSetChanged.
	 */
	public void setMeasurementType(String mType) {
		this.mType = mType;
		PatientDataSource dtSrc = new PatientDataSource(context);
		dtSrc.open();
		if (mType.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.INTRA_OPERATIONAL.toString())) {
			valueList = dtSrc.getIntraOpPhotosByPatientId(pId, preOpId);
		} else {
			valueList = dtSrc.getPhotosByPatientId(pId, preOpId);
		}
		dtSrc.close();
	}

	@Override
	public int getCount() {
		return valueList.size();
	}

	@Override
	public Object getItem(int position) {
		return valueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContentValues values = valueList.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.upload_photo_item, null);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.uploadedPhotImg);

		float scale = context.getResources().getDisplayMetrics().density;
		int thumbPixels = (int) (THUMB_SIZE_DP * scale + 0.5f);
		// A missing or unreadable file leaves the thumbnail empty.
		imgView.setImageBitmap(PatientPhotosActivity.decodeSampledBitmapFromFile(values.getAsString("PhotoUrl"), thumbPixels, thumbPixels));

		imgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putLong("PhotoId", values.getAsLong("_id"));
				data.putString("Name", values.getAsString("Name"));
				data.putString("MType", mType);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
