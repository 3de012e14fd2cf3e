/*
 * Runs the first page of the Oxford score questionnaire: five spinners are filled from
 * string-array resources, and each selection is turned into a numeric answer. One listener serves
 * all five spinners and tells them apart by view id. When the next button is pressed, the values
 * received in the intent (Fss, Kss, PREOPID, PatientId, OPDETAILS) are passed on unchanged along
 * with the five answers to OxfordScoreActivityTwo, and this page finishes.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixtator.kra.widget.ActionBar;
import com.belnelin.kra.R;

public class OxfordScoreActivityOne extends Activity implements
		AdapterView.OnItemSelectedListener {
	public static final String TAG = OxfordScoreActivityOne.class
			.getSimpleName();
	// Spinner Object
	private Spinner spOne;
	private Spinner spTwo;
	private Spinner spThree;
	private Spinner spFour;
	private Spinner spFive;

	private ActionBar actionbar;
	/**
	 * These are not used on this page; they are only passed on to page two.
	 */
	private int kss;
	private int fss;
	private String opDetails;
	private long pId;
	private long preOpId;
	/**
	 * Each answer stays 0 until onItemSelected reports a selection for its spinner.
	 */
	private int ansOne;
	private int ansTwo;
	private int ansThree;
	private int ansFour;
	private int ansFive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oxford_score_one);
		spOne = (Spinner) findViewById(R.id.spinner1);
		spTwo = (Spinner) findViewById(R.id.spinner2);
		spThree = (Spinner) findViewById(R.id.Spinner3);
		spFour = (Spinner) findViewById(R.id.Spinner4);
		spFive = (Spinner) findViewById(R.id.Spinner5);

		actionbar = (ActionBar) findViewById(R.id.actionBarOxScoreOne);
		actionbar.setTitle("Oxford Score");
		actionbar.setNextButtonVisibility(View.GONE);
		actionbar.setBackButtonVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// Creating adapter for spinner
		ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter
				.createFromResource(getApplicationContext(), R.array.q_one,
						android.R.layout.simple_spinner_item);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOne.setAdapter(dataAdapter);

		dataAdapter = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.q_two,
				android.R.layout.simple_spinner_item);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTwo.setAdapter(dataAdapter);

		// The third question shows the same q_two options as the second.
		dataAdapter = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.q_two,
				android.R.layout.simple_spinner_item);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spThree.setAdapter(dataAdapter);

		dataAdapter = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.q_four,
				android.R.layout.simple_spinner_item);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFour.setAdapter(dataAdapter);

		dataAdapter = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.q_five,
				android.R.layout.simple_spinner_item);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFive.setAdapter(dataAdapter);

		// All spinners share this activity as their listener; onItemSelected picks the answer
		// field by the spinner's id.
		spOne.setOnItemSelectedListener(this);
		spFour.setOnItemSelectedListener(this);
		spFive.setOnItemSelectedListener(this);
		spThree.setOnItemSelectedListener(this);
		spTwo.setOnItemSelectedListener(this);

		Intent intent = getIntent();
		// Missing extras default to -1 and are passed on as -1.
		fss = intent.getIntExtra("Fss", -1);
		kss = intent.getIntExtra("Kss", -1);
		preOpId = intent.getLongExtra("PREOPID", -1);
		pId = intent.getLongExtra("PatientId", -1);
		opDetails = intent.getStringExtra("OPDETAILS");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner1: {
			// The score is the distance from position 4, so earlier options score higher: position
			// 0 gives 4, position 1 gives 3 and position 4 gives 0.
			ansOne = Math.abs(4 - position);
			break;
		}
		case R.id.spinner2: {
			ansTwo = Math.abs(4 - position);
			break;
		}
		case R.id.Spinner3: {
			ansThree = Math.abs(4 - position);
			break;
		}
		case R.id.Spinner4: {
			ansFour = Math.abs(4 - position);
			break;
		}
		case R.id.Spinner5: {
			ansFive = Math.abs(4 - position);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Nothing to do here; the answer keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Only the btnOxNxt view leads anywhere; a click from any other view is ignored.
	 */
	public void nxtButtonClicked(View view) {
		switch (view.getId()) {
		case R.id.btnOxNxt:
			Intent intent = new Intent(this, OxfordScoreActivityTwo.class);
			intent.putExtra("Fss", fss);
			intent.putExtra("Kss", kss);
			intent.putExtra("PREOPID", preOpId);
			intent.putExtra("PatientId", pId);
			intent.putExtra("OPDETAILS", opDetails);
			// Answers are passed as ints under "ANSONE" to "ANSFIVE", and page two must read these
			// keys.
			intent.putExtra("ANSONE", ansOne);
			intent.putExtra("ANSTWO", ansTwo);
			intent.putExtra("ANSTHREE", ansThree);
			intent.putExtra("ANSFOUR", ansFour);
			intent.putExtra("ANSFIVE", ansFive);
			startActivity(intent);
			// Finishing means that Back from page two skips this page.
			finish();
			break;

		default:
			break;
		}
	}
}
