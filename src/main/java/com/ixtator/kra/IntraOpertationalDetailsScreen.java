/*
 * Collects the intra-operative details of one knee operation and hands them to the next screen.
 * onCreate reads the patient and record ids from the launching Intent, loads the patient and, for
 * an existing record, its stored details, which updateForm copies into the form. The radio-group
 * and spinner listeners, together with the date picker callback, keep the fields hiFlex,
 * resurfacing, prdType, prdDtlsStr and dateofOprtn in step with the form. submitBtnclicked checks
 * the date and product name, copies every value into intraOpDtls and passes it on to
 * IntraOperationSecondScreen.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This Activity is responsible for capturing intra operative details.
 */
public class IntraOpertationalDetailsScreen extends Activity implements AdapterView.OnItemSelectedListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Key shared by showDialog in submitBtnclicked and the switch in onCreateDialog; both must use
	 * the same value for the picker to appear.
	 */
	private static final int DATE_DIALOG_ID = 1;
	public static final String TAG = IntraOpertationalDetailsScreen.class
			.getSimpleName();

	private ActionBar actionBar;
	private BottomBar bottomBar;
	private EditText dateTxt, prdctNameTxt, femurSizeTxt, tibilaSizeTxt,
			insertThickTxt, patellarSizeTxt;
	private Spinner spPrdDtls;
	private IntraOpDetails intraOpDtls;
	private Patient patient;
	/**
	 * dateofOprtn is the date string that gets saved. updateDate sets it as dd-MMM-yyyy from a
	 * picked date, and updateForm sets it to the stored text unchanged.
	 */
	private String opertaionalDetails, dateofOprtn, selectedKnee,
	                prdType, prdDtlsStr,opertionalDetials;
	/**
	 * Id of the stored record to edit, read from the PREOPID extra; -1 means a new record.
	 */
	private long preOpId;
	/**
	 * These flags and prdType mirror the radio groups and are copied into intraOpDtls only on
	 * submit.
	 */
	boolean hiFlex, resurfacing;
	/**
	 * The picked date, with the month 0-based as in Calendar; it also seeds the picker when it is
	 * first created.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * This id is used to store intra operational details 
	 * which is inserted into local data base.
	 * 
	 * */
	private long patientId, scoreRecordId;

	// Callback interface
	DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// These fields are set before the check, so a rejected future date stays in them while
			// dateTxt and dateofOprtn keep their previous value.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			Calendar cal = Calendar.getInstance();
			Calendar newCale = (Calendar) cal.clone();
			newCale.set(year, monthOfYear, dayOfMonth);
			// The picked date keeps the current time of day, so today compares equal. A negative
			// result means the current moment comes before the picked date.
			int compreResult = cal.compareTo(newCale);
			Log.d(TAG, "compare result : " + compreResult);
			if (compreResult < 0) {
				displayAlertDialog("Please enter valid date.");
			} else
				updateDate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_op_layout);
		actionBar = (ActionBar) findViewById(R.id.actionBarInOpDtl);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);

		dateTxt = (EditText) findViewById(R.id.edtTxtDate);
		prdctNameTxt = (EditText) findViewById(R.id.edtTxtPrdName);
		femurSizeTxt = (EditText) findViewById(R.id.editTextfemursize);
		tibilaSizeTxt = (EditText) findViewById(R.id.editTexttibiasize);
		insertThickTxt = (EditText) findViewById(R.id.editTextinsertthickns);
		patellarSizeTxt = (EditText) findViewById(R.id.editTextpatelarSize);
		
		spPrdDtls = (Spinner) findViewById(R.id.spnrprdct_dtl);

		((RadioGroup) findViewById(R.id.rdgrpHiflx))
				.setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.rdgrpprdct_type))
				.setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.rdgrpPatelr_resurf))
				.setOnCheckedChangeListener(this);

		ArrayAdapter<CharSequence> prdDtlsAdapter = ArrayAdapter
				.createFromResource(this, R.array.prdct_dtl_arr,
						android.R.layout.simple_spinner_item);
		prdDtlsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPrdDtls.setAdapter(prdDtlsAdapter);
		spPrdDtls.setOnItemSelectedListener(this);

		// Missing id extras default to -1.
		Intent intent = getIntent();
		selectedKnee = intent.getStringExtra("SELECTED_KNEE");
		Log.d(TAG, "selected knee ::: " + selectedKnee);
		opertaionalDetails = intent.getStringExtra("MType");
		scoreRecordId = intent.getLongExtra("Id", -1);
		patientId = intent.getLongExtra("_id", -1);
		preOpId = intent.getLongExtra("PREOPID",-1);

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Runs before updateForm, so a new record shows today's date and an edited one has it
		// replaced by the stored text.
		updateDate();
		
		PatientDataSource pDataSrc = new PatientDataSource(getApplicationContext());
		pDataSrc.open();
		patient = pDataSrc.getPatientByid(patientId);
		// Only -1 and positive ids are handled. -1 starts a blank record; a positive id loads the
		// first row returned and fills the form.
		if (preOpId == -1)
			intraOpDtls = new IntraOpDetails();
		else if (preOpId > 0) {
			intraOpDtls = pDataSrc.getIntraOpDetailsBYId(preOpId).get(0);
                  Log.d("intra1",""+intraOpDtls.getDayofActiveSLR()+intraOpDtls.getDaysOfWalking());
			// The setChecked calls in updateForm fire onCheckedChanged, because the listeners are
			// already registered; the block below then sets the same fields from the loaded
			// record.
			updateForm();
		}
		pDataSrc.close();
		

		actionBar.setTitle(patient.getFirstName() + " " + patient.getLastName());
		actionBar.setNextButtonVisibility(View.GONE);
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntraOpertationalDetailsScreen.this.finish();
					}
				});
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntraOpertationalDetailsScreen.this, InfoPage.class);
				startActivity(intent);
			}
		});
		
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntraOpertationalDetailsScreen.this, HelpPage.class);
				startActivity(intent);
			}
		});

		// keep the loaded values when editing an existing record
		if (preOpId > 0) {
			prdType = intraOpDtls.getProductType();
			hiFlex = intraOpDtls.isHiflex();
			resurfacing = intraOpDtls.isPetllerResurface();
		} else {
			prdType = getString(R.string.ps);
			hiFlex = false;
			resurfacing = false;
		}
         // Set on both new and loaded records, so the id from the Intent always wins.
         intraOpDtls.setPatientId(patientId);
	}

	private void updateForm() {
		if (intraOpDtls != null) {
			Log.d(TAG,"INTRAOP ID: "+intraOpDtls.get_id());
			// The knee stored in the record overrides the SELECTED_KNEE extra read in onCreate.
			selectedKnee = intraOpDtls.isLeft() ?  "LEFT" : "RIGHT";
			String date = intraOpDtls.getDateofOprtn();
			SimpleDateFormat formatter = new SimpleDateFormat("dd-mm-yyyy");
			dateTxt.setText(date);
			dateofOprtn = date;
			prdctNameTxt.setText(intraOpDtls.getProductName());
			femurSizeTxt.setText(String.valueOf(intraOpDtls.getFemurSize()));
			tibilaSizeTxt.setText(String.valueOf(intraOpDtls.getTibiaSize()));
		
			insertThickTxt.setText(String.valueOf(intraOpDtls
					.getInsertThickness()));
			patellarSizeTxt.setText(String.valueOf(intraOpDtls.getPettlerSize()));
			 ((RadioButton) findViewById(R.id.rdgrpHiflx).findViewById(R.id.radioButtonYes)).setChecked(intraOpDtls.isHiflex());
			 ((RadioButton) findViewById(R.id.rdgrpHiflx).findViewById(R.id.radioButtonNo)).setChecked(!intraOpDtls.isHiflex());
			
			 ((RadioButton) findViewById(R.id.rdgrpprdct_type).findViewById(R.id.radioButtonYes)).setChecked(intraOpDtls.getProductType().equals(getString(R.string.ps)));
			 ((RadioButton) findViewById(R.id.rdgrpprdct_type).findViewById(R.id.radioButtonNo)).setChecked(intraOpDtls.getProductType().equals(getString(R.string.cr)));
			 if(intraOpDtls.isPetllerResurface()){
				 ((RadioButton) findViewById(R.id.rdgrpPatelr_resurf).findViewById(R.id.radioButtonYes)).setChecked(true);
				 ((RadioButton) findViewById(R.id.rdgrpPatelr_resurf).findViewById(R.id.radioButtonNo)).setChecked(false);
			 }else{
				 ((RadioButton) findViewById(R.id.rdgrpPatelr_resurf).findViewById(R.id.radioButtonYes)).setChecked(false);
				 ((RadioButton) findViewById(R.id.rdgrpPatelr_resurf).findViewById(R.id.radioButtonNo)).setChecked(true);
			 }
			// Finds the position of the stored product details in the spinner's array; if nothing
			// matches, index stays 0 and the first entry is selected.
			String prdctDtls = intraOpDtls.getProductDetails();
		      String [] prdctDtlsArr = getResources().getStringArray(R.array.prdct_dtl_arr);
		      int index = 0;
		      for(int i =0; i<prdctDtlsArr.length; i++){
		    	 String prodcut =  prdctDtlsArr[i];
		         if(prodcut.equals(prdctDtls)){
		        	index = i;
		        	break;
		         }
		      }
		     spPrdDtls.setSelection(index);
		}

	}

    // updates the EditText to show the selected date
	private void updateDate() {
		// Display form is month-day-year with a trailing space. For example, month index 0 and day
		// 7 show as "1-7-" followed by the year.
		dateTxt.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mMonth + 1).append("-").append(mDay).append("-")
				.append(mYear).append(" "));
		// The deprecated Date constructor counts years from 1900, hence the subtraction.
		Date date = new Date(mYear - 1900, mMonth, mDay);
		Date cDate = new Date(System.currentTimeMillis());
		date.after(cDate);
		// The stored form differs from the displayed one: a three-letter month between day and
		// year.
		DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
		dateofOprtn = formatter.format(date);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			// Activity-managed dialogs are built once and reused by later showDialog calls, so the
			// date fields only seed the picker the first time it opens.
			dialog = new DatePickerDialog(this, mOnDateSetListener, mYear,
					mMonth, mDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// Button Click Listener
	public void submitBtnclicked(View view) {
		switch (view.getId()) {
		case R.id.pickDate:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btnSbmit:
			// Each failed check shows an alert and returns, so nothing is forwarded. The date is
			// checked first, then the product name.
			if (dateofOprtn == null || dateofOprtn.trim().length() <= 0) {
				displayAlertDialog("Enter the Date of Operation");
				return;
			}
			intraOpDtls.setDateofOprtn(dateofOprtn);
			// The knee comes from the intent extra for new records or from updateForm for loaded
			// ones.
			intraOpDtls.setLeft(selectedKnee.equals("LEFT"));
			String prdName  = prdctNameTxt.getText().toString();
			if (prdName == null || prdName.trim().length() <= 0) {
				displayAlertDialog(getString(R.string.product));
				return;
			}
			intraOpDtls.setProductName(prdName);
            // prdDtlsStr is whatever onItemSelected last stored from the spinner.
            intraOpDtls.setProductDetails(prdDtlsStr);
			intraOpDtls.setHiflex(hiFlex);
			intraOpDtls.setProductType(prdType);
			// Each size field is stored as 0.0f when empty. Text that Float.valueOf cannot parse
			// throws NumberFormatException, which is not caught here.
			String fSizeStr = femurSizeTxt.getText().toString();
			if(fSizeStr !=null && fSizeStr.trim().length() > 0){
			      intraOpDtls.setFemurSize(Float.valueOf(fSizeStr));
			}else{
				intraOpDtls.setFemurSize(0.0f);
			}
			String tibilaStr = tibilaSizeTxt.getText().toString();
            if(tibilaStr !=null && tibilaStr.trim().length() > 0){
			   intraOpDtls.setTibiaSize(Float.valueOf(tibilaStr));
            }else{
            	 intraOpDtls.setTibiaSize(0.0f);
            }
		
            String insertThicknessStr = insertThickTxt.getText().toString();
            if(insertThicknessStr !=null && insertThicknessStr.trim().length() > 0){
			   intraOpDtls.setInsertThickness(Float.valueOf(insertThicknessStr));
            }else{
            	  intraOpDtls.setInsertThickness(0.0f);
            }
            intraOpDtls.setPetllerResurface(resurfacing);
            String pettlerSizeStr = patellarSizeTxt.getText().toString();
            if(pettlerSizeStr !=null && pettlerSizeStr.trim().length() > 0){
			     intraOpDtls.setPettlerSize(Float.valueOf(pettlerSizeStr));
            }else{
            	   intraOpDtls.setPettlerSize(0.0f);
            }
		
			Intent intent = new Intent(getApplicationContext(),
					IntraOperationSecondScreen.class);
			// The whole details object travels in the Intent. INTRAOPID is added only for a record
			// that already has a stored id.
			intent.putExtra("INTRAOPDETAILS", intraOpDtls);
			if(intraOpDtls.get_id() > 0)
				intent.putExtra("INTRAOPID", intraOpDtls.get_id());
			startActivity(intent);
			break;

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		switch (parent.getId()) {
		
		case R.id.spnrprdct_dtl:
			// Keeps the text of the chosen entry, which submit copies into the product details.
			prdDtlsStr = parent.getItemAtPosition(position).toString();
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// All three groups reuse the ids radioButtonYes and radioButtonNo, so the group id has to
		// be checked before the button id.
		switch (group.getId()) {
		case R.id.rdgrpHiflx:
			switch (checkedId) {
			case R.id.radioButtonYes:
				hiFlex = true;
				break;
			case R.id.radioButtonNo:
				hiFlex = false;
				break;
			}
			break;
		case R.id.rdgrpprdct_type:
			switch (checkedId) {
			case R.id.radioButtonYes:
				prdType = getString(R.string.ps);
				break;
			case R.id.radioButtonNo:
				prdType = getString(R.string.cr);
				break;
			}
			break;
		case R.id.rdgrpPatelr_resurf:
			switch (checkedId) {
			case R.id.radioButtonYes:
				resurfacing = true;
				break;
			case R.id.radioButtonNo:
				resurfacing = false;
				break;
			}
			break;
		}

	}
	
	private void displayAlertDialog(String message){
		// Not cancelable, so only the Ok button closes the alert.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
