/*
 * Gathers the last pre-operative knee measurements, merges them into the KneeScore and
 * PreOperationalDetails objects passed in by the previous screen, writes them to the database and
 * then opens the Oxford score. onCreate reads the intent extras and the patient. When PREOPID is
 * positive it refills the widgets from the stored record through setRecordValues. The spinner and
 * radio listeners keep the chosen alignment in a local kneeScore and the chosen type and
 * correctable strings in fields, so btnClicked can read them after validation. btnClicked copies
 * those values into kScore and preOpDtlsp, updates the measurement row and then inserts or updates
 * the pre-op row.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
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
import com.ixtator.kra.model.PatientMeasurementRecord;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

/**
 * Third pre-operative screen. It collects alignment, extension lag, correctable or stiff,
 * deformity type, single-leg stance time and the anatomical and mechanical axes. On submit it
 * computes the knee score, updates the measurement record, saves the pre-op record and opens
 * the Oxford score, which goes on to ScoreScreen.
 */
public class PreOperationalDetailsThird extends Activity implements
		AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private static final String TAG = PreOperationalDetailsThird.class.getSimpleName();
	
	private Spinner spAlignment;
	private EditText spExtLag;
	private RadioGroup correctGrp;
	private RadioGroup typeGrp;
	private EditText eTMechanical;
	private EditText eTAnatomical;
	/**
	 * kScore is the score carried in from earlier screens, and it is the one that is saved;
	 * kneeScore only holds the values picked on this screen until submit copies them across.
	 */
	private KneeScore kScore,kneeScore;
	private FunctionalScoring fss;
	private ActionBar actionBar;
	private BottomBar bottomBar;
	private long preOpId;
	/**
	 * preOpDtls is the stored record loaded only for prefilling; preOpDtlsp is the object from the
	 * intent, which submit fills and saves.
	 */
	private com.ixtator.kra.model.PreOperationalDetails preOpDtls,preOpDtlsp;
	private EditText eTLegStTime;
	private long patientId;
	private long scoreId;
	String snglegStance;
	String complex, otherComplexity;
	String flexionAbs;
	private Patient patient;
	String mType;
	private int goniorange;
	/**
	 * Set to 1 when the intent names the left knee and left at 0 otherwise; it is saved as the
	 * IsLeft column and turned into the left-knee flag on submit.
	 */
	private int isLeft;
	String type;
	String correctable;
	private int duration;
	String selectedKnee;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_op_dtls_layout_thrd);
		spExtLag = (EditText) findViewById(R.id.spnrExtLag);
		eTLegStTime = (EditText) findViewById(R.id.spnrSnglLeg);
		eTAnatomical = (EditText) findViewById(R.id.edtTxtAnatomicalAxis);
		eTMechanical = (EditText) findViewById(R.id.edtTxtMechanicalAxis);
		spAlignment = (Spinner) findViewById(R.id.spnralignment);
		correctGrp=(RadioGroup)findViewById(R.id.rdGrpCrrctble);
		typeGrp=(RadioGroup)findViewById(R.id.rdGrpType);
		
		correctGrp.setOnCheckedChangeListener(this);
		typeGrp.setOnCheckedChangeListener(this);
		findViewById(R.id.linearLayoutspnr).setVisibility(View.GONE);
		ArrayAdapter<CharSequence> alignmntAdapter = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.alignment_arr,
				android.R.layout.simple_spinner_item);
		alignmntAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAlignment.setAdapter(alignmntAdapter);
		spAlignment.setOnItemSelectedListener(this);

		// Receives the alignment from the spinner listener and the extension lag from the text
		// field on submit.
		kneeScore = new KneeScore(getApplicationContext());

		Intent intent = getIntent();
		kScore = intent.getParcelableExtra("KNEESCORE");
		
		Log.d("KneeScore Value", ""+kScore.getAnteroposteriorStability());
		// Identifies the measurement record that submit updates with the new KSS; it is -1 when
		// the extra is absent.
		scoreId = intent.getLongExtra("Id", -1);
		// A positive value means an existing pre-op record is being edited; the -1 default means a
		// new one will be inserted.
		preOpId = intent.getLongExtra("PREOPID", -1);
		mType = intent.getStringExtra("MType");
		selectedKnee = intent.getStringExtra("SELECTED_KNEE");
		patientId = intent.getLongExtra("_id", -1);
		PatientDataSource pDataSrc = new PatientDataSource(getApplicationContext());
		pDataSrc.open();
		patient = pDataSrc.getPatientByid(patientId);
		pDataSrc.close();

		// This object, not the record loaded in setRecordValues, is what submit fills and saves.
		preOpDtlsp = intent.getParcelableExtra("PREOPDETAILS");
		actionBar = (ActionBar)findViewById(R.id.actinBarPreOPThr);
		bottomBar=(BottomBar)findViewById(R.id.bottomBarhome);
		actionBar.setNextButtonVisibility(View.GONE);
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				this);
		actionBar.setTitle(patient.getFirstName()+" "+patient.getLastName());
		
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PreOperationalDetailsThird.this,InfoPage.class);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PreOperationalDetailsThird.this,HelpPage.class);
				startActivity(intent);
			}
		});
		
		// These defaults match the varus and correctable choices, so both fields hold a value
		// before any radio button fires onCheckedChanged.
		type=getString(R.string.varus);
		correctable=getString(R.string.correctable);
		
		// Only the exact string LEFT sets isLeft; any other value leaves it at 0.
		if(selectedKnee.equals("LEFT"))
			isLeft=1;
		
		// Prefilling runs after the listeners are attached, so checking radio buttons and setting
		// the spinner selection here also update type, correctable and the alignment through those
		// callbacks.
		if (preOpId > 0) {
			setRecordValues();
		}
	}

	private void setRecordValues() {
		PatientDataSource pdSrc = new PatientDataSource(getApplicationContext());
		pdSrc.open();
		preOpDtls = pdSrc.getPreOpRecordById(preOpId);
		pdSrc.close();

		// The stored score keeps alignment and extension lag as numbers; the alignment number is
		// mapped back to its label text so the matching spinner row can be found.
		int alignment = preOpDtls.getKneeScore().getAlignment();
          int extnsnLag=preOpDtls.getKneeScore().getExtensionLag();

		 KneeScore knscr = new KneeScore(getApplicationContext());
		 String strAlignment = knscr.getAlignmentKeyByValue(alignment);
		 // Stays at row 0 when no entry of alignment_arr equals the label.
		 int asaIndex = 0;
		 String[] asaArr = getResources()
		 .getStringArray(R.array.alignment_arr);
		 for (int iASa = 0; iASa < asaArr.length; iASa++) {
		 String asaStr = asaArr[iASa];
		 if (asaStr.equals(strAlignment)) {
		 asaIndex = iASa;
			break;
			}
		}
		spAlignment.setSelection(asaIndex);
		 
		 // A stored lag of 0 or less leaves the field empty, so the user must type it again before
		 // submit accepts the form.
		 if(extnsnLag>0)
			 spExtLag.setText(""+extnsnLag);
		 
		 String correct=preOpDtls.getCorrectable();
		 if(correct!=null)
		 {
			// Any stored value other than the correctable string selects stiff.
			if(correct.equals(getString(R.string.correctable)) )
				correctGrp.check(R.id.radioButtoncorrect);
			else
				correctGrp.check(R.id.radioButtonstiff);
		 }
		 
		 String type=preOpDtls.getType();
		 if(type!=null)
		 {
			// Neutral and valgus are matched explicitly; every other stored string, varus
			// included, selects varus.
			if(type.equals(getString(R.string.neutral))) 
				typeGrp.check(R.id.radioButtonnormal);
			else if(type.equals(getString(R.string.valgus)))
				typeGrp.check(R.id.radioButtonvalgus);
			else
				typeGrp.check(R.id.radioButtonvarus);
		 }
		 String snglLegTime=preOpDtls.getSngleLegStnceTime();
		 Log.d("single", ""+snglLegTime);
		 if(snglLegTime!=null)
		 {
			 eTLegStTime.setText(snglLegTime);
		 }
		 String anatomical=preOpDtls.getAnatomical();
		 if(anatomical!=null)
		 {
			 eTAnatomical.setText(anatomical);
		 }
		 String mechanical=preOpDtls.getMechanical();
		 if(mechanical!=null)
		 {
			 eTMechanical.setText(mechanical);
		 }
	}

	/**
	 * Stores the label text of the chosen row; submit later reads it back with getAlignment and
	 * copies it into kScore.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spnralignment:
			kneeScore.setAlignment(parent.getItemAtPosition(position)
					.toString());
			break;

		default:
			break;
		}

	}

	/**
	 * When the selection is cleared, falls back to the label at row 5 of the adapter.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		kneeScore.setAlignment(parent.getItemAtPosition(5)
				.toString());
	}

	/**
	 * Turns the checked button into the localized strings that submit stores; an id outside a
	 * group's known buttons leaves the field unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (group.getId()) {
		case R.id.rdGrpCrrctble:

			switch (checkedId) {
			case R.id.radioButtoncorrect:
				correctable=getString(R.string.correctable);
				break;
			case R.id.radioButtonstiff:
				correctable=getString(R.string.stiff);
				break;
			default:
				break;
			}
			break;

		case R.id.rdGrpType:

			switch (checkedId) {
			case R.id.radioButtonvarus:
				type=getString(R.string.varus);
				break;
			case R.id.radioButtonvalgus:
				type=getString(R.string.valgus);
				break;
			case R.id.radioButtonnormal:
				type=getString(R.string.neutral);
				break;
			
			default:
				break;
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Only btnSubmitKS does anything. The checks run in the order type, correctable, extension
	 * lag, anatomical axis, mechanical axis. The first failure shows a dialog and returns, so
	 * nothing is written to the database until all of them pass, though values set on preOpDtlsp
	 * before the failing check stay on that object.
	 */
	public void btnClicked(View view) {	
		switch (view.getId()) {
		case R.id.btnSubmitKS:
			if(typeGrp.getCheckedRadioButtonId()==-1)
			{
				displayAlertDialog("Select the Type.");
				return;
			}
			if(correctGrp.getCheckedRadioButtonId()==-1)
			{
				displayAlertDialog("Select the Correctable.");
				return;
			}
			String snglLeg = eTLegStTime.getText()
					.toString();
			// single leg stance time is optional
			if(snglLeg!=null && snglLeg.trim().length()>0)
				preOpDtlsp.setSngleLegStnceTime(snglLeg);
			String extLag=spExtLag.getText().toString();
			if(extLag==null || extLag.trim().length()<=0)
			{
				displayAlertDialog("Enter the Extension Lag.");
				return;
			}
			// The text is parsed as typed, without trimming, so it must be a plain whole number
			// such as 5.
			kneeScore.setExtensionLag(Integer.parseInt(extLag));
			String anatomical=eTAnatomical.getText().toString();
			if(anatomical==null || anatomical.trim().length()<=0)
			{
				displayAlertDialog("Enter the Anatomical Axis.");
				return;
			}
			preOpDtlsp.setAnatomical(anatomical);
			String mechanical=eTMechanical.getText().toString();
			if(mechanical==null || mechanical.trim().length()<=0)
			{
				displayAlertDialog("Enter the Mechanical Axis.");
				return;
			}
			preOpDtlsp.setMechanical(mechanical);
			preOpDtlsp
					.setmType(com.ixtator.kra.model.PreOperationalDetails.MeasurementType.PRE_OPERATIONAL);
			// Only extension lag and alignment come from this screen; kScore keeps whatever
			// earlier screens set, and calculateKneeScore totals the combined values.
			kScore.setExtensionLag(kneeScore.getExtensionLag());
			kScore.setAlignment(kneeScore.getAlignment());
			int totalScr = kScore
					.calculateKneeScore();
			Log.d(TAG, "total score: " + totalScr);
			preOpDtlsp.setKneeScore(kScore);
			if(correctable!=null)
				preOpDtlsp.setCorrectable(correctable);
			if(type!=null)
				preOpDtlsp.setType(type);
			// isLeft is only ever 0 or 1, so this maps it straight to the boolean flag.
			if(isLeft>0)
				preOpDtlsp.setLeftKnee(true);
			else
				preOpDtlsp.setLeftKnee(false);
			 PatientDataSource dtSrc=new
			 PatientDataSource(getApplicationContext());
			 dtSrc.open();
			 // The stored measurement row is read first so that Fss and PatientId can be taken
			 // from it for the next screen; only IsLeft and Kss are changed.
			 ContentValues values=dtSrc.getPatientMeasurementRecordById(
			 scoreId);
			 values.put("IsLeft", isLeft);
			 values.put("Kss", totalScr);
			 // The Id column tells the update which row to write.
			 values.put("Id", scoreId);
			 dtSrc.updatePatientMeasurementRecord(values);
			 // Converted after every setter above has run, so the saved row includes the new knee
			 // score, axes, type and side.
			 ContentValues preValues =
			 com.ixtator.kra.model.PreOperationalDetails
			 .toContentValues(preOpDtlsp);
			 // Update when editing. Otherwise insert and keep the new id so the Oxford score and
			 // ScoreScreen receive it.
			 if(preOpId>0)
			 dtSrc.updatePreOpDetails(preValues, preOpId);
			 else
			 {
			 preOpId=dtSrc.insertPreOpRecord(preOpDtlsp);
			 }

			 dtSrc.close();
			// Fss and PatientId come from the stored measurement row and Kss from the fresh
			// calculation; PREOPID is the new id after an insert.
			Intent intent=new Intent(this, OxfordScoreActivityOne.class);
			intent.putExtra("Fss", values.getAsInteger("Fss"));
			intent.putExtra("Kss", totalScr);
			intent.putExtra("PREOPID", preOpId);
			intent.putExtra("PatientId", values.getAsLong("PatientId"));
			intent.putExtra("OPDETAILS", PatientMeasurementRecord.MeasurementType.PRE_OPERATIONAL.toString());
			startActivity(intent);	
			// Finishing means Back from the Oxford score skips this form.
			finish();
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
	 * Not cancelable, so the user must press Ok; pressing it only dismisses the dialog and leaves
	 * the form as it was.
	 */
	private void displayAlertDialog(String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);

		// set title
		alertDialogBuilder.setTitle(R.string.app_name);

		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

}
