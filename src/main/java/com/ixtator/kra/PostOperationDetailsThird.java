/*
 * Runs one screen of a knee assessment form: spinners for alignment and anterior knee pain, text
 * fields for extension lag, single-leg stance time and the anatomical and mechanical axes, and
 * radio groups for type and correctability. onCreate reads ids, a KneeScore and a
 * PreOperationalDetails parcel from the launching intent, and loads the patient to title the
 * action bar. When the preOpId extra is positive, it also prefills the form from the stored
 * record. The selection listeners keep the current choices in fields. btnClicked validates the
 * input, writes it into the received parcel and score, and forwards them to PostOperationalLast.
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.FunctionalScoring;
import com.ixtator.kra.model.KneeScore;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.widget.ActionBar;
import com.belnelin.kra.R;

public class PostOperationDetailsThird extends Activity implements
		AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {

	private static final String TAG = PostOperationDetailsThird.class
			.getSimpleName();
	/**
	 * kScore is the score received from the intent and forwarded on submit; kneeScore only
	 * collects the alignment and extension lag picked here before they are copied into kScore.
	 */
	private KneeScore kScore;
	private KneeScore kneeScore;
	String mType;
	private int isLeft;
	private EditText spExtLag;
	String antrkneepain;
	String type;
	private EditText eTLegStTime;
	String correctable;
	private EditText eTAnatomical;
	private EditText eTMechanical;
	private Spinner spAlignment;

	private long patientId;
	private long preOpId;
	private PreOperationalDetails preOpDtls;
	/**
	 * preOpDtls is the stored record, used only to prefill the form; preOpDtlsp is the intent
	 * parcel that submit fills and passes on.
	 */
	private PreOperationalDetails preOpDtlsp;
	private long scoreId;

	private RadioGroup typeGrp;
	private RadioGroup correctGrp;
	private Spinner spAntrKneePain;
	private ActionBar actionBar;
	private Patient patient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_op_dtls_layout_thrd);
		spExtLag = (EditText) findViewById(R.id.spnrExtLag);
		spAntrKneePain = (Spinner) findViewById(R.id.spnrantrkneepain);
		eTLegStTime = (EditText) findViewById(R.id.spnrSnglLeg);
		eTAnatomical = (EditText) findViewById(R.id.edtTxtAnatomicalAxis);
		eTMechanical = (EditText) findViewById(R.id.edtTxtMechanicalAxis);
		spAlignment = (Spinner) findViewById(R.id.spnralignment);
		correctGrp = (RadioGroup) findViewById(R.id.rdGrpCrrctble);
		typeGrp = (RadioGroup) findViewById(R.id.rdGrpType);
		correctGrp.setOnCheckedChangeListener(this);
		typeGrp.setOnCheckedChangeListener(this);

		ArrayAdapter<CharSequence> alignmntAdapter = ArrayAdapter
				.createFromResource(getApplicationContext(),
						R.array.alignment_arr,
						android.R.layout.simple_spinner_item);
		alignmntAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAlignment.setAdapter(alignmntAdapter);
		spAlignment.setOnItemSelectedListener(this);

		ArrayAdapter<CharSequence> antrkneepainAdapter = ArrayAdapter
				.createFromResource(getApplicationContext(),
						R.array.anterior_pain,
						android.R.layout.simple_spinner_item);
		antrkneepainAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAntrKneePain.setAdapter(antrkneepainAdapter);
		spAntrKneePain.setOnItemSelectedListener(this);
		kneeScore = new KneeScore(getApplicationContext());
		Intent intent = getIntent();
		kScore = intent.getParcelableExtra("KNEESCORE");
		// Missing id extras default to -1, so a missing PREOPID skips prefilling.
		scoreId = intent.getLongExtra("Id", -1);
		preOpId = intent.getLongExtra("PREOPID", -1);
		mType = intent.getStringExtra("MType");
		selectedKnee = intent.getStringExtra("SELECTED_KNEE");
		patientId = intent.getLongExtra("_id", -1);
		// The data source is opened only around the single lookup; the patient must exist, because
		// its names are read a few lines below.
		PatientDataSource pDataSrc = new PatientDataSource(
				getApplicationContext());
		pDataSrc.open();
		patient = pDataSrc.getPatientByid(patientId);
		pDataSrc.close();
		preOpDtlsp = intent.getParcelableExtra("PREOPDETAILS");
		actionBar = (ActionBar) findViewById(R.id.actinBarPreOPThr);
		actionBar.setNextButtonVisibility(View.GONE);
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				this);
		actionBar.setTitle(patient.getFirstName() + " "
				+ patient.getLastName());

		// These defaults equal what the radio listeners write for varus and correctable, so the
		// fields hold a usable value before any radio event.
		type = getString(R.string.varus);
		correctable = getString(R.string.correctable);
		// SELECTED_KNEE must be present, since equals is called on it; any value other than "LEFT"
		// leaves isLeft at 0.
		if (selectedKnee.equals("LEFT"))
			isLeft = 1;
		if (preOpId > 0) {
			setRecordValues();
		}
	}

	private void setRecordValues() {
		PatientDataSource pdSrc = new PatientDataSource(getApplicationContext());

		pdSrc.open();
		preOpDtls = pdSrc.getPreOpRecordById(preOpId);
		pdSrc.close();
		// The stored alignment is an int; it is turned back into its label and matched against
		// alignment_arr to find the spinner position, falling back to 0 when no entry matches. For
		// example, a label equal to the third array entry gives position 2.
		int alignment = preOpDtls.getKneeScore().getAlignment();
		int extnsnLag = preOpDtls.getKneeScore().getExtensionLag();
		KneeScore knscr = new KneeScore(getApplicationContext());
		String strAlignment = knscr.getAlignmentKeyByValue(alignment);
		Log.d("TAG", "alignment :::::" + strAlignment);
		int asaIndex = 0;
		String[] asaArr = getResources().getStringArray(R.array.alignment_arr);
		for (int iasa = 0; iasa < asaArr.length; iasa++) {
			String asaStr = asaArr[iasa];
			if (asaStr.equals(strAlignment)) {
				asaIndex = iasa;
				break;
			}
		}
		spAlignment.setSelection(asaIndex);

		String kneePain = preOpDtls.getAnteriorKneePain();
		String[] kneepainArr = getResources().getStringArray(
				R.array.anterior_pain);
		int iKneeIndex = 0;
		if (kneePain != null) {
			for (int iknee = 0; iknee < kneepainArr.length; iknee++) {
				String knePainStr = kneepainArr[iknee];
				if (knePainStr.equals(kneePain)) {
					iKneeIndex = iknee;
					break;
				}
			}
		}
		// A null or unmatched pain value selects the first entry.
		spAntrKneePain.setSelection(iKneeIndex);

		// A stored lag of 0 or less leaves the field empty, so submit will ask for it again.
		if (extnsnLag > 0)
			spExtLag.setText(extnsnLag + "");

		String correct = preOpDtls.getCorrectable();
		// Any stored value other than the correctable string checks the stiff button.
		if (correct != null) {
			if (correct.equals(getString(R.string.correctable)))
				correctGrp.check(R.id.radioButtoncorrect);
			else
				correctGrp.check(R.id.radioButtonstiff);
		}

		String type = preOpDtls.getType();
		if (type != null) {
			// Any stored value other than neutral or valgus checks varus.
			if (type.equals(getString(R.string.neutral)))
				typeGrp.check(R.id.radioButtonnormal);
			else if (type.equals(getString(R.string.valgus)))
				typeGrp.check(R.id.radioButtonvalgus);
			else
				typeGrp.check(R.id.radioButtonvarus);
		}
		String snglLegTime = preOpDtls.getSngleLegStnceTime();
		if (snglLegTime != null)
			eTLegStTime.setText(snglLegTime);
		String anatomical = preOpDtls.getAnatomical();
		if (anatomical != null)
			eTAnatomical.setText(anatomical + "");
		String mechanical = preOpDtls.getMechanical();
		if (mechanical != null)
			eTMechanical.setText(mechanical);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both spinners share this listener, so the spinner's view id decides which value the
		// chosen label updates.
		switch (parent.getId()) {
		case R.id.spnrantrkneepain:
			antrkneepain = parent.getItemAtPosition(position).toString();
			break;
		case R.id.spnralignment:
			kneeScore.setAlignment(parent.getItemAtPosition(position)
					.toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// This reads the fixed position 5, so the alignment adapter must hold at least six
		// entries.
		kneeScore.setAlignment(parent.getItemAtPosition(5).toString());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The group id picks the field to update and the checked id picks its value; a cleared
		// group (-1) falls to default and keeps the previous value.
		switch (group.getId()) {
		case R.id.rdGrpCrrctble:
			switch (checkedId) {
			case R.id.radioButtoncorrect:
				correctable = getString(R.string.correctable);
				break;
			case R.id.radioButtonstiff:
				correctable = getString(R.string.stiff);
				break;
			default:
				break;
			}

			break;
		case R.id.rdGrpType:
			switch (checkedId) {
			case R.id.radioButtonvarus:
				type = getString(R.string.varus);
				break;
			case R.id.radioButtonvalgus:
				type = getString(R.string.valgus);
				break;
			case R.id.radioButtonnormal:
				type = getString(R.string.neutral);
				break;
			default:
				break;
			}
			break;
		}
	}

	String snglegStance, selectedKnee;

	int flexio, anterio, medio, painvss, rangeofmotion;
	private int anatomical, mechanical, duration, goniorange;
	FunctionalScoring fss;
	String flexionAbs;

	/**
	 * The checks run in a fixed order: type, correctable, extension lag, anatomical axis,
	 * mechanical axis. The first one that fails shows a dialog and returns without navigating.
	 */
	public void btnClicked(View view) {
		switch (view.getId()) {

		case R.id.btnSubmitKS:

			Intent intent = new Intent(PostOperationDetailsThird.this,
					PostOperationalLast.class);
			if (typeGrp.getCheckedRadioButtonId() == -1) {
				displayAlertDialog("Select the Type.");
				return;
			}
			if (correctGrp.getCheckedRadioButtonId() == -1) {
				displayAlertDialog("Select the Correctable.");
				return;
			}
			// Single-leg stance time is optional; a blank entry keeps whatever value the parcel
			// already holds.
			String snglLeg = eTLegStTime.getText().toString();
			if (snglLeg != null && snglLeg.trim().length() > 0) {
				preOpDtlsp.setSngleLegStnceTime(snglLeg);
			}
			String extLag = spExtLag.getText().toString();
			if (extLag != null && extLag.trim().length() > 0) {
				// The lag text must parse as a whole number; Integer.parseInt throws
				// NumberFormatException otherwise, for example on "12.5".
				kneeScore.setExtensionLag(Integer.parseInt(extLag));

				String anatomical = eTAnatomical.getText().toString();
				if (anatomical != null && anatomical.trim().length() > 0) {
					preOpDtlsp.setAnatomical(anatomical);

					String mechanical = eTMechanical.getText().toString();
					if (mechanical != null && mechanical.trim().length() > 0) {
						preOpDtlsp.setMechanical(mechanical);

						if (correctable != null)
							preOpDtlsp.setCorrectable(correctable);
						if (type != null)
							preOpDtlsp.setType(type);
						// antrkneepain stays null until the pain spinner reports a selection; in
						// that case the parcel keeps its own value.
						if (antrkneepain != null)
							preOpDtlsp.setAnteriorKneePain(antrkneepain);
						// Only lag and alignment are overwritten in the received score; the
						// computed total is logged, and the score travels inside the parcel.
						kScore.setExtensionLag(kneeScore.getExtensionLag());
						kScore.setAlignment(kneeScore.getAlignment());
						int totalScr = kScore.calculateKneeScore();
						Log.d(TAG, "total score: " + totalScr);
						preOpDtlsp.setKneeScore(kScore);
						// The same extra keys this screen reads are passed on, so the next screen
						// can read them the same way.
						intent.putExtra("Id", scoreId);
						intent.putExtra("SELECTED_KNEE", selectedKnee);
						intent.putExtra("MType", mType);
						intent.putExtra("_id", patientId);
						intent.putExtra("PREOPDETAILS", preOpDtlsp);
						intent.putExtra("PREOPID", preOpId);
						startActivity(intent);
					} else {
						displayAlertDialog("Enter the Mechanical Axis.");
						return;
					}
				} else {
					displayAlertDialog("Enter the Anatomical Axis.");
					return;
				}

			} else {
				displayAlertDialog("Enter the Extension Lag.");
				return;
			}
			// This activity is not finished here, so going back from the next screen returns to
			// this filled form.
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinoBarBackButton:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled by tapping outside it; only its Ok button dismisses it, and
	 * the form stays as entered.
	 */
	private void displayAlertDialog(String string) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder.setMessage(string).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
