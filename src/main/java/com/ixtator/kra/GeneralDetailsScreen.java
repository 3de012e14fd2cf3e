/*
 * Loads one patient's stored details into the layout's text views, and gives the action and bottom
 * bars their actions. onCreate runs first and keeps the "_id" extra in patientId. The edit click
 * and every onResume read that field: the edit click passes it to AddPatientActivity, and onResume
 * uses it to look the patient up. The data source is opened, queried and closed inside onResume,
 * so no database handle is held while the screen is showing.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

/**
 * Shows the general details of the patient given by the long "_id" extra, read only. The edit
 * button opens AddPatientActivity in edit mode for that patient.
 */
public class GeneralDetailsScreen extends Activity {
	public static final String TAG = GeneralDetailsScreen.class.getSimpleName();

	private ActionBar actionBar;
	private BottomBar bottomBar;
	/**
	 * Set only in onCreate. The edit click handler and onResume both read it, so they always refer
	 * to the same patient.
	 */
	private long patientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_details_layout);
		// When the intent has no "_id" extra, -1 is kept as the id. It is then passed unchanged to
		// the lookup and to the editor.
		patientId = getIntent().getLongExtra("_id", -1);
		actionBar = (ActionBar) findViewById(R.id.actionBarGenDtls);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		actionBar.setTitle("General Details");
		// Back only closes this screen, which returns to whatever activity started it.
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GeneralDetailsScreen.this,InfoPage.class);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GeneralDetailsScreen.this,HelpPage.class);
				startActivity(intent);
			}
		});

		// The action bar's next button is reused as the edit button.
		Button editBtn = (Button) actionBar
				.findViewById(R.id.actinoBarNextButton);
		// Only the drawable and the click listener are replaced. The button's place and size in
		// the action bar stay as they are.
		editBtn.setBackgroundResource(R.drawable.editbutton);
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GeneralDetailsScreen.this,
						AddPatientActivity.class);
				// AddPatientActivity reads "_id" with getLongExtra.
				intent.putExtra("_id", patientId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the patient again each time the screen shows, so returning from the editor shows the
	 * stored values.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PatientDataSource pdtsrc = new PatientDataSource(this);
		pdtsrc.open();
		Patient patient = pdtsrc.getPatientByid(patientId);
		// The source is closed before any view is filled; from here on the Patient object alone
		// supplies the values. Float fields are shown with String.valueOf, so a height of 160
		// appears as "160.0". The booleans become words: true gender gives "Male", and true
		// diabetes gives "Yes".
		pdtsrc.close();

		((TextView) findViewById(R.id.textViewName)).setText(patient
				.getFirstName() + " " + patient.getLastName());
		((TextView) findViewById(R.id.textViewPId)).setText(String
				.valueOf(patient.get_id()));
		((TextView) findViewById(R.id.textViewDOB)).setText(patient.getDob());
		((TextView) findViewById(R.id.textViewGender)).setText(patient
				.isGender() ? "Male" : "Female");
		((TextView) findViewById(R.id.textViewAddress)).setText(patient
				.getAddress());
		((TextView) findViewById(R.id.textViewMobile)).setText(patient
				.getMobile());
		((TextView) findViewById(R.id.textViewPhone)).setText(patient
				.getPhone());
		((TextView) findViewById(R.id.textViewheight)).setText(String
				.valueOf(patient.getHeight()));
		((TextView) findViewById(R.id.textViewWeight)).setText(String
				.valueOf(patient.getWeight()));
		((TextView) findViewById(R.id.textViewBMI)).setText(String
				.valueOf(patient.getBmi()));
		((TextView) findViewById(R.id.textViewHyperT)).setText(patient
				.getHyperTension() ? "Yes" : "No");
		((TextView) findViewById(R.id.textViewDiabetes)).setText(patient
				.getDiabetes() ? "Yes" : "No");
		((TextView) findViewById(R.id.textViewHeart)).setText(patient
				.getHeartDisease() ? "Yes" : "No");
		((TextView) findViewById(R.id.textViewDiagnosis)).setText(patient
				.getDiagnosis());
		((TextView) findViewById(R.id.textViewKneeArtho)).setText(patient
				.getKneeAstro());
		((TextView) findViewById(R.id.textViewSurgeon)).setText(patient
				.getSurgeon());
		((TextView) findViewById(R.id.textViewTags)).setText(patient
				.getTags());
	}

}
