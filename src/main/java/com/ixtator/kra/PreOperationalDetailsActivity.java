/*
 * Collects pre-operative answers on a form of three toggle buttons and four spinners, each spinner
 * filled from a string-array resource. One activity instance listens to every spinner, so
 * onItemSelected tells them apart by the parent view's id and copies the chosen entry text into
 * the matching field. onToggleClicked does the same for the toggles. Pressing the submit button
 * opens PreOperationalDetailsSecond with an intent that carries no extras.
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

public class PreOperationalDetailsActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	
	/**
	 * Hold the latest toggle states and spinner entry texts; they start as false and null until
	 * the matching callback runs.
	 */
	private boolean ableToSquat;
	private boolean sitCrssLeg;
	private boolean kneeSurgery;
	private String asaGrade;
	private String walkDst;
	private String walkng;
	private String starsClmb;
	private EditText knSrgTxt;
	private Spinner asaSpinner, walkDstSpinner, walkngSpinner, starsClmSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_op_dtls_layout);
		knSrgTxt=(EditText)findViewById(R.id.edtTxtKneeSurgery);
		asaSpinner = (Spinner) findViewById(R.id.spnrAsaGrd);
		walkDstSpinner=(Spinner)findViewById(R.id.spnrWalkDist);
		walkngSpinner=(Spinner)findViewById(R.id.spnrWalking);
		starsClmSpinner=(Spinner)findViewById(R.id.spnrStrClmb);
		// Each spinner pairs a resource array with the platform's simple item and dropdown
		// layouts; the shared listener is attached only after all four adapters are set.
		ArrayAdapter<CharSequence> asaAdapter = ArrayAdapter
				.createFromResource(this, R.array.asa_grd_arr,
						android.R.layout.simple_spinner_item);
		asaAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		asaSpinner.setAdapter(asaAdapter);
		ArrayAdapter<CharSequence> wlkDAdapter = ArrayAdapter
				.createFromResource(this, R.array.walking_dist_values,
						android.R.layout.simple_spinner_item);
		wlkDAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		walkDstSpinner.setAdapter(wlkDAdapter);
		ArrayAdapter<CharSequence> strsClmAdapter=ArrayAdapter.createFromResource(this,R.array.Stairs_clm_values,
				android.R.layout.simple_spinner_item);
		strsClmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		starsClmSpinner.setAdapter(strsClmAdapter);
		ArrayAdapter<CharSequence> walkAdapter = ArrayAdapter
				.createFromResource(this, R.array.walk_values,
						android.R.layout.simple_spinner_item);
		walkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		walkngSpinner.setAdapter(walkAdapter);
		walkngSpinner.setOnItemSelectedListener(this);
		starsClmSpinner.setOnItemSelectedListener(this);
		walkDstSpinner.setOnItemSelectedListener(this);
		asaSpinner.setOnItemSelectedListener(this);


	}

	/**
	 * Branches on the clicked view's id, so only the btnSbmit view starts the next screen; any
	 * other view passed here does nothing.
	 */
	public void submitBtnclicked(View view) {
		switch (view.getId()) {
		case R.id.btnSbmit:
			Intent intent = new Intent(this, PreOperationalDetailsSecond.class);
			startActivity(intent);
			break;
		}
	}

	public void onToggleClicked(View view) {
		// A checked toggle sets its matching flag true; the knee-surgery toggle also shows its
		// text field, and hides it with View.GONE, which takes no layout space, when unchecked.
		boolean selected = ((ToggleButton) view).isChecked() ? true : false;
		switch (view.getId()) {
		case R.id.tglBtnKneeSrg:
			if (selected) {
				knSrgTxt.setVisibility(View.VISIBLE);
				kneeSurgery=true;

			} else {
				knSrgTxt.setVisibility(View.GONE);
				kneeSurgery=false;
			}

			break;
		case R.id.tglBtnCrssLgdSit:
			sitCrssLeg=selected;
			break;
		case R.id.tglBtnAbleSquat:
			ableToSquat=selected;
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinners report their first entry once laid out, so each field holds position 0's text
		// until the user picks another; ids not listed are ignored.
		switch(parent.getId()){
		case R.id.spnrWalkDist:
			walkDst = parent.getItemAtPosition(position).toString();
			break;
		case R.id.spnrStrClmb:
			starsClmb = parent.getItemAtPosition(position).toString();
			break;
		case R.id.spnrAsaGrd:
			asaGrade = parent.getItemAtPosition(position).toString();
			break;
		case R.id.spnrWalking:
			walkng = parent.getItemAtPosition(position).toString();
			break;
		}

	}

	/**
	 * A spinner that loses its selection leaves the last stored text unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	
}
