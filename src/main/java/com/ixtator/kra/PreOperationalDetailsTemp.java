/*
 * Activity for the first page of the pre-operative form. It fills four spinners from string arrays
 * and keeps each choice as text in a field. Three toggle buttons set boolean flags, and the knee
 * surgery toggle also shows or hides its text field. The submit button opens the second details
 * page.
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

public class PreOperationalDetailsTemp extends Activity implements AdapterView.OnItemSelectedListener{
	
	private EditText knSrgTxt;
	private Spinner asaSpinner;
	private Spinner walkDstSpinner;
	private Spinner walkngSpinner;
	private Spinner starsClmSpinner;
	/**
	 * These fields hold the most recent choices reported by the spinners and toggles.
	 */
	private String asaGrade;
	private String walkDst;
	private String walkng;
	private boolean ableToSquat;
	private boolean sitCrssLeg;
	private String starsClmb;
	private boolean kneeSurgery;
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.pre_op_dtls_layout);
		knSrgTxt = ( EditText) findViewById( R.id.edtTxtKneeSurgery);
		asaSpinner = ( Spinner) findViewById( R.id.spnrAsaGrd);
		walkDstSpinner = ( Spinner) findViewById( R.id.spnrWalkDist);
		walkngSpinner = ( Spinner) findViewById( R.id.spnrWalking);
		starsClmSpinner = ( Spinner) findViewById( R.id.spnrStrClmb);
		
		//Spinner for asa grade
		ArrayAdapter<CharSequence> asaAdapter = ArrayAdapter.createFromResource(
				this, R.array.asa_grd_arr,
				android.R.layout.simple_spinner_item);
		asaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		asaSpinner.setAdapter(asaAdapter);
		
		
		//Spinner for Walking distace
		ArrayAdapter<CharSequence> wlkDAdapter = ArrayAdapter.createFromResource(
				this, R.array.walking_dist_values,
				android.R.layout.simple_spinner_item);
		wlkDAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		walkDstSpinner.setAdapter(wlkDAdapter);
				
			//Spinner for stairs climb
		ArrayAdapter<CharSequence> strsClmAdapter = ArrayAdapter.createFromResource(
				this, R.array.Stairs_clm_values,
				android.R.layout.simple_spinner_item);
		strsClmAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		starsClmSpinner.setAdapter(strsClmAdapter);
			
			//Spinner for walkng
		ArrayAdapter<CharSequence> walkAdapter = ArrayAdapter.createFromResource(
				this, R.array.walk_values,
				android.R.layout.simple_spinner_item);
		walkAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		walkngSpinner.setAdapter(walkAdapter);
				
				
		// Listeners are attached after the adapters are set, so each spinner's initial item is
		// reported once it is laid out and then replaced by any later choice.
		walkngSpinner.setOnItemSelectedListener( this);
		starsClmSpinner.setOnItemSelectedListener( this);
		walkDstSpinner.setOnItemSelectedListener( this);
		asaSpinner.setOnItemSelectedListener( this);
	}

	/**
	 * Responds only to the submit button id and starts the second details page.
	 */
	public void submitBtnclicked( View view) {
		switch( view.getId()) {
			case R.id.btnSbmit: {
				Intent intent = new Intent( this, PreOperationalDetailsSecond.class);
				startActivity( intent);
				
				break;
			}
			default:
				break;
		}
	}
	
	public void onToggleClicked( View view) {
        // The checked state read after the click is already the new state, so each flag follows
        // the button directly.
        boolean on = ( ( ToggleButton) view).isChecked();
        switch( view.getId()) {
        	case R.id.tglBtnKneeSrg: {
    			if( on) {
    				
    				// The surgery text field is visible only while the toggle is on and is removed
    				// from layout when it is off.
    				knSrgTxt.setVisibility( View.VISIBLE);
    				kneeSurgery = true;
    			} else {
    				
    				knSrgTxt.setVisibility( View.GONE);
    				kneeSurgery = false;
    			}
    			break;
        	}
        	case R.id.tglBtnCrssLgdSit: {
    			if( on) {
    				
    				sitCrssLeg = true;
    			} else {
    				
    				sitCrssLeg = false;
    			}
    			break;
        	}
        	case R.id.tglBtnAbleSquat: {
    			if( on) {
    				
    				ableToSquat = true;
    			} else {
    				
    				ableToSquat = false;
    			}
    			break;
        	}
        	default:
    			break;
        }
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Each case stores the chosen item's text in the field for that spinner; other ids are
		// ignored.
		switch( parent.getId()) {
			case R.id.spnrAsaGrd: {
				asaGrade = parent.getItemAtPosition( position).toString();
				break;
			}
			case R.id.spnrWalkDist: {
				walkDst = parent.getItemAtPosition( position).toString();
				break;
			}
			case R.id.spnrStrClmb: {
				starsClmb = parent.getItemAtPosition( position).toString();
				break;
			}
			case R.id.spnrWalking: {
				walkng = parent.getItemAtPosition( position).toString();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
		
	}

}
