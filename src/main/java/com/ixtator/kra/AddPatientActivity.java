/*
 * Shows a patient form that adds a new patient, or edits an existing one when the launching Intent
 * carries an "_id" extra. onCreate connects the views and listeners and sets the default date of
 * birth to thirty years before today. When editing, it then calls updateFormFields to copy the
 * stored Patient into the widgets. The spinner, radio group, checkbox and date picker callbacks
 * keep the form's choices in fields such as asa, kneeartho, diagnosis, isMale and
 * mYear/mMonth/mDay. createPatient combines those fields with the text boxes, checks them in a
 * fixed order and hands the record to PatientDataSource.addPatient before finishing.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This activity is used to add patients and update patients details
 *
 */

public class AddPatientActivity extends Activity implements
		AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Opened and closed only around the single write in createPatient; updateFormFields uses its
	 * own short-lived instance.
	 */
	PatientDataSource pDataSrc;
	/**
	 * Written only by the BMI focus listener; createPatient reads height and weight straight from
	 * the text boxes instead.
	 */
	private float weight, bmi, height;
	/**
	 * datStr holds the date of birth as dd-MMM-yyyy; asa and kneeartho hold the spinner labels
	 * last reported; diagnosis holds the chosen diagnosis label and starts as the osteoarthritis
	 * string.
	 */
	private String datStr, asa, kneeartho, diagnosis;
	/**
	 * Set to -1 when the Intent has no "_id" (adding); otherwise it is the id of the patient being
	 * edited.
	 */
	Long patientId;
	/**
	 * Null while adding; when editing, createPatient writes into this same loaded object.
	 */
	private Patient patient;
	private ActionBar actionBar;
	/**
	 * Labels shown by the two spinners, also searched case-insensitively to pick the stored value
	 * when editing.
	 */
	private String[] asaGrdArr, kneeArthoArr;
	private Spinner asaGradeSpinner, kneeArthoSpinner;
	/**
	 * Mirror the checkbox and radio choices so createPatient needs no widget lookups for them;
	 * isMale is set true in onCreate before any radio change.
	 */
	private boolean isMale, isDiabetic, hasHyperTension, hasHeartDisease,
			isAnyOther;
	private BottomBar bottomBar;
	private Button btnBack;
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 1;
	private EditText dateTxt, bMITxt, weightTxt, heightTxt, otherDiagTxt,
			otherComorditiesTxt, SurgeonNameTxt;
    private RadioGroup genderGroup,diagnosisGroup;
    /**
     * Date of birth parts: full year, month counted from 0 as in Calendar, and day of month.
     */
    private int mYear,mMonth,mDay;

	private static final String TAG = AddPatientActivity.class.getSimpleName();

	/**
	 * Views are looked up before updateFormFields runs, because it writes into them. The listeners
	 * are registered first so that the checks it makes also update the mirrored fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_patient);
		// Loaded before the adapters and before updateFormFields, which searches these arrays for
		// the stored values.
		asaGrdArr = getResources().getStringArray(R.array.asa_grd_arr);
		kneeArthoArr = getResources().getStringArray(R.array.knee_bilateral);
		pDataSrc = new PatientDataSource(this);

		dateTxt = (EditText) findViewById(R.id.edtTxtDate);
		bMITxt = (EditText) findViewById(R.id.edtTxtBmi);
		weightTxt = (EditText) findViewById(R.id.edtTxtWght);
		heightTxt = (EditText) findViewById(R.id.edtTxtHghtFt);
		otherDiagTxt = (EditText) findViewById(R.id.edtOthersDiagnosis);
		otherComorditiesTxt = (EditText) findViewById(R.id.edtOthersComorbidities);
		SurgeonNameTxt = (EditText) findViewById(R.id.edtTxtSurgeonName);

		genderGroup = (RadioGroup) findViewById(R.id.genderRGroup);
		diagnosisGroup = (RadioGroup) findViewById(R.id.diagnosisRGroup);
		// Registered early so that diagnosisGroup.check and the gender radio checks made while
		// loading a patient also set diagnosis and isMale.
		genderGroup.setOnCheckedChangeListener(this);
		diagnosisGroup.setOnCheckedChangeListener(this);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(this);
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(this);
		
		// calculate bmi on focus change
		bMITxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// BMI is filled in only when the BMI field gains focus and both height and weight
				// read as numbers; a partial entry such as a lone "." leaves it as it is.
				if (hasFocus) {
					String weightStr = weightTxt.getText().toString();
					String heightStr = heightTxt.getText().toString();
					if (weightStr != null && heightStr != null
							&& heightStr.trim().length() > 0
							&& weightStr.trim().length() > 0
							&& isNumber(heightStr) && isNumber(weightStr)) {
						weight = Float.valueOf(weightStr);
						height = Float.valueOf(heightStr);
						// For example, height 170 and weight 68 give 68 / (1.7 × 1.7) ≈ 23.53.
						bmi = calculateBMI(height, weight);
                        bMITxt.setText(String.valueOf(bmi));
					}
				}
			}
		});

		asaGradeSpinner = (Spinner) findViewById(R.id.spinnerAsaGrad);
		kneeArthoSpinner = (Spinner) findViewById(R.id.spinnerKneeArtho);
		actionBar = (ActionBar) findViewById(R.id.actionBarAddPatient);
		btnBack = (Button) actionBar
				.findViewById(R.id.actinoBarBackButton);
		btnBack.setOnClickListener(this);
		actionBar.setTitle("Add Patient");
		actionBar.setNextButtonVisibility(View.GONE);

		ArrayAdapter<String> asaAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, asaGrdArr);
		asaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		asaGradeSpinner.setAdapter(asaAdapter);
		asaGradeSpinner.setOnItemSelectedListener(this);

		ArrayAdapter<String> arthoAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, kneeArthoArr);
		arthoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kneeArthoSpinner.setAdapter(arthoAdapter);
		kneeArthoSpinner.setOnItemSelectedListener(this);

		Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // The default date of birth is today's month and day, thirty years back.
        mYear = mYear - 30;
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
		isMale = true;
		// Shows the default date at once; a loaded patient's date replaces it later.
		updateDate();

		// Matches the osteoarthritis option until a radio check changes it.
		diagnosis = getString(R.string.osteoarthritis);
		Intent intent = getIntent();
		// Returns -1 when the extra is absent; the long is boxed into the Long field.
		patientId = intent.getLongExtra("_id", -1);
		if (patientId != -1) {
			updateFormFields(patientId);
		}
	}

	/**
	 * gets patient details by id and set these details onto fields
	 * 
	 * @param patientId
	 */
	public void updateFormFields(Long patientId) {
		// Uses the application context and closes the source before any widget is filled.
		PatientDataSource pdtSrc = new PatientDataSource(getApplicationContext());
		pdtSrc.open();
		patient = pdtSrc.getPatientByid(patientId);
		pdtSrc.close();
		if (patient != null) {
			actionBar.setTitle(patient.getFirstName() + " " + patient.getLastName());
			datStr = patient.getDob();
			Log.d(TAG, "dob is : " + datStr);
			// Same pattern createPatient writes. If parsing fails, the stack trace is printed, the
			// default date stays, and the rest of the form is still filled.
			DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
			Date date = null;
			try {
				date = formatter.parse(datStr);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                Log.d(TAG, "mMonth is : "+mMonth);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
                updateDate();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			EditText edtTxtFrstName = (EditText) findViewById(R.id.edtTxtFrstName);
			edtTxtFrstName.setText(patient.getFirstName());

			EditText edtTxtLstName = (EditText) findViewById(R.id.edtTxtLstName);
			edtTxtLstName.setText(patient.getLastName());

			EditText edtTxtAdd = (EditText) findViewById(R.id.edtTxtAdd);
			edtTxtAdd.setText(patient.getAddress());

			// Numbers are shown via String.valueOf, so a stored 70 appears as "70.0".
			bMITxt.setText(String.valueOf(patient.getBmi()));

			weightTxt.setText(String.valueOf(patient.getWeight()));
			heightTxt.setText(String.valueOf(patient.getHeight()));

			// Mobile and phone are written only when non-blank, so blank stored values leave the
			// fields as laid out.
			if (patient.getMobile() != null
					&& patient.getMobile().trim().length() > 0) {
				EditText edtTxtMobile = (EditText) findViewById(R.id.edtTxtMobile);
				edtTxtMobile.setText(patient.getMobile());
			}

			if (patient.getPhone() != null
					&& patient.getPhone().trim().length() > 0) {
				EditText edtTxtPhone = (EditText) findViewById(R.id.edtTxtPhone);
				edtTxtPhone.setText(patient.getPhone());
			}
			boolean isHT = patient.getHyperTension();
			boolean isdb = patient.getDiabetes();
			boolean isHD = patient.getHeartDisease();
			String anyOtherDisease = patient.getAnyOtherDisease();
			String tags = patient.getTags();
			boolean gen = patient.isGender();
			String grade = patient.getAsaGrade();
			// If the stored grade matches no label, index 0 is selected and the spinner's own
			// selection callback fills asa.
			int gradeIndex = 0;
			for (int i = 0; i < asaGrdArr.length; i++) {
				String asaGrd = asaGrdArr[i];
				if (asaGrd.equalsIgnoreCase(grade)) {
					gradeIndex = i;
					this.asa = asaGrd;
					break;
				}
			}
			asaGradeSpinner.setSelection(gradeIndex);
			String kneeArtho = patient.getKneeAstro();
			int arthoIndex = 0;
			for (int i = 0; i < kneeArthoArr.length; i++) {
				String knee = kneeArthoArr[i];
				if (knee.equalsIgnoreCase(kneeArtho)) {
					arthoIndex = i;
					this.kneeartho = knee;
					break;
				}
			}
			kneeArthoSpinner.setSelection(arthoIndex);
			// This local shadows the diagnosis field; the field itself is updated by
			// onCheckedChanged when check() fires below.
			String diagnosis = patient.getDiagnosis();
			if (diagnosis != null) {
				if (diagnosis.equals(getString(R.string.osteoarthritis))) {
					diagnosisGroup.check(R.id.radioBtnOsteoarthritis);
				} else if (diagnosis.equals(getString(R.string.rheumatoid_arthritis))) {
					diagnosisGroup.check(R.id.radioBtnRheumatoid);
				} else {
					// Any label other than the two known ones selects Others, which makes
					// otherDiagTxt visible through the listener. The stored text is then placed in
					// it.
					diagnosisGroup.check(R.id.radioBtnOthers);
					if (patient.getDiagnosis() != null
							&& patient.getDiagnosis().trim().length() > 0) {
						otherDiagTxt.setText(patient.getDiagnosis());
					}
				}
			}

			// The boxes are only ticked here. The boolean fields are set directly because
			// btnClicked runs only on clicks, not on setChecked.
			if (isdb) {
				((CheckBox) findViewById(R.id.chkbxDiab)).setChecked(true);
				isDiabetic = true;
			} else {
				isDiabetic = false;
			}

			if (isHT) {
				((CheckBox) findViewById(R.id.chkbxHyper)).setChecked(true);
				hasHyperTension = true;
			} else {
				hasHyperTension = false;
			}

			if (isHD) {
				((CheckBox) findViewById(R.id.chkbxHeart)).setChecked(true);
				hasHeartDisease = true;
			} else {
				hasHeartDisease = false;
			}

			// The extra comorbidity box is shown and filled only when the stored text is
			// non-blank; otherwise it is hidden and unticked.
			if (anyOtherDisease != null
					&& anyOtherDisease.trim().length() > 0) {
				((CheckBox) findViewById(R.id.chkbxAnyOther)).setChecked(true);
				isAnyOther = true;
				otherComorditiesTxt.setVisibility(View.VISIBLE);
				otherComorditiesTxt.setText(anyOtherDisease);
			} else {
				((CheckBox) findViewById(R.id.chkbxAnyOther)).setChecked(false);
				isAnyOther = false;
				otherComorditiesTxt.setVisibility(View.GONE);
			}

			if (tags != null && tags.trim().length() > 0) {
				EditText edtTxtTags = (EditText) findViewById(R.id.edtTxtTags);
				edtTxtTags.setText(tags);
			}

			if (patient.getSurgeon() != null && patient.getSurgeon().trim().length() > 0) {
				SurgeonNameTxt.setText(patient.getSurgeon());
			}

			if (gen) {
				((RadioButton) findViewById(R.id.radioButton1)).setChecked(true);
				isMale = true;
			} else {
				((RadioButton) findViewById(R.id.radioButton2)).setChecked(true);
			}

			Button buttonAdd = (Button) findViewById(R.id.buttonAdd);
			// The submit label tells the user an existing record is being edited.
			buttonAdd.setText(R.string.submit);
		}
	}

	/**
	 * Dispatches by view id. The checkbox cases copy the checked state into the fields
	 * createPatient reads, and buttonAdd starts the save.
	 */
	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.pickDate:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.chkbxHyper:
			if (((CheckBox) view).isChecked()) {
				hasHyperTension = true;
			} else {
				hasHyperTension = false;
			}
			break;
		case R.id.chkbxDiab:
			if (((CheckBox) view).isChecked()) {
				isDiabetic = true;
			} else {
				isDiabetic = false;
			}
			break;
		case R.id.chkbxHeart:
			if (((CheckBox) view).isChecked()) {
				hasHeartDisease = true;
			} else {
				hasHeartDisease = false;
			}
			break;
		case R.id.chkbxAnyOther:
			if (((CheckBox) view).isChecked()) {
				isAnyOther = true;
				otherComorditiesTxt.setVisibility(View.VISIBLE);
			} else {
				isAnyOther = false;
				otherComorditiesTxt.setVisibility(View.GONE);
			}
			break;
		case R.id.buttonAdd:
			createPatient();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in this order: first name, last name, date of birth, other comorbidity, address,
	 * surgeon, other diagnosis, height, weight. Setters that ran before a failed check stay
	 * applied to the in-memory object.
	 */
	private void createPatient() {
		Patient patientTemp = new Patient();
		// When editing, the loaded Patient is modified in place, so any field the form leaves
		// unset keeps its loaded value; optional texts left empty are cleared. Each validation
		// failure shows an alert and returns before anything is written.
		if (patient != null) {
			patientTemp = patient;
		}
		EditText edtTxtFrstName = (EditText) findViewById(R.id.edtTxtFrstName);
		String str = edtTxtFrstName.getText().toString();
		if (str != null && str.trim().length() > 0) {
			patientTemp.setFirstName(str);
		} else {
			displayAlertDialog("Please enter first name.");
			return;
		}
		EditText edtTxtLstName = (EditText) findViewById(R.id.edtTxtLstName);
		str = edtTxtLstName.getText().toString();
		if (str != null && str.trim().length() > 0) {
			patientTemp.setLastName(str);
		} else {
			displayAlertDialog("Please enter last name.");
			return;
		}
		EditText edtTxtTags = (EditText) findViewById(R.id.edtTxtTags);
		str = edtTxtTags.getText().toString();
		if (str != null && str.trim().length() > 0) {
			patientTemp.setTags(str);
		} else {
			patientTemp.setTags(null);
		}
		patientTemp.setDiabetes(isDiabetic);
		EditText edtTxtBmi = (EditText) findViewById(R.id.edtTxtBmi);
		str = edtTxtBmi.getText().toString();
		if (str != null && str.trim().length() > 0 && isNumber(str)) {
			// Text that does not read as a number is skipped here, and refused for height and
			// weight below; the BMI is then worked out again from the saved height and weight.
			patientTemp.setBmi(Float.valueOf(str));
		}
		patientTemp.setHyperTension(hasHyperTension);
		patientTemp.setHeartDisease(hasHeartDisease);
		DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
		// The legacy Date constructor takes the year minus 1900 and a month from 0. For example,
		// mYear 1990, mMonth 0, mDay 5 formats as "05-Jan-1990", with the month name in the
		// default locale.
		Date date = new Date(mYear - 1900, mMonth, mDay);
		datStr = formatter.format(date);
		if (datStr != null && datStr.trim().length() > 0) {
			patientTemp.setDob(datStr);
		} else {
			displayAlertDialog("Please enter correct D.O.B.");
			return;
		}
		// Set only when non-blank; otherwise the object keeps its earlier grade.
		if (asa != null && asa.trim().length() > 0) {
			patientTemp.setAsaGrade(asa);
		}
		// Extra comorbidity text is required only while "any other" is checked; unchecked, any
		// stored text is cleared.
		if (isAnyOther) {
			str = otherComorditiesTxt.getText().toString();
			if (str != null && str.trim().length() > 0) {
				patientTemp.setAnyOtherDisease(str);
			} else {
				displayAlertDialog("Please enter Any Other Disease.");
				return;
			}
		} else {
			patientTemp.setAnyOtherDisease(null);
		}
		EditText edtTxtAdd = (EditText) findViewById(R.id.edtTxtAdd);
		str = edtTxtAdd.getText().toString();
		if (str != null && str.trim().length() > 0) {
			patientTemp.setAddress(str);
		} else {
			displayAlertDialog("Please enter address.");
			return;
		}
		str = SurgeonNameTxt.getText().toString();
		if (str != null && str.trim().length() > 0) {
			patientTemp.setSurgeon(str);
		} else {
			displayAlertDialog("Please enter Surgeon Name.");
			return;
		}
		// Visibility stands for the Others radio being selected, so the typed text replaces
		// whatever the diagnosis field held.
		if (otherDiagTxt.getVisibility() == View.VISIBLE) {
			diagnosis = otherDiagTxt.getText().toString();
			if (diagnosis != null && diagnosis.trim().length() > 0) {
				patientTemp.setDiagnosis(diagnosis);
			} else {
				displayAlertDialog("Please enter other diagnosis");
				return;
			}
		} else {
			// Holds the osteoarthritis or rheumatoid label set by the radio listener or by the
			// default in onCreate.
			if (diagnosis != null && diagnosis.trim().length() > 0)
				patientTemp.setDiagnosis(diagnosis);
		}
		if (kneeartho != null && kneeartho.trim().length() > 0) {
			patientTemp.setKneeAstro(kneeartho);
		}
		EditText edtTxtHghtFt = (EditText) findViewById(R.id.edtTxtHghtFt);
		str = edtTxtHghtFt.getText().toString();
		// Height is treated as centimetres, since calculateBMI divides it by 100.
		if (str != null && str.trim().length() > 0 && isNumber(str)) {
			patientTemp.setHeight(Float.valueOf(str));
		} else {
			displayAlertDialog("Please enter height.");
			return;
		}
		EditText edtTxtWght = (EditText) findViewById(R.id.edtTxtWght);
		str = edtTxtWght.getText().toString();
		if (str != null && str.trim().length() > 0 && isNumber(str)) {
			float weight = Float.valueOf(str);
			patientTemp.setWeight(weight);
			// BMI is always recomputed from the height just set, replacing any value taken from
			// the BMI box. For example, 160 and 64 give 64 / 2.56 = 25.0.
			patientTemp.setBmi(calculateBMI(patientTemp.getHeight(), weight));
		} else {
			displayAlertDialog("Please enter weight.");
			return;
		}
		EditText edtTxtMobile = (EditText) findViewById(R.id.edtTxtMobile);
		str = edtTxtMobile.getText().toString();
		if (str != null && str.trim().length() > 0) {
			patientTemp.setMobile(str);
		} else {
			patientTemp.setMobile(null);
		}
		EditText edtTxtPhone = (EditText) findViewById(R.id.edtTxtPhone);
		str = edtTxtPhone.getText().toString();
		if (str != null && str.trim().length() > 0) {
			patientTemp.setPhone(str);
		} else {
			patientTemp.setPhone(null);
		}
		patientTemp.setGender(isMale);
		// The record date uses the same dd-MMM-yyyy formatter as the date of birth.
		Date now = new Date(System.currentTimeMillis());
		String dateNow  = formatter.format(now);
		patientTemp.setDate(dateNow);
		pDataSrc.open();
		// The same call serves new and edited records; when editing, the object passed is the one
		// getPatientByid returned.
		pDataSrc.addPatient(patientTemp);
		pDataSrc.close();
		// Only the edit path restarts KRAActivity with FLAG_ACTIVITY_CLEAR_TOP, removing
		// activities above it; adding just finishes.
		if(patientId != null && patientId > 0){
			Intent intent = new Intent(this,KRAActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Updates the date in the TextView
	 */
	private void updateDate() {
        // Display only, as month-day-year with a trailing space; for example, mMonth 0, mDay 5,
        // mYear 1990 shows "1-5-1990 ". createPatient formats from the fields, not from this text.
        dateTxt.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(mMonth + 1).append("-").append(mDay).append("-")
                .append(mYear).append(" "));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker opens at the current mYear/mMonth/mDay and reports back through
			// mOnDateSetListener.
			dialog = new DatePickerDialog(this, mOnDateSetListener, mYear,
					mMonth, mDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;

	}

	/**
	 * Listener for click event of a DateSet
	 */
	DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Log.d(TAG, "year: " + year + " month: " + monthOfYear + " day: "
					+ dayOfMonth);
			Calendar cal = Calendar.getInstance();
			Calendar newCale = Calendar.getInstance();
			// newCale starts at midnight of the chosen day, so today is never after the current
			// moment.
			newCale.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			// A negative result means the chosen day's midnight is after now, so a future day is
			// refused and the previous date stays.
			int compreResult = cal.compareTo(newCale);
			Log.d(TAG, "compare result : " + compreResult);
			if (compreResult < 0) {
				displayAlertDialog("Please enter valid date.");
			} else {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
				updateDate();
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinnerAsaGrad:
			// Stores the display label. Spinners also report their first selection after
			// setAdapter, so both fields get a label without user action.
			asa = parent.getItemAtPosition(position).toString();
			break;
		case R.id.spinnerKneeArtho:
			kneeartho = parent.getItemAtPosition(position).toString();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (group.getId()) {
		case R.id.genderRGroup:
			// Ids not listed, such as the -1 a cleared group reports, leave isMale unchanged.
			switch (checkedId) {
			case R.id.radioButton1:
				isMale = true;
				break;
			case R.id.radioButton2:
				isMale = false;
				break;
			}
			break;
		case R.id.diagnosisRGroup:
			switch (checkedId) {
			case R.id.radioBtnOsteoarthritis:
				diagnosis = getString(R.string.osteoarthritis);
				otherDiagTxt.setVisibility(View.GONE);
				break;
			case R.id.radioBtnRheumatoid:
				diagnosis = getString(R.string.rheumatoid_arthritis);
				otherDiagTxt.setVisibility(View.GONE);
				break;
			case R.id.radioBtnOthers:
				otherDiagTxt.setVisibility(View.VISIBLE);
				// Takes the text as it stands now; createPatient reads the box again when saving.
				diagnosis = otherDiagTxt.getText().toString();
				break;
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinoBarBackButton:
			// Leaves without saving anything.
			finish();
			break;
		case R.id.btnInfo:
			Intent intent = new Intent(this, InfoPage.class);
			startActivity(intent);
			break;
		case R.id.btnHelp:
			Intent intent1 = new Intent(this, HelpPage.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Weight divided by the square of height in metres. A height of 0 gives Infinity, or NaN when
	 * weight is also 0, since float division does not throw.
	 */
	private float calculateBMI(float height, float weight) {
        float heightInMeter = height /100.0f;
		return weight / (heightInMeter * heightInMeter);
	}

	/**
	 * True when the text reads as a number; a partial entry such as a lone "." does not.
	 */
	private boolean isNumber(String str) {
		try {
			// Float.valueOf also accepts surrounding whitespace, "NaN", "Infinity" and a trailing
			// f or d, so such text counts as a number.
			Float.valueOf(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Displays alert dialog for wrong data or error
	 */
	public void displayAlertDialog(String msg) {
		// The dialog cannot be cancelled and only "Ok" dismisses it. show() does not block, so
		// callers return right after calling this.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
