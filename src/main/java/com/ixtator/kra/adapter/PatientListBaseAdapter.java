/*
 * A list adapter over an in-memory Patient list that shows each patient's full name and phone.
 * patientList holds what is displayed, and allPatientList is the source for filtering; the
 * constructor sets both to the same list reference. PatientFilter builds the matching subset on a
 * worker thread, then swaps it into patientList and notifies the list so it redraws.
 */
package com.ixtator.kra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixtator.kra.model.Patient;
import com.belnelin.kra.R;

import java.util.ArrayList;
import java.util.List;

public class PatientListBaseAdapter extends BaseAdapter implements Filterable {

	private TextView nameTxt;
	private TextView phoneTxt;
	private LayoutInflater layouInflater;
	private Context context;
	private List<Patient> patientList;
	/**
	 * Keeps the full, unfiltered list; filtering never changes it, only which list patientList
	 * refers to.
	 */
	private List<Patient> allPatientList;

	public PatientListBaseAdapter(Context context,List<Patient> list) {
		this.context = context;
		patientList = list ;
		allPatientList = list;
	}
	
	@Override
	public int getCount() {
		return patientList.size();
	}

	@Override
	public Object getItem(int position) {
		return patientList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Patient patient = (Patient) getItem(position);
		if (convertView == null) {
			
			// The inflater is created the first time a row has to be inflated and is reused for
			// later rows.
			layouInflater = LayoutInflater.from(context);
			convertView = layouInflater.inflate(R.layout.patient_list_item,
					null);
		}

		// look up the text views of the (possibly recycled) row being bound
		nameTxt = (TextView) convertView.findViewById(R.id.txtPName);
		phoneTxt = (TextView) convertView.findViewById(R.id.txtPMobile);

		// This string is never null; a null name part appears as "null", for example "Ana null".
		String name = patient.getFirstName()+" "+patient.getLastName();
		if (name != null && name.trim().length() > 0)
			nameTxt.setText(name);
		
		String phone = patient.getPhone();
		// A null or blank phone clears the text a recycled row may still show.
		if (phone != null && phone.trim().length() > 0)
			phoneTxt.setText(phone);
		else
			phoneTxt.setText("");
		
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		return null;
	}
	
	/**
	 * Filter runs performFiltering on a background thread and publishResults on the UI thread.
	 */
	private class PatientFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			  
			FilterResults results = new FilterResults();
			
			ArrayList<Patient> patients = new ArrayList<Patient>();
			// A null or empty constraint returns the whole list unchanged.
			if (constraint != null && constraint.toString().length() > 0) {
				
				for (int index = 0; index < allPatientList.size(); index++) {
					
					Patient patient = allPatientList.get(index);
					// The match is a case-sensitive substring test: "na" matches first name "Ana",
					// but "AN" does not. A patient with a null name throws here.
					if (patient.getFirstName().contains(constraint) ||  patient.getLastName().contains(constraint)) {
						patients.add(patient);
					}
				}
				
				results.values = patients;
				results.count = patients.size();
				
			} else {
				
				// The list is locked while its reference and size are read into the results.
				synchronized (allPatientList) {
					results.values = allPatientList;
					results.count = allPatientList.size();
				}
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			
			// getCount and getView read the new list after notifyDataSetChanged.
			patientList = (List<Patient>) results.values;
			notifyDataSetChanged();
			
		}
		  
	}

}
