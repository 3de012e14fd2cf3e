/*
 * Shows the KSS and FSS totals handed over by the intent under the patient's name and offers a way
 * back to the main screen. onCreate reads the extras, loads the patient only for the title and
 * hides the Oxford score view. onClick routes the action bar buttons and an upload button. The
 * upload path forwards PatientId, opDetails and PREOPID to the photo screen, which is why those
 * extras are kept in fields.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

public class ScoreScreen extends Activity implements View.OnClickListener{

	public static final String TAG = ScoreScreen.class.getSimpleName();
	private long pId;
	private int kssScore;
	private int fssScore;
	private ActionBar actionBar;
	private long preOpId;
	private String opDetails;
	private TextView kssTxt;
	private TextView fssTxt;
	private Patient patient;
	private BottomBar bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_layout);
		actionBar = (ActionBar) findViewById(R.id.actionBarScoreScreen);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		kssTxt = (TextView) findViewById(R.id.txtViewKss);
		fssTxt = (TextView) findViewById(R.id.txtViewFss);
		// This screen shows only the KSS and FSS values, so the Oxford score view is hidden.
		findViewById(R.id.txtViewOxScore).setVisibility(View.GONE);
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				this);
		actionBar.findViewById(R.id.actinoBarNextButton).setOnClickListener(
				this);
		
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ScoreScreen.this,InfoPage.class);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ScoreScreen.this,HelpPage.class);
				startActivity(intent);
			}
		});

		Intent intent = getIntent();
		pId = intent.getLongExtra("PatientId", -1);
		// When either score extra is absent, -1 is displayed in its place.
		fssScore = intent.getIntExtra("Fss", -1);
		kssScore = intent.getIntExtra("Kss", -1);
		opDetails = intent.getStringExtra("OPDETAILS");
		preOpId = intent.getLongExtra("PREOPID", -1);
		
		PatientDataSource pDtSrc = new PatientDataSource(
				getApplicationContext());
		pDtSrc.open();
		patient = pDtSrc.getPatientByid(pId);
		pDtSrc.close();

		actionBar.setTitle(patient.getFirstName() + " " + patient.getLastName()
				+ " Score");

		kssTxt.setText(String.valueOf(kssScore));
		fssTxt.setText(String.valueOf(fssScore));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actinoBarBackButton:
			finish();
			break;

		case R.id.actinoBarNextButton:
			Intent intent = new Intent(this, KRAActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing KRAActivity in the
			// task, so the finished score flow is not left on the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		// Unlike the next button, this path leaves ScoreScreen open, so Back from the photos
		// returns here.
		case R.id.buttonUpload:
			Intent intent1 = new Intent(this, PatientPhotosActivity.class);
			intent1.putExtra("PatientId", pId);
			intent1.putExtra("opDetails", opDetails);
			intent1.putExtra("PREOPID", preOpId);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

}
