/*
 * Lists every stored patient in a single-choice list and, on Ok, opens the measurement selector
 * for the checked patient, passing along the image path it received. onCreate loads the patients
 * once into patientAdapter, whose positions match the list's checked position, and the Ok handler
 * reads that position.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.util.List;

public class SelectPatientActivity extends Activity{
	
	public static final String TAG = SelectPatientActivity.class.getSimpleName();
	private ActionBar actionBar;
	private BottomBar bottomBar;
	ArrayAdapter<Patient> patientAdapter;
	private ListView listview;
	/**
	 * Received as IMAGEPATH and forwarded unchanged to the next screen.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setContentView(R.layout.select_patient_layout);
	actionBar = (ActionBar) findViewById(R.id.actionBarSelPat);
	bottomBar=(BottomBar)findViewById(R.id.bottomBarhome);
	actionBar.setNextButtonVisibility(View.VISIBLE);
	actionBar.setBackButtonVisibility(View.VISIBLE);
	bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(SelectPatientActivity.this,InfoPage.class);
			startActivity(intent);
		}
	});
	bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(SelectPatientActivity.this,HelpPage.class);
			startActivity(intent);
		}
	});
	listview =(ListView)findViewById(R.id.selPatList);
	// Keeping items unfocusable lets row taps reach the list, and single choice mode makes
	// getCheckedItemPosition report the one checked row.
	listview.setItemsCanFocus(false);
	listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	imagePath=getIntent().getStringExtra("IMAGEPATH");
	PatientDataSource pdtSrc = new PatientDataSource(getApplicationContext());
	pdtSrc.open();
	List<Patient> patientList = pdtSrc.getAllPatients();
	// ArrayAdapter fills each row's text with the patient's toString value, and row positions
	// follow the order of patientList.
	patientAdapter = new ArrayAdapter<Patient>(getApplicationContext(), R.layout.multiple_choice_list_item, patientList);
	listview.setAdapter(patientAdapter);
	pdtSrc.close();
	actionBar.setTitle("Select Patient");
	actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

	Button nextBtn = (Button) actionBar.findViewById(R.id.actinoBarNextButton);
	nextBtn.setBackgroundResource(R.drawable.button_bg);
	nextBtn.setText("Ok");
	nextBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ListView returns INVALID_POSITION, which is -1, when no row is checked, so Ok does
			// nothing until a patient is chosen.
			int selectedPosition = listview.getCheckedItemPosition();
			
			if(selectedPosition >= 0){
				Patient patient = patientAdapter.getItem(selectedPosition);
				Log.d(TAG, "patient name = " + patient.getFirstName() );
				int pid	 = patient.get_id();
				Intent intent = new Intent(SelectPatientActivity.this, MeasurementSelectorActivity.class);
				intent.putExtra("IMAGEPATH", imagePath);
				// PID is put as an int taken from get_id, so the receiver has to read it as an int
				// extra; this screen stays open beneath the next one.
				intent.putExtra("PID", pid);
				startActivity(intent);
			}
			
		}
	});
}
}
