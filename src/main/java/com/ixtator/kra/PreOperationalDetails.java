/*
 * Shows the pre-operative questionnaire of four spinners and three toggles, remembering each
 * answer in a field as the user changes it. Each spinner is filled from a string-array resource
 * and reports to onItemSelected, toggles report to onToggleClicked, and the submit button opens
 * PreOperationalDetailsSecond.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.belnelin.kra.R;

public class PreOperationalDetails extends Activity implements AdapterView.OnItemSelectedListener{

	private EditText knSrgTxt;
	private Spinner asaSpinner,walkDstSpinner,walkngSpinner,starsClmSpinner;
	private String asaGrade;
	private String walkng;
	private String walkDst;
	private String starsClmb;
	
	/**
	 * These flags start false and change only when their toggle is tapped, so an untouched toggle
	 * counts as "no".
	 */
	private boolean kneeSurgery;
	private boolean ableToSquat;
	private boolean sitCrssLeg;
	
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_op_dtls_layout);
		knSrgTxt=(EditText)findViewById(R.id.edtTxtKneeSurgery);
		asaSpinner=(Spinner)findViewById(R.id.spnrAsaGrd);
		walkDstSpinner=(Spinner)findViewById(R.id.spnrWalkDist);
		walkngSpinner=(Spinner)findViewById(R.id.spnrWalking);
		starsClmSpinner=(Spinner)findViewById(R.id.spnrStrClmb);		
		
		// Each spinner uses the same pattern: an adapter over a string-array resource with the
		// platform's simple item and dropdown layouts.
		ArrayAdapter<CharSequence> asaAdapter = ArrayAdapter.createFromResource(this, R.array.asa_grd_arr, android.R.layout.simple_spinner_item);
		asaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		asaSpinner.setAdapter(asaAdapter);
		
		ArrayAdapter<CharSequence> wlkDAdapter = ArrayAdapter.createFromResource(this, R.array.walking_dist_values, android.R.layout.simple_spinner_item);
		wlkDAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		walkDstSpinner.setAdapter(wlkDAdapter);
		
		ArrayAdapter<CharSequence> strsClmAdapter = ArrayAdapter.createFromResource(this, R.array.Stairs_clm_values, android.R.layout.simple_spinner_item);
		strsClmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		starsClmSpinner.setAdapter(strsClmAdapter);		
		
		ArrayAdapter<CharSequence> walkAdapter = ArrayAdapter.createFromResource(this, R.array.walk_values, android.R.layout.simple_spinner_item);
		walkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		walkngSpinner.setAdapter(walkAdapter); 
		// Listeners are set after the adapters, and a Spinner reports its initial selection, so
		// each answer string normally holds the first array entry before the user picks anything.
		walkngSpinner.setOnItemSelectedListener(this);
		starsClmSpinner.setOnItemSelectedListener(this);
		walkDstSpinner.setOnItemSelectedListener(this);		
		asaSpinner.setOnItemSelectedListener(this);
		
	}
	
	public void submitBtnclicked(View v) {
		switch (v.getId()) {
		case R.id.btnSbmit:
			
			Intent intent = new Intent(this,PreOperationalDetailsSecond.class);
			startActivity(intent);
			
		// The submit case falls through here without effect.
		default:
			break;
		}		
	}
	
	/**
	 * The knee surgery toggle also shows or hides the text field for surgery details, keeping the
	 * field visible only while the toggle is on.
	 */
	public void onToggleClicked(View v) {
		boolean on = ((ToggleButton) v).isChecked();
				
		switch (v.getId()) {
		case R.id.tglBtnKneeSrg:
			if (on) {
				knSrgTxt.setVisibility(View.VISIBLE);
				kneeSurgery = true;
			} else {
				knSrgTxt.setVisibility(View.GONE);
				kneeSurgery = false;
			}
			break;
		case R.id.tglBtnCrssLgdSit :
			sitCrssLeg = on;
			break;
		case R.id.tglBtnAbleSquat:
			ableToSquat = on;
			break;
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The spinner's id decides which answer field receives the selected item's text;
		// selections from views with other ids are ignored.
		switch(parent.getId()){
			case R.id.spnrAsaGrd:
				asaGrade = parent.getItemAtPosition(pos).toString();
				break;
			case R.id.spnrWalkDist:
				walkDst = parent.getItemAtPosition(pos).toString();				
				break;
			case R.id.spnrStrClmb:
				starsClmb = parent.getItemAtPosition(pos).toString();				
				break;
			case R.id.spnrWalking:
				walkng = parent.getItemAtPosition(pos).toString();
				break;
		}		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}


}
