/*
 * Shows a bar chart of how patients, or their pre-op and intra-op records, fall into the bands of
 * one chosen measure, and exports each band as a spreadsheet that can be sent by mail. onCreate
 * reads the measure name from the launching intent and queries PatientDataSource for one list per
 * band. It passes the list sizes to the bar view and legend and keeps the lists in selectedObjsMap
 * under their legend texts. btnclicked, a View click handler, turns each band's list into a
 * workbook file on external storage, with one sheet per record holding demographic, pre-op,
 * intra-op and post-op sections, and records each file path in fPathMap under the same text. It
 * then opens a multi-choice dialog over those texts, and Ok passes the path of each checked band
 * to a mail chooser. The band texts are therefore shared keys across selectedObjsMap, fPathMap and
 * choiceArray, and they must match exactly in all three places.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.BarChartView;
import com.ant.liao.CurveChartView;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.FunctionalScoring;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.KneeScore;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

/**
 * All chart data, band lists, file paths and dialog choices live in this instance, so each new
 * chart screen starts with empty maps and fills them from its own measure.
 */
public class BarChartActivity extends Activity {

	private CurveChartView dc = null;
	private boolean isRun = true;
	private ActionBar actionBar;
	private BottomBar bottomBar;
	private List<Object> selectedObjs;
	/**
	 * Band label mapped to the list of records in that band, filled once in onCreate. Depending on
	 * the measure, the values are List<Patient>, List<PreOperationalDetails> or
	 * List<IntraOpDetails>, so they are held as Object and checked with instanceof before export.
	 */
	private Map<String, Object> selectedObjsMap;
	private TextView chartTitleTxt;
	private ImageView label1Img;
	private TextView label1Txt;
	private ImageView label2Img;
	private TextView label2Txt;
	private ImageView label3Img;
	private TextView label3Txt;
	private ImageView label4Img;
	private TextView label4Txt;
	/**
	 * Measure name taken from the DISTRIBUTION extra. Every branch in onCreate and btnclicked is
	 * chosen by comparing this value with a fixed name, so the two methods must list the same
	 * names for export to find the lists the chart stored.
	 */
	private String dstrbtn;
	/**
	 * Band labels offered in the export dialog, set by btnclicked just before showDialog. Entry i
	 * pairs with selIndex[i] and with the fPathMap key of the same text.
	 */
	private String[] choiceArray;
	/**
	 * Checked state for each choiceArray entry. It is replaced by a fresh all-false array on each
	 * btnclicked and updated by the dialog's check listener.
	 */
	private boolean[] selIndex;
	private String[] strFileLoc;
	/**
	 * Band label mapped to the absolute path of that band's workbook file, written by
	 * createWorkbook before the workbook is even created. A later call with the same key replaces
	 * the earlier path, and the export dialog's Ok reads it with the choiceArray text.
	 */
	private Map<String,String> fPathMap = new HashMap<String, String>();
	// the file of the workbook made last, which discardWorkbook deletes
	private File wbFile;

