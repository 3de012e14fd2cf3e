/*
 * Third step of an intra-operative details form: it takes an IntraOpDetails record from the
 * launching intent and loads the patient to title the action bar. It collects a yes/no answer plus
 * a text note for six complication categories, and a free-text field for anything else. Radio
 * group changes set six boolean flags in onCheckedChanged. On submit those flags decide which text
 * boxes must be non-blank, the answers are written into the same record, and it is passed on to
 * IntraOperationalFourthScreen. A positive INTRAOPID extra means an existing record: the form is
 * prefilled from it and the id is forwarded.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

/**
 * Acts as the single checked-change listener for all six radio groups, so onCheckedChanged must
 * tell them apart by group id.
 */
public class IntraOperationThirdScreen extends Activity implements RadioGroup.OnCheckedChangeListener{
	
	public static final String TAG = IntraOperationThirdScreen.class.getSimpleName();
	
	private EditText etFracture;
	private EditText etNeurology;
	private EditText etInstable;
	private EditText etVascular;
	private EditText etPatellar;
	private EditText etInfection;
	private EditText etAnyOther;
	
	/**
	 * Record shared across the form's steps; this screen changes it in place and forwards the same
	 * object in the next intent.
	 */
	private IntraOpDetails intraOpDtls;
	/**
	 * Defaults to -1 when the extra is missing, so any value above 0 marks an edit of a stored
	 * record.
	 */
	private long intraOpId;
	
	/**
	 * Yes/no answers, changed only by onCheckedChanged and read by submitBtnclicked to decide
	 * which text fields are required.
	 */
	private boolean isVascular;
	private boolean isNeuro;
	private boolean isFractrue;
	private boolean isInstable;
	private boolean isPatellar;
	private boolean isInfection;
	
	/**
	 * Hold the text read during the last submit; they matter only inside that call.
	 */
	private String vacularStr;
	private String fractureStr;
	private String neurologyStr;
	private String instabilityStr;
	private String patellarStr;
	private String infection;
	private String anyother;
	
	private ActionBar actionBar;
	private BottomBar bottomBar;
	
