/*
 * Lets the user pick the left or right knee, then opens the next screen with that choice. onCreate
 * keeps the patient id, record ids, score and pre-operative details from the incoming Intent.
 * btnClicked forwards all of them unchanged, plus SELECTED_KNEE, to IntraOpertationalDetailsScreen
 * when the TAG extra equals PatientProfileActivity.TAG, and to PreOperationalDetailsSecond
 * otherwise.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

/**
 * This Activity is responsible for knee selection
 * (<code>LEFT</code> or <code>RIGHT</code> ) which is supplied to the
 * next activity as extra parameter to identify the selected knee.
 */
public class KneeSelectionActivity extends Activity implements View.OnClickListener{
	
	public static final String TAG = KneeSelectionActivity.class.getSimpleName();
	private ActionBar actionBar;
	private BottomBar bottomBar;
	private Button btnBack;
	/**
	 * strTag chooses the destination screen in btnClicked; OperationCondition is passed on as the
	 * MType extra.
	 */
	private String strTag, OperationCondition;
	/**
	 * patientId ,  fssScore, scoreRecordId are forwarded to the
	 * next activity.
	 * */
	private long  patientId,scoreRecordId;
	private int fssScore;
	com.ixtator.kra.model.PreOperationalDetails preOpDetails;
    /**preOpId is indicates record exits in data base.
     * In case if <code> preOpId == -1 </code> represents no records exits.
     *  */
	private long preOpId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knee_selection);
		actionBar = (ActionBar) findViewById(R.id.actionBarKneeSel);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		actionBar.setTitle("Knee");
		actionBar.setNextButtonVisibility(View.GONE);
		btnBack = (Button) actionBar
				.findViewById(R.id.actinoBarBackButton);
		btnBack.setOnClickListener(this);
        
		Intent intent = getIntent();
		patientId  = intent.getLongExtra("_id", -1);
		strTag  = intent.getStringExtra("TAG");
		OperationCondition = intent.getStringExtra("MType");
		preOpId = intent.getLongExtra("PREOPID",-1);
		fssScore = intent.getIntExtra("Fss",-1);
		scoreRecordId = intent.getLongExtra("Id",-1);
		// Kept as a Parcelable so it can be put back into the forwarding Intent as it is.
		preOpDetails = intent.getParcelableExtra("PREOPDETAILS");

		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KneeSelectionActivity.this, InfoPage.class);
				startActivity(intent);
			}
		});
		
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KneeSelectionActivity.this, HelpPage.class);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Shared by both knee buttons. A null or different TAG sends the user to the second
	 * pre-operative screen.
	 */
	public void btnClicked(View view) {
		Intent intent;
		if(strTag != null && strTag.equals(PatientProfileActivity.TAG))
			intent = new Intent(KneeSelectionActivity.this, IntraOpertationalDetailsScreen.class);
		else
		    intent = new Intent(KneeSelectionActivity.this,
				PreOperationalDetailsSecond.class);
		
		intent.putExtra("_id",patientId);
	    intent.putExtra("PREOPID",preOpId);
	    intent.putExtra("Fss",fssScore);
	    intent.putExtra("MType",OperationCondition);
	    intent.putExtra("Id",scoreRecordId);
	    intent.putExtra("PREOPDETAILS", preOpDetails);
	    
		// Only the two knee buttons add SELECTED_KNEE. Any other view routed here still starts the
		// activity, but without that extra.
		switch (view.getId()) {
		case R.id.buttonLeft:
			intent.putExtra("SELECTED_KNEE", "LEFT");
			  break;

		case R.id.buttonRight:
			intent.putExtra("SELECTED_KNEE", "RIGHT");
			break;

		}

		startActivity(intent);
	}

	/**
	 * Only the action bar back button is registered with this listener, and it just closes this
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actinoBarBackButton:
			  finish();
			  break;
		}
		
	}
  
	
	
	
}
