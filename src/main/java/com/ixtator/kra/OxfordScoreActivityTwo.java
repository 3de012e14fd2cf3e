/*
 * Collects answers to questions six through twelve of the Oxford Score from seven spinners, adds
 * them to answers one to five carried in the starting intent, and saves the total on a
 * pre-operative record. onCreate fills each spinner from a string-array resource, registers this
 * activity as the selection listener for all seven, and copies the intent extras into fields.
 * onItemSelected turns each spinner position into points. btnClicked sums the twelve answer
 * fields, writes the total through PatientDataSource and forwards it, with the carried extras, to
 * ScoreScreen.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.widget.ActionBar;
import com.belnelin.kra.R;

public class OxfordScoreActivityTwo extends Activity implements AdapterView.OnItemSelectedListener {
	
	public static final String TAG = OxfordScoreActivityTwo.class.getSimpleName();
	private ActionBar actionbar;
	private Spinner spSix,spSeven,spEight,spNine,spTen,spEleven,spTwelve;
	/**
	 * Points for questions six to twelve, set by onItemSelected; each stays 0 until its spinner
	 * reports a selection.
	 */
	private int ansSix,ansSeven,ansEight,ansNine,ansTen,ansEleven,ansTwelve;
	private com.ixtator.kra.model.PreOperationalDetails preOpDtls;
	/**
	 * Holds -1 when the PREOPID extra is missing, and then the submit button does nothing.
	 */
	private long preOpId;
	private long pId;
	private String opDetails;
	private int kss;
	private int fss;
	/**
	 * Points for questions one to five, read from the intent in onCreate; a missing extra leaves
	 * -1, which lowers the total by one for each missing answer.
	 */
	private int ansOne;
	private int ansTwo;
	private int ansThree;
	private int ansFour;
	private int ansFive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.oxford_score_two);
		
		spSix = (Spinner) findViewById(R.id.spinner6);
		spSeven = (Spinner) findViewById(R.id.spinner7);
		spEight = (Spinner) findViewById(R.id.Spinner8);
		spNine = (Spinner) findViewById(R.id.Spinner9);
		spTen = (Spinner) findViewById(R.id.Spinner10);
		spEleven = (Spinner) findViewById(R.id.Spinner11);
		spTwelve = (Spinner) findViewById(R.id.Spinner12);
		actionbar = (ActionBar) findViewById(R.id.actionBarOxScoreOne);
		
		actionbar.setTitle("Oxford Score");
		actionbar.setNextButtonVisibility(View.GONE);
		actionbar.setBackButtonVisibility(View.VISIBLE);
		
		actionbar.findViewById(R.id.actinoBarBackButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Leaving by the back button saves nothing, so the answers picked on this screen
				// are lost.
				OxfordScoreActivityTwo.this.finish();
			}
		});
		
		// Populating 6th spinner with values
		ArrayAdapter<CharSequence> sixAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.q_six,
				android.R.layout.simple_spinner_item);
		
		sixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		         			
		spSix.setAdapter(sixAdapter);
		
		// Populating 7th spinner with values
		ArrayAdapter<CharSequence> sevenAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.q_seven,
				android.R.layout.simple_spinner_item);
		
		sevenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		         			
		spSeven.setAdapter(sevenAdapter);
		
		// Populating 8th spinner with values
		ArrayAdapter<CharSequence> eightAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.q_eight,
				android.R.layout.simple_spinner_item);
		
		eightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		         			
		spEight.setAdapter(eightAdapter);
		
		// Populating 9th spinner with values
		ArrayAdapter<CharSequence> nineAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.q_nine,
				android.R.layout.simple_spinner_item);
		
		nineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		         			
		spNine.setAdapter(nineAdapter);
		
		//Populating 10th spinner with values
		ArrayAdapter<CharSequence> tenAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.q_six,
				android.R.layout.simple_spinner_item);
		
		tenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		         			
		spTen.setAdapter(tenAdapter);
		
		//Populating 11th spinner with values
		ArrayAdapter<CharSequence> elevenAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.q_seven,
				android.R.layout.simple_spinner_item);
		
		elevenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		         			
		spEleven.setAdapter(elevenAdapter);
		
		//Populating 12th spinner with values
		ArrayAdapter<CharSequence> twelveAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.q_seven,
				android.R.layout.simple_spinner_item);
		
		twelveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		         			
		spTwelve.setAdapter(twelveAdapter);
		
		// One listener serves all seven spinners; onItemSelected tells them apart by the parent's
		// view id.
		spSix.setOnItemSelectedListener(this);
		spSeven.setOnItemSelectedListener(this);
		spEight.setOnItemSelectedListener(this);
		spNine.setOnItemSelectedListener(this);
		spTen.setOnItemSelectedListener(this);
		spEleven.setOnItemSelectedListener(this);
		spTwelve.setOnItemSelectedListener(this);
		
		Intent intent = getIntent();
		// These extras are not used for scoring here; they are only passed on to ScoreScreen after
		// submit.
		fss = intent.getIntExtra("Fss", -1);
		kss = intent.getIntExtra("Kss", -1);
		preOpId = intent.getLongExtra("PREOPID", -1);
		pId = intent.getLongExtra("PatientId", -1);
		opDetails = intent.getStringExtra("OPDETAILS");
		ansOne = intent.getIntExtra("ANSONE", -1);
		ansTwo = intent.getIntExtra("ANSTWO", -1);
		ansThree = intent.getIntExtra("ANSTHREE", -1);
		ansFour = intent.getIntExtra("ANSFOUR", -1);
		ansFive = intent.getIntExtra("ANSFIVE", -1);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Every case applies the same mapping and only chooses which field receives it.
		switch (parent.getId()){
		case R.id.spinner6:
			// Positions count down from 4: position 0 gives 4 points, position 3 gives 1 and
			// position 4 gives 0, while a position past 4 would count back up, so 5 would give 1.
			ansSix = Math.abs(position-4);
			break;
		case R.id.spinner7:
			ansSeven = Math.abs(position-4);
			break;
		case R.id.Spinner8:
			ansEight = Math.abs(position-4);
			break;
		case R.id.Spinner9:
			ansNine = Math.abs(position-4);
			break;
		case R.id.Spinner10:
			ansTen = Math.abs(position-4);
			break;
		case R.id.Spinner11:
			ansEleven = Math.abs(position-4);
			break;
		case R.id.Spinner12:
			ansTwelve = Math.abs(position-4);
			break;
		default:
			break;
		}	
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void btnClicked(View view){
		
		switch (view.getId()) {
		case R.id.btnOxsubmit:
			// Adds the twelve answers as they stand at the moment of the click, e.g. twelve
			// answers of 4 give 48, and twelve answers of 0 give 0.
			int oxfordScore = ansEight+ansEleven+ansFive+ansFour+ansNine+ansOne+ansSeven+ansSix+ansTen+ansThree+ansTwelve+ansTwo;
			Log.d(TAG, "oxford score is ::: "+oxfordScore);
			
			// Without a record id there is nowhere to store the score, so the click is ignored.
			if(preOpId !=-1){
				PatientDataSource dtSrc = new PatientDataSource(getApplicationContext());
				// The data source is opened before the read and update and closed right after, so
				// it is held only for this click.
				dtSrc.open();
				
				// The stored record is loaded and only its Oxford score is changed before the
				// whole record is written back under the same id.
				preOpDtls = dtSrc.getPreOpRecordById(preOpId);
				preOpDtls.setOxfordScore(oxfordScore);				
				
				ContentValues preValues = com.ixtator.kra.model.PreOperationalDetails.toContentValues(preOpDtls);
				dtSrc.updatePreOpDetails(preValues, preOpId);
				dtSrc.close();
				
				Intent intent = new Intent(OxfordScoreActivityTwo.this, ScoreScreen.class);
				intent.putExtra("Fss", fss);
				intent.putExtra("Kss", kss);
				intent.putExtra("PREOPID", preOpId);
				intent.putExtra("PatientId", pId);
				intent.putExtra("OPDETAILS", opDetails);
				intent.putExtra("OXFORDSCORE", oxfordScore);
				startActivity(intent);	
				// Finishing removes this screen, so going back from ScoreScreen does not return to
				// the questions.
				finish();
			}
			break;
		default:
			break;
		}	
	}
}