	private Patient patient;
	private long patientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.intra_op_third_layout);
		
		etFracture = (EditText) findViewById(R.id.EditTextFract);
		etNeurology = (EditText) findViewById(R.id.EditTextNeurolg);
		etInstable = (EditText) findViewById(R.id.EditTextInstable);
		etVascular = (EditText) findViewById(R.id.editTextVAS);
		etPatellar = (EditText) findViewById(R.id.EditTextPtlar);
		etInfection = (EditText) findViewById(R.id.EditTextinfections);
		etAnyOther = (EditText) findViewById(R.id.EditTextanyother);
		
		Intent intent = getIntent();
		// The screen needs this extra, because both the patient lookup below and submit read from
		// it.
		intraOpDtls = intent.getParcelableExtra("INTRAOPDETAILS");
		intraOpId = intent.getLongExtra("INTRAOPID", -1);
		
		((RadioGroup) findViewById(R.id.RadioGroupFractre)).setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.RadioGroupInStable)).setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.RadioGroupNeurolgy)).setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.RadioGroupVascular)).setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.RadioGroupPatellar)).setOnCheckedChangeListener(this);
		((RadioGroup) findViewById(R.id.RadioGroupinfections)).setOnCheckedChangeListener(this);
		
		actionBar = (ActionBar) findViewById(R.id.actionBarInOpDtl);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		
		patientId = intraOpDtls.getPatientId();
		
		// The data source is opened for a single lookup and closed straight after, so no
		// connection outlives onCreate.
		PatientDataSource pDataSrc = new PatientDataSource(getApplicationContext());
		pDataSrc.open();
		
		patient = pDataSrc.getPatientByid(patientId);
		
		pDataSrc.close();
		
		// Title is the first and last name joined by one space, e.g. "Ann Lee".
		actionBar.setTitle(patient.getFirstName()+ " " + patient.getLastName());
		
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntraOperationThirdScreen.this, InfoPage.class);
				startActivity(intent);
			}
		});
		
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntraOperationThirdScreen.this, HelpPage.class);
				startActivity(intent);
			}
		});
		
		// With the next button hidden, the only way forward is the submit button handled in
		// submitBtnclicked.
		actionBar.setNextButtonVisibility(View.GONE);
		
		// The flags are reset after the listeners are attached and before any prefill. For a new
		// record, a group the user never answers is therefore submitted as false.
		isVascular = false;
		isNeuro = false;
		isFractrue = false;
		isInstable = false;
		isPatellar = false;
		isInfection = false;
		
		// checking the saved answers sets the flags through onCheckedChanged
		if(intraOpId > 0){
			updateForm();
		}
	}
	
	/**
	 * Checks the stored Yes or No button in each group, which triggers onCheckedChanged to set the
	 * matching flag. For each yes answer it also reveals the category's text box and fills it with
	 * the saved note.
	 */
	private void updateForm() {
		
		((RadioButton)findViewById(R.id.RadioGroupFractre).findViewById(R.id.RadioButtonFractYes)).setChecked(intraOpDtls.isFracture());
		((RadioButton)findViewById(R.id.RadioGroupFractre).findViewById(R.id.RadioButtonFractNo)).setChecked(!intraOpDtls.isFracture());
		// Only a yes answer makes the text box visible here. For a no answer the box's visibility
		// is left as the layout defines it.
		if(intraOpDtls.isFracture()){
			etFracture.setVisibility(View.VISIBLE);
			
			etFracture.setText(intraOpDtls.getFracture());
		}
		
		((RadioButton)findViewById(R.id.RadioGroupInStable).findViewById(R.id.RadioButtonInStableYes)).setChecked(intraOpDtls.isInstable());
		((RadioButton)findViewById(R.id.RadioGroupInStable).findViewById(R.id.RadioButtonInStableNo)).setChecked(!intraOpDtls.isInstable());
		if(intraOpDtls.isInstable()){
			etInstable.setVisibility(View.VISIBLE);
			
			etInstable.setText(intraOpDtls.getInstable());
		}
		
		((RadioButton)findViewById(R.id.RadioGroupNeurolgy).findViewById(R.id.RadioButtonNeuroYes)).setChecked(intraOpDtls.isNeuro());
		((RadioButton)findViewById(R.id.RadioGroupNeurolgy).findViewById(R.id.RadioButtonNeuroNo)).setChecked(!intraOpDtls.isNeuro());
		if(intraOpDtls.isNeuro()){
			etNeurology.setVisibility(View.VISIBLE);
			
			etNeurology.setText(intraOpDtls.getNerology());
		}
		
		((RadioButton)findViewById(R.id.RadioGroupVascular).findViewById(R.id.RadioButtonVASYes)).setChecked(intraOpDtls.isVascular());
		((RadioButton)findViewById(R.id.RadioGroupVascular).findViewById(R.id.RadioButtonVASNo)).setChecked(!intraOpDtls.isVascular());
		if(intraOpDtls.isVascular()){
			etVascular.setVisibility(View.VISIBLE);
			
			etVascular.setText(intraOpDtls.getVascular());
		}
		
		((RadioButton)findViewById(R.id.RadioGroupPatellar).findViewById(R.id.RadioButtonPtlarYes)).setChecked(intraOpDtls.isPetellar());
		((RadioButton)findViewById(R.id.RadioGroupPatellar).findViewById(R.id.RadioButtonPtlarNo)).setChecked(!intraOpDtls.isPetellar());
		if(intraOpDtls.isPetellar()){
			etPatellar.setVisibility(View.VISIBLE);
			
			etPatellar.setText(intraOpDtls.getPetellar());
		}
		
		((RadioButton)findViewById(R.id.RadioGroupinfections).findViewById(R.id.RadioButtoninfectionsYes)).setChecked(intraOpDtls.isInfection());
		((RadioButton)findViewById(R.id.RadioGroupinfections).findViewById(R.id.RadioButtoninfectionsNo)).setChecked(!intraOpDtls.isInfection() ? true : false);
		if(intraOpDtls.isInfection()) {
			etInfection.setVisibility(View.VISIBLE);
			
			etInfection.setText(intraOpDtls.getInfection());
		}
		
		// The any-other text is restored whatever the six answers are.
		etAnyOther.setText(intraOpDtls.getOtherComplication());
	}
	
	/**
	 * Acts only when the clicked view is the submit button; any other id falls through the switch
	 * and does nothing.
	 */
	public void submitBtnclicked(View view) {
		switch (view.getId()) {
		// Categories are checked in a fixed order: vascular, instability, fracture, neurology,
		// patellar, infection. The first yes with blank text stops the submit, but flags and notes
		// already set on intraOpDtls stay changed.
		case R.id.btnSbmit:	
			intraOpDtls.setVascular(isVascular);
			if(isVascular){
				vacularStr = etVascular.getText().toString();
				// Whitespace counts as empty. For example, if vascular is yes and the box holds "
				// ", trim gives length 0, so the alert shows and nothing further is saved or
				// started.
				if(vacularStr == null || !(vacularStr.trim().length() > 0)){
					displayAlertDialog("Enter Vascular.");
					
					return;
				} else {
					intraOpDtls.setVascular(vacularStr);
				}
			}
			
			// When the answer is no, only the flag is stored and any note already on the record is
			// left as it was.
			intraOpDtls.setInstable(isInstable);
			if(isInstable){
				instabilityStr = etInstable.getText().toString();
				if(instabilityStr == null || !(instabilityStr.trim().length() > 0)){
					displayAlertDialog("Enter Instability.");
					
					return;
				} else {
					intraOpDtls.setInstable(instabilityStr);
				}
			}
			
			intraOpDtls.setFracture(isFractrue);
			if(isFractrue){
				fractureStr = etFracture.getText().toString();
				if(fractureStr == null || !(fractureStr.trim().length() > 0)){
					displayAlertDialog("Enter Fracture.");
					return;
				} else {
					intraOpDtls.setFracture(fractureStr);
				}
			}
			
			intraOpDtls.setNeuro(isNeuro);
			if(isNeuro){
				neurologyStr = etNeurology.getText().toString();
				if(neurologyStr == null || !(neurologyStr.trim().length() > 0)){
					displayAlertDialog("Enter Neurology.");
					return;
				} else {
					intraOpDtls.setNerology(neurologyStr);
				}
			}
			
			intraOpDtls.setPetellar(isPatellar);
			if(isPatellar){
				patellarStr = etPatellar.getText().toString();
				if(patellarStr == null || !(patellarStr.trim().length() > 0)){
					displayAlertDialog("Enter Patellar Complications.");
					return;
				} else {
					intraOpDtls.setPetellar(patellarStr);
				}
			}
			
			intraOpDtls.setInfection(isInfection);
			if(isInfection){
				infection = etInfection.getText().toString();
				if(infection == null || !(infection.trim().length() > 0)){
					displayAlertDialog("Enter Infection");
					return;
				} else {
					intraOpDtls.setInfection(infection);
				}
			}
			
			// A blank any-other field leaves the record's existing other-complication value
			// untouched rather than clearing it.
			anyother = etAnyOther.getText().toString();
			if(anyother != null && anyother.trim().length() > 0){
				intraOpDtls.setOtherComplication(anyother);
			}
				
			// The updated record travels to the next step under the same INTRAOPDETAILS key this
			// screen reads.
			Intent intent = new Intent(IntraOperationThirdScreen.this, IntraOperationalFourthScreen.class);
			intent.putExtra("INTRAOPDETAILS", intraOpDtls);
			// The id is sent only when editing, so for a new record the next screen sees no
			// INTRAOPID extra.
			if(intraOpId > 0) {
				intent.putExtra("INTRAOPID", intraOpId);
			}
			startActivity(intent);
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The outer switch picks the category by group id, and the inner switch picks yes or no by
		// button id.
		switch (group.getId()) {
		case R.id.RadioGroupVascular:
			switch (checkedId) {
			case R.id.RadioButtonVASYes:
				isVascular = true;
				break;
				
			case R.id.RadioButtonVASNo:
				isVascular = false;
				break;

			// Any other checked id, such as -1 when a group is cleared, leaves the flag as it was.
			default:
				
				break;
			}
			
			break;
			
		case R.id.RadioGroupNeurolgy:
			switch (checkedId) {
			case R.id.RadioButtonNeuroYes:
				isNeuro = true;
				break;
				
			case R.id.RadioButtonNeuroNo:
				isNeuro = false;
				break;
				
			default:
				
				break;
			}
			
			break;
		
		case R.id.RadioGroupFractre:
			switch (checkedId) {
			case R.id.RadioButtonFractYes:
				isFractrue = true;
				break;
				
			case R.id.RadioButtonFractNo:
				isFractrue = false;
				break;
				
			default:
				
				break;
			}
			
			break;
		
		case R.id.RadioGroupInStable:
			switch (checkedId) {
			case R.id.RadioButtonInStableYes:
				isInstable = true;
				break;
				
			case R.id.RadioButtonInStableNo:
				isInstable = false;
				break;
				
			default:
				
				break;
			}
			
			break;
			
		case R.id.RadioGroupPatellar:
			switch (checkedId) {
			case R.id.RadioButtonPtlarYes:
				isPatellar = true;
				break;
				
			case R.id.RadioButtonPtlarNo:
				isPatellar = false;
				break;
				
			default:
				
				break;
			}
			
			break;
		
		case R.id.RadioGroupinfections:
			switch (checkedId) {
			case R.id.RadioButtoninfectionsYes:
				isInfection = true;
				break;
				
			case R.id.RadioButtoninfectionsNo:
				isInfection = false;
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
	 * Shows a modal alert titled with the app name. Because it cannot be cancelled, only the Ok
	 * button closes it, and submitBtnclicked returns right after calling this.
	 */
	private void displayAlertDialog(String message) {
		  
		// build an alert dialog 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 
			// set title
		alertDialogBuilder.setTitle(R.string.app_name);
	 
			// set dialog message
		alertDialogBuilder
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					// close the dialog
					dialog.dismiss();
				}
			  });
	 
			// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
	 
			// show it
			alertDialog.show();
	}
}
