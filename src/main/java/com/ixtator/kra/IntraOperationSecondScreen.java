/*
 * Collects the second page of intra-operative details for a patient. It receives an IntraOpDetails
 * parcel from the previous step and, when a positive INTRAOPID is passed, fills the form from that
 * parcel. Radio, toggle and spinner listeners copy each choice into fields and show or hide the
 * matching inputs. On submit the visible inputs are checked, every value is written back into the
 * same IntraOpDetails object, and that object is forwarded to IntraOperationThirdScreen.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

/**
 * Acts as its own listener for all three radio groups and the tourniquet spinner, so the handlers
 * switch on the id of the view that fired.
 */
public class IntraOperationSecondScreen extends Activity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	/**
	 * patellarTrack, stability and tourniqUse are set only by the listeners; the other strings are
	 * read from their text fields during submit. tourniqUse stays null until the spinner reports a
	 * selection.
	 */
	private String patellarTrack, stability, drainOpStr, addtnlRelease, bonyPrcdre,
			significantEvent, tourniqUse, tourniqTime, operativeTime;
	private EditText eTOpTime, eTSingnificEvent, eTAdtnlRelease, eTBonyProcdre,
			eTdrainOp, eTtourniqTime;
	/**
	 * These flags mirror the toggles and the drain radio group, and submit reads them instead of
	 * querying the widgets.
	 */
	private boolean isdrainUsed, isAdditionalRelease, isBonyProcedure;
	private Patient patient;
	private ActionBar actionBar;
	private Spinner spnr_tourniq;
	public static final String TAG = IntraOperationSecondScreen.class
			.getSimpleName();
	private BottomBar bottomBar;
	/**
	 * intraOPId is -1 when the extra is absent, and only a value above zero makes the form load
	 * stored values and pass the id on.
	 */
	private long patientId, intraOPId;
	private IntraOpDetails intraOpDtls;
	/**
	 * The visibility of this layout decides whether a tourniquet time is required at submit.
	 */
	private View torniqueTimeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_op_layout_two);
		eTOpTime = (EditText) findViewById(R.id.editTextOptime);
		eTSingnificEvent = (EditText) findViewById(R.id.eTextsignifcntEvent);
		eTAdtnlRelease = (EditText) findViewById(R.id.editTextAdtnlRelease);
		eTBonyProcdre = (EditText) findViewById(R.id.editTextBonyProcdre);
		eTdrainOp = (EditText) findViewById(R.id.editTextdrainop);
		spnr_tourniq = (Spinner) findViewById(R.id.spnr_tourniq);
		eTtourniqTime = (EditText) findViewById(R.id.editTextTorniqtime);
		torniqueTimeLayout = findViewById(R.id.torniqueTimeLayout);

		Intent intent = getIntent();
		// The activity needs this extra, because the log line and the patient id read it without a
		// check.
		intraOpDtls = intent
				.getParcelableExtra("INTRAOPDETAILS");
		Log.d(TAG,
				"intra1 " + intraOpDtls.getDayofActiveSLR()
						+ intraOpDtls.getDaysOfWalking());
		intraOPId = intent.getLongExtra("INTRAOPID", -1);
		actionBar = (ActionBar) findViewById(R.id.actionBarInOpDtl);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		patientId = intraOpDtls.getPatientId();
		// The data source is opened only long enough to load the patient, whose name becomes the
		// action bar title.
		PatientDataSource pDataSrc = new PatientDataSource(
				getApplicationContext());
		pDataSrc.open();
		patient = pDataSrc.getPatientByid(patientId);
		pDataSrc.close();
		actionBar.setTitle(patient.getFirstName() + " "
				+ patient.getLastName());

		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(
								IntraOperationSecondScreen.this, InfoPage.class);
						startActivity(intent);
					}
				});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(
								IntraOperationSecondScreen.this, HelpPage.class);
						startActivity(intent);
					}
				});

		RadioGroup rPatellarTrack = (RadioGroup) findViewById(R.id.RadioGroupPatellar_track);
		RadioGroup rStability = (RadioGroup) findViewById(R.id.RadioGroupstability);
		RadioGroup rDrainOp = (RadioGroup) findViewById(R.id.RadioGroupdrainused);

		rPatellarTrack.setOnCheckedChangeListener(this);
		rStability.setOnCheckedChangeListener(this);
		rDrainOp.setOnCheckedChangeListener(this);

		// The entries come from R.array.spnr_tourniq, and updateForm searches that same array to
		// restore the selection, so both rely on one order.
		ArrayAdapter<CharSequence> tourniquetAdapter = ArrayAdapter
				.createFromResource(this, R.array.spnr_tourniq,
						android.R.layout.simple_spinner_item);
		tourniquetAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnr_tourniq.setAdapter(tourniquetAdapter);
		spnr_tourniq.setOnItemSelectedListener(this);

		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						IntraOperationSecondScreen.this.finish();
					}
				});

		// The next button is hidden, so the only way forward is the submit button.
		actionBar.setNextButtonVisibility(View.GONE);

		Log.d(TAG, "INTRAOP ID: " + intraOpDtls.get_id());

		// Defaults first, so values restored by updateForm's radio listeners are kept
		stability = getString(R.string.stable1);
		patellarTrack = getString(R.string.normal);
		isdrainUsed = false;

		if (intraOPId > 0) {
			updateForm();
		}

	}

	/**
	 * Pushes stored values into the widgets. Calling setChecked on a radio button fires
	 * onCheckedChanged, which updates patellarTrack, stability, isdrainUsed and the drain layout.
	 * setChecked on a toggle does not run toggleClicked, so the toggle flags and text field
	 * visibility are set here directly.
	 */
	private void updateForm() {

		// Stamps the id onto the parcel so the following screens carry it.
		intraOpDtls.set_id(intraOPId);
		((ToggleButton) findViewById(R.id.toggleButtonAddRelease))
				.setChecked(intraOpDtls.isAddRelease());
		isAdditionalRelease = intraOpDtls.isAddRelease();

		if (intraOpDtls.isAddRelease()) {
			eTAdtnlRelease.setVisibility(View.VISIBLE);
			eTAdtnlRelease.setText(intraOpDtls.getAddtnlRelease());
		}

		((ToggleButton) findViewById(R.id.toggleButtonBonyProcedre))
				.setChecked(intraOpDtls.isBonyReqred());
		isBonyProcedure = intraOpDtls.isBonyReqred();

		if (intraOpDtls.isBonyReqred()) {
			eTBonyProcdre.setVisibility(View.VISIBLE);
			eTBonyProcdre.setText(intraOpDtls.getBonyReqred());
		}

		// Any stored value other than the normal string checks the abnormal button. Its listener
		// then sets patellarTrack to R.string.normalised, so a stored "abnormal" comes back as the
		// normalised string.
		if (intraOpDtls.getPatellerTracking()
				.equals(getString(R.string.normal))) {
			((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupPatellar_track))
					.findViewById(R.id.RadioButtonnormal)).setChecked(true);
			((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupPatellar_track))
					.findViewById(R.id.RadioButtonabnormal)).setChecked(false);

		} else {
			((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupPatellar_track))
					.findViewById(R.id.RadioButtonabnormal)).setChecked(true);
			((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupPatellar_track))
					.findViewById(R.id.RadioButtonnormal)).setChecked(false);
		}
		// Each stability button is checked only when the stored text equals its string. If nothing
		// matches, no button changes, and stability keeps the default set in onCreate.
		Log.d(TAG, "intraOPDtls : " + intraOpDtls.getStability_2());
		((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupstability))
				.findViewById(R.id.RadioButtonstable1))
				.setChecked((intraOpDtls.getStability_2().equals(getString(R.string.stable1))));
		((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupstability))
				.findViewById(R.id.RadioButtonstable2))
				.setChecked((intraOpDtls.getStability_2().equals(getString(R.string.stable2))));
		((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupstability))
				.findViewById(R.id.RadioButtonstable3))
				.setChecked((intraOpDtls.getStability_2().equals(getString(R.string.stable3))));
		((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupstability))
				.findViewById(R.id.RadioButtonstable4))
				.setChecked((intraOpDtls.getStability_2().equals(getString(R.string.stable4))));

		((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupdrainused))
				.findViewById(R.id.RadioButtonyes)).setChecked(intraOpDtls
				.isDrainUsed());

		// Makes the drain output field visible and required again, and shows the stored amount as
		// text.
		if (intraOpDtls.isDrainUsed()) {
			findViewById(R.id.drainOpLayout).setVisibility(View.VISIBLE);
			EditText drainOp = (EditText) findViewById(R.id.editTextdrainop);
			drainOp.setVisibility(View.VISIBLE);
			drainOp.setText(intraOpDtls.getDrainOp() + "");

		}

		((RadioButton) ((RadioGroup) findViewById(R.id.RadioGroupdrainused))
				.findViewById(R.id.RadioButtonno))
				.setChecked(intraOpDtls.isDrainUsed() ? false : true);

		if (intraOpDtls.getSignificantEvent() != null) {
			eTSingnificEvent.setText(intraOpDtls.getSignificantEvent());
		}

		// An operative time of zero or less leaves the field empty, so submit asks for it again.
		if (intraOpDtls.getOpTime() > 0) {
			((EditText) findViewById(R.id.editTextOptime)).setText(intraOpDtls
					.getOpTime() + "");
		}
		Log.d(TAG, "value" + intraOpDtls.getTorniqueUse());
		// The tourniquet time and other-patellar text are restored only when a tourniquet use was
		// stored.
		if (intraOpDtls.getTorniqueUse() != null) {
			String tornused = intraOpDtls.getTorniqueUse();
			String[] torniqueArr = getResources().getStringArray(
					R.array.spnr_tourniq);
			String tempTor = "";
			int index = 0;
			// Keeps the last matching index. A stored value absent from the array leaves index at
			// 0, so the first entry is selected.
			for (int i = 0; i < torniqueArr.length; i++) {
				tempTor = torniqueArr[i];

				if (tempTor.equals(tornused)) {

					index = i;
				}
			}

			// The spinner's selection listener sets tourniqUse and shows or hides the tourniquet
			// time layout to match.
			spnr_tourniq.setSelection(index);

			Log.d(TAG, "value" + intraOpDtls.getTorniqueTime());

			eTtourniqTime.setText(intraOpDtls.getTorniqueTime() + "");
			((EditText) findViewById(R.id.editTextPatellar))
					.setText(intraOpDtls.getOtherPatellar());
		}

	}

	/**
	 * Validation runs in a fixed order: drain output, tourniquet time, additional release, bony
	 * procedure, operative time. The first blank field shows a dialog and returns, leaving
	 * intraOpDtls with the values already written.
	 */
	public void submitBtnclicked(View view) {

		switch (view.getId()) {
		case R.id.btnSbmit: {
			// Drain output is required only while the yes button keeps drainOpLayout visible; the
			// check is for non-blank text before parsing it as an integer.
			if (findViewById(R.id.drainOpLayout).getVisibility() == View.VISIBLE) {

				drainOpStr = eTdrainOp.getText().toString();
				if (drainOpStr == null || drainOpStr.trim().length() <= 0) {

					displayAlertDialog("Enter Drain Output.");
					return;
				} else {
					intraOpDtls.setDrainOp(Integer.parseInt(drainOpStr));
				}
			}

			intraOpDtls.setAddRelease(isAdditionalRelease);

			if (torniqueTimeLayout.getVisibility() == View.VISIBLE) {
				tourniqTime = eTtourniqTime.getText().toString();
				if (tourniqTime == null || tourniqTime.trim().length() <= 0) {
					displayAlertDialog("Enter Tourniquet Time");
					return;

				} else {
					intraOpDtls.setTorniqueTime(Integer.parseInt(tourniqTime));
				}

			}

			// Both the visible field and the flag are needed. When the toggle is off, text left in
			// the hidden field is ignored.
			if (eTAdtnlRelease.getVisibility() == View.VISIBLE
					&& isAdditionalRelease) {

				addtnlRelease = eTAdtnlRelease.getText().toString();
				if (addtnlRelease == null || addtnlRelease.trim().length() <= 0) {

					displayAlertDialog("Enter Additional Release.");
					return;
				}

				intraOpDtls.setAddtnlRelease(addtnlRelease);
			}

			// The boolean overload records whether a bony procedure was done, and the String
			// overload below records its description.
			intraOpDtls.setBonyReqred(isBonyProcedure);
			if (eTBonyProcdre.getVisibility() == View.VISIBLE
					&& isBonyProcedure) {

				bonyPrcdre = eTBonyProcdre.getText().toString();

				if (bonyPrcdre == null || bonyPrcdre.trim().length() <= 0) {

					displayAlertDialog("Enter Bony Procedure.");
					return;
				}

				intraOpDtls.setBonyReqred(bonyPrcdre);

			}

			intraOpDtls.setPatellerTracking(patellarTrack);
			operativeTime = eTOpTime.getText().toString();
			if (operativeTime == null || operativeTime.trim().length() <= 0) {
				displayAlertDialog("Enter Operative time.");
				return;

			} else {
				intraOpDtls.setOpTime(Integer.valueOf(operativeTime));
			}

			// Copied even when empty, unlike the significant event below.
			intraOpDtls
					.setOtherPatellar(((EditText) findViewById(R.id.editTextPatellar))
							.getText().toString());
			intraOpDtls.setStability(stability);

			// tourniqUse comes from onItemSelected rather than from a widget read here.
			intraOpDtls.setTorniqueUse(tourniqUse);
			intraOpDtls.setDrainUsed(isdrainUsed);

			significantEvent = eTSingnificEvent.getText().toString();
			// A blank entry leaves any earlier significant event in the parcel unchanged.
			if (significantEvent != null && significantEvent.trim().length() > 0) {

				intraOpDtls.setSignificantEvent(significantEvent);
			}

			// Forwards the same object that was filled above. INTRAOPID is added only when
			// editing, so the next screen also gets -1 for a new record.
			Intent intent = new Intent(IntraOperationSecondScreen.this,
					IntraOperationThirdScreen.class);
			intent.putExtra("INTRAOPDETAILS", intraOpDtls);
			if (intraOPId > 0) {

				intent.putExtra("INTRAOPID", intraOPId);
			}
			startActivity(intent);
		}

			break;

		}

	}

	/**
	 * Flips the field visibility and the flag that submit reads. Hiding the field does not clear
	 * its text.
	 */
	public void toggleClicked(View view) {

		boolean on = ((ToggleButton) view).isChecked();
		switch (view.getId()) {
		case (R.id.toggleButtonAddRelease): {

			if (on) {

				eTAdtnlRelease.setVisibility(View.VISIBLE);

				isAdditionalRelease = true;

			} else {

				eTAdtnlRelease.setVisibility(View.GONE);
				isAdditionalRelease = false;

			}

		}
			break;

		case (R.id.toggleButtonBonyProcedre): {

			if (on) {

				eTBonyProcdre.setVisibility(View.VISIBLE);

				isBonyProcedure = true;

			} else {

				eTBonyProcdre.setVisibility(View.GONE);
				isBonyProcedure = false;

			}

		}
			break;

		}

	}

	/**
	 * The drain buttons also show or hide drainOpLayout, whose visibility submit uses to decide
	 * whether drain output is required.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (group.getId()) {

		case R.id.RadioGroupPatellar_track: {

			switch (checkedId) {

			case R.id.RadioButtonnormal: {

				patellarTrack = getString(R.string.normal);

			}
				break;
			case R.id.RadioButtonabnormal: {
				// The abnormal button stores the normalised string, not an abnormal one.
				patellarTrack = getString(R.string.normalised);
			}
				break;
			}
		}
			break;

		case R.id.RadioGroupstability: {
			switch (checkedId) {

			case R.id.RadioButtonstable1: {
				stability = getString(R.string.stable1);

			}
				break;
			case R.id.RadioButtonstable2: {

				stability = getString(R.string.stable2);
			}
				break;
			case R.id.RadioButtonstable3: {

				stability = getString(R.string.stable3);
			}
				break;

			case R.id.RadioButtonstable4: {

				stability = getString(R.string.stable4);
			}
				break;

			}
		}
			break;

		case R.id.RadioGroupdrainused: {

			switch (checkedId) {

			case R.id.RadioButtonyes: {
				isdrainUsed = true;

				findViewById(R.id.drainOpLayout).setVisibility(View.VISIBLE);

			}
				break;
			case R.id.RadioButtonno: {
				isdrainUsed = false;
				findViewById(R.id.drainOpLayout).setVisibility(View.GONE);

			}
				break;
			}
		}
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled, so only the Ok button closes it. Because callers return
	 * right after showing it, the user stays on the form.
	 */
	private void displayAlertDialog(String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(R.string.app_name);

		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();

							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Any entry other than "Not used" (ignoring case) shows the time layout, which makes a
	 * tourniquet time required at submit.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.spnr_tourniq: {

			tourniqUse = parent.getItemAtPosition(position).toString();
			Log.d(TAG, "tournique value" + tourniqUse);
			if (!tourniqUse.equalsIgnoreCase("Not used")) {

				torniqueTimeLayout.setVisibility(View.VISIBLE);
			} else {
				torniqueTimeLayout.setVisibility(View.GONE);

			}

		}
			break;

		}

	}

	/**
	 * Left empty, so tourniqUse keeps its last value.
	 */
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