	/**
	 * Builds the chart for one measure in a single pass: it opens the data source, runs the branch
	 * whose name matches dstrbtn, and then closes the source. Each branch queries one list per
	 * band. When every list is empty it shows the no-data dialog instead of drawing. Otherwise it
	 * sets one group of N bars, colours them in band order, fills the matching legend slots and
	 * stores each list under its legend text.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_layout);
		actionBar = (ActionBar) findViewById(R.id.actionBarAddPatient);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		selectedObjs = new ArrayList<Object>();
		selectedObjsMap = new HashMap<String, Object>();

		chartTitleTxt = (TextView) findViewById(R.id.chartTitleTxt);
		label1Img = (ImageView) findViewById(R.id.img1Txt);
		label1Txt = (TextView) findViewById(R.id.lbl1Txt);
		label2Img = (ImageView) findViewById(R.id.img2Txt);
		label2Txt = (TextView) findViewById(R.id.lbl2Txt);
		label3Img = (ImageView) findViewById(R.id.img3Txt);
		label3Txt = (TextView) findViewById(R.id.lbl3Txt);
		label4Img = (ImageView) findViewById(R.id.img4Txt);
		label4Txt = (TextView) findViewById(R.id.lbl4Txt);

		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and the first equalsIgnoreCase below
		// would then throw, so whatever starts this screen has to supply DISTRIBUTION.
		dstrbtn = intent.getStringExtra("DISTRIBUTION");
		// The separate chart title view is hidden; the measure name is shown as the action bar
		// title instead.
		chartTitleTxt.setVisibility(View.GONE);
		actionBar.setTitle(dstrbtn);

		// Back closes only this screen, which returns to whatever started it.
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		actionBar.findViewById(R.id.actinoBarNextButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finishing first and then starting KRAActivity with CLEAR_TOP brings an
						// existing KRAActivity in the task forward and removes everything above
						// it, instead of stacking a second copy.
						finish();
						Intent intent = new Intent(BarChartActivity.this,
								KRAActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});

		// Info and Help open their pages on top of this one without finishing it, so Back from
		// those pages returns to the chart.
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BarChartActivity.this,
								InfoPage.class);
						startActivity(intent);
					}
				});

		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BarChartActivity.this,
								HelpPage.class);
						startActivity(intent);
					}
				});

		// One connection serves every query of the chosen branch and is closed after the if-chain
		// at the end of onCreate. No branch returns early, so the close runs whenever no exception
		// is thrown, including when the no-data dialog is shown.
		PatientDataSource pDataSrc = new PatientDataSource(this);
		pDataSrc.open();
		// Two bands. The counts are list sizes converted to float because the bar view takes float
		// data. The chart is drawn when at least one band is non-empty, so a band with zero
		// records still fills its place in the data array.
		if (dstrbtn.equalsIgnoreCase("Gender")) {
			List<Patient> patientLIst = pDataSrc.getAllPatientsByGender(PatientDataSource.GENDER_MALE);
			List<Patient> patientFList = pDataSrc.getAllPatientsByGender(PatientDataSource.GENDER_FEMALE);
			float mPt = patientLIst.size();
			float fPt = patientFList.size();

			if (mPt > 0 || fPt > 0) {
				// Group count 1 with data count N gives a single cluster of N values. The array
				// passed to setGroupData holds N counts in the same order as the colours and the
				// legend slots set below.
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(2);// how many data in each set
				br.setGroupData(0, new float[] { mPt, fPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71) });
				// Legend slot k gets the same colour as bar k, so the text next to each swatch
				// names the band of the bar with that colour.
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Male");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Female");

				// These keys are the legend texts. They must equal the keys btnclicked reads and
				// the choiceArray entries it builds for the export dialog.
				selectedObjsMap.put("Male", patientLIst);
				selectedObjsMap.put("Female", patientFList);

			} else {
				// With no record in either band there is nothing to chart; the dialog's Ok
				// finishes this activity, so the empty screen is never left open.
				displayAlertDialog("Gender", "There is no data to display");
			}
		} else if (dstrbtn.equalsIgnoreCase("Diabetes")) {
			// Same two-band layout as Gender, with diabetic records in the first bar and
			// non-diabetic records in the second, selected by the data source's DIABETIC and
			// NONDIABETIC constants.
			List<Patient> patientLIst = pDataSrc.getAllPatientsByDiabetes(PatientDataSource.DIABETIC);
			List<Patient> patientFList = pDataSrc.getAllPatientsByDiabetes(PatientDataSource.NONDIABETIC);
			float mPt = patientLIst.size();
			float fPt = patientFList.size();

			if (mPt > 0 || fPt > 0) {
				// Only the counts and the colours differ from the Gender branch; the group and
				// data counts must change together with the number of bands if a band is added.
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(2);// how many data in each set
				br.setGroupData(0, new float[] { mPt, fPt });
				System.out.print(fPt);
				System.out.print(mPt);
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Diabetic");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Non Diabetic");

				selectedObjsMap.put("Diabetic", patientLIst);
				selectedObjsMap.put("Non Diabetic", patientFList);

			} else {
				displayAlertDialog("Diabetes", "There is no data to display");
			}
		} else if (dstrbtn.equalsIgnoreCase("BMI")) {
			// Four BMI bands queried with the argument pairs 0 and 18.5, 18.5 and 25, 25 and 30,
			// and finally 30 with an upper argument of 0. Adjacent pairs share their edge values,
			// so getAllPatientsByRange decides into which list a value such as 25.0 falls.
			List<Patient> patientLIst = pDataSrc.getAllPatientsByRange("Bmi",
					0, 18.5f);
			List<Patient> patientsecList = pDataSrc.getAllPatientsByRange(
					"Bmi", 18.5f, 25.0f);
			List<Patient> patientthrdList = pDataSrc.getAllPatientsByRange(
					"Bmi", 25.0f, 30f);
			List<Patient> patientFList = pDataSrc.getAllPatientsByRange("Bmi",
					30f, 0);

			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			float fPt = patientFList.size();

			// Any single non-empty band is enough to draw the chart; only when all four counts are
			// zero is the no-data dialog shown.
			if (mPt > 0 || fPt > 0 || secPt > 0 || thrdPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				// Data count 4 matches the four counts, the four colours and the four legend slots
				// filled below.
				br.setGroupCount(1);
				br.setDataCount(4);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt, fPt });
				System.out.print(fPt);
				System.out.print(mPt);
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55),
						Color.rgb(176, 31, 1) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Underweight");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Optimal weight");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("Overweight");
				label4Img.setBackgroundColor(Color.rgb(176, 31, 1));
				label4Txt.setText("Obese");

				selectedObjsMap.put("Underweight", patientLIst);
				selectedObjsMap.put("Optimal weight", patientsecList);
				selectedObjsMap.put("Overweight", patientthrdList);
				selectedObjsMap.put("Obese", patientFList);

			} else {
				displayAlertDialog("BMI", "There is no data to display");
			}
		} else if (dstrbtn.equalsIgnoreCase("Weight")) {
			// Same four-band pattern over the Weight column, with edges 50, 70 and 90 and again 0
			// as the upper argument of the last band. The legend texts written below also serve as
			// the export keys.
			List<Patient> patientLIst = pDataSrc.getAllPatientsByRange(
					"Weight", 0, 50f);
			List<Patient> patientsecList = pDataSrc.getAllPatientsByRange(
					"Weight", 50.0f, 70f);
			List<Patient> patientthrdList = pDataSrc.getAllPatientsByRange(
					"Weight", 70.0f, 90f);
			List<Patient> patientFList = pDataSrc.getAllPatientsByRange(
					"Weight", 90f, 0);

			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			float fPt = patientFList.size();
			Log.d("values", "weightmsg=" + mPt + "," + secPt + ","
					+ thrdPt + "," + fPt);
			// The four counts are also logged above, which lets the band sizes be compared with
			// the bars.
			if (mPt > 0 || fPt > 0 || secPt > 0 || thrdPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(4);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt, fPt });
				System.out.print(fPt);
				System.out.print(mPt);
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55),
						Color.rgb(176, 31, 1) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Below 50");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("50-70");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("70-90");
				label4Img.setBackgroundColor(Color.rgb(176, 31, 1));
				label4Txt.setText("Above 90");

				selectedObjsMap.put("Below 50", patientLIst);
				selectedObjsMap.put("50-70", patientsecList);
				selectedObjsMap.put("70-90", patientthrdList);
				selectedObjsMap.put("Above 90", patientFList);

			} else {
				displayAlertDialog("Weight", "There is no data to display");
			}
		} else if (dstrbtn.equals("Oxford Score")) {

			// This branch alone compares case-sensitively, so only the exact text "Oxford Score"
			// reaches it, here and in btnclicked. It queries pre-op records on OxfordScore with
			// the pairs 0–19, 20–30, 30–40 and 40–49, and export later looks up the patient of
			// each record.
			List<PreOperationalDetails> patientLIst = pDataSrc
					.getAllPreOpDetailsByRange("OxfordScore", 0, 19);
			List<PreOperationalDetails> patientsecList = pDataSrc
					.getAllPreOpDetailsByRange("OxfordScore", 20, 30);
			List<PreOperationalDetails> patientthrdList = pDataSrc
					.getAllPreOpDetailsByRange("OxfordScore", 30, 40);
			List<PreOperationalDetails> patientFList = pDataSrc
					.getAllPreOpDetailsByRange("OxfordScore", 40, 49);
			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			float fPt = patientFList.size();

			// Pre-op records are counted per record, not per patient, so each bar is the number of
			// matching records.
			if (mPt > 0 || fPt > 0 || secPt > 0 || thrdPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(4);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt, fPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55),
						Color.rgb(176, 31, 1) });

				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Severe");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Moderate");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("Mild");
				label4Img.setBackgroundColor(Color.rgb(176, 31, 1));
				label4Txt.setText("No Limitation");

				selectedObjsMap.put("Severe", patientLIst);
				selectedObjsMap.put("Moderate", patientsecList);
				selectedObjsMap.put("Mild", patientthrdList);
				selectedObjsMap.put("No Limitation", patientFList);

			} else {
				displayAlertDialog("Oxford Score",
						"There is no data to display");
			}

		} else if (dstrbtn.equalsIgnoreCase("Knee Score")) {

			// The bands run from high to low: 80–101, 70–80, 60–70 and 0–59 on kssTotal. The first
			// bar and first legend slot are therefore the top band.
			List<PreOperationalDetails> patientLIst = pDataSrc
					.getAllPreOpDetailsByRange("kssTotal", 80, 101);
			List<PreOperationalDetails> patientsecList = pDataSrc
					.getAllPreOpDetailsByRange("kssTotal", 70, 80);
			List<PreOperationalDetails> patientthrdList = pDataSrc
					.getAllPreOpDetailsByRange("kssTotal", 60, 70);
			List<PreOperationalDetails> patientFList = pDataSrc
					.getAllPreOpDetailsByRange("kssTotal", 0, 59);
			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			float fPt = patientFList.size();

			if (mPt > 0 || fPt > 0 || secPt > 0 || thrdPt > 0) {
				// The bar order follows the list order above, from the 80–101 list down to the
				// 0–59 list, matching Excellent through Poor.
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(4);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt, fPt });
				System.out.print(fPt);
				System.out.print(mPt);
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55),
						Color.rgb(176, 31, 1) });

				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Excellent");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Good");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("Fair");
				label4Img.setBackgroundColor(Color.rgb(176, 31, 1));
				label4Txt.setText("Poor");

				selectedObjsMap.put("Excellent", patientLIst);
				selectedObjsMap.put("Good", patientsecList);
				selectedObjsMap.put("Fair", patientthrdList);
				selectedObjsMap.put("Poor", patientFList);

			} else {
				displayAlertDialog("Knee Score", "There is no data to display");
			}

		} else if (dstrbtn.equalsIgnoreCase("Function Score")) {

			// Same bounds as Knee Score, on FssTotal, and the same four legend texts. The two
			// measures never run in one screen, so the reused keys do not collide in
			// selectedObjsMap or fPathMap.
			List<PreOperationalDetails> patientLIst = pDataSrc
					.getAllPreOpDetailsByRange("FssTotal", 80, 101);
			List<PreOperationalDetails> patientsecList = pDataSrc
					.getAllPreOpDetailsByRange("FssTotal", 70, 80);
			List<PreOperationalDetails> patientthrdList = pDataSrc
					.getAllPreOpDetailsByRange("FssTotal", 60, 70);
			List<PreOperationalDetails> patientFList = pDataSrc
					.getAllPreOpDetailsByRange("FssTotal", 0, 59);
			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			float fPt = patientFList.size();

			if (mPt > 0 || fPt > 0 || secPt > 0 || thrdPt > 0) {
				// Layout identical to the Knee Score branch; only the column queried and the
				// export file names in btnclicked differ.
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(4);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt, fPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55),
						Color.rgb(176, 31, 1) });

				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Excellent");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Good");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("Fair");
				label4Img.setBackgroundColor(Color.rgb(176, 31, 1));
				label4Txt.setText("Poor");

				selectedObjsMap.put("Excellent", patientLIst);
				selectedObjsMap.put("Good", patientsecList);
				selectedObjsMap.put("Fair", patientthrdList);
				selectedObjsMap.put("Poor", patientFList);

			} else {
				displayAlertDialog("Function Score",
						"There is no data to display");
			}
		} else if (dstrbtn.equalsIgnoreCase("Hi Flex")) {

			// Intra-op records are matched on the stored text "1" or "0" of the HiFlex column,
			// giving one bar for each value.
			List<IntraOpDetails> patientLIst = pDataSrc
					.getAllIntraOpDetailsByColumn("HiFlex", "1");
			List<IntraOpDetails> patientsecList = pDataSrc
					.getAllIntraOpDetailsByColumn("HiFlex", "0");

			float mPt = patientLIst.size();
			float secPt = patientsecList.size();

			// Two counts only, so data count 2 and two colours; legend slots 3 and 4 are left
			// untouched.
			if (mPt > 0 || secPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(2);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Hi flex");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Non Hi flex");

				selectedObjsMap.put("Hi flex", patientLIst);
				selectedObjsMap.put("Non Hi flex", patientsecList);

			} else {
				displayAlertDialog("Hi Flex", "There is no data to display");
			}

		} else if (dstrbtn.equalsIgnoreCase("Prosthesis Detail")) {

			// The band names come from the prdct_dtl_arr resource, which must hold at least four
			// entries, or index 3 throws. These names act as legend texts and map keys, and
			// btnclicked reads the same array again so its keys match.
			String[] productDetails = getResources().getStringArray(R.array.prdct_dtl_arr);
			
			List<IntraOpDetails> patientLIst = pDataSrc
					.getAllIntraOpDetailsByColumn("ProductDetail",
							productDetails[0]);
			List<IntraOpDetails> patientsecList = pDataSrc
					.getAllIntraOpDetailsByColumn("ProductDetail",
							productDetails[1]);
			// The list for entry 3 is fetched before the one for entry 2, but the bars, labels and
			// keys below are still placed in order 0, 1, 2, 3.
			List<IntraOpDetails> patientLastList = pDataSrc
					.getAllIntraOpDetailsByColumn("ProductDetail",
							productDetails[3]);
			List<IntraOpDetails> patientthrdList = pDataSrc
					.getAllIntraOpDetailsByColumn("ProductDetail",
							productDetails[2]);
			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			float lastPt = patientLastList.size();

			// The check lists the four counts in a different order from the bars, which does not
			// matter for an OR.
			if (mPt > 0 || lastPt > 0 || secPt > 0 || thrdPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(4);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt, lastPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55),
						Color.rgb(176, 31, 1) });

				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText(productDetails[0]);
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText(productDetails[1]);
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText(productDetails[2]);
				label4Img.setBackgroundColor(Color.rgb(176, 31, 1));
				label4Txt.setText(productDetails[3]);

				selectedObjsMap.put(productDetails[0], patientLIst);
				selectedObjsMap.put(productDetails[1], patientsecList);
				selectedObjsMap.put(productDetails[2], patientthrdList);
				selectedObjsMap.put(productDetails[3], patientLastList);

			} else {
				displayAlertDialog("Prosthesis Detail",
						"There is no data to display");
			}
		} else if (dstrbtn.equalsIgnoreCase("Patellar Resurfacing")) {

			// Matched on "1" and "0" in PatellrResurface and shown as Yes and No; those two words
			// are also the export keys.
			List<IntraOpDetails> patientLIst = pDataSrc
					.getAllIntraOpDetailsByColumn("PatellrResurface", "1");
			List<IntraOpDetails> patientsecList = pDataSrc
					.getAllIntraOpDetailsByColumn("PatellrResurface", "0");

			float mPt = patientLIst.size();
			float secPt = patientsecList.size();

			if (mPt > 0 || secPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(2);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71) });

				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Yes");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("No");

				selectedObjsMap.put("Yes", patientLIst);
				selectedObjsMap.put("No", patientsecList);

			} else {
				displayAlertDialog("Patellar Resurfacing",
						"There is no data to display");
			}

		} else if (dstrbtn.equalsIgnoreCase("Range of Motion")) {

			// Four bands over rangeOfMotion with the argument pairs 0–17, 18–22, 22–25, and 25
			// with an upper argument of 0. The legend shows <90, 90–110, 110–130 and >130, and
			// those texts are the keys.
			List<PreOperationalDetails> patientLIst = pDataSrc
					.getAllPreOpDetailsByRange("rangeOfMotion", 0, 17);
			List<PreOperationalDetails> patientsecList = pDataSrc
					.getAllPreOpDetailsByRange("rangeOfMotion", 18, 22);
			List<PreOperationalDetails> patientthrdList = pDataSrc
					.getAllPreOpDetailsByRange("rangeOfMotion", 22, 25);
			List<PreOperationalDetails> patientFList = pDataSrc
					.getAllPreOpDetailsByRange("rangeOfMotion", 25, 0);
			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			float fPt = patientFList.size();

			// As in the other four-band branches, the chart is drawn when any one of the four
			// lists is non-empty.
			if (mPt > 0 || fPt > 0 || secPt > 0 || thrdPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(4);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt, fPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55),
						Color.rgb(176, 31, 1) });

				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("<90");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("90-110");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("110-130");
				label4Img.setBackgroundColor(Color.rgb(176, 31, 1));
				label4Txt.setText(">130");

				selectedObjsMap.put("<90", patientLIst);
				selectedObjsMap.put("90-110", patientsecList);
				selectedObjsMap.put("110-130", patientthrdList);
				selectedObjsMap.put(">130", patientFList);

			} else {
				displayAlertDialog("Range of Motion",
						"There is no data to display");
			}
		} else if (dstrbtn.equalsIgnoreCase("Prosthesis Type")) {

			// Matched on the exact texts CR and PS in ProductType, which are also the legend texts
			// and keys.
			List<IntraOpDetails> patientLIst = pDataSrc
					.getAllIntraOpDetailsByColumn("ProductType", "CR");
			List<IntraOpDetails> patientsecList = pDataSrc
					.getAllIntraOpDetailsByColumn("ProductType", "PS");

			float mPt = patientLIst.size();
			float secPt = patientsecList.size();

			if (mPt > 0 || secPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(2);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("CR");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("PS");

				selectedObjsMap.put("CR", patientLIst);
				selectedObjsMap.put("PS", patientsecList);
			} else {
				displayAlertDialog("Prosthesis Type",
						"There is no data to display");
			}

		} else if (dstrbtn.equalsIgnoreCase("Knee Type")) {

			// Stored value "1" goes to the Left bar and "0" to the Right bar.
			List<IntraOpDetails> patientLIst = pDataSrc
					.getAllIntraOpDetailsByColumn("Knee", "1");
			List<IntraOpDetails> patientsecList = pDataSrc
					.getAllIntraOpDetailsByColumn("Knee", "0");

			float mPt = patientLIst.size();
			float secPt = patientsecList.size();

			if (mPt > 0 || secPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(2);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Left");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Right");

				selectedObjsMap.put("Left", patientLIst);
				selectedObjsMap.put("Right", patientsecList);

			} else {
				displayAlertDialog("Knee Type", "There is no data to display");
			}

		} else if (dstrbtn.equalsIgnoreCase("Flexion Deformity")) {

			// Records are matched on the exact stored values -2, -5, -10 and -15 of the flexion
			// column, one band each, in that order. The legend texts below are fixed strings that
			// also serve as the export keys.
			List<PreOperationalDetails> patientLIst = pDataSrc
					.getAllPreOpDetailsByColumn("flexion", "-2");

			List<PreOperationalDetails> patientsecList = pDataSrc
					.getAllPreOpDetailsByColumn("flexion", "-5");
			List<PreOperationalDetails> patientthrdList = pDataSrc
					.getAllPreOpDetailsByColumn("flexion", "-10");
			List<PreOperationalDetails> patientFList = pDataSrc
					.getAllPreOpDetailsByColumn("flexion", "-15");

			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			float fPt = patientFList.size();

			if (mPt > 0 || fPt > 0 || secPt > 0 || thrdPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(4);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt, fPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55),
						Color.rgb(176, 31, 1) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("5-10");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("10-15");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("16-20");
				label4Img.setBackgroundColor(Color.rgb(176, 31, 1));
				label4Txt.setText(">20");

				selectedObjsMap.put("5-10", patientLIst);
				selectedObjsMap.put("10-15", patientsecList);
				selectedObjsMap.put("16-20", patientthrdList);
				selectedObjsMap.put(">20", patientFList);

			} else {
				displayAlertDialog("Flexion Deformity",
						"There is no data to display");
			}
		} else if (dstrbtn.equalsIgnoreCase("Angular Deformity")) {

			// Three bands matched on the stored words Varus, Valgus and Neutral in the Type
			// column. With three bars only legend slots 1 to 3 are set, and slot 4 is left
			// untouched.
			List<PreOperationalDetails> patientLIst = pDataSrc
					.getAllPreOpDetailsByColumn("Type", "Varus");

			List<PreOperationalDetails> patientsecList = pDataSrc
					.getAllPreOpDetailsByColumn("Type", "Valgus");
			List<PreOperationalDetails> patientthrdList = pDataSrc
					.getAllPreOpDetailsByColumn("Type", "Neutral");
			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			Log.d("TAG", mPt + "" + secPt + "" + thrdPt);

			// Data count 3 keeps the bar array, the three colours and the three filled legend
			// slots the same length.
			if (mPt > 0 || secPt > 0 || thrdPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(3);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Varus");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Valgus");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("Neutral");

				selectedObjsMap.put("Varus", patientLIst);
				selectedObjsMap.put("Valgus", patientsecList);
				selectedObjsMap.put("Neutral", patientthrdList);

			} else {
				displayAlertDialog("Angular Deformity",
						"There is no data to display");
			}
		} else if (dstrbtn.equalsIgnoreCase("Anterior Knee Pain")) {

			// Three exact values 0, -5 and -10 of the anterio column, labelled with the same text,
			// so the export keys are those number strings.
			List<PreOperationalDetails> patientLIst = pDataSrc
					.getAllPreOpDetailsByColumn("anterio", "0");

			List<PreOperationalDetails> patientsecList = pDataSrc
					.getAllPreOpDetailsByColumn("anterio", "-5");
			List<PreOperationalDetails> patientthrdList = pDataSrc
					.getAllPreOpDetailsByColumn("anterio", "-10");

			float mPt = patientLIst.size();
			float secPt = patientsecList.size();
			float thrdPt = patientthrdList.size();
			// A chart appears when any of the three pain bands holds a record; otherwise the
			// no-data dialog finishes the screen.
			if (mPt > 0 || secPt > 0 || thrdPt > 0) {
				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(3);// how many data in each set
				br.setGroupData(0, new float[] { mPt, secPt, thrdPt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55) });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("0");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("-5");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("-10");

				selectedObjsMap.put("0", patientLIst);
				selectedObjsMap.put("-5", patientsecList);
				selectedObjsMap.put("-10", patientthrdList);
			} else {
				displayAlertDialog("Anterior Knee Pain",
						"There is no data to display");
			}

		} else if (dstrbtn.equalsIgnoreCase("Age")) {
			// Age bands are computed here rather than queried: every patient is loaded and sorted
			// into one of these three lists.
			List<Patient> patientB50List = new ArrayList<Patient>();
			List<Patient> patientB5070List = new ArrayList<Patient>();
			List<Patient> patientA70List = new ArrayList<Patient>();

			List<Patient> patientList = pDataSrc.getAllPatients();

			for (Patient patient : patientList) {
				String dobStr = patient.getDob();

				// Stored birth dates are expected as dd-MMM-yyyy. The month name is parsed in the
				// device's default locale, since no locale is given.
				DateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
				try {
					Date dbDate = format.parse(dobStr);

					// Reformatting to yyyy-MM-dd puts year, month and day at the fixed character
					// positions that calculateAge slices.
					DateFormat tmpDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");

					String dbStr = tmpDateFormat.format(dbDate);

					int age = calculateAge(dbStr);

					// Under 50 goes to the first band, 50 to 69 to the second and 70 upward to the
					// third. The three tests cover every int, so each parsed patient lands in
					// exactly one list.
					if (age < 50) {
						patientB50List.add(patient);
					} else if (age >= 50 && age < 70) {
						patientB5070List.add(patient);
					} else if (age >= 70) {
						patientA70List.add(patient);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			float b50Pt = patientB50List.size();
			float b5070Pt = patientB5070List.size();
			float a70Pt = patientA70List.size();

			// Any non-empty age band draws the chart; with none, the no-data dialog is shown.
			if (b50Pt > 0 || b5070Pt > 0 || a70Pt > 0) {

				BarChartView br = (BarChartView) findViewById(R.id.bar);
				br.setGroupCount(1);
				br.setDataCount(3);// how many data in each set
				br.setGroupData(0, new float[] { b50Pt, b5070Pt, a70Pt });
				br.setBarColor(new int[] { Color.rgb(66, 182, 241),
						Color.rgb(250, 180, 71), Color.rgb(133, 189, 55), });
				label1Img.setBackgroundColor(Color.rgb(66, 182, 241));
				label1Txt.setText("Below 50");
				label2Img.setBackgroundColor(Color.rgb(250, 180, 71));
				label2Txt.setText("Between 50 and 70");
				label3Img.setBackgroundColor(Color.rgb(133, 189, 55));
				label3Txt.setText("Above 70");

				// The Age keys Below 50 and Above 70 are read back under the same texts in
				// btnclicked's Age branch.
				selectedObjsMap.put("Below 50", patientB50List);
				selectedObjsMap.put("Between 50 and 70", patientB5070List);
				selectedObjsMap.put("Above 70", patientA70List);
			} else {
				displayAlertDialog("Age", "There is no data to display");
			}
		}
		pDataSrc.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.isRun = false;
	}

	/**
	 * Computes whole years between dob, given as yyyy-MM-dd, and today in the default time zone.
	 * It takes the year difference and subtracts one if this year's birthday has not yet come.
	 * Example: a year difference of 64 with birth month 5 and current month 3 gives 63. Month 5
	 * for both, with birth day 20 and today day 10, also gives 63. From day 20 of month 5 onward
	 * it stays 64.
	 */
	public int calculateAge(String dob) {

		// The slices are fixed: characters 0–3 are the year, 5–6 the month and 8–9 the day. A
		// shorter string throws StringIndexOutOfBoundsException, and non-digits at those places
		// throw NumberFormatException.
		int yearDOB = Integer.parseInt(dob.substring(0, 4));
		int monthDOB = Integer.parseInt(dob.substring(5, 7));
		int dayDOB = Integer.parseInt(dob.substring(8, 10));

		DateFormat dateFormat = new SimpleDateFormat("yyyy");
		Date date = new Date();

		// Today's year, month and day are taken as separately formatted fields and then compared
		// as ints.
		int thisYear = Integer.parseInt(dateFormat.format(date));

		dateFormat = new SimpleDateFormat("MM");
		date = new Date();

		int thisMonth = Integer.parseInt(dateFormat.format(date));

		dateFormat = new SimpleDateFormat("dd");
		date = new Date();

		int thisDay = Integer.parseInt(dateFormat.format(date));

		int age = thisYear - yearDOB;

		if (thisMonth < monthDOB) {
			age--;
		}
		// Only when the months are equal does the day decide; an earlier month was already handled
		// by the test above.
		if (thisMonth == monthDOB && thisDay < dayDOB) {
			age--;
		}

		System.out.println(age);

		return age;

	}

