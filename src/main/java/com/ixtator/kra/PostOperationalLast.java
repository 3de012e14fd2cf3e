/*
 * Collects the post-operative complication answers for one knee, saves them, and moves on to the
 * next scoring screen. onCreate reads the patient, knee, record ids and a details object from the
 * launching intent, and wires eight yes/no radio groups to onCheckedChanged. That listener is the
 * only place the yes/no flags change. When an existing record id is passed, updateForm prefills
 * the form from the database. submitBtnclicked then copies the flags and detail texts into the
 * intent's details object, updates the measurement record, inserts or updates the details row, and
 * starts OxfordScoreActivityOne with the scores and ids.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.KneeScore;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PatientMeasurementRecord;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

/**
 * Final post-operative screen. It records yes/no complication answers, with detail text for each
 * "yes", writes them into the details object passed in, updates the measurement record, then opens
 * the Oxford score, which goes on to the score screen.
 */
public class PostOperationalLast extends Activity implements RadioGroup.OnCheckedChangeListener{

	public static final String TAG = PostOperationalLast.class.getSimpleName();
	
	private ActionBar actionBar;
	private BottomBar bottomBar;

	
	KneeScore kneeScore;
	private Patient patient;
	/**
	 * Both ids default to -1 when the intent lacks the extra; a preOpId above zero means an
	 * existing details row is being edited, otherwise submit inserts a new one.
	 */
	private long patientId,preOpId;    
    private String mType;
    private String selectedKnee;
    /**
     * Row id of the measurement record that submit reads, patches with IsLeft and Kss, and writes
     * back.
     */
    long scoreId;
    /**
     * Stays 0 unless the selected knee is exactly "LEFT", in which case it is 1; submit stores it
     * in the IsLeft column and maps it to setLeftKnee.
     */
    int isLeft;	
    String type;
    
    private EditText etInfection,etFracture,etAseptic,etInstable,etPatellar,etKneeStiff,etRepeatSur,etRevisionArtho;
    private EditText etAnyOther;
    /**
     * One flag per radio group, changed only in onCheckedChanged and read in submitBtnclicked to
     * decide which detail texts are required.
     */
    private boolean isFractrue,isInfection,isAseptic,isInstable,isPatellar,isKneeStiff,isRepeatSur,isRevisionArtho;
    private String infectionstr,fracturestr,asepticstr,instabilitystr,patellarstr,stiffnessstr,repeatsurstr,revisionarthostr,anyotherstr;
    String mechanical,anatomical,degree,correctable,flexioAbs,snglstnce;
    int goniorange;
    private String anteriorkneepain;
    
    /**
     * preOPdtls is loaded from the database only to prefill the form, while preOPdtlsp comes from
     * the intent and is the object submit fills in and saves.
     */
    private com.ixtator.kra.model.PreOperationalDetails preOPdtls,preOPdtlsp; 
    
