/*
 * Collects a patient's DVT prophylaxis, immobilisation, days to walking and to active SLR, and
 * day-2 and day-5 VAS scores, then saves them as one intra-operative record. onCreate takes an
 * IntraOpDetails parcel and a record id from the launching Intent, loads the patient to title the
 * action bar and, when the id is positive, fills the form from the parcel. Listener callbacks copy
 * input into fields or straight into the parcel. submitBtnclicked checks the visible detail
 * fields, updates or inserts the record through PatientDataSource, and opens the photo screen.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PatientMeasurementRecord;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

/**
 * The activity is the single listener for both seek bars, both radio groups and both spinners, so
 * each callback switches on the view id to tell its sources apart.
 */
public class IntraOperationalFourthScreen extends Activity implements SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
	public static final String TAG = IntraOperationalFourthScreen.class.getSimpleName();
	
	private ActionBar actionBar;
	private BottomBar bottomBar;
	private EditText eTimmobi ;
	private EditText etDrainOP;
	private EditText etDvtProx;
	private EditText etTwodayVss;
	private EditText etFivedayVss;
	private SeekBar twoDayVASSB;
	private SeekBar fiveDayVASSB;
	private Spinner spnrDayactive;
	private Spinner spnrDayOfWalk;
	
	/**
	 * Used both to prefill the form and as the object that submit changes and saves; check box
	 * changes are written into it at once, while other inputs wait in fields until submit.
	 */
	private IntraOpDetails intraOpDtls;

	private boolean isImmobile;
	private boolean isDVT;
	private String drainOpStr;
	private String dvtTypeStr;
	private Patient patient ;
	private long patientId;
	/**
	 * Stays -1 when the extra is absent; a positive value means an existing row is loaded and
	 * later updated, anything else means a new row is inserted.
	 */
	private long intraOpId ;
	
	/**
	 * Mirrors of the seek bars and spinners, set only by their listeners and copied into
	 * intraOpDtls on submit; each stays 0 until a callback fires.
	 */
	int fivedayvss;
	int twodayvss;
	int daysOfWalk;
	int daysOfActive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intra_op_fourth_layout);
		
		etDrainOP = (EditText)findViewById(R.id.eTDrainOP);
		spnrDayactive = (Spinner) findViewById(R.id.spinnerdayOfActivSLR);
		spnrDayOfWalk = (Spinner) findViewById(R.id.spinnerdayOfWalking);
		twoDayVASSB = (SeekBar) findViewById(R.id.seekBartwovas);
		fiveDayVASSB = (SeekBar) findViewById(R.id.seekBarfivevas);
		eTimmobi= (EditText)findViewById(R.id.eTimmobi);
		etFivedayVss = (EditText)findViewById(R.id.eTFive_Days_VSS);
		etTwodayVss = (EditText)findViewById(R.id.eTTwo_Days_VSS);
		etDvtProx = (EditText)findViewById(R.id.dvtProxTxt);
		
		
		
		fiveDayVASSB.setOnSeekBarChangeListener(this);
		twoDayVASSB.setOnSeekBarChangeListener(this);
		
		// One adapter serves both spinners, so both show the same day list; onItemSelected parses
		// every entry with Integer.parseInt, so each entry must be an integer string.
		ArrayAdapter<CharSequence> daysAdapter = ArrayAdapter.createFromResource(
				getApplicationContext(), 
				R.array.no_of_days_arr, 
				android.R.layout.simple_spinner_item);
		daysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnrDayactive.setAdapter(daysAdapter);
		spnrDayOfWalk.setAdapter(daysAdapter);
		spnrDayactive.setOnItemSelectedListener(this);
		spnrDayOfWalk.setOnItemSelectedListener(this);
		
		
		// This extra is required: its patient id is read a few lines below.
		intraOpDtls = getIntent().getParcelableExtra("INTRAOPDETAILS");
		intraOpId = getIntent().getLongExtra("INTRAOPID",-1); 
		
		// Both VAS texts show 0 until a seek bar reports progress or updateForm loads saved
		// scores.
		etFivedayVss.setText("0");
		etTwodayVss.setText("0");

		actionBar = (ActionBar)findViewById(R.id.actionBarInOpDtl);
		bottomBar = (BottomBar)findViewById(R.id.bottomBarhome);
		
		patientId  = intraOpDtls.getPatientId();
		// The database is open only for this lookup and is closed right after it.
		PatientDataSource pDataSrc = new PatientDataSource(getApplicationContext());
		pDataSrc.open();
		patient = pDataSrc.getPatientByid(patientId);
		pDataSrc.close();
		actionBar.setTitle(patient.getFirstName()+" "+patient.getLastName());
		
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Next leaves without saving, going back to KRAActivity with CLEAR_TOP, which drops the
		// activities above an existing KRAActivity in the task.
		actionBar.findViewById(R.id.actinoBarNextButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntraOperationalFourthScreen.this,KRAActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntraOperationalFourthScreen.this,InfoPage.class);
				startActivity(intent);				
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntraOperationalFourthScreen.this,HelpPage.class);
				startActivity(intent);				
			}
		});
		RadioGroup dvtRadioGroup = (RadioGroup) findViewById(R.id.RadioGroupDvt);
		dvtRadioGroup.setOnCheckedChangeListener(this);
		RadioGroup immobilsnRG = (RadioGroup) findViewById(R.id.RadioGroupimmobilsn);
		immobilsnRG.setOnCheckedChangeListener(this);
		
		// reset before loading, so the flags set by the restored radio buttons are kept
		isDVT = false;
		isImmobile = false;
		
		// Only a positive id loads stored values; a new record keeps the defaults set above.
		if(intraOpId > 0){
			updateForm();
		}
	}
	
	
	/**
	 * Checking the radio buttons fires onCheckedChanged, which sets isDVT, isImmobile and the
	 * detail field visibility; setting spinner selections and seek bar progress lets their
	 * listeners fill the mirror fields.
	 */
	private void updateForm(){
		// Saved day counts are matched as strings against the spinner entries; for example, 3
		// becomes "3" and selects the entry "3".
		String dayofwalking = String.valueOf(intraOpDtls.getDaysOfWalking());
				
		((RadioButton)findViewById(R.id.RadioGroupDvt).findViewById(R.id.RadioButtonYesDvt)).setChecked(intraOpDtls.isDVTProphylaxis());
		((RadioButton)findViewById(R.id.RadioGroupDvt).findViewById(R.id.RadioButtonNODvt)).setChecked(!intraOpDtls.isDVTProphylaxis());
		
		((CheckBox)findViewById(R.id.checkBoxMechanical)).setChecked(intraOpDtls.isMechanic());
		((CheckBox)findViewById(R.id.checkBoxChemical)).setChecked(intraOpDtls.isChemical());
		
		if(intraOpDtls.isDVTProphylaxis()){
			etDvtProx.setVisibility(View.VISIBLE);
			etDvtProx.setText(intraOpDtls.getDvtType());
		}
		
		((RadioButton)findViewById(R.id.RadioGroupimmobilsn).findViewById(R.id.RadioButtonYes)).setChecked(intraOpDtls.isImmbolise());
		((RadioButton)findViewById(R.id.RadioGroupimmobilsn).findViewById(R.id.RadioButtonNo)).setChecked(!intraOpDtls.isImmbolise());
		
		if(intraOpDtls.isImmbolise()){
			eTimmobi.setVisibility(View.VISIBLE);
			eTimmobi.setText(intraOpDtls.getImMobilise());
		}
		// If no entry matches, index stays 0 and the first entry is selected.
		int index = 0;
		String[] walkArr = getResources().getStringArray(R.array.no_of_days_arr);
		for(int i =0; i<walkArr.length;i++){
			String walkD = walkArr[i];
			if(walkD.equals(dayofwalking)){
				index = i;
				break;
			}
		}
		Log.d("intra", dayofwalking +index);
		spnrDayOfWalk.setSelection(index);
		
		// Same search as above, reusing the day list for the active SLR spinner.
		int index1 = 0;
		String activSLR = String.valueOf(intraOpDtls.getDayofActiveSLR());
		for(int i =0; i<walkArr.length;i++){
			String walkA = walkArr[i];
			if(walkA.equals(activSLR)){
				index1 = i;
				break;
			}
		}
		Log.d("intra", activSLR +index1);
		spnrDayactive.setSelection(index1);
		
		// setProgress fires onProgressChanged when the value differs from the current progress,
		// which also updates twodayvss.
		int day2 = intraOpDtls.getDay2VAS();
		((SeekBar)findViewById(R.id.seekBartwovas)).setProgress(day2);
		etTwodayVss.setText(""+day2);
		int day5 = intraOpDtls.getDay5VAS();
		((SeekBar)findViewById(R.id.seekBarfivevas)).setProgress(day5);
		etFivedayVss.setText(""+day5);
		
		
		
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
		switch(seekBar.getId()){
		case R.id.seekBartwovas:
			etTwodayVss.setText(""+value);
			twodayvss = value;
			break;
		case R.id.seekBarfivevas:
			etFivedayVss.setText(""+value);
			fivedayvss = value;
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(group.getId()){
		case R.id.RadioGroupDvt:
			switch(checkedId){
			case R.id.RadioButtonYesDvt:
				isDVT = true;
				etDvtProx.setVisibility(View.VISIBLE);
				break;
			case R.id.RadioButtonNODvt:
				isDVT = false;
				etDvtProx.setVisibility(View.GONE);
				break;
			}
			break;
		case R.id.RadioGroupimmobilsn:
			switch(checkedId){
			case R.id.RadioButtonYes:
				isImmobile = true;
				eTimmobi.setVisibility(View.VISIBLE);
				break;
			case R.id.RadioButtonNo:
				isImmobile = false;
				eTimmobi.setVisibility(View.GONE);
				break;
			
			}
			break;
		}
	}

	/**
	 * Checks DVT first, then immobilisation. A failed check shows a dialog and returns before
	 * anything is written to the database, though setDVTProphylaxis has already changed the
	 * in-memory object.
	 */
	public void submitBtnclicked(View view) {
		switch (view.getId()) {
		case R.id.btnSbmit: 
			    intraOpDtls.setDVTProphylaxis(isDVT);
			    // A type is required only while the field is shown; trim rejects input made only
			    // of spaces, such as "  ".
			    if(etDvtProx.getVisibility() == View.VISIBLE){
			    	String dvtType = etDvtProx.getText().toString();
			    	if(dvtType != null && dvtType.trim().length() > 0){
			    		intraOpDtls.setDvtType(dvtType);
			    	}else{
			    		displayAlertDialog("Enter DVT Prophylaxis type.");
			    		return;
			    	}
			    }
			    
			    Log.d("daysofwalk", ""+daysOfWalk);
				intraOpDtls.setDaysOfWalking(daysOfWalk);
				
				intraOpDtls.setImmbolise(isImmobile);
				if(eTimmobi.getVisibility() == View.VISIBLE){
					String immobilse = eTimmobi.getText().toString();
					if(immobilse != null && immobilse.trim().length() > 0){
						intraOpDtls.setImMobilise(immobilse);
					}else {
						displayAlertDialog("Enter Additional Detail for Immobilisation.");
						return;
					}
				}
				intraOpDtls.setDay2VAS(twodayvss);
				intraOpDtls.setDay5VAS(fivedayvss);
				Log.d("daysofactive", ""+daysOfActive);
				intraOpDtls.setDayofActiveSLR(daysOfActive);
				PatientDataSource pDSrc = new PatientDataSource(getApplicationContext());
				pDSrc.open();
				long id;
				// A positive id updates the row in place and keeps that id; otherwise the id
				// returned by the insert is passed on to the photo screen.
				if(intraOpId > 0){
					pDSrc.updateInOpDetails(intraOpDtls,intraOpId);
					id = intraOpId;
				}else{
					id = pDSrc.insertInOpDetails(intraOpDtls);
					
				}
				pDSrc.close();
				Intent intentPhoto = new Intent(this,PatientPhotosActivity.class);
				intentPhoto.putExtra("PatientId", intraOpDtls.getPatientId());
				intentPhoto.putExtra("opDetails", PatientMeasurementRecord.MeasurementType.INTRA_OPERATIONAL.toString());
				// Under the "PREOPID" key the photo screen receives the id of this intra-operative
				// record.
				intentPhoto.putExtra("PREOPID", id);
				startActivity(intentPhoto);
				finish();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
		case R.id.spinnerdayOfWalking:
			daysOfWalk = Integer.parseInt(parent.getItemAtPosition(position).toString());
			break;
		case R.id.spinnerdayOfActivSLR:
			daysOfActive = Integer.parseInt(parent.getItemAtPosition(position).toString());
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

		/**
		 * Writes straight into intraOpDtls, so submit saves the check box state without any mirror
		 * field.
		 */
		public void chkBkChecked(View view){
		switch(view.getId()){
		case R.id.checkBoxMechanical:
			intraOpDtls.setMechanic(((CheckBox)view).isChecked());
			break;
		case R.id.checkBoxChemical:
			intraOpDtls.setChemical(((CheckBox)view).isChecked());
			break;
		}
	}

		/**
		 * setCancelable(false) means Back or a tap outside does not close the dialog; only Ok
		 * dismisses it.
		 */
		private void displayAlertDialog(String message){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.app_name);
			// set dialog message
			alertDialogBuilder
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
						}
					});
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		}
}
