/*
 * Records a pre- or post-operative measurement for one patient. onCreate reads the patient id,
 * optional record id and measurement type from the intent, and closes at once if the id or type is
 * missing. It then loads the patient for the action bar title and fills four spinners; an existing
 * record id makes setRecordValues copy that stored record into the toggles, spinners and date.
 * Spinner and toggle callbacks keep the fields and the FunctionalScoring object current, and the
 * date picker feeds updateDate. On submit the values are checked, a row with the total score, type
 * and patient id is inserted, and KneeSelectionActivity is started with the details object.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.FunctionalScoring;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PreOperationalDetailsScreen extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * Form state mirrored from the views; submit copies these into preOpDtls instead of reading
	 * the widgets again, except for the visit number and the surgery text.
	 */
	private boolean ableToSquat;
	private boolean sitCrssLeg;
	private boolean kneeSurgery;
	private String asaGrade;
	private String walkDst;
	private String walkng;
	private String starsClmb;
	private String measurementType;
	/**
	 * Written by updateDate in dd-MMM-yyyy form and read back with the same pattern in
	 * setRecordValues.
	 */
	String dateofRecord;
	/**
	 * -1 means the extra was absent: for pId that ends the activity, for recordId it means a new
	 * record.
	 */
	private long pId;
	private String pastKneeSurgery;
	private long recordId;
	/**
	 * Updated by three of the spinners; its total is computed on submit.
	 */
	private FunctionalScoring fss;
	private PreOperationalDetails preOpDtls;
	private EditText knSrgTxt, dateTxt;
	private Spinner asaSpinner, walkDstSpinner, walkngSpinner,
			starsClmSpinner;
	private Patient patient;
	private ActionBar actionBar;
	private BottomBar bottomBar;

	/**
	 * Picker date parts; mMonth is zero-based as in Calendar, so January is 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private static final int DATE_DIALOG_ID = 1;
	private static final String TAG = PreOperationalDetailsScreen.class.getSimpleName();
	private PatientDataSource dtSrc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_op_dtls_layout);
		fss = new FunctionalScoring(getApplicationContext());
		knSrgTxt = (EditText) findViewById(R.id.edtTxtKneeSurgery);
		asaSpinner = (Spinner) findViewById(R.id.spnrAsaGrd);
		walkDstSpinner = (Spinner) findViewById(R.id.spnrWalkDist);
		walkngSpinner = (Spinner) findViewById(R.id.spnrWalking);
		starsClmSpinner = (Spinner) findViewById(R.id.spnrStrClmb);
		dateTxt = (EditText) findViewById(R.id.edtTxtDate);
		actionBar = (ActionBar) findViewById(R.id.actionBarPreOpDtl);
		bottomBar=(BottomBar)findViewById(R.id.bottomBarhome);
		Intent intent = getIntent();
		pId = intent.getLongExtra("_id", -1);
		recordId = intent
				.getLongExtra("PREOPID", -1);
		measurementType = intent.getStringExtra("MType");
		if (pId == -1 || measurementType == null) {
			finish();
			// Must provide id and measurement type to perform this function
			return;
		}
		
		// Depending on the type of measurement show measurement item..
		if (measurementType.contains(PreOperationalDetails.MeasurementType.POST_OPERATIONAL.toString())) {
			// The type is tested with contains, so any string that includes the post-operative
			// name hides the past-surgery row and relabels the date as the visit date; every other
			// type hides the visit-number row instead.
			findViewById(R.id.linearLayoutPastKneeSurgery).setVisibility(
					View.GONE);
			((TextView) findViewById(R.id.txtdt)).setText(R.string.date_visit);
		} else {
			findViewById(R.id.linearLayoutPastKneeSurgery).setVisibility(
					View.VISIBLE);
			findViewById(R.id.visitLayout).setVisibility(View.GONE);
		}
		// The data source is opened just for this lookup and closed again; the same instance is
		// reopened by setRecordValues and on submit.
		dtSrc = new PatientDataSource(getApplicationContext());
		dtSrc.open();
		patient = dtSrc.getPatientByid(pId);
		dtSrc.close();
		actionBar.setTitle(patient.getFirstName() + " "
				+ patient.getLastName());
		actionBar.setNextButtonVisibility(View.GONE);		
		// The activity's own onClick handles this button by finishing.
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(this);
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PreOperationalDetailsScreen.this,InfoPage.class);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PreOperationalDetailsScreen.this,HelpPage.class);
				startActivity(intent);
			}
		});
		ArrayAdapter<CharSequence> asaAdapter = ArrayAdapter.createFromResource(this,
				R.array.asa_grd_arr, android.R.layout.simple_spinner_item);
		asaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		asaSpinner.setAdapter(asaAdapter);
		ArrayAdapter<CharSequence> wlkDAdapter = ArrayAdapter.createFromResource(this,
				R.array.walking_dist_values, android.R.layout.simple_spinner_item);
		wlkDAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		walkDstSpinner.setAdapter(wlkDAdapter);
		ArrayAdapter<CharSequence>  strsClmAdapter = ArrayAdapter.createFromResource(this,
				R.array.Stairs_clm_values, android.R.layout.simple_spinner_item);
		strsClmAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		starsClmSpinner.setAdapter(strsClmAdapter);
		ArrayAdapter<CharSequence> walkAdapter = ArrayAdapter.createFromResource(this,
				R.array.walk_values, android.R.layout.simple_spinner_item);
		walkAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		walkngSpinner.setAdapter(walkAdapter);
		walkngSpinner.setOnItemSelectedListener(this);
		starsClmSpinner.setOnItemSelectedListener(this);
		walkDstSpinner.setOnItemSelectedListener(this);
		asaSpinner.setOnItemSelectedListener(this);
		// get the current date
		final Calendar c = Calendar.getInstance();
		// Defaults to today; updateDate fills the date field and dateofRecord before any saved
		// date replaces them.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDate();
		// A supplied record id loads that record, which also replaces the picker date; otherwise a
		// blank details object receives the values on submit.
		if (recordId != -1) {
			setRecordValues();
		} else {
			preOpDtls = new PreOperationalDetails();
		}

	}

	/**
	 * Loads the record by recordId and pushes its values into the form. Scores are stored as ints,
	 * so each is turned back into its entry text by FunctionalScoring's key lookups and then
	 * searched for in the spinner's resource array. The local fss serves only these lookups; the
	 * field fss picks up the values when the spinners report the new selections to onItemSelected.
	 */
	private void setRecordValues() {
		Log.d(TAG, "inside setRecordValeus");
		// onCreate normally creates dtSrc first; this covers a call without it.
		if (dtSrc == null) {
			dtSrc = new PatientDataSource(getApplicationContext());
		}
		dtSrc.open();
		preOpDtls = dtSrc.getPreOpRecordById(recordId);
		dtSrc.close();
		// Only a post-operative record fills the visit number field.
		if (preOpDtls.getmType().toString()
				.equals(PreOperationalDetails.MeasurementType.POST_OPERATIONAL.toString())) {
			((EditText) findViewById(R.id.edtTxtVisitNo))
					.setText(preOpDtls.getVisitNumber() + "");
		}
		dateofRecord = preOpDtls.getDateofRecord();

		// set the values for the view elements.
		ableToSquat = preOpDtls.isAbleToSquat();
		((ToggleButton) findViewById(R.id.tglBtnAbleSquat))
				.setChecked(ableToSquat);

		sitCrssLeg = preOpDtls.isAbleToSitCross();
		((ToggleButton) findViewById(R.id.tglBtnCrssLgdSit))
				.setChecked(sitCrssLeg);
		kneeSurgery = preOpDtls.isPastSurgery();
		// The record's type replaces the intent's value, which was already used to choose the
		// layout.
		measurementType = preOpDtls.getmType().toString();
		((ToggleButton) findViewById(R.id.tglBtnKneeSrg))
				.setChecked(kneeSurgery);

		// setChecked does not run onToggleClicked, so the surgery text field is shown here
		// directly when the flag is set.
		if (kneeSurgery) {
			knSrgTxt.setVisibility(View.VISIBLE);
			knSrgTxt.setText(preOpDtls.getPastKneeSurgery());
		}
		int walkDstInt = preOpDtls.getFunctionalScore().getWalkingDistance();
		int walkSpInt = preOpDtls.getFunctionalScore().getWalkingSupport();
		int strsClInt = preOpDtls.getFunctionalScore().getStairsClimbing();

		FunctionalScoring fss = new FunctionalScoring(getApplicationContext());
		walkDst = fss.getKeyForWalkingDistValue(walkDstInt);
		asaGrade = preOpDtls.getAsaGrad();
		String[] asaArr = getResources().getStringArray(R.array.asa_grd_arr);
		// Linear search for the saved grade; with no match the first entry stays selected, and the
		// same holds for the three loops below.
		int asaIndex = 0;
		for (int iASa = 0; iASa < asaArr.length; iASa++) {
			String asaStr = asaArr[iASa];
			if (asaStr.equals(asaGrade)) {
				asaIndex = iASa;
				break;
			}
		}
		asaSpinner.setSelection(asaIndex);
		// walk dis
		String[] walkArr = getResources().getStringArray(
				R.array.walking_dist_values);
		int walkIndex = 0;
		for (int iASa = 0; iASa < walkArr.length; iASa++) {
			String asaStr = walkArr[iASa];
			if (asaStr.equals(walkDst)) {
				walkIndex = iASa;
				break;
			}
		}
		walkDstSpinner.setSelection(walkIndex);
		walkng = fss.getKeyForWalkingSupportValue(walkSpInt);
		String[] walkspArr = getResources().getStringArray(
				R.array.walk_values);
		int walkspIndex = 0;
		for (int iASa = 0; iASa < walkspArr.length; iASa++) {
			String asaStr = walkspArr[iASa];
			if (asaStr.equals(walkng)) {
				walkspIndex = iASa;
				break;
			}
		}
		walkngSpinner.setSelection(walkspIndex);
		// stairclimb
		starsClmb = fss.getKeyForStairsClimb(strsClInt);
		String[] starsClmbArr = getResources().getStringArray(
				R.array.Stairs_clm_values);
		int starsClmbIndex = 0;
		for (int iASa = 0; iASa < starsClmbArr.length; iASa++) {
			String asaStr = starsClmbArr[iASa];
			if (asaStr.equals(starsClmb)) {
				starsClmbIndex = iASa;
				break;
			}
		}
		starsClmSpinner.setSelection(starsClmbIndex);
		DateFormat format;
		// Saved dates are parsed in the dd-MMM-yyyy format updateDate writes; on ParseException
		// the picker fields keep today's date.
		format = new SimpleDateFormat("dd-MMM-yyyy");
		Date date;
		try {
			date = format.parse(dateofRecord);
			// Date's getYear counts from 1900 and getMonth from 0, which matches the zero-based
			// month kept in mMonth.
			mYear=date.getYear()+1900;
			mMonth=date.getMonth();
			mDay=date.getDate();
			updateDate();
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Shows the picker date as month-day-year with a one-based month and a trailing space, so
	 * mMonth 0 and mDay 7 show as 1-7-year. It stores the same day in dateofRecord as dd-MMM-yyyy,
	 * whose month abbreviation follows the default locale.
	 */
	private void updateDate() {
		dateTxt.setText(new StringBuilder().append(mMonth + 1).append("-")
				.append(mDay).append("-").append(mYear).append(" "));
		// This Date constructor takes the year minus 1900 and a zero-based month, the reverse of
		// the conversion in setRecordValues.
		Date date = new Date((mYear-1900), (mMonth), (mDay));
		Date dateToOpearte = new Date(System.currentTimeMillis());
		if (date.after(dateToOpearte)) {
		} else {
		}
		DateFormat formatter;
		formatter = new SimpleDateFormat("dd-MMM-yyyy");
		dateofRecord = formatter.format(date);

	}

	/**
	 * Builds the date picker for DATE_DIALOG_ID starting at the current picker date; other ids go
	 * to the platform.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mOnDateSetListener, mYear,
					mMonth, mDay);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Handles both the date-picker button and submit. On submit, each failed check shows an alert
	 * and leaves the switch with break, so nothing is inserted and no screen starts. The score is
	 * computed and some values are copied into preOpDtls before those checks run.
	 */
	public void submitBtnclicked(View view) {

		switch (view.getId()) {
		case R.id.pickDate:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btnSbmit:
			// The total is computed from the values the spinners set before the scoring object is
			// attached to the details.
			fss.calculateTotalScore();
			ContentValues values = new ContentValues();
			preOpDtls.setFunctionalScore(fss);
			preOpDtls.setAbleToSitCross(sitCrssLeg);
			preOpDtls.setAbleToSquat(ableToSquat);
			preOpDtls.setPastSurgery(kneeSurgery);
			preOpDtls.setPastSurgery(kneeSurgery);
			preOpDtls.setAsaGrad(asaGrade);
			preOpDtls.setpId(pId);
			// A type matching neither name leaves the details object's own type unchanged.
			if (measurementType
					.equals(PreOperationalDetails.MeasurementType.PRE_OPERATIONAL
							.toString())) {
				preOpDtls
						.setmType(PreOperationalDetails.MeasurementType.PRE_OPERATIONAL);
			} else if (measurementType
					.equals(PreOperationalDetails.MeasurementType.POST_OPERATIONAL
							.toString())) {
				preOpDtls
						.setmType(PreOperationalDetails.MeasurementType.POST_OPERATIONAL);
				// The field takes digits only; an empty visit number stops the submit here.
				String visitNo = ((EditText) findViewById(R.id.edtTxtVisitNo)).getText().toString();
				if (visitNo.trim().length() > 0) {
					preOpDtls.setVisitNumber(Long.parseLong(visitNo.trim()));
				} else {
					displayAlertDialog("Enter Visit Number.");
					break;
				}
			}
			Log.d("date of record", "" + dateofRecord);
			// dateofRecord holds updateDate's output or, for a loaded record, its stored text.
			if (dateofRecord != null && dateofRecord.trim().length() > 0) {
				preOpDtls.setDateofRecord(dateofRecord);
			} else {
				displayAlertDialog("Enter Date of Measurement.");
				break;
			}
			Log.d("date of record", "" + preOpDtls.getDateofRecord());
			// Surgery text is required only while its field is visible, which the knee-surgery
			// toggle controls.
			if (knSrgTxt.getVisibility() == View.VISIBLE) {
				pastKneeSurgery = knSrgTxt.getText().toString();
				if (pastKneeSurgery != null && pastKneeSurgery.trim().length() > 0) {
					preOpDtls.setPastKneeSurgery(pastKneeSurgery);
				} else {
					displayAlertDialog("Specify past knee surgery");
					break;
				}
			}
			// Only the total score, type and patient id go into this row; the full details travel
			// to the next screen in the intent.
			values.put("Fss", fss.getTotalScore());
			values.put("MType", measurementType);
			values.put("PatientId", patient.get_id());
			dtSrc.open();
			long id = dtSrc.insertPatientMeasurementData(values);
			dtSrc.close();

			Intent intent = new Intent(this, KneeSelectionActivity.class);
			// recordId is passed on unchanged, so it stays -1 for a new record, while id is the
			// row just inserted; putExtra takes preOpDtls only as a Parcelable or Serializable
			// object.
			intent.putExtra("_id", (long) patient.get_id());
			intent.putExtra("PREOPID", recordId);
			intent.putExtra("Fss", fss.getTotalScore());
			intent.putExtra("MType", measurementType);
			intent.putExtra("Id", id);
			intent.putExtra("PREOPDETAILS", preOpDtls);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Stores the picked parts first, then rejects a day after today with an alert. A rejected day
	 * therefore stays in mYear, mMonth and mDay while the date field and dateofRecord keep the
	 * last accepted day.
	 */
	DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			Calendar cal = Calendar.getInstance();
			Calendar newCale = Calendar.getInstance();
			newCale.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			// The picked day starts at midnight, so a negative result means it lies after today,
			// which is rejected.
			int compreResult=cal.compareTo(newCale);
			Log.d(TAG, "compare result : "+ compreResult);
			if (compreResult < 0) {
				displayAlertDialog("Please enter valid date.");
			} else {
				updateDate();
			}

		}
	};

	/**
	 * The knee-surgery toggle also shows or hides its text field, and hiding it drops the
	 * surgery-text check on submit.
	 */
	public void onToggleClicked(View view) {
		boolean selected = ((ToggleButton) view).isChecked() ? true : false;
		switch (view.getId()) {
		case R.id.tglBtnKneeSrg:
			if (selected) {
				knSrgTxt.setVisibility(View.VISIBLE);
				kneeSurgery = true;

			} else {
				knSrgTxt.setVisibility(View.GONE);
				kneeSurgery = false;
			}

			break;
		case R.id.tglBtnCrssLgdSit:
			sitCrssLeg = selected;
			break;
		case R.id.tglBtnAbleSquat:
			ableToSquat = selected;
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Three spinners also pass the entry text to the scoring object; the ASA grade is kept
		// only as text for the details object.
		switch (parent.getId()) {
		case R.id.spnrWalkDist:
			walkDst = parent.getItemAtPosition(position).toString();
			fss.setWalkingDistance(walkDst);
			break;
		case R.id.spnrStrClmb:
			starsClmb = parent.getItemAtPosition(position).toString();
			fss.setStairsClimbing(starsClmb);
			break;
		case R.id.spnrWalking:
			walkng = parent.getItemAtPosition(position).toString();
			fss.setWalkingSupport(walkng);
			break;
		case R.id.spnrAsaGrd:
			asaGrade = parent.getItemAtPosition(position).toString();
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Only the action bar's back button is registered here; it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actinoBarBackButton:
			finish();
			break;
		}
	}
	
	/**
	 * Shows a non-cancelable message with a single Ok button that only dismisses it; show()
	 * returns at once, so callers go on while the dialog is displayed.
	 */
	public void displayAlertDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(R.string.app_name);

		// set dialog message
		alertDialogBuilder.setMessage(msg).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						

						dialog.dismiss();

					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
}
