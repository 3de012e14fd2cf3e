package com.ixtator.kra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Profile;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * This class is Launcher activity for the <code>APP</code> It creates a copy of
 * EXISTING DATABASE in device memory.
 */
public class KRAActivity extends Activity {

	/** KRAActivity tag for log purpose */
	public static final String TAG = KRAActivity.class.getSimpleName();
	/**
	 * String variable which holds the path of the app's data directory
	 */
	public static String DB_PATH = "/data/data/com.belnelin.kra/";
	/**
	 * String variable which holds the existing database name
	 */
	public static final String DB_Name = "KRA5.sqlite";

	private ActionBar actionBar;

	/** bottomBar represents bottom bar of activity. */
	private BottomBar bottomBar;

	/**
	 * pDataSrc holds the <code>PatientDataSource</code> by which user can
	 * perfrom local database operations.
	 */
	PatientDataSource pDataSrc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		try {
			// A copy failure is only printed. The screen still opens and the data source is
			// created afterwards.
			copyDataBase();// copies database to the app data directory.
		} catch (IOException e) {
			e.printStackTrace();
		}
		pDataSrc = new PatientDataSource(this);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(KRAActivity.this,
								InfoPage.class);
						startActivity(intent);
					}
				});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(KRAActivity.this,
								HelpPage.class);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The data source is opened only for this query and closed right after it.
		pDataSrc.open();
		List<Profile> profileList = pDataSrc.getAllProfiles();
		pDataSrc.close();
		if (profileList != null && profileList.size() >= 1) {
			Profile profile = profileList.get(0);

		}

	}

	// Click handler for the home screen menu items.
	public void addPatientClicked(View view) {
		// Each menu entry has an image and a text view, and both ids lead to the same screen.
		Intent intent;
		switch (view.getId()) {
		case R.id.addpatientsImg:
		case R.id.addpatientTxt:
			intent = new Intent(this, AddPatientActivity.class);
			startActivity(intent);
			break;
		case R.id.patientsImg:
		case R.id.patientTxt:
			intent = new Intent(this, PatientListActivity.class);
			startActivity(intent);
			break;
		case R.id.measureImg:
		case R.id.measureTxt:
			intent = new Intent(this, Main.class);
			startActivity(intent);
			break;
		case R.id.gonioImg:
		case R.id.gonioTxt:
			intent = new Intent(this, GoniometerActivity.class);
			startActivity(intent);
			break;

		case R.id.profileImg:
		case R.id.profileTxt:
			intent = new Intent(this, ProfileViewScreen.class);
			startActivity(intent);
			break;
		case R.id.statsImg:
		case R.id.statsTxt:
			intent = new Intent(this, StatisticsActivity.class);
			startActivity(intent);
			break;
		}
	}

	// copies the bundled database to the app data directory if not present
	private void copyDataBase() throws IOException {

		final Context myContext = getApplicationContext();
		String outFileName = DB_PATH + DB_Name;
		File dbFile = myContext.getDatabasePath(outFileName);
		if (!dbFile.exists()) {
			// The copy goes to a temporary file, renamed only once it is whole, so a copy that
			// fails partway is not taken as the database at the next launch.
			File tmpFile = new File(outFileName + ".tmp");
			// Open your local db as the input stream and the empty db as the output stream
			try (InputStream myInput = myContext.getAssets().open(DB_Name);
					OutputStream myOutput = new FileOutputStream(tmpFile)) {
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream. Data is copied in chunks of up to 1024 bytes until
				// then.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			}
			tmpFile.renameTo(dbFile);
		}
	}

}
