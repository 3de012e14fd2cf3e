/*
 * Shows a patient's pre-operational and intra-operational measurement records as one sectioned,
 * single-choice list. On Ok it stores the image path from the "IMAGEPATH" extra as a photo row
 * linked to the checked record, then returns to KRAActivity with the activities above it cleared.
 * The patient id comes from the "PID" extra, and it selects both which records are listed and
 * which patient owns the new photo row. A PatientDataSource is opened before each load or save and
 * closed after it.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ixtator.kra.adapter.SeparatedListAdapter;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.model.PreOperationalDetails.MeasurementType;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.util.List;

public class MeasurementSelectorActivity extends Activity {
	public static final String TAG = MeasurementSelectorActivity.class
			.getSimpleName();

	private ListView preOpListView;
	/**
	 * A missing "PID" extra gives -1, which is turned into 0.
	 */
	int pid = 0;
	private ActionBar actionBar;
	private BottomBar bottomBar;
	/**
	 * Holds each section's adapter under a header; the list's getItem calls go through it.
	 */
	private SeparatedListAdapter adapter;

	private ArrayAdapter<IntraOpDetails> intraOpAdapter;

	private List<PreOperationalDetails> preOpList;
	private List<PreOperationalDetails> postOpList;
	private List<IntraOpDetails> intraOpList;
	String imagepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measurement_selector_layout);
		preOpListView = (ListView) findViewById(R.id.preOpList);
		actionBar = (ActionBar) findViewById(R.id.actionBarSelPat);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		actionBar.setNextButtonVisibility(View.VISIBLE);
		actionBar.setBackButtonVisibility(View.VISIBLE);

		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MeasurementSelectorActivity.this, InfoPage.class);
						startActivity(intent);
					}
				});

		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MeasurementSelectorActivity.this, HelpPage.class);
						startActivity(intent);
					}
				});

		// Single-choice mode lets getCheckedItemPosition return one index, or -1 when nothing is
		// checked.
		preOpListView.setItemsCanFocus(false);
		preOpListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new SeparatedListAdapter(this);

		Intent intent = getIntent();
		pid = intent.getIntExtra("PID", -1);
		if (pid == -1) {
			pid = 0;
		}
		imagepath = intent.getStringExtra("IMAGEPATH");
		// The data source must be opened before the queries and is closed once all three lists are
		// loaded.
		PatientDataSource pDtSrc = new PatientDataSource(
				getApplicationContext());
		pDtSrc.open();
		preOpList = pDtSrc.getPreOpDetailsByMType(pid,
				MeasurementType.PRE_OPERATIONAL.toString());

		// for post op
		postOpList = pDtSrc.getPreOpDetailsByMType(pid,
				MeasurementType.POST_OPERATIONAL.toString());
		// for intra op
		intraOpList = pDtSrc.getIntraOpDetailsBYPId(pid);
		pDtSrc.close();
		// set values for the adapter
		intraOpAdapter = new ArrayAdapter<IntraOpDetails>(
				getApplicationContext(),
				R.layout.multiple_choice_list_item, intraOpList);

		adapter
				.addSection("PreOperational", new ArrayAdapter<PreOperationalDetails>(
						getApplicationContext(),
						R.layout.multiple_choice_list_item, preOpList));
		adapter.addSection("IntraOperational", new ArrayAdapter<IntraOpDetails>(
				getApplicationContext(), R.layout.multiple_choice_list_item,
				intraOpList));
		preOpListView.setAdapter(adapter);
		actionBar.setTitle("Select Patient");
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		Button nextBtn = (Button) actionBar
				.findViewById(R.id.actinoBarNextButton);
		nextBtn.setBackgroundResource(R.drawable.button_bg);
		nextBtn.setText("Ok");
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final int selectedPosition = preOpListView
						.getCheckedItemPosition();
				// With nothing checked, Ok does nothing and the screen stays open.
				if (selectedPosition >= 0) {
					PatientDataSource dtSrc = new PatientDataSource(
							getApplicationContext());
					dtSrc.open();
					Log.d(TAG, "selected ids: " + selectedPosition);
					// The item type found at the checked position decides which table and id
					// column get the photo.
					Object obj = preOpListView.getAdapter().getItem(
							selectedPosition);

					// The image name is the first path segment containing "PR_", e.g.
					// "/x/kra/PR_12345.png" gives "PR_12345.png"; if no segment matches it stays
					// null.
					String[] pathSplit = imagepath.split("/");
					String imgName = null;
					for (String str : pathSplit) {
						if (str.contains("PR_")) {
							imgName = str;
							break;
						}
					}
					ContentValues values = new ContentValues();
					values.put("PId", pid);
					// Every photo saved from this screen gets the fixed type "AP".
					values.put("Type", "AP");
					values.put("Name", imgName);
					values.put("PhotoUrl", imagepath);
					// Pre-op records link through "PreOpId" and intra-op records through
					// "IntraOpId"; any other item is only logged, and the screen still navigates
					// away.
					if (obj instanceof PreOperationalDetails) {
						values.put("PreOpId",
								((PreOperationalDetails) obj).get_id());
						dtSrc.insertPhotoIntoDB(values);
					} else if (obj instanceof IntraOpDetails) {
						values.put("IntraOpId",
								((IntraOpDetails) obj).get_id());
						dtSrc.insertIntraPhotoIntoDB(values);
					} else {
						Log.d(TAG, "Object is of not suitable type");
					}

					dtSrc.close();
					Intent intent = new Intent(
							MeasurementSelectorActivity.this,
							KRAActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings back an existing KRAActivity and removes the
					// activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
