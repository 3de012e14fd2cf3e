/*
 * Shows a summary of one saved knee measurement and can email it as a spreadsheet report. onCreate
 * reads the patient id, measurement id, type and knee side from the launching Intent, then loads
 * the patient, either the pre-operative or the intra-operative record, and its photo rows from
 * PatientDataSource. The edit button reopens the matching detail screen with the same extras. The
 * email controls build an .xls workbook with jxl in a "kra" folder on external storage, filling it
 * section by section; each insert method takes a start row and returns the next free row.
 * sendEmail then attaches the existing photo files and the report file, whose path createWorkbook
 * stored in absPath.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.FunctionalScoring;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.KneeScore;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.model.PreOperationalDetails.MeasurementType;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class MeasurementMainActivity extends Activity implements OnClickListener {

	public static String TAG = MeasurementMainActivity.class.getSimpleName();

	TextView pnameTxt, kneeTxt, dtTxt, attachementTxt,emailTxt;

	ImageView emailImg;

	/**
	 * Raw "MType" extra; it decides which record and photo table are read and which detail screen
	 * the edit button opens.
	 */
	String mType;

	/**
	 * Both are -1 when the extra is absent, and -1 suppresses the matching database lookup.
	 */
	long patientId, measurementId;

	BottomBar bottomBar;

	ActionBar actionBar;

	/**
	 * After onCreate at most one of preOpDtls and intraOpDtls is non-null; the report writes the
	 * section for whichever is set.
	 */
	PreOperationalDetails preOpDtls;

	IntraOpDetails intraOpDtls;

	Patient patient;

	boolean isLeft;

	/**
	 * Starts empty so the attachment count and sendEmail's loop see zero rows when no measurement
	 * was loaded.
	 */
	List<ContentValues> cValuesList = new ArrayList<ContentValues>();

	/**
	 * Stays null until createWorkbook runs, and sendEmail builds its attachment File from it, so a
	 * workbook must be created before sending.
	 */
	String absPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measurement_main);
		Intent intent = getIntent();

		mType = intent.getStringExtra("MType");
		measurementId = intent.getLongExtra("PREOPID", -1);
		patientId = intent.getLongExtra("_id", -1);
		isLeft = intent.getBooleanExtra("IsLeft", false);
		pnameTxt = (TextView) findViewById(R.id.pnameTxt);
		kneeTxt = (TextView) findViewById(R.id.textViewKType);
		dtTxt = (TextView) findViewById(R.id.textViewDtTxt);
		attachementTxt = (TextView) findViewById(R.id.textViewattchments);
		emailImg=(ImageView)findViewById(R.id.emailImgView);
		emailTxt=(TextView)findViewById(R.id.textViewemail);
		emailImg.setOnClickListener(this);
		emailTxt.setOnClickListener(this);
		actionBar = (ActionBar) findViewById(R.id.actionBarMM);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		actionBar.setTitle("Patient Info");
		// The action bar's "next" button is reused as the edit button by giving it the edit
		// drawable below.
		final Button editBtn = (Button) actionBar.findViewById(R.id.actinoBarNextButton);
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(this);
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeasurementMainActivity.this, InfoPage.class);
				MeasurementMainActivity.this.startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeasurementMainActivity.this, HelpPage.class);
				MeasurementMainActivity.this.startActivity(intent);
			}
		});

		editBtn.setBackgroundResource(R.drawable.editbutton);
		editBtn.setOnClickListener(this);
		// The source is opened here and closed at the end of onCreate, so every lookup must sit
		// between the two calls.
		PatientDataSource pdtSrc = new PatientDataSource(this);
		pdtSrc.open();
		// Without a patient id, patient stays null and the name label is left blank, which also
		// makes the email action do nothing.
		if (patientId != -1) {
			patient = pdtSrc.getPatientByid(patientId);
			pnameTxt.setText(patient.getFirstName() + " " + patient.getLastName());
		}
		// The knee, date and attachment labels are filled only when both the type and the
		// measurement id were passed.
		if (mType != null && measurementId != -1) {
			if (mType.equals(MeasurementType.INTRA_OPERATIONAL.toString())) {
				// The lookup returns a list, and only its first element is kept.
				intraOpDtls = pdtSrc.getIntraOpDetailsBYId(measurementId).get(0);
				preOpDtls = null;
				// Photos are filtered by both patient and measurement id, so the count and
				// attachments belong to this measurement only.
				cValuesList = pdtSrc.getIntraOpPhotosByPatientId(patientId, measurementId);
			} else {
				preOpDtls = pdtSrc.getPreOpRecordById(measurementId);
				intraOpDtls = null;
				cValuesList = pdtSrc.getPhotosByPatientId(patientId, measurementId);
			}
			if (isLeft) {
				kneeTxt.setText("Left Knee");
			} else {
				kneeTxt.setText("Right Knee");
			}
			// Compared against the literal "IntraOperational"; any other type string reads the
			// date from the pre-op record.
			if (!mType.equals("IntraOperational")) {
				dtTxt.setText(preOpDtls.getDateofRecord());
			} else {
				dtTxt.setText(intraOpDtls.getDateofOprtn());
			}
			// Appends to the label's existing text, e.g. three photos add " ( 3 )".
			attachementTxt.append(" ( " + cValuesList.size() + " )");
		}
		pdtSrc.close();
	}

	@Override
	public void onClick(View v) {

		// One listener serves the back button, the edit button and both email controls,
		// distinguished by view id.
		switch (v.getId()) {

		case R.id.actinoBarBackButton:
			finish();
			break;
		case R.id.actinoBarNextButton:
			// The extras sent mirror the keys onCreate reads, so the detail screen receives the
			// same id, type, side and patient.
			if(mType.equals("IntraOperational")){
				Intent intent = new Intent(this, IntraOpertationalDetailsScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PREOPID", intraOpDtls.get_id());
				intent.putExtra("MType", MeasurementType.INTRA_OPERATIONAL.toString());
				intent.putExtra("IsLeft", intraOpDtls.isLeft());
				intent.putExtra("_id", intraOpDtls.getPatientId());
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, PreOperationalDetailsScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PREOPID", preOpDtls.get_id());
				intent.putExtra("MType", preOpDtls.getmType().toString());
				intent.putExtra("IsLeft", preOpDtls.isLeftKnee());
				intent.putExtra("_id", preOpDtls.getpId());
				startActivity(intent);
			}
			break;
		// The image and the text both fall through to the same report action.
		case R.id.emailImgView:
		case R.id.textViewemail:
			createAndSendExcelSheet();
			break;
		}
	}

	/**
	 * Does nothing unless a patient was loaded; the file is named after the patient and the sheet
	 * after their full name.
	 */
	private void createAndSendExcelSheet() {
		if (patient != null) {

			int rowCount = 0;
			WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_" + patient.getFirstName() + "_"
					+ patient.getLastName() + ".xls");
			if (wrtblWrkBk == null) {
				Toast.makeText(this, "The report could not be created.", Toast.LENGTH_SHORT).show();
				return;
			}
			WritableSheet wrtbleSheet = createSheet(wrtblWrkBk, patient.getFirstName() + " " + patient.getLastName(), 0);
			// Demographics start at row 0 and return 6; the increment leaves row 6 blank, so the
			// measurement title lands on row 7.
			rowCount = insertPatientRecordInWorksheet(patient, wrtbleSheet, rowCount);
			rowCount++;
			if (preOpDtls != null) {
				rowCount = insertPatientPreOpData(preOpDtls, wrtbleSheet, rowCount);
			} else if (intraOpDtls != null) {
				rowCount = insertPatientIntraOpData(intraOpDtls, wrtbleSheet, rowCount);
			}
			rowCount++;

			Log.d("KRA", "rowcount : " + rowCount);
			try {
				// The inner finally closes the workbook even if write fails; sendEmail runs only
				// when both write and close succeed, otherwise a toast is shown.
				try {
					wrtblWrkBk.write();
				} finally {
					wrtblWrkBk.close();
				}
				sendEmail();
			} catch (WriteException e) {
				e.printStackTrace();
				Toast.makeText(this, "The report could not be created.", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "The report could not be created.", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Builds a multi-attachment send Intent and lets the user pick the app through a chooser.
	 */
	private void sendEmail() {
		Intent ei = new Intent(Intent.ACTION_SEND_MULTIPLE);
		ei.setType("text/plain");
		// Pre-fills a single fixed recipient address.
		ei.putExtra(Intent.EXTRA_EMAIL, new String[] { "me@somewhere.nodomain" });
		ei.putExtra(Intent.EXTRA_SUBJECT, "Knee Registry ");

		ArrayList<Uri> uris = new ArrayList<Uri>();
		// Rows without a "PhotoUrl" value, or whose file no longer exists, are skipped rather than
		// attached.
		for (ContentValues values : cValuesList) {
			String imgPath = values.getAsString("PhotoUrl");
			if (imgPath == null) {
				continue;
			} else {
				File imgFile = new File(imgPath);
				if (imgFile.exists()) {
					Uri uri = Uri.fromFile(imgFile);
					uris.add(uri);
				}
			}
		}
		// The report is attached last and only if the file written by createWorkbook exists.
		File exlFile = new File(absPath);
		if (exlFile.exists()) {
			Uri uri = Uri.fromFile(exlFile);
			uris.add(uri);
		}

		ei.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivity(Intent.createChooser(ei, "Sending multiple attachment"));
	}

	/**
	 * Writes the title in column 0, the 25 labels down column 1 and the 25 values down column 2 on
	 * the same rows. Starting at row 7, the title takes row 7, labels and values rows 8 to 32, and
	 * 33 is returned. Any exception stops writing and the row reached so far is returned.
	 */
	private int insertPatientIntraOpData(IntraOpDetails intraOPDtls, WritableSheet wrtbleSheet, int rowCount) {
		int rCount = rowCount;
		int cInd = 0;
		String[] str = new String[] { "Date of Operation", "Knee Type", "Name of Implants",
				"Hi Flex", "Product Type", "Product Details", "Femur Size", "Tibia Size", "Insert Thickness",
				"Patellar Resurfacing", "Patellar Size", "Additional Release", "Bony Procedure Required",
				"Patellar Tracking", "Operative Time", "Stability", "Torniquet Use", "Torniquet Time", "Drain Use",
				"Any Significant Event", "Vascular", "Neurological", "Fracture", "Instability",
				"Patellar Compilcations" };

		try {
			writeCell(cInd, rCount++, "INTRA OPERATIONAL", true, wrtbleSheet);
			cInd++;

			// Remembers the first label row so the value column can restart at it after the label
			// loop.
			int tempRow = rCount;
			for (String col : str) {
				writeCell(cInd, rCount++, col, true, wrtbleSheet);
			}
			cInd++;

			// values go in the next column, beside their labels
			rCount = tempRow;
			writeCell(cInd, rCount++, intraOPDtls.getDateofOprtn(), false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.isLeft()?"Left":"Right", false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.getProductName(), false, wrtbleSheet);
			writeCell(cInd, rCount++, (intraOPDtls.isHiflex()? "YES" : "NO"), false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.getProductType(), false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.getProductDetails(), false, wrtbleSheet);
			writeCell(cInd, rCount++, String.valueOf(intraOPDtls.getFemurSize()), false, wrtbleSheet);
			writeCell(cInd, rCount++, String.valueOf(intraOPDtls.getTibiaSize()), false, wrtbleSheet);
			writeCell(cInd, rCount++, String.valueOf(intraOPDtls.getInsertThickness()), false, wrtbleSheet);
			writeCell(cInd, rCount++, 
				 intraOPDtls.isPetllerResurface() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, String.valueOf(intraOPDtls.getPettlerSize()), false, wrtbleSheet);
			writeCell(cInd, rCount++, 
					  intraOPDtls.isAddRelease() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, 
					 intraOPDtls.isBonyReqred() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.getPatellerTracking(), false, wrtbleSheet);
			// The unit is appended without a space, e.g. 90 becomes "90Mins.".
			writeCell(cInd, rCount++, intraOPDtls.getOpTime()+"Mins.", false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.getStability_2(), false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.getTorniqueUse(), false, wrtbleSheet);
			writeCell(cInd, rCount++, String.valueOf(intraOPDtls.getTorniqueTime()), false, wrtbleSheet);
			writeCell(cInd, rCount++, 
				 intraOPDtls.isDrainUsed() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.getSignificantEvent(), false, wrtbleSheet);
			writeCell(cInd, rCount++, 
					 intraOPDtls.isVascular() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, 
					 intraOPDtls.isNeuro() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, 
					  intraOPDtls.isFracture() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, 
					 intraOPDtls.isInstable() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, intraOPDtls.isPetellar() ? "YES" : "NO", false, wrtbleSheet);
			++cInd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rCount;
	}
	
	/**
	 * Same layout as the intra-op section with 18 label/value rows; the title is the measurement
	 * type's text upper-cased. Starting at row 7 it returns 26. A WriteException stops writing and
	 * returns the row reached so far.
	 */
	private int insertPatientPreOpData(PreOperationalDetails preOpDetails, WritableSheet wrtbleSheet, int rowCount) {
		int rCount = rowCount;
		int cInd = 0;
		MeasurementType mtype = preOpDetails.getmType();
		String strTitle = mtype.toString();
		String[] str = new String[] { "Date of Record", "Knee Type", "Walking Distance", "Stair Climbing",
				"Walking Support", "ASA Grade", "Knee Surgery in the past", "Able to sit cross legged",
				"Able to squat", "Range of Motion", "Complex",
				"Flexion Deformity", "Anterior/Posterior Translation", "Medio/Lateral Translation", "Correctable",
				"Type", "Degrees", "Single leg Stance time" };

		try {
			writeCell(cInd, rCount++, strTitle.toUpperCase(), true, wrtbleSheet);
			cInd++;

			int tempRow = rCount;
			for (String col : str) {
				writeCell(cInd, rCount++, col, true, wrtbleSheet);
			}
			cInd++;

			// values go in the next column, beside their labels
			rCount = tempRow;
			writeCell(cInd, rCount++, preOpDetails.getDateofRecord(), false, wrtbleSheet);
			writeCell(cInd, rCount++, preOpDetails.isLeftKnee() ? "LEFT" : "RIGHT", false, wrtbleSheet);

			// Stored functional scores are integers; FunctionalScoring maps each back to its
			// display key for the sheet.
			FunctionalScoring fss = new FunctionalScoring(getApplicationContext());
			int wlkDst = preOpDetails.getFunctionalScore().getWalkingDistance();
			String keyWlkDst = fss.getKeyForWalkingDistValue(wlkDst);
			writeCell(cInd, rCount++, keyWlkDst, false, wrtbleSheet);

			int strsClInt = preOpDetails.getFunctionalScore().getStairsClimbing();
			String strClkStr = fss.getKeyForStairsClimb(strsClInt);
			writeCell(cInd, rCount++, strClkStr, false, wrtbleSheet);

			int walkngSpt = preOpDetails.getFunctionalScore().getWalkingSupport();
			String wlkingSptStr = fss.getKeyForWalkingSupportValue(walkngSpt);
			writeCell(cInd, rCount++, wlkingSptStr, false, wrtbleSheet);

			writeCell(cInd, rCount++, preOpDetails.getAsaGrad(), false, wrtbleSheet);
			writeCell(cInd, rCount++, preOpDetails.getPastKneeSurgery(), false, wrtbleSheet);
			writeCell(cInd, rCount++, preOpDetails.isAbleToSitCross() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, preOpDetails.isAbleToSquat() ? "YES" : "NO", false, wrtbleSheet);
			writeCell(cInd, rCount++, String.valueOf(preOpDetails.getMotionRangeByGoniomtr()), false, wrtbleSheet);
			writeCell(cInd, rCount++, preOpDetails.getComplexity(), false, wrtbleSheet);

			// Knee stability scores are likewise mapped from stored integers to display keys
			// through KneeScore.
			KneeScore kss = new KneeScore(getApplicationContext());
			int iFlexion = preOpDetails.getKneeScore().getFlexionContracture();
			String strFlexion = kss.getFlexiontKeyByValue(iFlexion);
			writeCell(cInd, rCount++, strFlexion, false, wrtbleSheet);

			int iAntero = preOpDetails.getKneeScore().getAnteroposteriorStability();
			String strAntero = kss.getAnteroKeyByValue(iAntero);
			writeCell(cInd, rCount++, strAntero, false, wrtbleSheet);

			int iMedio = preOpDetails.getKneeScore().getMediolateralStability();
			String strMedio = kss.getMedioKeyByValue(iMedio);
			writeCell(cInd, rCount++, strMedio, false, wrtbleSheet);

			writeCell(cInd, rCount++, preOpDetails.getCorrectable(), false, wrtbleSheet);
			writeCell(cInd, rCount++, preOpDetails.getType(), false, wrtbleSheet);
			writeCell(cInd, rCount++, preOpDetails.getDegree(), false, wrtbleSheet);
			writeCell(cInd, rCount++, preOpDetails.getSngleLegStnceTime(), false, wrtbleSheet);
			++cInd;
		} catch (WriteException e) {
			e.printStackTrace();
		}
		return rCount;
	}

	/**
	 * Lays out label/value pairs across columns on two demographic rows, then two clinical rows,
	 * each section under a title in column 0. From row 0 it writes rows 0 to 5 and returns 6.
	 */
	private int insertPatientRecordInWorksheet(Patient patient,WritableSheet wrtbleSheet,int rowCount){
				int rCount = rowCount;
				int cInd = 0;
				try{
					writeCell(cInd, rCount++, "DEMOGRAPHICS", true, wrtbleSheet);
					cInd++;
					
					// Pairs sit side by side: Name in columns 1-2, DOB in 3-4, Phone in 5-6.
					writeCell(cInd, rCount, "Name", true, wrtbleSheet);
					cInd++;
					writeCell(cInd, rCount, patient.getFirstName()+" "+ patient.getLastName(), false, wrtbleSheet);
					cInd++;
					
					writeCell(cInd, rCount, "DOB", true, wrtbleSheet);
					cInd++;
					writeCell(cInd, rCount, patient.getDob(), false, wrtbleSheet);
					cInd++;
	
					// The Phone pair is written only when a phone number is stored; otherwise
					// columns 5 and 6 stay empty.
					if(patient.getPhone() != null){
						writeCell(cInd, rCount, "Phone", true, wrtbleSheet);
						cInd++;
						writeCell(cInd, rCount, patient.getPhone(), false, wrtbleSheet);
					}
					rCount++;
					// Resetting to column 1 aligns the second row's pairs under the first row's.
					cInd=1;
					
					writeCell(cInd, rCount, "Gender", true, wrtbleSheet);
					cInd++;
					writeCell(cInd, rCount, patient.isGender()?"Male":"Female", false, wrtbleSheet);
					cInd++;
					
					writeCell(cInd, rCount, "Address", true, wrtbleSheet);
					cInd++;
					writeCell(cInd, rCount, patient.getAddress(), false, wrtbleSheet);
					cInd++;
					
					// Mobile takes columns 5-6 of the second row only when present.
					if(patient.getMobile() != null){
						writeCell(cInd, rCount, "Mobile", true, wrtbleSheet);
						cInd++;
						writeCell(cInd, rCount, patient.getMobile(), false, wrtbleSheet);
					}
					
					rCount++;
					// Column 0 holds the section title, like DEMOGRAPHICS above.
					cInd=0;
					
					writeCell(cInd, rCount++, "CLINICAL DATA", true, wrtbleSheet);
					cInd++;
					
					writeCell(cInd, rCount, "Weight", true, wrtbleSheet);
					cInd++;
					// Weight, height and BMI values are passed as header cells, so they get the
					// bold centred format.
					writeCell(cInd, rCount, String.valueOf(patient.getWeight()), true, wrtbleSheet);
					cInd++;
					
					writeCell(cInd, rCount, "Height", true, wrtbleSheet);
					cInd++;
					writeCell(cInd, rCount, String.valueOf(patient.getHeight()), true, wrtbleSheet);
					cInd++;

					rCount++;
					cInd = 1;
					
					writeCell(cInd, rCount, "BMI", true, wrtbleSheet);
					cInd++;
					writeCell(cInd, rCount, String.valueOf(patient.getBmi()), true, wrtbleSheet);
					cInd++;
					// Leaves rCount one past the BMI row, which is the value returned to the
					// caller.
					++rCount;
				}catch(WriteException e){
					e.printStackTrace();
				}
				return rCount;
			}

	/**
	 * Builds the path external storage/kra/fileName, creating the folder if needed, and records it
	 * in absPath before opening the file. absPath is therefore set even when creation fails, in
	 * which case null is returned and the caller shows a toast.
	 */
	public WritableWorkbook createWorkbook(String fileName) {
		WorkbookSettings wbSettings = new WorkbookSettings();
		// jxl then buffers the workbook in a temporary file during write instead of holding it all
		// in memory.
		wbSettings.setUseTemporaryFileDuringWrite(true);
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/kra");
		dir.mkdirs();
		File wbfile = new File(dir,fileName);
		Log.d("TAG", "FilePath" + wbfile.getAbsolutePath());
		absPath = wbfile.getAbsolutePath();
		// create a Workbook that writes to the location in 'wbfile'
		WritableWorkbook wb = null;
		try {

			wb = Workbook.createWorkbook(wbfile, wbSettings);

		} catch (IOException ex) {

			Log.e("TAG", ex.getStackTrace().toString());
			Log.e("TAG", ex.getMessage());

		}
		return wb;
	}

	/**
	 * Index 0 places the sheet first in the workbook.
	 */
	public WritableSheet createSheet(WritableWorkbook wb, String sheetName, int sheetIndex) {
		return wb.createSheet(sheetName, sheetIndex);
	}

	/**
	 * Places a text label at the given column and row. Header cells get a fresh bold 10-point
	 * Arial format, centred and shrunk to fit. Every call sets its column's width to 30
	 * characters. Row and write failures are thrown to the caller.
	 */
	public void writeCell(int columnPosition, int rowPosition, String contents, boolean headerCell, WritableSheet sheet)
			throws RowsExceededException, WriteException {
		Label newCell = new Label(columnPosition, rowPosition, contents);
		if (headerCell) {
			// Lets automatically center the header cell
			WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
			WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
			headerFormat.setShrinkToFit(true);
			headerFormat.setAlignment(Alignment.CENTRE);
			newCell.setCellFormat(headerFormat);
		}
		sheet.setColumnView(columnPosition, 30);
		sheet.addCell(newCell);
	}
	/**
	 * Converts a dp size to whole pixels with the current display metrics, e.g. 10dp at density
	 * 2.0 gives 20.
	 */
	private int convertDPToPixel(float sizeInDip){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,sizeInDip,
				getResources().getDisplayMetrics());
	}

}
