/*
 * Shows every row of the Patient table in a list and lets the user narrow it by name, patient id
 * or tags. onCreate opens a PatientDataSource, queries its database for the list's first cursor,
 * and installs a FilterQueryProvider that builds a query from the search text and the criterion
 * last picked in the spinner. Each edit of the search field runs that provider and swaps the
 * adapter's cursor. Tapping a row opens PatientProfileActivity for that row; the data source stays
 * open for the activity's life and is closed in onDestroy.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixtator.kra.adapter.PatientListAdapter;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

public class PatientListActivity extends Activity implements View.OnClickListener {

	private EditText searchTxt;
	protected static final String TAG = PatientListActivity.class.getSimpleName();
	private PatientDataSource pDataSource;
	private SQLiteDatabase database;
	private Spinner searchCrtrSpinner;
	private ActionBar actionBar;
	private BottomBar bottomBar;
	private ListView listView;
	/**
	 * Label last chosen in the criteria spinner, compared case-insensitively in runQuery; it is
	 * null until the spinner reports a selection.
	 */
	private String selectedCriteria;
	
	/**
	 * Columns of the first list query only; the search queries ask for all columns by passing
	 * null.
	 */
	private String[] columns = {"_id","FirstName","LastName","DateAdded"};
	private int[] to = {R.id.txtPName, R.id.txtPMobile};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.patient_list_activity);
		listView = (ListView) findViewById(android.R.id.list);
		searchCrtrSpinner = (Spinner) findViewById(R.id.spinnerSearchCrtr);
		searchTxt = (EditText) findViewById(R.id.searchTxt);
		actionBar = (ActionBar) findViewById(R.id.actionBarPatientList);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		
		actionBar.setTitle("Patients List");	
		// The back button is routed to this activity's own onClick, which finishes the screen.
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(this);
		actionBar.setNextButtonVisibility(View.GONE);
		
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientListActivity.this, InfoPage.class);
				startActivity(intent);
			}
		});
		
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientListActivity.this, HelpPage.class);
				startActivity(intent);
			}
		});
		
		pDataSource = new PatientDataSource(getApplicationContext());
		pDataSource.open();
				
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.search_criteria_arr, 
				android.R.layout.simple_spinner_item);    
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchCrtrSpinner.setAdapter(adapter);
		searchCrtrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the item's text, so the checks in runQuery depend on the labels in the
				// search_criteria_arr resource.
				selectedCriteria = (String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
				
		// The list reads the data source's database directly. It stays open while the list's
		// cursor reads rows from it, and is closed in onDestroy.
		database = pDataSource.database;		
		Cursor cursor = database.query("Patient", columns, null, null, null, null, null);
		final PatientListAdapter pListAdapter = new PatientListAdapter(getApplicationContext(), 
				R.layout.patient_list_item, cursor, columns, to);
		listView.setAdapter(pListAdapter);
		
		searchTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The provider is called directly rather than through the adapter's filter, so
				// each edit runs a database query at once on the calling thread.
				Cursor c = pListAdapter.getFilterQueryProvider().runQuery(s);
				// A null cursor from runQuery leaves the list without rows.
				pListAdapter.changeCursor(c);
				pListAdapter.notifyDataSetChanged();				
			}
		});	
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * This method is called when user taps on an item in the
			 * list view on the patient list activity
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(PatientListActivity.this, PatientProfileActivity.class);
				// The row view's tag is cast to Long and passed as the patient id under "_id".
				intent.putExtra("_id", (Long) view.getTag());
				startActivity(intent);	
			}
		});
		
		pListAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			
			@Override
			public Cursor runQuery(CharSequence constraint) {
				Cursor c = null;
				// Reopen the database if it is not open.
				if(!pDataSource.database.isOpen()){
					pDataSource.open();
				}
				
				// search text is passed as bound arguments, not concatenated into the SQL
				String text = String.valueOf(constraint);
				try{
					// For example, with "Name" chosen and text "an", both arguments become "%an%",
					// matching any patient whose first or last name contains "an".
					if(selectedCriteria.equalsIgnoreCase("Name")){
						c = pDataSource.database.query("Patient", null, 
								"FirstName LIKE ? OR LastName LIKE ?",
								new String[]{"%"+text+"%", "%"+text+"%"}, null, null, null);
					}
					else if(selectedCriteria.equalsIgnoreCase("Patient ID")){
						// Compares the whole search text with _id, so a partial id matches
						// nothing.
						c = pDataSource.database.query("Patient", null, 
								"_id = ?", new String[]{text}, null, null, null);
					}
					else if(selectedCriteria.equalsIgnoreCase("Tags")){
						c = pDataSource.database.query("Patient", null, 
								"Tags LIKE ?", new String[]{"%"+text+"%"}, null, null, null);
					}
				}catch(Exception e){
					// A failed query is printed and c stays null.
					e.printStackTrace();
				}				
				
				// When the criterion matches none of the three labels, no query runs and null is
				// returned.
				return c;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that the list's cursor and every search query read from.
		pDataSource.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actinoBarBackButton:
			finish();
			break;
		default:
			break;
		}
	}
}
