/*
 * Shows one patient's profile built from pre-operative, intra-operative and post-operative
 * records. onCreate loads the patient and all three record lists from PatientDataSource in one
 * open session and gives each list to an adapter that fills a LinearLayout. A missing "_id" extra
 * ends the activity at once. The remaining handlers only start other screens or finish.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixtator.kra.adapter.IntraOpAdapter;
import com.ixtator.kra.adapter.PMRListAdapter;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.util.List;

public class PatientProfileActivity extends Activity implements AdapterView.OnItemClickListener,android.view.View.OnClickListener
{

	public static final String TAG = PatientProfileActivity.class.getSimpleName();
	
	
	private ActionBar actioBar;
	private BottomBar bottomBar;
	private Patient patient;
	private List<IntraOpDetails> inOpList;
	private List<PreOperationalDetails> preOpList;
	private List<PreOperationalDetails> postOpList;
	private LinearLayout inLayout;
	private LinearLayout preLayout;
	private LinearLayout postLayout;
	/**
	 * -1 marks a missing patient id and is checked right after reading the intent.
	 */
	long pId =-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_profile);
		actioBar = (ActionBar) findViewById(R.id.actionBarPatientPro);
		bottomBar=(BottomBar)findViewById(R.id.bottomBarhome);
		Intent intent = getIntent();

		pId = intent.getLongExtra("_id", -1);
		if(pId ==-1) {
			// finish() does not end onCreate, so the return is what skips the setup that would use
			// the absent patient.
			finish();
			return;
		}
		PatientDataSource dtSrc = new PatientDataSource(getApplicationContext());
		dtSrc.open();
		patient = dtSrc.getPatientByid(pId);
		inOpList=dtSrc.getIntraOpDetailsBYPId(pId);
		preOpList=dtSrc.getPreOpDetailsByMType(pId,PreOperationalDetails.MeasurementType.PRE_OPERATIONAL.toString());
		postOpList=dtSrc.getPreOpDetailsByMType(pId,PreOperationalDetails.MeasurementType.POST_OPERATIONAL.toString());
		inLayout =(LinearLayout) findViewById(R.id.listintrOpList);
		preLayout=(LinearLayout) findViewById(R.id.listpreOpList);
		postLayout=(LinearLayout) findViewById(R.id.listpostOpList);
		PMRListAdapter preAdapter = new PMRListAdapter(getApplicationContext(),patient.get_id(),
					PreOperationalDetails.MeasurementType.PRE_OPERATIONAL.toString());
		
		preAdapter.setLinearLayout(preLayout);
		preAdapter.setPmrList(preOpList);
		// Called only after the target layout and list have been set, so the adapter fills
		// preLayout directly rather than serving an AdapterView.
		preAdapter.getView();
		
		IntraOpAdapter intraAdapter =new IntraOpAdapter(getApplicationContext(),patient.get_id());
		intraAdapter.setLinearLayout(inLayout);
		intraAdapter.setPmrList(inOpList);
		intraAdapter.getView();
		// The footer is looked up inside inLayout only after intraAdapter.getView() has filled
		// that layout.
		View view = inLayout.findViewById(R.id.linearfooterView);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientProfileActivity.this,KneeSelectionActivity.class);
				// Sends this class's simple name under "TAG" together with the patient id.
				intent.putExtra("TAG", TAG);
				intent.putExtra("_id",pId);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientProfileActivity.this,InfoPage.class);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientProfileActivity.this,HelpPage.class);
				startActivity(intent);
			}
		});
		PMRListAdapter postAdapter = new PMRListAdapter(getApplicationContext(),
					patient.get_id(),PreOperationalDetails.MeasurementType.POST_OPERATIONAL.toString());
		postAdapter.setLinearLayout(postLayout);
		postAdapter.setPmrList(postOpList);
		postAdapter.getView();
		// The title uses the patient loaded above, which the adapters also took their id from.
		actioBar.setTitle(patient.getFirstName() + " " + patient.getLastName());
		actioBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(this);
		actioBar.findViewById(R.id.actinoBarNextButton).setOnClickListener(this);
		// The data source is closed only here, after every query and adapter setup in this method
		// has run.
		dtSrc.close();
	}

	/**
	 * Every position opens the same pre-operative details screen for this patient; position and id
	 * are not read.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PreOperationalDetailsScreen.class);
		intent.putExtra("_id", (long) patient.get_id());
		startActivity(intent);
	}

	/**
	 * The public method taking a single View matches the form of an android:onClick handler; both
	 * ids open the general details screen.
	 */
	public void btnClicked(View view)
	{
		switch (view.getId())
		{
		case R.id.txtviewGenDet:
		case R.id.gen_dtl_layout:
			Intent genDetIntent = new Intent(this, GeneralDetailsScreen.class);
			genDetIntent.putExtra("_id", (long) patient.get_id());
			startActivity(genDetIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles both action bar buttons registered at the end of onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinoBarBackButton:
			finish();
			break;
		case R.id.actinoBarNextButton:
			Intent intent= new Intent(this, KRAActivity.class);
			// CLEAR_TOP returns to an existing KRAActivity in the back stack by finishing the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
