/*
 * Activity for the second page of a knee assessment form, used for both pre-operative and
 * post-operative visits. onCreate reads the visit type, ids and a details object from the starting
 * intent, titles the screen with the patient's name, and binds the spinners. Each spinner choice
 * is written into a KneeScore or into the complexity text. When a saved record id is given,
 * setRecordValues first fills the widgets from the database. The Next button checks the text
 * fields, copies them into the details object, and passes everything to the third page that
 * matches the visit type.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.FunctionalScoring;
import com.ixtator.kra.model.KneeScore;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.model.PreOperationalDetails.MeasurementType;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

public class PreOperationalDetailsSecond extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener{
	
	private Spinner spAnterior;
	private Spinner spflexio;
	private EditText etDuration;
	private EditText etGonioRange;
	private EditText etFlexion;
	private Spinner spPainVss;
	private Spinner spMedio;
	private Spinner spMotionRange;
	private Spinner spnrComplexNon;
	private KneeScore kneeScore;
	/**
	 * Read from the same "MType" extra as measurementType; it is only handed on unchanged to the
	 * next screen.
	 */
	private String opertaionalDetails;
	private String selectedKnee;
	/**
	 * Matched by substring: text containing the POST_OPERATIONAL name takes the post-operative
	 * path, and any other text takes the pre-operative path in btnClicked.
	 */
	private String measurementType;
	private static final String TAG = PreOperationalDetailsScreen.class.getSimpleName();
	/**
	 * Request code for the goniometer screen; onActivityResult tells results apart by this code,
	 * so it must differ from PAIN_VAS_SCALE.
	 */
	private static final int GONIOMETER_ACTIVITY = 5;
	private long patientId;
	private String complex;
	private String otherComplexity;
	private ActionBar actionBar;
    private BottomBar  bottomBar;
	/**
	 * The record loaded from the database, used only to prefill the widgets in setRecordValues.
	 */
	private PreOperationalDetails preOpDtls;
	/**
	 * The details object received in the intent; btnClicked writes the checked entries into it and
	 * forwards it as "PREOPDETAILS".
	 */
	private PreOperationalDetails preOpDtlsp;
	FunctionalScoring fss;
	private Patient  patient;
	private  long preOpId;
	private static final int PAIN_VAS_SCALE = 123;
	/**
	 * Like patientId and preOpId, this is -1 when the starting intent lacks the extra.
	 */
	private long scoreRecordId; 
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.pre_op_dtls_layout_two);
		spAnterior = ( Spinner) findViewById( R.id.spnrAntPostr);
		spflexio = ( Spinner) findViewById( R.id.spnrFlxDfrm);
		etDuration = ( EditText) findViewById( R.id.editTxtDuration);
		etGonioRange = ( EditText) findViewById( R.id.spnrRange);
		etFlexion = ( EditText) findViewById( R.id.editTxtFlexDeformAbs);
		spPainVss = ( Spinner) findViewById( R.id.spnrPainVasScr);
		spMedio = ( Spinner) findViewById( R.id.spnrMedLtrl);
		spMotionRange = ( Spinner) findViewById( R.id.spnrMotionRange);
		spnrComplexNon = ( Spinner) findViewById( R.id.spnrComplexNon);
		actionBar = ( ActionBar) findViewById( R.id.actionBarPreOpTwo);
		bottomBar = ( BottomBar)findViewById( R.id.bottomBarhome);
		actionBar.setNextButtonVisibility( View.GONE);
		actionBar.findViewById( R.id.actinoBarBackButton).setOnClickListener( this);
		bottomBar.findViewById( R.id.btnInfo).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( PreOperationalDetailsSecond.this, InfoPage.class);
				PreOperationalDetailsSecond.this.startActivity( intent);
			}
		});
		bottomBar.findViewById( R.id.btnHelp).setOnClickListener( new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent( PreOperationalDetailsSecond.this, HelpPage.class);
			PreOperationalDetailsSecond.this.startActivity( intent);
		}
	});
		Intent intent = getIntent();
		 measurementType =intent.getStringExtra("MType");
		 // The complexity section is shown only for non-post-operative visits, and only those
		 // visits read it in btnClicked.
		 if(measurementType.contains(MeasurementType.POST_OPERATIONAL.toString())){
			
			 findViewById(R.id.complexLayout).setVisibility(View.GONE);
		 }else{
			 findViewById(R.id.complexLayout).setVisibility(View.VISIBLE);
		 }
		selectedKnee= intent.getStringExtra("SELECTED_KNEE");
		 fss=intent.getParcelableExtra( "FSSOBJ");
		
		Log.d("TAG", selectedKnee);
		opertaionalDetails = intent.getStringExtra("MType");
		scoreRecordId = intent.getLongExtra("Id", -1);
		patientId = intent.getLongExtra("_id", -1);
		// A positive id means an existing record, which triggers the prefill below; the default -1
		// leaves the form at its spinner defaults.
		preOpId = intent.getLongExtra("PREOPID",-1);
	    preOpDtlsp=intent.getParcelableExtra( "PREOPDETAILS");
	    // The intent must carry "PREOPDETAILS", since the object is used right away here and later
	    // receives the form entries.
	    Log.d("dateofrecord", ""+ preOpDtlsp.getDateofRecord());
		PatientDataSource pDataSrc = new PatientDataSource(
				getApplicationContext());
		// The data source is opened for a single patient lookup and closed at once; the patient's
		// names then become the action bar title.
		pDataSrc.open();
		patient = pDataSrc.getPatientByid(patientId);
		pDataSrc.close();
		actionBar.setTitle(patient.getFirstName() + " " + patient.getLastName());
		
		//Spinner Anterio
		ArrayAdapter<CharSequence> asaAdapter = ArrayAdapter.createFromResource(
				this, R.array.Ant_post_values,
				android.R.layout.simple_spinner_item);
		asaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAnterior.setAdapter(asaAdapter);
		// Once an adapter is set and laid out, the spinner reports its first item to this
		// listener, so kneeScore starts from the first entry of each array until the user or the
		// prefill changes it.
		spAnterior.setOnItemSelectedListener( this);
		
		//Spinner Pain vss
		ArrayAdapter<CharSequence> pvAdapter = ArrayAdapter.createFromResource(
				this, R.array.Pain_vss_Values,
				android.R.layout.simple_spinner_item);
		pvAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPainVss.setAdapter(pvAdapter);
		spPainVss.setOnItemSelectedListener( this);
		
		//Goniometer Range
		ArrayAdapter<CharSequence> gonioAdapter = ArrayAdapter.createFromResource(
				this, R.array.Gonimeter_values,
				android.R.layout.simple_spinner_item);
		gonioAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		
		//flexio Adapter
		
		ArrayAdapter<CharSequence> flxAdapter = ArrayAdapter.createFromResource(
				this, R.array.flexion_values,
				android.R.layout.simple_spinner_item);
		flxAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spflexio.setAdapter(flxAdapter);	
		spflexio.setOnItemSelectedListener( this);
		
		//MedioLateral
		ArrayAdapter<CharSequence> medioAdapter = ArrayAdapter.createFromResource(
				this, R.array.Mediolateral_values,
				android.R.layout.simple_spinner_item);
				medioAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMedio.setAdapter(medioAdapter);	
		spMedio.setOnItemSelectedListener( this);
		
		//complexity 
		
		ArrayAdapter<CharSequence> complexityAdapter = ArrayAdapter.createFromResource(
				this, R.array.complexity,
				android.R.layout.simple_spinner_item);
		complexityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnrComplexNon.setAdapter(complexityAdapter);	
		spnrComplexNon.setOnItemSelectedListener( this);
		
		//Range of Motion
		ArrayAdapter<CharSequence> rangeAdapter = ArrayAdapter.createFromResource(
				this, R.array.range_of_motion,
				android.R.layout.simple_spinner_item);
		rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMotionRange.setAdapter(rangeAdapter);
		spMotionRange.setOnItemSelectedListener( this);

		
		// Created before the activity finishes onCreate, so it exists by the time the spinner
		// selection callbacks arrive.
		kneeScore = new KneeScore(getApplicationContext());
		
		if(preOpId>0){
			setRecordValues();
		}
		
		// Opens the slider screen for a result; the chosen value returns through onActivityResult
		// under PAIN_VAS_SCALE.
		findViewById( R.id.btnPainVasScr).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent ( PreOperationalDetailsSecond.this, CustomSliderActivity.class);
				startActivityForResult( intent, PAIN_VAS_SCALE);
				
			}
		});
		
	}

	/**
	 * Cancelled screens are ignored, so the existing button text or field value stays as it was.
	 */
	protected void onActivityResult( int requestCode, int resultCode, 
			android.content.Intent data) {
		if( resultCode == Activity.RESULT_OK) {
			if( requestCode == PAIN_VAS_SCALE) {
				
				// The returned scale text only replaces the button label here.
				String scale = data.getStringExtra( "SELECTEDSCALE");
				Button btn = ( Button ) findViewById( R.id.btnPainVasScr);
				btn.setText( scale);
			} else if( requestCode == GONIOMETER_ACTIVITY) {
				
				String anglegoniometer = data.getStringExtra( "ANGLECALCULATED");
				
				// Putting the angle into the range field means the Next check reads it like typed
				// input.
				EditText gonioRange = ( EditText) findViewById( R.id.spnrRange);
				gonioRange.setText( anglegoniometer);
			}
		}
	}
	
	/**
	 * Loads the saved record by preOpId and maps each stored value back onto the widgets, opening
	 * and closing its own data source.
	 */
	private void setRecordValues() {
		
		PatientDataSource pDtSrc = new PatientDataSource(
				getApplicationContext());
		pDtSrc.open();
		Log.d(TAG, "preOpId : " + preOpId);
		preOpDtls = pDtSrc.getPreOpRecordById(preOpId);		
		
		// A stored zero leaves the field empty, so the user must enter a value again before Next
		// passes.
		if(preOpDtls.getDurationOfPain()!=0){
			etDuration.setText(preOpDtls.getDurationOfPain()+"");
		}
		if(preOpDtls.getMotionRangeByGoniomtr()!=0){
			etGonioRange.setText(preOpDtls.getMotionRangeByGoniomtr()+"");
		}
		if(preOpDtls.getFlexionAbs()!=null)
			etFlexion.setText(preOpDtls.getFlexionAbs());

		// Used only to turn the stored integer scores back into the display strings of the spinner
		// arrays.
		final KneeScore kss=new KneeScore(getApplicationContext());
		// setting the spinner value for anteroposterior stability.
		int iAntero = preOpDtls.getKneeScore().getAnteroposteriorStability();
		String strAntero = kss.getAnteroKeyByValue(iAntero);
		String[] asaArr = getResources().getStringArray(R.array.Ant_post_values);
		int iASa = 0;
		int anteroIndex = 0;
		// Finds the position of the key string in the resource array; for example, a key equal to
		// the third entry gives anteroIndex 2, and a key that matches nothing leaves 0, the first
		// item.
		for (iASa = 0; iASa < asaArr.length; iASa++) {
			String asaStr = asaArr[iASa];
			if (asaStr.equals(strAntero)) {
				anteroIndex = iASa;
				break;
			}
		}
		// The spinner then reports this choice to onItemSelected, which writes the text back into
		// kneeScore, so the restored values are kept.
		spAnterior.setSelection(anteroIndex);

		//setting flexion
		int iFlexion = preOpDtls.getKneeScore().getFlexionContracture();
		String strFlexion = kss.getFlexiontKeyByValue(iFlexion);
		String[] flexArr = getResources().getStringArray(R.array.flexion_values);
		int flexIndex = 0;
		for (iASa = 0; iASa < flexArr.length; iASa++) {
			String asaStr = flexArr[iASa];
			if (asaStr.equals(strFlexion)) {
				flexIndex = iASa;
				break;
			}
		}
		spflexio.setSelection(flexIndex);

		int iMedio = preOpDtls.getKneeScore().getMediolateralStability();
		String strMedio = kss.getMedioKeyByValue(iMedio);
		String[] medioArr = getResources().getStringArray(R.array.Mediolateral_values);
		int medioIndex = 0;
		for (iASa = 0; iASa < medioArr.length; iASa++) {
			String asaStr = medioArr[iASa];
			if (asaStr.equals(strMedio)) {
				medioIndex = iASa;
				break;
			}
		}
		spMedio.setSelection(medioIndex);

		int iPainPnt = preOpDtls.getKneeScore().getPainPoint();
		String strPaintPnt = kss.getPainPointKeyByValue(iPainPnt);
		String[] painArr = getResources().getStringArray(R.array.Pain_vss_Values);
		int painIndex = 0;
		for (iASa = 0; iASa < painArr.length; iASa++) {
			String asaStr = painArr[iASa];
			if (asaStr.equals(strPaintPnt)) {
				painIndex = iASa;
				break;
			}
		}
		spPainVss.setSelection(painIndex);

		int iRangeOfMotion = preOpDtls.getKneeScore().getRangeOfMotion();
		String strRangeofMtn = kss.getMotionRangeKeyByValue(iRangeOfMotion);
		String[] rangeArr = getResources().getStringArray(R.array.range_of_motion);
		int	rangeIndex = 0;
		for (iASa = 0; iASa < rangeArr.length; iASa++) {
			String asaStr = rangeArr[iASa];
			if (asaStr.equals(strRangeofMtn)) {
				rangeIndex = iASa;
				break;
			}
		}
       spMotionRange.setSelection(rangeIndex);
       
       
       //selecting complexity
       if(measurementType.contains(MeasurementType.PRE_OPERATIONAL.toString())){
    	   String strcomplex = preOpDtls.getComplexity();
			String[] complexArr = getResources().getStringArray(R.array.complexity);
			int complexIndex = 0;
			for (iASa = 0; iASa < complexArr.length; iASa++) {
				String complexStr = complexArr[iASa];
				if (complexStr.equals(strcomplex)) {
					complexIndex = iASa;
					break;
				}
			}
          spnrComplexNon.setSelection(complexIndex);
           // At array position 5 the extra complexity field is shown and filled with the stored
           // text, so Next will require it to be non-empty.
           if(complexIndex==5){
        	   findViewById(R.id.edtOthersComplex).setVisibility(View.VISIBLE);
        	   EditText et=(EditText) findViewById(R.id.edtOthersComplex);
        	   et.setText(preOpDtls.getOthercomplexity());
           }
       }
       
       
		// Closed only after every read from preOpDtls and the database is done.
		pDtSrc.close();
	}

	/**
	 * Handles clicks by view id: one button opens the goniometer screen for a result, and Next
	 * checks and forwards the form.
	 */
	public void btnClicked( View view) {
		
		switch(view.getId()) {
			case R.id.btnGoniometer: {
				
				Intent intentGonio = new Intent( this, GoniometerActivity.class);
				intentGonio.putExtra( "STARTFORRESULT", true);
				startActivityForResult( intentGonio, GONIOMETER_ACTIVITY);
				break;
			}
			case R.id.btnNxt:{
				
				// The post-operative branch checks the same three fields as the other branch but
				// skips complexity and opens the post-operative third page.
				if(measurementType.contains(MeasurementType.POST_OPERATIONAL.toString())){
				   
					Intent intent = new Intent( this, PostOperationDetailsThird.class);
					String   durationTxt =  etDuration.getText().toString();

					//Duration Validation
					if( durationTxt!= null && durationTxt.trim().length()>0){
						// The text must parse as an int; blank text is refused before parsing.
						preOpDtlsp.setDurationOfPain(Integer.parseInt(durationTxt));
					}else{
						displayAlertDialog("Enter the duration.");
						// Leaving the switch here stops navigation, and because the fields are
						// checked in order, only the first empty field is reported.
						break;
					}
					
					//GonioMeter Validation
					String  rangeUsingGonio = etGonioRange.getText().toString();
	                if(rangeUsingGonio!=null && rangeUsingGonio.trim().length()>0){
					preOpDtlsp.setMotionRangeByGoniomtr(Integer.parseInt(rangeUsingGonio));
	                  }else{
						displayAlertDialog("Enter the Range of motion using Goniometer.");
						break;
					}
					
				   //FlexionAbs Validation
					String flexionAbs=etFlexion.getText().toString();

					if(flexionAbs!= null && flexionAbs.trim().length()>0){
						preOpDtlsp.setFlexionAbs(flexionAbs);
					}else{
						displayAlertDialog("Enter the Flexion Deformity in Absolute.");
						break;
					}
					// The extras go out under the same keys this screen read, so the next page can
					// read them the same way; kneeScore carries the current spinner choices.
					intent.putExtra("KNEESCORE", kneeScore);
					intent.putExtra("Id", scoreRecordId);
					intent.putExtra("SELECTED_KNEE", selectedKnee);
					intent.putExtra("MType", opertaionalDetails);
					intent.putExtra("_id", patientId);
					intent.putExtra("PREOPID", preOpId);
					intent.putExtra("PREOPDETAILS", preOpDtlsp);
					startActivity( intent);
					
					
				}else{
					
					Intent intent = new Intent( this, PreOperationalDetailsThird.class);
					//Saving preOperationalDetails.
					
				   //Duration Validation
					String   durationTxt =  etDuration.getText().toString();

					if( durationTxt!= null && durationTxt.trim().length()>0){
						preOpDtlsp.setDurationOfPain(Integer.parseInt(durationTxt));
					}else{
						displayAlertDialog("Enter the duration.");
						break;
					}
					
					//GonioMeter Validation
					String  rangeUsingGonio = etGonioRange.getText().toString();
	                if(rangeUsingGonio!=null && rangeUsingGonio.trim().length()>0){
					preOpDtlsp.setMotionRangeByGoniomtr(Integer.parseInt(rangeUsingGonio));
	                  }else{
						displayAlertDialog("Enter the Range of motion using Goniometer.");
						break;
					}
					
				   //FlexionAbs Validation
					String flexionAbs=etFlexion.getText().toString();

					if(flexionAbs!= null && flexionAbs.trim().length()>0){
						preOpDtlsp.setFlexionAbs(flexionAbs);
					}else{
						displayAlertDialog("Enter the Flexion Deformity in Absolute.");
						break;
					}
				    //Complexity Validation
					if(findViewById(R.id.edtOthersComplex).getVisibility()==View.VISIBLE){
						otherComplexity =  ((EditText) findViewById(R.id.edtOthersComplex)).getText().toString();
						
						if( otherComplexity!= null && otherComplexity.trim().length()>0){
							// complex holds the last complexity spinner text recorded by
							// onItemSelected.
							preOpDtlsp.setComplexity(complex);
							preOpDtlsp.setOthercomplexity(otherComplexity);
						}else{
							displayAlertDialog("Enter the Complexity.");
							break;
						}
					}else{
						preOpDtlsp.setComplexity(complex);
					}
					
					intent.putExtra("KNEESCORE", kneeScore);
					intent.putExtra("Id", scoreRecordId);
					intent.putExtra("SELECTED_KNEE", selectedKnee);
					intent.putExtra("MType", opertaionalDetails);
					intent.putExtra("_id", patientId);
					intent.putExtra("PREOPID", preOpId);
					intent.putExtra("PREOPDETAILS", preOpDtlsp);
					startActivity( intent);
				}
				
				break;
			}
			default:
				break;
		}
	}
	/**
	 * Shows a dialog that cannot be cancelled; only its Ok button dismisses it, and the screen
	 * stays where it is.
	 */
	private void displayAlertDialog(String string) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this);
		alertDialogBuilder.setTitle( R.string.app_name);
		alertDialogBuilder.setMessage( string).setCancelable( false)
				.setPositiveButton( "Ok", new DialogInterface.OnClickListener() {

					public void onClick( DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Each spinner's choice is stored as display text; the KneeScore setters receive the raw
		// string.
		switch(parent.getId()) {
			case R.id.spnrPainVasScr: {
				kneeScore.setPainPoint( parent.getItemAtPosition( position).toString());
				break;
			}
			case R.id.spnrMotionRange: {
				kneeScore.setRangeOfMotion( parent.getItemAtPosition( position).toString());
				break;
			}
			case R.id.spnrComplexNon: {
				complex = parent.getItemAtPosition( position).toString();
				// The extra complexity field appears only on an exact match with this entry,
				// including the en dash; any other choice hides it again.
				if(complex.equals("Complex D \u2013 Combination of above")){
					findViewById(R.id.edtOthersComplex).setVisibility(View.VISIBLE);
					
				}else{
					findViewById(R.id.edtOthersComplex).setVisibility(View.GONE);
				}
				break;
			}
			case R.id.spnrFlxDfrm: {
				kneeScore.setFlexionContracture( parent.getItemAtPosition( position).toString());
				break;
			}
			case R.id.spnrAntPostr: {
				kneeScore.setAnteroposteriorStability( parent.getItemAtPosition( position).toString());
				break;
			}
			case R.id.spnrMedLtrl: {
				kneeScore.setMediolateralStability( parent.getItemAtPosition( position).toString());
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
		
	}




	@Override
	public void onClick(View v) {
		// Only the action bar back button is handled; finishing returns to the screen that started
		// this one.
		switch(v.getId()) {
			case R.id.actinoBarBackButton:
				finish();
				break;
			default:
				break;
		}
		
	}



}