    int totalScore;
    int duration;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_op_last);        
        etInfection=(EditText)findViewById(R.id.editTextInfection);
        etFracture=(EditText)findViewById(R.id.EditTextPFract);
        etAseptic=(EditText)findViewById(R.id.EditTextAseptic);
        etInstable=(EditText)findViewById(R.id.EditTextInstable);
        etPatellar=(EditText)findViewById(R.id.EditTextPtlar);
        etKneeStiff=(EditText)findViewById(R.id.EditTextKneeStiff);
        etRepeatSur=(EditText)findViewById(R.id.EditTexttnRepeatSur);
        etRevisionArtho=(EditText)findViewById(R.id.EditTexttnKneeArtho);
        etAnyOther=(EditText)findViewById(R.id.EditTextanyother);
        Intent intent = getIntent();
        mType = intent.getStringExtra("MType");
        // Extras read here (record ids, knee, parcelled details) must all be present for submit to
        // work, because submit reads and writes through them without further checks.
        preOpId = intent.getLongExtra("PREOPID", -1);
        patientId = intent.getLongExtra("_id", -1);
        selectedKnee = intent.getStringExtra("SELECTED_KNEE");
        scoreId = intent.getLongExtra("Id", -1);
        preOPdtlsp = intent.getParcelableExtra("PREOPDETAILS");
        actionBar = (ActionBar) findViewById(R.id.actionBarInOpDtl);
        RadioGroup radioGroup1= (RadioGroup)findViewById(R.id.RadioGroupPFractre);
        // Listeners are attached before updateForm runs, so the setChecked calls made while
        // prefilling also pass through onCheckedChanged and leave the flags matching the loaded
        // answers.
        radioGroup1.setOnCheckedChangeListener(this);
        RadioGroup radioGroup2= (RadioGroup)findViewById(R.id.RadioGroupInfection);
        radioGroup2.setOnCheckedChangeListener(this);
        RadioGroup radioGroup3= (RadioGroup)findViewById(R.id.RadioGroupAseptic);
        radioGroup3.setOnCheckedChangeListener(this);
        RadioGroup radioGroup4= (RadioGroup)findViewById(R.id.RadioGroupKneeStiff);
        radioGroup4.setOnCheckedChangeListener(this);
        RadioGroup radioGroup5= (RadioGroup)findViewById(R.id.RadioGroupInStable);
        radioGroup5.setOnCheckedChangeListener(this);        
        RadioGroup radioGroup6= (RadioGroup)findViewById(R.id.RadioGroupPatellar);
        radioGroup6.setOnCheckedChangeListener(this);
        RadioGroup radioGroup7= (RadioGroup)findViewById(R.id.RadioGroupRepeatSur);
        radioGroup7.setOnCheckedChangeListener(this);
        RadioGroup radioGroup8= (RadioGroup)findViewById(R.id.RadioGroupKneeArtho);
        radioGroup8.setOnCheckedChangeListener(this);
       
        
        // The data source is opened only for this single lookup and closed straight after; the
        // patient's name becomes the action bar title.
        PatientDataSource ds = new PatientDataSource(getApplicationContext());
		ds.open();
		patient = ds.getPatientByid(patientId);
		ds.close();
		
		actionBar.setTitle(patient.getFirstName() + " " + patient.getLastName());
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		actionBar.setNextButtonVisibility(View.GONE);
		View infoButton = bottomBar.findViewById(R.id.btnInfo);
		infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostOperationalLast.this, InfoPage.class);
				startActivity(intent);			
			}
		});
		
		final View helpButton = bottomBar.findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PostOperationalLast.this, HelpPage.class);
				startActivity(intent);
			}
		});
		
        if(selectedKnee.equals("LEFT"))
        {
        	isLeft = 1;
        }
        // These resets come before updateForm; if they ran after it, they would wipe the flags
        // that prefilling just set through the listener.
        isInfection=false;
        isAseptic=false;
        isFractrue=false;
        isKneeStiff=false;
        isInstable=false;
        isPatellar=false;
        isRepeatSur=false;
        isRevisionArtho=false;
        // Prefilling only happens when editing an existing details row; a new entry starts with no
        // radio button checked and every flag false.
        if(preOpId>0)
        {
        	updateForm();
        }
    }

	/**
	 * Loads the stored details for preOpId and mirrors each complication into its yes/no pair. A
	 * detail field is only made visible and filled when that answer is yes, and the free-text
	 * "other" field is always filled from the record.
	 */
	private void updateForm() {
		
		PatientDataSource pdSrc=new PatientDataSource(getApplicationContext());
		pdSrc.open();
		preOPdtls=pdSrc.getPreOpRecordById(preOpId);
		pdSrc.close();
		
		//Infection
		RadioButton rdoInfectionYes=(RadioButton)findViewById(R.id.RadioGroupInfection).findViewById(R.id.RadioBtnInfectionYes);
		// Checking a button inside a RadioGroup notifies the group's listener, which is how the
		// matching flag gets set without touching the fields directly.
		rdoInfectionYes.setChecked(preOPdtls.isInfection());
		RadioButton rdoInfectionNo=(RadioButton)findViewById(R.id.RadioGroupInfection).findViewById(R.id.RadioBtnInfectionNo);
		rdoInfectionNo.setChecked(!preOPdtls.isInfection());
		if(preOPdtls.isInfection())
		{
			etInfection.setVisibility(View.VISIBLE);
			etInfection.setText(preOPdtls.getInfection());
		}
		//aseptic
		RadioButton rdoAsepticYes=(RadioButton)findViewById(R.id.RadioGroupAseptic).findViewById(R.id.RadioBtnAsepticYes);
		rdoAsepticYes.setChecked(preOPdtls.isAspetic());
		RadioButton rdoAsepticNo=(RadioButton)findViewById(R.id.RadioGroupAseptic).findViewById(R.id.RadioBtnAsepticNo);
		rdoAsepticNo.setChecked(!preOPdtls.isAspetic());
		if(preOPdtls.isAspetic())
		{
			etAseptic.setVisibility(View.VISIBLE);
			etAseptic.setText(preOPdtls.getAspetic());
		}
		//fracture
		RadioButton rdoFractYes=(RadioButton)findViewById(R.id.RadioGroupPFractre).findViewById(R.id.RadioBtnPFractYes);
		rdoFractYes.setChecked(preOPdtls.isFracture());
		RadioButton rdoFractNo=(RadioButton)findViewById(R.id.RadioGroupPFractre).findViewById(R.id.RadioBtnPFractNo);
		rdoFractNo.setChecked(!preOPdtls.isFracture());
		if(preOPdtls.isFracture())
		{
			etFracture.setVisibility(View.VISIBLE);
			etFracture.setText(preOPdtls.getFracture());
		}
		//stiffness
		RadioButton rdoStiffnessYes=(RadioButton)findViewById(R.id.RadioGroupKneeStiff).findViewById(R.id.RadioBtnKneeStiffYes);
		rdoStiffnessYes.setChecked(preOPdtls.isKneeStiff());
		RadioButton rdoStiffnessNo=(RadioButton)findViewById(R.id.RadioGroupKneeStiff).findViewById(R.id.RadioBtnKneeStiffNo);
		rdoStiffnessNo.setChecked(!preOPdtls.isKneeStiff());
		if(preOPdtls.isKneeStiff())
		{
			etKneeStiff.setVisibility(View.VISIBLE);
			etKneeStiff.setText(preOPdtls.getKneestiffness());
		}
		//InStability
		RadioButton rdoInStblyYes=(RadioButton)findViewById(R.id.RadioGroupInStable).findViewById(R.id.RadioButtonInStableYes);
		rdoInStblyYes.setChecked(preOPdtls.isInstable());
		RadioButton rdoInStblNo=(RadioButton)findViewById(R.id.RadioGroupInStable).findViewById(R.id.RadioButtonInStableNo);
		rdoInStblNo.setChecked(!preOPdtls.isInstable());
		if(preOPdtls.isInstable())
		{
			etInstable.setVisibility(View.VISIBLE);
			etInstable.setText(preOPdtls.getInstable());
		}
		//Pattellar
		RadioButton rdoPatellarYes=(RadioButton)findViewById(R.id.RadioGroupPatellar).findViewById(R.id.RadioButtonPtlarYes);
		rdoPatellarYes.setChecked(preOPdtls.isPatellar());
		RadioButton rdoPatellarNo=(RadioButton)findViewById(R.id.RadioGroupPatellar).findViewById(R.id.RadioButtonPtlarNo);
		rdoPatellarNo.setChecked(!preOPdtls.isPatellar());
		if(preOPdtls.isPatellar())
		{
			etPatellar.setVisibility(View.VISIBLE);
			etPatellar.setText(preOPdtls.getPatellar());
		}		
		//Reapeat Surgery
		RadioButton rdoReapeatsurYes=(RadioButton)findViewById(R.id.RadioGroupRepeatSur).findViewById(R.id.RadioBtnRepeatSurYes);
		rdoReapeatsurYes.setChecked(preOPdtls.isRepeatSur());
		RadioButton rdoReapeatsurNo=(RadioButton)findViewById(R.id.RadioGroupRepeatSur).findViewById(R.id.RadioBtnRepeatSurNo);
		rdoReapeatsurNo.setChecked(!preOPdtls.isRepeatSur());
		if(preOPdtls.isRepeatSur())
		{
			etRepeatSur.setVisibility(View.VISIBLE);
			etRepeatSur.setText(preOPdtls.getRepeatsur());
		}
		//Revision Artho Plasty
		RadioButton rdoArthoPlastyYes=(RadioButton)findViewById(R.id.RadioGroupKneeArtho).findViewById(R.id.RadioBtnKneeArthoYes);
		rdoArthoPlastyYes.setChecked(preOPdtls.isRevisionArtho());
		RadioButton rdoArthoPlastNo=(RadioButton)findViewById(R.id.RadioGroupKneeArtho).findViewById(R.id.RadioBtnKneeArthoNo);
		rdoArthoPlastNo.setChecked(!preOPdtls.isRevisionArtho()?true:false);
		if(preOPdtls.isRevisionArtho())
		{
			etRevisionArtho.setVisibility(View.VISIBLE);
			etRevisionArtho.setText(preOPdtls.getRevisionartho());
		}
		//Other complication
		etAnyOther.setText(preOPdtls.getOtherComplication());
	}
    
    /**
     * Validates, saves and advances in one pass. Each complication's flag is stored first, and a
     * "yes" then requires non-blank detail text. The first missing text shows an alert and returns
     * before anything reaches the database, so a partly filled form is never saved.
     */
    public void submitBtnclicked(View v){
		switch (v.getId()) {
		case R.id.btnSbmitPost:
			if(isLeft>0){
				preOPdtlsp.setLeftKnee(true);
			}else {
				preOPdtlsp.setLeftKnee(false);
			}
			
			
			// The flag is stored before its text is checked, so a failed check leaves preOPdtlsp
			// partly updated in memory; it is only persisted on a later successful submit.
			preOPdtlsp.setInfection(isInfection);
			if(isInfection){
	        	infectionstr=etInfection.getText().toString();
	        	// For example, infection set to yes with the field holding "   " trims to length
	        	// 0, so the dialog says "Enter Infection." and submit stops; with "wound" the text
	        	// is stored and checking moves on to instability.
	        	if(infectionstr!=null&&infectionstr.trim().length()>0){
	        		preOPdtlsp.setInfection(infectionstr);
	        	}else{
	        		displayAlertDialog("Enter Infection.");
	        		return;
	        	}
	        }
			
			preOPdtlsp.setInstable(isInstable);
	        if(isInstable){
	        	instabilitystr=etInstable.getText().toString();	        	
	        	if(instabilitystr!=null&&instabilitystr.trim().length()>0){
	        		preOPdtlsp.setInstable(instabilitystr);
	        	}else{
	        		displayAlertDialog("Enter Instability.");
	        		return;
	        	}	        	
	        }
	        
	        preOPdtlsp.setFracture(isFractrue);
	        if(isFractrue){
	        	fracturestr=etFracture.getText().toString();
	        	if(fracturestr!=null&&fracturestr.trim().length()>0){
	        		preOPdtlsp.setFracture(fracturestr);
	        	}else{
	        		displayAlertDialog("Enter Fracture.");
	        		return;
	        	}
	        }
	        
	        preOPdtlsp.setAspetic(isAseptic);
	        if(isAseptic){
	        	asepticstr=etAseptic.getText().toString();
	        	if(asepticstr!=null&&asepticstr.trim().length()>0){
	        		preOPdtlsp.setAspetic(asepticstr);
	        	}else{
	        		displayAlertDialog("Enter Aseptic loosening.");
	        		return;
	        	}
	        }
	        
	        preOPdtlsp.setPatellar(isPatellar);
	        if(isPatellar){
	        	patellarstr=etPatellar.getText().toString();
	        	if(patellarstr!=null&&patellarstr.trim().length()>0){
	        		preOPdtlsp.setPatellar(patellarstr);
	        	}else{
	        		displayAlertDialog("Enter Patellar Complications.");
	        		return;
	        	}	        	
	        }
	        
	        preOPdtlsp.setKneeStiff(isKneeStiff);
	        if(isKneeStiff){
	        	stiffnessstr=etKneeStiff.getText().toString();
	        	if(stiffnessstr!=null&&stiffnessstr.trim().length()>0){
	        		preOPdtlsp.setKneestiffness(stiffnessstr);
	        	}else{
	        		displayAlertDialog("Enter Knee Stiffness");
	        		return;
	        	}
	        }	       
	        
	        preOPdtlsp.setRepeatSur(isRepeatSur);
	        if(isRepeatSur){
	        	repeatsurstr=etRepeatSur.getText().toString();
	        	if(repeatsurstr!=null&&repeatsurstr.trim().length()>0){
	        		preOPdtlsp.setRepeatsur(repeatsurstr);
	        	}else{
	        		displayAlertDialog("Enter Repeat Surgery");
	        		return;
	        	}	        	
	        }
	        
	        preOPdtlsp.setRevisionArtho(isRevisionArtho);
	        if(isRevisionArtho){
	        	revisionarthostr=etRevisionArtho.getText().toString();
	        	if(revisionarthostr!=null&&revisionarthostr.trim().length()>0){
	        		preOPdtlsp.setRevisionartho(revisionarthostr);
	        	}else{
	        		displayAlertDialog("Enter Revision ArthoPlasty");
	        		return;
	        	}	        	
	        }
	        
	        // "Other complication" is optional; when it is blank, whatever value preOPdtlsp
	        // already carried is left untouched.
	        anyotherstr=etAnyOther.getText().toString();
	        if(anyotherstr!=null&&anyotherstr.trim().length()>0){
        		preOPdtlsp.setOtherComplication(anyotherstr);
        	}
        	
			// Marks the details as post-operative so the saved row is distinguished from
			// pre-operative entries of the same model.
			preOPdtlsp.setmType(com.ixtator.kra.model.PreOperationalDetails.MeasurementType.POST_OPERATIONAL);
			//update the measurement record in db
			PatientDataSource dtSrc = new PatientDataSource(getApplicationContext());
			dtSrc.open();		
			
			// Starts from the full stored measurement record so that only IsLeft, Kss and Id
			// change on update; Fss and PatientId are later read back from these same values.
			ContentValues values = dtSrc.getPatientMeasurementRecordById(scoreId);
			values.put("IsLeft", isLeft);
			// The knee score comes from the details object received in the intent, not from
			// anything entered on this screen.
			totalScore = preOPdtlsp.getKneeScore().getTotalScore();
			values.put("Kss", totalScore);
			values.put("Id", scoreId);
			dtSrc.updatePatientMeasurementRecord(values);
			
			
			ContentValues preValues = com.ixtator.kra.model.PreOperationalDetails.toContentValues(preOPdtlsp);
			// An existing row is updated in place; otherwise the new row id returned by the insert
			// replaces preOpId, so the next screen receives the real id rather than -1.
			if(preOpId>0){
				dtSrc.updatePreOpDetails(preValues, preOpId);
			}else{
				preOpId=dtSrc.insertPreOpRecord(preOPdtlsp);//first time add
			}
			dtSrc.close();
			
			Intent intent = new Intent(this,OxfordScoreActivityOne.class);			
			// Fss and PatientId are forwarded as stored in the measurement record, while Kss is
			// the freshly read total.
			intent.putExtra("Fss",values.getAsInteger("Fss"));
			intent.putExtra("Kss", totalScore);
			intent.putExtra("PREOPID", preOpId);
			intent.putExtra("PatientId", values.getAsLong("PatientId"));
			intent.putExtra("OPDETAILS", PatientMeasurementRecord.MeasurementType.POST_OPERATIONAL.toString());
			startActivity(intent);
			
		// The submit case has no break and falls into this default, which does nothing further.
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each group's checked button to its flag: the yes id sets true and the no id sets
		// false. Any other checkedId, such as -1 after a group is cleared, leaves the flag
		// unchanged.
		switch (group.getId())
        {
        case R.id.RadioGroupPFractre:
        	switch(checkedId)
        	{
        	case R.id.RadioBtnPFractYes :
        		isFractrue=true;
        		break;
        	case R.id.RadioBtnPFractNo :
        		isFractrue=false;
        		break;
        	}
        	break;
        	
        case R.id.RadioGroupInfection:        	
        	
        	switch(checkedId)
        	{
        	case R.id.RadioBtnInfectionYes:
        		isInfection=true;
        		break;
        	case R.id.RadioBtnInfectionNo:
        		isInfection=false;
        		break;
        	}
        	break;
        case R.id.RadioGroupAseptic:
        	
        	switch(checkedId)
        	{
        	
        	case R.id.RadioBtnAsepticYes:
        		isAseptic=true;
        		break;
        	case R.id.RadioBtnAsepticNo:
        		isAseptic=false;
        		break;
        	}
        	break;
        case R.id.RadioGroupInStable:
        	
        	switch(checkedId)
        	{
        	
        	case R.id.RadioButtonInStableYes:
        		isInstable=true;
        		break;
        	case R.id.RadioButtonInStableNo:
        		isInstable=false;
        		break;
        	}
        	break;
        case R.id.RadioGroupPatellar:
        	
        	switch(checkedId)
        	{
        	
        	case R.id.RadioButtonPtlarYes:
        		isPatellar=true;
        		break;
        	case R.id.RadioButtonPtlarNo:
        		isPatellar=false;
        		break;
        	}
        	break;
        case R.id.RadioGroupKneeStiff:
        	
        	switch(checkedId)
        	{
        	
        	case R.id.RadioBtnKneeStiffYes:
        		isKneeStiff=true;
        		break;
        	case R.id.RadioBtnKneeStiffNo:
        		isKneeStiff=false;
        		break;
        	}
        	break;
        case R.id.RadioGroupRepeatSur:        	
        	switch(checkedId)
        	{        	
        	case R.id.RadioBtnRepeatSurYes:
        		isRepeatSur=true;
        		break;
        	case R.id.RadioBtnRepeatSurNo:
        		isRepeatSur=false;
        		break;
        	}
        	break;
        case R.id.RadioGroupKneeArtho:        	
        	switch(checkedId)
        	{        	
        	case R.id.RadioBtnKneeArthoYes:
        		isRevisionArtho=true;
        		break;
        	case R.id.RadioBtnKneeArthoNo:
        		isRevisionArtho=false;
        		break;
        	}
        	break;
        }		
	}
		/**
		 * Shows a modal message that cannot be cancelled with back or an outside tap; the only way
		 * out is the Ok button, which just dismisses it and leaves the form as it was for
		 * correction.
		 */
		private void displayAlertDialog(String message){
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			// set title
			alertDialogBuilder.setTitle(R.string.app_name);
			// set dialog message
			alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// close the dialog
						dialog.dismiss();
					}
				  });

				AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
				alertDialog.show();		
			
		}
	
}
