/*
 * An activity for entering or editing a profile. The launching intent's "ProfileID" extra picks
 * the mode: a positive id loads that profile into the form, while a missing extra leaves the form
 * empty. When the Add button is pressed, btnClicked checks seven text fields in order and stops at
 * the first blank one with a dialog. Otherwise it inserts or updates through PatientDataSource and
 * finishes. The action bar's back button closes the screen, and the bottom bar opens the info and
 * help pages. The jxl helpers create a workbook under external storage, add sheets and write plain
 * or bold header cells.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Profile;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class AddDoctorProfileScreen extends Activity {

	public static final String TAG = AddDoctorProfileScreen.class
			.getSimpleName();
	private ActionBar actionBar;
	private EditText dateTxt, heightTxt, weightTxt, bMITxt;
	private BottomBar bottomBar;
	/**
	 * A value of -1 means a new profile; onCreate overwrites it from the intent. btnClicked
	 * inserts only for exactly -1 and updates for any other value. For example, an extra of 0
	 * shows an empty "Add Profile" form, but saving it calls updateProfile with id 0.
	 */
	long profileiD = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_profile_layout);

		Button btn = (Button) this.findViewById(R.id.buttonAdd);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnClicked(v);
			}
		});

		actionBar = (ActionBar) this.findViewById(R.id.actionBarAddPatient);
		bottomBar = (BottomBar) this.findViewById(R.id.bottomBarhome);
		actionBar.setNextButtonVisibility(View.GONE);
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddDoctorProfileScreen.this,
								InfoPage.class);
						AddDoctorProfileScreen.this.startActivity(intent);

					}
				});

		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddDoctorProfileScreen.this,
								HelpPage.class);
						AddDoctorProfileScreen.this.startActivity(intent);

					}
				});

		// Gives -1 when the extra is absent, which keeps the screen in insert mode.
		profileiD = this.getIntent().getLongExtra("ProfileID", -1);
		if (profileiD > 0) {
			updateForm(profileiD);
			actionBar.setTitle("Edit Profile");
		} else {
			actionBar.setTitle("Add Profile");
		}

	}

	/**
	 * The data source is opened, read and closed before any view is touched. A null result leaves
	 * every field blank. The view-to-property pairing must match btnClicked: for example,
	 * edtTxtPhone holds the email and edtTxtTags holds the phone.
	 */
	private void updateForm(long profileiD) {

		PatientDataSource dtSrc = new PatientDataSource(this);
		dtSrc.open();
		Profile profile = dtSrc.getProfileById(profileiD);
		dtSrc.close();
		if (profile != null) {

			EditText edit = (EditText) this
					.findViewById(R.id.edtTxtFrstName);
			edit.setText(profile.getNameFirst());
			edit = (EditText) this.findViewById(R.id.edtTxtLstName);
			edit.setText(profile.getNameLast());
			edit = (EditText) this.findViewById(R.id.edtTxtAdd);
			edit.setText(profile.getCode());
			edit = (EditText) this.findViewById(R.id.edtTxtPhone);
			edit.setText(profile.getEmail());
			edit = (EditText) this.findViewById(R.id.edtTxtMobile);
			edit.setText(profile.getHospital());
			edit = (EditText) this.findViewById(R.id.edtTxtBmi);
			edit.setText(profile.getCity());
			edit = (EditText) this.findViewById(R.id.edtTxtTags);
			edit.setText(profile.getPhone());
		}
	}

	/**
	 * Each field is read, and trim() makes whitespace-only input count as blank. A blank field
	 * shows an alert, and the break leaves the switch, so nothing is saved and the activity stays
	 * open. Accepted values are stored untrimmed, so " Ann " keeps its spaces.
	 */
	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.buttonAdd:
			Profile profile = new Profile();
			String str = ((EditText) this.findViewById(R.id.edtTxtFrstName))
					.getText().toString();
			if (str == null || str.trim().length() <= 0) {
				displayAlertDialog("Please enter first name.");
				break;
			} else {
				profile.setNameFirst(str);
			}
			str = ((EditText) this.findViewById(R.id.edtTxtLstName)).getText()
					.toString();
			if (str == null || str.trim().length() <= 0) {
				displayAlertDialog("Please enter last name.");
				break;
			} else {
				profile.setNameLast(str);
			}
			str = ((EditText) this.findViewById(R.id.edtTxtAdd)).getText()
					.toString();
			if (str == null || str.trim().length() <= 0) {
				displayAlertDialog("Please enter code.");
				break;
			} else {
				profile.setCode(str);
			}

			str = ((EditText) this.findViewById(R.id.edtTxtPhone)).getText()
					.toString();
			if (str == null || str.trim().length() <= 0) {
				displayAlertDialog("Please enter email.");
				break;
			} else {
				profile.setEmail(str);
			}

			str = ((EditText) this.findViewById(R.id.edtTxtMobile)).getText()
					.toString();
			if (str == null || str.trim().length() <= 0) {
				displayAlertDialog("Please enter hospital name.");
				break;
			} else {
				profile.setHospital(str);
			}

			str = ((EditText) this.findViewById(R.id.edtTxtBmi)).getText()
					.toString();
			if (str == null || str.trim().length() <= 0) {
				displayAlertDialog("Please enter city.");
				break;
			} else {
				profile.setCity(str);
			}

			str = ((EditText) this.findViewById(R.id.edtTxtTags)).getText()
					.toString();
			if (str == null || str.trim().length() <= 0) {
				displayAlertDialog("Please enter phone.");
				break;
			} else {
				profile.setPhone(str);
			}

			// The data source is only opened after all seven checks pass, so a rejected form never
			// touches the database.
			PatientDataSource pdtSrc = new PatientDataSource(this);
			pdtSrc.open();
			long reply;
			if (profileiD == -1) {
				reply = pdtSrc.insertProfileData(profile);
			} else {
				reply = pdtSrc.updateProfile(profile, profileiD);
			}
			pdtSrc.close();
			// A non-positive reply is only left unlogged. finish() runs whatever the save
			// returned.
			if (reply > 0) {
				Log.d(TAG, "Profile created.");
			}
			finish();

			break;

		}
	}

	/**
	 * setCancelable(false) stops the back key and outside taps from dismissing the alert, so only
	 * "Ok" closes it.
	 */
	public void displayAlertDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle(R.string.app_name);
		// set dialog message
		alertDialogBuilder.setMessage(msg).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Creates the "kra" folder under external storage and opens a writable workbook there. The
	 * mkdirs() result is ignored, so an existing folder is fine. The temporary-file setting makes
	 * jxl buffer cell data on disk instead of in memory. On IOException the error is logged and
	 * null is returned, so callers must check the result. jxl writes nothing to the file until
	 * write() and close() are called on the workbook.
	 */
	public WritableWorkbook createWorkbook(String fileName) {
		WritableWorkbook wb;
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setUseTemporaryFileDuringWrite(true);
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/kra");
		dir.mkdirs();
		File wbfile = new File(dir, fileName);
		Log.d("TAG", "FilePath" + wbfile.getAbsolutePath());
		wbfile.getAbsolutePath();
		wb = null;
		try {
			wb = Workbook.createWorkbook(wbfile, wbSettings);
		} catch (IOException ex) {
			Log.e("TAG", ex.getStackTrace().toString());
			Log.e("TAG", ex.getMessage());
		}
		return wb;
	}

	/**
	 * The index sets where the new sheet sits among the existing sheets.
	 */
	public WritableSheet createSheet(WritableWorkbook wb, String sheetName,
			int sheetIndex) {
		return wb.createSheet(sheetName, sheetIndex);
	}

	/**
	 * Column and row are zero-based jxl positions. Header cells get a new bold 10-point Arial
	 * format that is centred and shrinks to fit. Other cells keep the default format. jxl write
	 * errors are passed on to the caller.
	 */
	public void writeCell(int columnPosition, int rowPosition,
			String contents, boolean headerCell, WritableSheet sheet)
			throws RowsExceededException, WriteException {
		Label newCell = new Label(columnPosition, rowPosition, contents);
		if (headerCell) {
			WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD);
			WritableCellFormat headerFormat = new WritableCellFormat(
					headerFont);
			headerFormat.setShrinkToFit(true);
			headerFormat.setAlignment(Alignment.CENTRE);
			newCell.setCellFormat(headerFormat);
		}
		// Every call sets this column to 30 characters wide, for header and plain cells alike, so
		// repeated writes to one column just reapply the same width.
		sheet.setColumnView(columnPosition, 30);
		sheet.addCell(newCell);
	}
}