	/**
	 * Export handler for the current measure. For each band it creates a workbook file named after
	 * the band and fills it from the list stored in selectedObjsMap. It then sets choiceArray to
	 * the band labels, gives selIndex a fresh all-false array and opens dialog 2. All files are
	 * written on the calling thread before the dialog appears. Each band's createWorkbook must be
	 * followed directly by its generate call, because discardWorkbook deletes the file remembered
	 * by the latest createWorkbook.
	 */
	public void btnclicked(View view) {
		if (dstrbtn.equalsIgnoreCase("Gender")) {
			Object objMale = selectedObjsMap.get("Male");

			// instanceof also rejects null, so a band missing from the map creates no file.
			// Entries exist only when onCreate drew the chart, in which case every band of the
			// measure is present.
			if (objMale instanceof List<?>) {
				// The key passed to createWorkbook is the band label, which the dialog's Ok later
				// uses to find this file's path.
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Male.xls",
						"Male");
				// Patient lists go through generateExcelUsingPatientDetails, which uses each
				// element directly as the sheet's patient.
				generateExcelUsingPatientDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Female");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Female.xls",
						"Female");
				generateExcelUsingPatientDetails(objFemale, wrtblWrkBk);
			}
			// choiceArray lists the same labels, in chart order, as the keys used for the files
			// above, so the dialog's index i maps straight to a path.
			choiceArray = new String[] { "Male", "Female" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Diabetes")) {
			// Same two-file pattern as Gender, on the Diabetic and Non Diabetic lists.
			Object objMale = selectedObjsMap.get("Diabetic");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Diabetic.xls", "Diabetic");
				generateExcelUsingPatientDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Non Diabetic");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Non Diabetic.xls", "Non Diabetic");
				generateExcelUsingPatientDetails(objFemale, wrtblWrkBk);
			}
			choiceArray = new String[] { "Diabetic", "Non Diabetic" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("BMI")) {
			// Four files for the BMI bands; a band with an empty list has its file deleted by the
			// generate call, and the dialog then reports it.
			Object objMale = selectedObjsMap.get("Underweight");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Underweight.xls", "Underweight");
				generateExcelUsingPatientDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Optimal weight");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Optimal weight.xls",
						"Optimal weight");
				generateExcelUsingPatientDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("Overweight");

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Overweight.xls", "Overweight");
				generateExcelUsingPatientDetails(objOvrwght, wrtblWrkBk);
			}

			Object objObese = selectedObjsMap.get("Obese");

			if (objObese instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Obese.xls",
						"Obese");
				generateExcelUsingPatientDetails(objObese, wrtblWrkBk);
			}

			choiceArray = new String[] { "Underweight", "Optimal weight",
					"Overweight", "Obese" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Weight")) {

			// The Weight bands use the same patient export as BMI, keyed by the weight legend
			// texts.
			Object objMale = selectedObjsMap.get("Below 50");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Below 50.xls", "Below 50");
				generateExcelUsingPatientDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("50-70");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_50-70.xls",
						"50-70");
				generateExcelUsingPatientDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("70-90");

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_70-90.xls",
						"70-90");
				generateExcelUsingPatientDetails(objOvrwght, wrtblWrkBk);
			}

			Object objObese = selectedObjsMap.get("Above 90");

			if (objObese instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Above 90.xls", "Above 90");
				generateExcelUsingPatientDetails(objObese, wrtblWrkBk);
			}
			choiceArray = new String[] { "Below 50", "50-70", "70-90",
					"Above 90" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Age")) {
			// Age bands are lists of Patient built in onCreate, so they use the patient export as
			// well.
			Object objMale = selectedObjsMap.get("Below 50");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Below 50.xls", "Below 50");
				generateExcelUsingPatientDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Between 50 and 70");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Between 50 and 70.xls",
						"Between 50 and 70");
				generateExcelUsingPatientDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("Above 70");

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Above 70.xls", "Above 70");
				generateExcelUsingPatientDetails(objOvrwght, wrtblWrkBk);
			}

			choiceArray = new String[] { "Below 50", "Between 50 and 70",
					"Above 70" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equals("Oxford Score")) {
			// Pre-op record lists go through generateExcelUsingPreOpDetails, which loads the
			// patient of each record by its patient id.
			Object objMale = selectedObjsMap.get("Severe");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Severe.xls",
						"Severe");
				generateExcelUsingPreOpDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Moderate");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Moderate.xls", "Moderate");
				generateExcelUsingPreOpDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("Mild");

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Mild.xls",
						"Mild");
				generateExcelUsingPreOpDetails(objOvrwght, wrtblWrkBk);
			}

			Object objObese = selectedObjsMap.get("No Limitation");

			if (objObese instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_No Limitation.xls",
						"No Limitation");
				generateExcelUsingPreOpDetails(objObese, wrtblWrkBk);
			}

			choiceArray = new String[] { "Severe", "Moderate", "Mild",
					"No Limitation" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Knee Score")) {
			// Knee Score bands export pre-op records, keyed by Excellent, Good, Fair and Poor.
			Object objMale = selectedObjsMap.get("Excellent");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Excellent.xls", "Excellent");
				generateExcelUsingPreOpDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Good");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Good.xls",
						"Good");
				generateExcelUsingPreOpDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("Fair");

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Fair.xls",
						"Fair");

				generateExcelUsingPreOpDetails(objOvrwght, wrtblWrkBk);
			}

			Object objObese = selectedObjsMap.get("Poor");

			if (objObese instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Poor.xls",
						"Poor");
				generateExcelUsingPreOpDetails(objObese, wrtblWrkBk);
			}

			choiceArray = new String[] { "Excellent", "Good", "Fair", "Poor" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Function Score")) {
			Object objMale = selectedObjsMap.get("Excellent");
			if (objMale instanceof List<?>) {
				// These file names differ from the Knee Score ones only by FSS_, since the band
				// labels of the two measures are the same.
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_FSS_Excellent.xls", "Excellent");
				generateExcelUsingPreOpDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Good");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_FSS_Good.xls",
						"Good");
				generateExcelUsingPreOpDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("Fair");

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_FSS_Fair.xls",
						"Fair");


				generateExcelUsingPreOpDetails(objOvrwght, wrtblWrkBk);
			}

			Object objObese = selectedObjsMap.get("Poor");

			if (objObese instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_FSS_Poor.xls",
						"Poor");
				generateExcelUsingPreOpDetails(objObese, wrtblWrkBk);
			}

			choiceArray = new String[] { "Excellent", "Good", "Fair", "Poor" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Hi Flex")) {
			// Intra-op record lists go through generateUsingIntraOpDtls, which loads the patient
			// of each record by the record's patient id.
			Object objMale = selectedObjsMap.get("Hi flex");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Hi flex.xls",
						"Hi flex");
				generateUsingIntraOpDtls(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Non Hi flex");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_Non Hi flex.xls", "Non Hi flex");
				generateUsingIntraOpDtls(objFemale, wrtblWrkBk);
			}
			choiceArray = new String[] { "Hi flex", "Non Hi flex" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Prosthesis Detail")) {
			// Reads the same resource array as onCreate so the map keys line up; each entry also
			// becomes part of its file name.
			String[] productDetails = getResources().getStringArray(R.array.prdct_dtl_arr);

			Object objMale = selectedObjsMap.get(productDetails[0]);
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_"
						+ productDetails[0] + ".xls", productDetails[0]);
				generateUsingIntraOpDtls(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get(productDetails[1]);

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_"
						+ productDetails[1] + ".xls", productDetails[1]);
				generateUsingIntraOpDtls(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get(productDetails[2]);

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_"
						+ productDetails[2] + ".xls", productDetails[2]);
				generateUsingIntraOpDtls(objOvrwght, wrtblWrkBk);
			}

			Object objObese = selectedObjsMap.get(productDetails[3]);

			if (objObese instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_"
						+ productDetails[3] + ".xls", productDetails[3]);
				generateUsingIntraOpDtls(objObese, wrtblWrkBk);
			}

			choiceArray = new String[] {productDetails[0], productDetails[1], productDetails[2], productDetails[3] };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Patellar Resurfacing")) {
			// The PR_ part of the file names only affects the file names; the keys stay Yes and
			// No.
			Object objMale = selectedObjsMap.get("Yes");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_PR_Yes.xls",
						"Yes");
				generateUsingIntraOpDtls(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("No");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_PR_No.xls",
						"No");
				generateUsingIntraOpDtls(objFemale, wrtblWrkBk);
			}
			choiceArray = new String[] { "Yes", "No" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Range of Motion")) {
			Object objMale = selectedObjsMap.get("<90");
			if (objMale instanceof List<?>) {
				// The key stays "<90" while the file name uses lt90; the dialog finds the file by
				// key, not by name.
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_lt90.xls",
						"<90");
				generateExcelUsingPreOpDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("90-110");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_90-110.xls",
						"90-110");
				generateExcelUsingPreOpDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("110-130");

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_110-130.xls",
						"110-130");
				generateExcelUsingPreOpDetails(objOvrwght, wrtblWrkBk);
			}

			Object objObese = selectedObjsMap.get(">130");

			if (objObese instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_gt130.xls",
						">130");
				generateExcelUsingPreOpDetails(objObese, wrtblWrkBk);
			}

			choiceArray = new String[] { "<90", "90-110", "110-130", ">130" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Prosthesis Type")) {
			// The PT_ and KT_ prefixes here and below only shape the file names; lookup stays by
			// the CR, PS, Left and Right keys.
			Object objMale = selectedObjsMap.get("CR");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_PT_CR.xls",
						"CR");
				generateUsingIntraOpDtls(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("PS");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_PT_PS.xls",
						"PS");
				generateUsingIntraOpDtls(objFemale, wrtblWrkBk);
			}
			choiceArray = new String[] { "CR", "PS" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Knee Type")) {
			Object objMale = selectedObjsMap.get("Left");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_KT_Left.xls",
						"Left");
				generateUsingIntraOpDtls(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Right");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook(
						"Knee_Registry_Report_KT_Right.xls", "Right");
				generateUsingIntraOpDtls(objFemale, wrtblWrkBk);
			}
			choiceArray = new String[] { "Left", "Right" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Flexion Deformity")) {

			// Flexion bands are pre-op records, exported with their patient's full history.
			Object objMale = selectedObjsMap.get("5-10");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_5-10.xls",
						"5-10");
				generateExcelUsingPreOpDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("10-15");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_10-15.xls",
						"10-15");
				generateExcelUsingPreOpDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("16-20");

			if (objOvrwght instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_16-20.xls",
						"16-20");
				generateExcelUsingPreOpDetails(objOvrwght, wrtblWrkBk);
			}

			Object objObese = selectedObjsMap.get(">20");

			if (objObese instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_gt20.xls",
						">20");
				generateExcelUsingPreOpDetails(objObese, wrtblWrkBk);
			}

			choiceArray = new String[] { "5-10", "10-15", "16-20", ">20" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Angular Deformity")) {

			Object objMale = selectedObjsMap.get("Varus");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Varus.xls",
						"Varus");
				generateExcelUsingPreOpDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("Valgus");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_Valgus.xls",
						"Valgus");
				generateExcelUsingPreOpDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("Neutral");

			if (objOvrwght instanceof List<?>) {
				// The file name uses none while the key is Neutral; the lookup is by key.
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_none.xls",
						"Neutral");
				generateExcelUsingPreOpDetails(objOvrwght, wrtblWrkBk);
			}

			choiceArray = new String[] { "Varus", "Valgus", "Neutral" };
			selIndex = new boolean[choiceArray.length];
		} else if (dstrbtn.equalsIgnoreCase("Anterior Knee Pain")) {

			// Anterior Knee Pain bands are keyed by the number strings 0, -5 and -10.
			Object objMale = selectedObjsMap.get("0");
			if (objMale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_0.xls", "0");
				generateExcelUsingPreOpDetails(objMale, wrtblWrkBk);
			}

			Object objFemale = selectedObjsMap.get("-5");

			if (objFemale instanceof List<?>) {
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_-5.xls", "-5");
				generateExcelUsingPreOpDetails(objFemale, wrtblWrkBk);
			}

			Object objOvrwght = selectedObjsMap.get("-10");

			if (objOvrwght instanceof List<?>) {
				// The -10 band is saved without the minus sign in its file name, while the key -10
				// still finds the path.
				WritableWorkbook wrtblWrkBk = createWorkbook("Knee_Registry_Report_10.xls",
						"-10");
				generateExcelUsingPreOpDetails(objOvrwght, wrtblWrkBk);
			}

			choiceArray = new String[] { "0", "-5", "-10" };
			selIndex = new boolean[choiceArray.length];
		}
		// Dialog 2 is built by onCreateDialog from choiceArray. Activity keeps a managed dialog
		// per id after its first creation, so later taps reuse that dialog. Its items stay right
		// because dstrbtn, and so the label list, does not change within this screen.
		showDialog(2);

	}

	/**
	 * Writes the post-operative section. It puts a heading in column 0 at rowCount and 18 labels
	 * in column 1 below it, then one column per post-op record from column 2, filled top-down so
	 * value k sits beside label k. It returns the row after the last label: called with 57, it
	 * writes the heading on 57 and the labels on 58–75, and returns 76. If a data write fails, it
	 * returns the row reached at that point.
	 */
	private int insertPatientPostOpData(Patient patient, WritableSheet wrtbleSheet,
			int rowCount) {
		int cInd = 0;
		// A separate short-lived connection fetches only this patient's POST_OPERATIONAL records
		// and is closed before any cell is written.
		PatientDataSource pdtSrc = new PatientDataSource(getApplicationContext());
		pdtSrc.open();
		List<PreOperationalDetails> preOpList = pdtSrc
				.getPreOpDetailsByMType(
						patient.get_id(),
						com.ixtator.kra.model.PreOperationalDetails.MeasurementType.POST_OPERATIONAL
								.toString());
		pdtSrc.close();
		// tempRow is the first label row, saved before rowCount advances, so each record column
		// starts level with Date of Record.
		int tempRow = rowCount + 1;
		try {
			writeCell(cInd, rowCount++, "POST-OPERATIONAL DETAILS", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Date of Record", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Knee Type", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Walking Distance", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Stair Climbing", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Walking Support", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "ASA Grade", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Knee Surgery in the past", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Able to sit cross legged", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Able to squat", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Range of Motion", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Flexion Deformity", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Anterior/Posterior Translation", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Medio/Lateral Translation", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Correctable", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Type", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Single leg Stance time", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "KSS", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Anterior Knee Pain", true, wrtbleSheet);
		} catch (RowsExceededException e) {
			e.printStackTrace();
			return rowCount;
		} catch (WriteException e) {
			e.printStackTrace();
			return rowCount;
		}

		// data columns start right after the label column
		int cInd1 = cInd + 1;

		for (Iterator<PreOperationalDetails> iterator = preOpList.iterator(); iterator
				.hasNext();) {
			PreOperationalDetails preOpDtls = iterator.next();
			// Incrementing first puts the first record in column 2, the next in column 3 and so
			// on, beside the label column.
			cInd1++;
			// Each record restarts at the first label row. The writes below must stay in the same
			// order as the labels above, since both move down one row per item.
			int tempRow2 = tempRow;
			try {
				writeCell(cInd1, tempRow2++, preOpDtls.getDateofRecord(), false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						preOpDtls.isLeftKnee() ? "LEFT" : "RIGHT", false,
						wrtbleSheet);

				// FunctionalScoring and KneeScore turn stored score values back into their key
				// text for the sheet. They are created per record, with the application context.
				FunctionalScoring fss = new FunctionalScoring(
						getApplicationContext());
				String walkingDist = fss
						.getKeyForWalkingDistValue(preOpDtls
								.getFunctionalScore().getWalkingDistance());

				writeCell(cInd1, tempRow2++, walkingDist, false, wrtbleSheet);
				String strsClimb = fss.getKeyForStairsClimb(preOpDtls
						.getFunctionalScore().getStairsClimbing());
				writeCell(cInd1, tempRow2++, strsClimb, false, wrtbleSheet);
				String wlkSup = fss.getKeyForWalkingSupportValue(preOpDtls
						.getFunctionalScore().getWalkingSupport());

				writeCell(cInd1, tempRow2++, wlkSup, false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getAsaGrad(),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getPastKneeSurgery(),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						preOpDtls.isAbleToSitCross() ? "YES" : "NO", false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.isAbleToSquat() ? "YES" : "NO",
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						String.valueOf(preOpDtls.getMotionRangeByGoniomtr()), false,
						wrtbleSheet);

				KneeScore kss = new KneeScore(getApplicationContext());

				String strFlexion = kss.getFlexiontKeyByValue(preOpDtls
						.getKneeScore().getFlexionContracture());
				String strAntero = kss.getAnteroKeyByValue(preOpDtls
						.getKneeScore().getAnteroposteriorStability());
				String strMedio = kss.getMedioKeyByValue(preOpDtls.getKneeScore()
						.getMediolateralStability());

				writeCell(cInd1, tempRow2++, strFlexion, false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, strAntero, false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, strMedio, false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getCorrectable(),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getType(), false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getSngleLegStnceTime(), false,
						wrtbleSheet);

				writeCell(cInd1, tempRow2++,
						String.valueOf(preOpDtls.getKneeScore().getTotalScore()),
						false, wrtbleSheet);

				writeCell(cInd1, tempRow2++, preOpDtls.getAnteriorKneePain(),
						false, wrtbleSheet);

			} catch (RowsExceededException e) {
				e.printStackTrace();
				// On failure this returns the row this record's column had reached instead of the
				// label end, and the remaining records are not written.
				return tempRow2;
			} catch (WriteException e) {
				e.printStackTrace();
				return tempRow2;
			}

		}
		// With no post-op records only the heading and labels are written, and the row after the
		// labels is still returned.
		return rowCount;
	}

	/**
	 * Same layout as the post-op section, with 28 labels: a heading at rowCount, labels below it
	 * and one column per intra-op record of the patient from column 2. Called with 27, it writes
	 * the heading on 27 and the labels on 28–55, and returns 56.
	 */
	private int insertPatientIntraOpData(Patient patient, WritableSheet wrtbleSheet,
			int rowCount) {
		int cInd = 0;
		PatientDataSource pdtSrc = new PatientDataSource(getApplicationContext());
		pdtSrc.open();
		List<IntraOpDetails> intraOpList = pdtSrc.getIntraOpDetailsBYPId(patient
				.get_id());
		pdtSrc.close();
		int tempRow = rowCount + 1;
		
		// Unlike the other sections, any exception here, runtime ones included, ends the label
		// writing and returns the row reached.
		try {
			writeCell(cInd, rowCount++, "INTRA OPERATIONAL", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Date of Operation", true,
					wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Knee Type", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Name of Implants", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Hi Flex", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Product Type", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Product Details", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Femur Size", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Tibia Size", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Insert Thickness", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Patellar Resurfacing", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Patellar Size", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Additional Release", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Bony Procedure Required", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Patellar Tracking", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Operative Time", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Stability", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Torniquet Use", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Torniquet Time", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Drain Use", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Any Significant Event", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Vascular", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Neurological", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Fracture", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Instability", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Patellar Compilcations", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "Immobilise", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "2 Day VAS", true, wrtbleSheet);
			writeCell(cInd+1, rowCount++, "5 Day VAS", true, wrtbleSheet);
		} catch (Exception e) {
			e.printStackTrace();
			return rowCount;
		}

		// data columns start right after the label column
		int cInd1 = cInd + 1;

		for (Iterator<IntraOpDetails> iterator = intraOpList.iterator(); iterator
				.hasNext();) {
			IntraOpDetails intraOPDtls = iterator.next();

			cInd1++;
			int tempRow2 = tempRow;
			try {
				// The 28 writes below follow the label order one for one, from Date of Operation
				// down to 5 Day VAS.
				writeCell(cInd1, tempRow2++, intraOPDtls.getDateofOprtn(), false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.isLeft() ? "Left" : "Right",
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.getProductName(), false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						intraOPDtls.isHiflex() ? "YES" : "NO", false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.getProductType(), false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.getProductDetails(), false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, String.valueOf(intraOPDtls.getFemurSize()),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, String.valueOf(intraOPDtls.getTibiaSize()),
						false, wrtbleSheet);

				writeCell(cInd1, tempRow2++, String.valueOf(intraOPDtls.getInsertThickness()),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						intraOPDtls.isPetllerResurface() ? "YES" : "NO", false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, String.valueOf(intraOPDtls.getPettlerSize()),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						intraOPDtls.isAddRelease() ? "YES" : "NO", false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.isBonyReqred() ? "YES" : "NO",
						false, wrtbleSheet);
				
				writeCell(cInd1, tempRow2++, intraOPDtls.getPatellerTracking(),
						false, wrtbleSheet);
				// The operative time is written with Mins. appended directly after the number,
				// with no space.
				writeCell(cInd1, tempRow2++, intraOPDtls.getOpTime() + "Mins.", false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.getStability_2(), false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.getTorniqueUse() , false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, String.valueOf(intraOPDtls.getTorniqueTime()) , false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						intraOPDtls.isDrainUsed() ? "YES" : "NO", false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.getSignificantEvent() , false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.isVascular() ? "YES" : "NO",
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.isNeuro() ? "YES" : "NO",
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.isFracture() ? "YES" : "NO",
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.isInstable() ? "YES" : "NO",
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.isPetellar() ? "YES" : "NO",
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, intraOPDtls.isImmbolise() ? "YES" : "NO",
						false, wrtbleSheet);
				
				writeCell(cInd1, tempRow2++, String.valueOf(intraOPDtls.getDay2VAS()),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, String.valueOf(intraOPDtls.getDay5VAS()),
						false, wrtbleSheet);
			} catch (Exception e) {
				e.printStackTrace();
				return tempRow2;
			}

		}
		return rowCount;
	}

	/**
	 * Writes the pre-operative section. It uses the same scheme as post-op, but with a Complex row
	 * after Range of Motion and no Anterior Knee Pain row, 18 labels in all. In a fresh sheet it
	 * starts at 7, writes the heading on 7 and the labels on 8–25, and returns 26.
	 */
	private int insertPatientPreOpData(Patient patient, WritableSheet wrtbleSheet,
			int rowCount) {
		int cInd = 0;
		PatientDataSource pdtSrc = new PatientDataSource(getApplicationContext());
		pdtSrc.open();
		// Only records of the PRE_OPERATIONAL type are fetched, on a connection closed before
		// writing starts.
		List<PreOperationalDetails> preOpList = pdtSrc
				.getPreOpDetailsByMType(
						patient.get_id(),
						com.ixtator.kra.model.PreOperationalDetails.MeasurementType.PRE_OPERATIONAL
								.toString());
		pdtSrc.close();
		int tempRow = rowCount + 1;
		try {
			writeCell(cInd, rowCount++, "PRE-OPERATIONAL DETAILS", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Date of Record", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Knee Type", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Walking Distance", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Stair Climbing", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Walking Support", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "ASA Grade", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Knee Surgery in the past", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Able to sit cross legged", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Able to squat", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Range of Motion", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Complex", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Flexion Deformity", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Anterior/Posterior Translation", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Medio/Lateral Translation", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Correctable", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Type", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "Single leg Stance time", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount++, "KSS", true, wrtbleSheet);
		} catch (RowsExceededException e) {
			e.printStackTrace();
			return rowCount;
		} catch (WriteException e) {
			e.printStackTrace();
			return rowCount;
		}

		// data columns start right after the label column
		int cInd1 = cInd + 1;

		for (Iterator<PreOperationalDetails> iterator = preOpList.iterator(); iterator
				.hasNext();) {
			PreOperationalDetails preOpDtls = iterator.next();
			cInd1++;
			int tempRow2 = tempRow;
			try {
				writeCell(cInd1, tempRow2++, preOpDtls.getDateofRecord(), false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						preOpDtls.isLeftKnee() ? "LEFT" : "RIGHT", false,
						wrtbleSheet);

				FunctionalScoring fss = new FunctionalScoring(
						getApplicationContext());
				String walkingDist = fss
						.getKeyForWalkingDistValue(preOpDtls
								.getFunctionalScore().getWalkingDistance());

				writeCell(cInd1, tempRow2++, walkingDist, false, wrtbleSheet);
				String strsClimb = fss.getKeyForStairsClimb(preOpDtls
						.getFunctionalScore().getStairsClimbing());
				writeCell(cInd1, tempRow2++, strsClimb, false, wrtbleSheet);
				String wlkSup = fss.getKeyForWalkingSupportValue(preOpDtls
						.getFunctionalScore().getWalkingSupport());

				writeCell(cInd1, tempRow2++, wlkSup, false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getAsaGrad(),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getPastKneeSurgery(),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						preOpDtls.isAbleToSitCross() ? "YES" : "NO", false,
						wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.isAbleToSquat() ? "YES" : "NO",
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++,
						String.valueOf(preOpDtls.getMotionRangeByGoniomtr()), false,
						wrtbleSheet);

				// Complexity sits between range of motion and flexion, matching the Complex
				// label's position.
				writeCell(cInd1, tempRow2++, preOpDtls.getComplexity(), false,
						wrtbleSheet);

				KneeScore kss = new KneeScore(getApplicationContext());

				String strFlexion = kss.getFlexiontKeyByValue(preOpDtls
						.getKneeScore().getFlexionContracture());
				String strAntero = kss.getAnteroKeyByValue(preOpDtls
						.getKneeScore().getAnteroposteriorStability());
				String strMedio = kss.getMedioKeyByValue(preOpDtls.getKneeScore()
						.getMediolateralStability());

				writeCell(cInd1, tempRow2++, strFlexion, false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, strAntero, false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, strMedio, false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getCorrectable(),
						false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getType(), false, wrtbleSheet);
				writeCell(cInd1, tempRow2++, preOpDtls.getSngleLegStnceTime(), false,
						wrtbleSheet);

				writeCell(cInd1, tempRow2++,
						String.valueOf(preOpDtls.getKneeScore().getTotalScore()),
						false, wrtbleSheet);
			} catch (RowsExceededException e) {
				e.printStackTrace();
				return tempRow2;
			} catch (WriteException e) {
				e.printStackTrace();
				return tempRow2;
			}

		}
		// As in the other sections, the return value ignores how many record columns were written,
		// since those only fill rows already labelled.
		return rowCount;
	}

	/**
	 * Insert the new Patient Record in to the worksheet.
	 *
	 */
	public int insertPatientRecordInWorksheet(Patient patient,
			WritableSheet wrtbleSheet, int rowCount) {
		// Layout from rowCount r: the heading on r, name, DOB and phone on r+1, gender, address
		// and mobile on r+2, the clinical heading on r+3, weight and height on r+4 and BMI on r+5.
		// It returns r+6, so from 0 it returns 6 and the caller adds one blank row before pre-op.
		int cInd = 0;

		try {
			writeCell(cInd, rowCount++, "DEMOGRAPHICS", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount, "Name", true, wrtbleSheet);
			writeCell(cInd + 2,
					rowCount,
					patient.getFirstName() + " " + patient.getLastName(), false, wrtbleSheet);
			writeCell(cInd + 3, rowCount, "DOB", true, wrtbleSheet);
			writeCell(cInd + 4, rowCount, patient.getDob(),
					false, wrtbleSheet);
			// The Phone and Mobile pairs are written only when set, leaving columns 5 and 6 of
			// that row empty otherwise.
			if (patient.getPhone() != null) {
				writeCell(cInd + 5, rowCount, "Phone", true, wrtbleSheet);
				writeCell(cInd + 6, rowCount,
						patient.getPhone(), false, wrtbleSheet);
			}
			rowCount++;
			writeCell(cInd + 1, rowCount, "Gender", true, wrtbleSheet);
			writeCell(cInd + 2, rowCount, patient.isGender() ? "Male"
					: "Female", false, wrtbleSheet);
			writeCell(cInd + 3, rowCount, "Address", true, wrtbleSheet);
			writeCell(cInd + 4, rowCount, patient.getAddress(), false,
					wrtbleSheet);
			if (patient.getMobile() != null) {
				writeCell(cInd + 5, rowCount, "Mobile", true, wrtbleSheet);
				writeCell(cInd + 6, rowCount, patient.getMobile(), false,
						wrtbleSheet);
			}
			rowCount++;
			writeCell(cInd, rowCount++, "CLINICAL DATA", true, wrtbleSheet);
			writeCell(cInd + 1, rowCount, "Weight", true, wrtbleSheet);
			// Weight, height and BMI values are written with the header format, so they appear
			// bold and centred like the labels.
			writeCell(cInd + 2, rowCount, String.valueOf(patient.getWeight()),
					true, wrtbleSheet);
			writeCell(cInd + 3, rowCount, "Height", true, wrtbleSheet);
			writeCell(cInd + 4, rowCount, String.valueOf(patient.getHeight()),
					true, wrtbleSheet);
			rowCount++;
			writeCell(cInd + 1, rowCount, "BMI", true, wrtbleSheet);
			writeCell(cInd + 2, rowCount, String.valueOf(patient.getBmi()), true, wrtbleSheet);
			rowCount++;
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		return rowCount;

	}

	/**
	 * Creates a workbook file in the kra folder of external storage and
	 * remembers its path under the given key.
	 * 
	 * @return the workbook, or null if it could not be created
	 */
	public WritableWorkbook createWorkbook(String fileName, String key) {
		// WorkbookSettings with a temporary file makes jxl hold sheet data in a file rather than
		// in memory until write.
		WorkbookSettings wbSettings = new WorkbookSettings();
		WritableWorkbook wb = null;
		wbSettings.setUseTemporaryFileDuringWrite(true);
		File sdCard = Environment.getExternalStorageDirectory();
		// Files go to a kra folder at the root of external storage. mkdirs returns false without
		// error when the folder already exists.
		File dir = new File(sdCard.getAbsolutePath() + "/kra");
		dir.mkdirs();
		File wbfile = new File(dir, fileName);
		Log.d("TAG", "FilePath" + wbfile.getAbsolutePath());
		// The path and wbFile are recorded before creation is tried, so even after an IOException
		// the key maps to this path while the method returns null.
		fPathMap.put(key, wbfile.getAbsolutePath());
		wbFile = wbfile;
		try {
			wb = Workbook.createWorkbook(wbfile, wbSettings);
		} catch (IOException ex) {

			Log.e("TAG", ex.getStackTrace().toString());
			Log.e("TAG", ex.getMessage());
		}

		// A null result makes every generate method skip the band, and the dialog later finds no
		// file for it.
		return wb;
	}

	/**
	 * Call this to create a new Worksheet within a workbook.
	 * 
	 * @return the new sheet
	 */
	public WritableSheet createSheet(WritableWorkbook wb, String sheetName,
			int sheetIndex) {
		// The index comes from the generate loops, so sheets appear in list order, starting at 0.
		return wb.createSheet(sheetName, sheetIndex);
	}

	/**
	 * Call this to write data to individual cells.
	 * 
	 * @param int horizontal position of the cell (column), starts at 0
	 *        (zero-based)
	 * @param int vertical position of the cell (row), starts at 0 (zero-based)
	 * @param String
	 *            contents
	 * @param boolean column Header? This will write the text in Arial Bold so
	 *        you can differentiate your column headers from data cells
	 */
	public void writeCell(int columnPosition, int rowPosition, String contents,
			boolean headerCell, WritableSheet sheet)
			throws RowsExceededException, WriteException {

		// Every cell is a text Label, numbers included, since callers pass String.valueOf results.
		Label newCell = new Label(columnPosition, rowPosition, contents);
		if (headerCell) {
			// Create a bold, centred header format
			WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD);

			// A new font and format are built for each header cell; shrink-to-fit and centring
			// apply only to those cells.
			WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
			headerFormat.setShrinkToFit(true);
			headerFormat.setAlignment(Alignment.CENTRE);

			newCell.setCellFormat(headerFormat);
		}

		// Every call sets the written column to width 30, so the columns used end up the same
		// width whatever their content.
		sheet.setColumnView(columnPosition, 30);
		sheet.addCell(newCell);
	}

	/**
	 * Checks the external storage state; always returns false.
	 */
	@SuppressWarnings("unused")
	private boolean saveExcelFile() {
		// check if available and not read only
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			Log.w("FileUtils", "Storage not available or read only");
			return false;
		}

		boolean success = false;

		return success;
	}

	// Checks if external storage is mounted read-only
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	// Checks if external storage is mounted for read and write
	public static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the export dialog for any id from choiceArray as it stands at the first call.
		// Passing null as the checked array starts every item unchecked, matching the all-false
		// selIndex.
		Dialog dialog = null;

		// display dialog with Multiple check box selection using setPositiveButton
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMultiChoiceItems(choiceArray, null,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton, boolean isChecked) {
						Log.d("TAG", "whichButton" + whichButton);
						Log.d("TAG", "isChecked" + isChecked);
						// The listener writes into the selIndex field at click time, so it uses
						// the array set by the latest btnclicked.
						selIndex[whichButton] = isChecked;
					}
				})

				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// Each checked band starts its own mail chooser, in choiceArray order. A
						// band whose file was deleted produces the toast in sendEmailAttachment
						// instead.
						for (int i = 0; i < selIndex.length; i++) {
							if (selIndex[i]) {
								String fPath = fPathMap.get(choiceArray[i]);
								sendEmailAttachment(fPath);
							}
						}

					}
				})

				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked Cancel */
						dialog.dismiss();
					}
				});

		dialog = builder.create();

		return dialog;
	}

	/**
	 * Sends one workbook. It checks that the file exists, wraps its file URI in a single-item list
	 * as the stream extra of a multi-send intent and opens a chooser. A missing file, as left by
	 * an empty band or a failed write, gets a short toast instead.
	 */
	protected void sendEmailAttachment(String path) {

		Log.d("TAG", "EXL file path: " + path);

		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "recipient@example.com" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Knee Registry");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Knee Registry");
		emailIntent.setType("plain/text");

		File file = new File(path);

		if (file.exists()) {
			Log.v("Farmgraze",
					"%%%%%%%%%%%%%%%%%%% Email file_exists!");
			ArrayList<Uri> uris = new ArrayList<Uri>();
			// Uri.fromFile gives a file: URI for the absolute path that createWorkbook stored.
			Uri uri = Uri.fromFile(file);
			uris.add(uri);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uris);

			// The chooser lets the user pick the app that sends the mail; the subject and body are
			// both set to Knee Registry.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} else {
			Log.v("Farmgraze",
					"%%%%%%%%%%%%%%%%%%% Email file does not exist!");
			Toast.makeText(this, "The report could not be created.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fills and finishes one workbook from a list of Patient. Each patient gets one sheet, named
	 * by first and last name, with the record, pre-op, intra-op and post-op sections stacked and
	 * one blank row between them. After the loop the workbook is written and closed. On a write
	 * failure, or when the list is empty, discardWorkbook closes it and deletes the file, so the
	 * dialog cannot send a partial or empty report. A null workbook or a non-list argument does
	 * nothing.
	 */
	private void generateExcelUsingPatientDetails(Object object,
			WritableWorkbook wrtblWrkBk) {
		if (object instanceof List<?> && wrtblWrkBk != null) {
			List myList = (List<?>) object;
			if (myList.size() > 0) {
				int i = 0;
				for (Object obj : myList) {
					// Only Patient elements get a sheet, and i counts only those, so the sheet
					// indexes stay contiguous.
					if (obj instanceof Patient) {
						int rowCount = 0;
						Patient patient = (Patient) obj;
						WritableSheet wrtbleSheet = createSheet(wrtblWrkBk, patient
								.getFirstName() + " " + patient.getLastName(), i);
						// Each +1 leaves one blank row. On a fresh sheet the record section ends
						// at 6, pre-op starts at 7 and ends at 26, intra-op starts at 27 and ends
						// at 56, and post-op starts at 57.
						rowCount = insertPatientRecordInWorksheet(patient,
								wrtbleSheet, rowCount) + 1;
						rowCount = insertPatientPreOpData(patient, wrtbleSheet,
								rowCount) + 1;
						rowCount = insertPatientIntraOpData(patient,
								wrtbleSheet, rowCount) + 1;
						rowCount = insertPatientPostOpData(patient, wrtbleSheet,
								rowCount);

						Log.d("KRA", "rowcount : " + rowCount);
						i++;
					}
				}
				try {
					// Nothing reaches the file until write; close then finishes and releases it.
					wrtblWrkBk.write();
					wrtblWrkBk.close();
				} catch (WriteException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				} catch (IOException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				}
			} else {
				discardWorkbook(wrtblWrkBk);
			}
		}

	}

	/**
	 * Same as the patient export, but for PreOperationalDetails. Each record's patient is looked
	 * up by patient id on one connection held open for the whole loop, and the sheet then shows
	 * that patient's full history. Each record, not each patient, gets a sheet, so a patient with
	 * two matching records appears twice.
	 */
	private void generateExcelUsingPreOpDetails(Object object,
			WritableWorkbook wrtblWrkBk) {
		if (object instanceof List<?> && wrtblWrkBk != null) {
			List myList = (List<?>) object;
			if (myList.size() > 0) {
				int i = 0;
				PatientDataSource pdtSrc = new PatientDataSource(this);
				pdtSrc.open();
				for (Object obj : myList) {
					if (obj instanceof PreOperationalDetails) {
						int rowCount = 0;
						PreOperationalDetails preOpDtls = (PreOperationalDetails) obj;
						// getPatientByid has to return a patient here, since its names are read
						// with no null check.
						Patient patient = pdtSrc.getPatientByid(preOpDtls
								.getpId());
						WritableSheet wrtbleSheet = createSheet(wrtblWrkBk, patient
								.getFirstName() + " " + patient.getLastName(), i);
						rowCount = insertPatientRecordInWorksheet(patient,
								wrtbleSheet, rowCount) + 1;
						rowCount = insertPatientPreOpData(patient, wrtbleSheet,
								rowCount) + 1;
						rowCount = insertPatientIntraOpData(patient,
								wrtbleSheet, rowCount) + 1;
						rowCount = insertPatientPostOpData(patient, wrtbleSheet,
								rowCount);
						Log.d("KRA", "rowcount : " + rowCount);
						i++;
					}
				}
				// Closed before the file is written, since only the patient lookups need it; the
				// insert methods open their own connections.
				pdtSrc.close();
				try {
					wrtblWrkBk.write();
					wrtblWrkBk.close();
				} catch (WriteException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				} catch (IOException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				}
			} else {
				discardWorkbook(wrtblWrkBk);
			}
		}

	}

	/**
	 * Same flow for IntraOpDetails, using getPatientId to find the patient. As above, each
	 * matching record yields one sheet.
	 */
	private void generateUsingIntraOpDtls(Object object,
			WritableWorkbook wrtblWrkBk) {
		if (object instanceof List<?> && wrtblWrkBk != null) {
			List myList = (List<?>) object;
			if (myList.size() > 0) {
				int i = 0;
				PatientDataSource pdtSrc = new PatientDataSource(this);
				pdtSrc.open();
				for (Object obj : myList) {
					if (obj instanceof IntraOpDetails) {
						int rowCount = 0;
						IntraOpDetails intraOpDtls = (IntraOpDetails) obj;
						// The lookup connection opened above stays open until the loop ends.
						Patient patient = pdtSrc.getPatientByid(intraOpDtls
								.getPatientId());
						WritableSheet wrtbleSheet = createSheet(wrtblWrkBk, patient
								.getFirstName() + " " + patient.getLastName(), i);
						rowCount = insertPatientRecordInWorksheet(patient,
								wrtbleSheet, rowCount) + 1;
						rowCount = insertPatientPreOpData(patient, wrtbleSheet,
								rowCount) + 1;
						rowCount = insertPatientIntraOpData(patient,
								wrtbleSheet, rowCount) + 1;
						rowCount = insertPatientPostOpData(patient, wrtbleSheet,
								rowCount);
						Log.d("KRA", "rowcount : " + rowCount);
						i++;
					}
				}
				pdtSrc.close();
				try {
					wrtblWrkBk.write();
					wrtblWrkBk.close();
				} catch (WriteException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				} catch (IOException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					discardWorkbook(wrtblWrkBk);
				}
			} else {
				discardWorkbook(wrtblWrkBk);
			}
		}

	}

	/**
	 * Closes a workbook that holds no whole report and deletes its file, so
	 * that it is not sent.
	 */
	private void discardWorkbook(WritableWorkbook wb) {
		// Any exception from close is only logged, so the delete still runs.
		try {
			wb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Deletes the file of the latest createWorkbook, which is this workbook's file because
		// each generate call directly follows its createWorkbook. The fPathMap entry then points
		// at a missing file, which sendEmailAttachment reports.
		wbFile.delete();
	}

	/**
	 * Shows a message that cannot be cancelled and whose only button also finishes the activity,
	 * so a measure with no data closes the chart screen once the user taps Ok.
	 */
	public void displayAlertDialog(String title, String msg) {

		// create new AlertDialog Builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder.setTitle(title);

		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								BarChartActivity.this.finish();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
		
	}
}
