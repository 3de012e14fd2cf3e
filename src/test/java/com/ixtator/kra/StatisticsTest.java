/*
 * Checks the statistics screen and the bar charts it opens. Each test seeds patients through
 * Screens.addPatient and records through PatientDataSource, opens statistics from the dashboard,
 * taps a row of one of its four lists and reads the chart that row starts. Chart counts are
 * captured by drawing the bar view onto a Canvas that records its drawText calls, then pairing
 * them with the legend labels. The export tests press the chart's export button, read the .xls
 * workbooks written under the kra folder of external storage with jxl, and check the send intent
 * started after a bucket is picked.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnelin.kra.R;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.FunctionalScoring;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.KneeScore;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PreOperationalDetails;
import com.ixtator.kra.model.PreOperationalDetails.MeasurementType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Test
	public void statisticsListsTheDistributionsUnderTheirHeadings() {
		// rows lists each row's txtPName text, so these assertions pin both the rows and their
		// order in all four lists.
		StatisticsActivity stats = Screens.open(Screens.click(Screens.launch(), R.id.statsTxt));
		assertEquals("Gender|Diabetes|BMI|Weight|Age", rows(stats, R.id.genDistList));
		assertEquals("Oxford Score|Knee Score|Function Score|Range of Motion|Flexion Deformity|Angular Deformity",
				rows(stats, R.id.preOpDistList));
		assertEquals("Hi Flex|Prosthesis Detail|Patellar Resurfacing|Prosthesis Type|Knee Type",
				rows(stats, R.id.intrOpDistList));
		assertEquals("Oxford Score|Knee Score|Function Score|Range of Motion|Flexion Deformity|Angular Deformity"
				+ "|Anterior Knee Pain", rows(stats, R.id.postOpDistList));
	}

	@Test
	public void eachChartCountsWhatWasTypedAndAnEmptyOneSaysSo() {
		KRAActivity home = Screens.launch();
		StatisticsActivity stats = Screens.open(Screens.click(home, R.id.statsTxt));
		// With no patients the first general chart shows an alert, and pressing its positive
		// button finishes the chart.
		BarChartActivity empty = tap(stats, R.id.genDistList, 0);
		AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("There is no data to display", shadowOf(none).getMessage().toString());
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(empty.isFinishing());

		// Ravi: 170 cm, 80 kg, BMI 27.7, 75+; Sita: 160 cm, 50 kg, BMI 19.5, 75+
		addTwoPatientsWithRecords(home);
		// pre- and post-op lists both count all of PreOperationalTable: Ravi's pre-op and Sita's post-op record
		String[] records = { "Severe=0 Moderate=0 Mild=1 No Limitation=1", "Excellent=1 Good=0 Fair=1 Poor=0",
				"Excellent=0 Good=1 Fair=0 Poor=1", "<90=1 90-110=1 110-130=0 >130=0",
				"5-10=1 10-15=1 16-20=0 >20=0", "Varus=1 Valgus=1 Neutral=0", "0=1 -5=1 -10=0" };
		// The pre-op list has six rows and the post-op list seven, the extra one being Anterior
		// Knee Pain, so the pre-op charts expect only the first six record strings.
		String[][] charts = {
				{ "Male=1 Female=1", "Diabetic=0 Non Diabetic=2",
						"Underweight=0 Optimal weight=1 Overweight=1 Obese=0",
						"Below 50=0 50-70=1 70-90=1 Above 90=0", "Below 50=0 Between 50 and 70=0 Above 70=2" },
				java.util.Arrays.copyOf(records, 6),
				{ "Hi flex=1 Non Hi flex=1", "Cemented=1 Uncemented=0 Hybrid=1 Others=0", "Yes=1 No=1",
						"CR=1 PS=1", "Left=1 Right=1" }, records };
		int[] lists = { R.id.genDistList, R.id.preOpDistList, R.id.intrOpDistList, R.id.postOpDistList };
		// Opens every row of every list and compares its chart.
		for (int l = 0; l < lists.length; l++) {
			for (int i = 0; i < charts[l].length; i++) {
				assertEquals(charts[l][i], chart(tap(stats, lists[l], i)));
			}
		}
	}

	@Test
	public void exportWritesAWorkbookPerBucketAndSendsThePickedOne() throws Exception {
		KRAActivity home = Screens.launch();
		addTwoPatientsWithRecords(home);
		PatientDataSource db = new PatientDataSource(home);
		db.open();
		// Adds a second pre-op record with KSS 90 for the first patient, to check that later
		// records land on the same sheet.
		db.insertPreOpRecord(record(db.getAllPatients().get(0).get_id(), MeasurementType.PRE_OPERATIONAL, 40, 90,
				60, 20, -5, -5, "Varus"));
		db.close();
		StatisticsActivity stats = Screens.open(Screens.click(home, R.id.statsTxt));
		BarChartActivity chart = tap(stats, R.id.genDistList, 0);
		chart.findViewById(R.id.btnSbmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		File dir = new File(Environment.getExternalStorageDirectory(), "kra");
		// One workbook is written per gender bucket, each sheet named after a patient in that
		// bucket.
		Workbook female = Workbook.getWorkbook(new File(dir, "Knee_Registry_Report_Female.xls"));
		assertEquals("[Sita Devi]", java.util.Arrays.toString(female.getSheetNames()));
		Workbook male = Workbook.getWorkbook(new File(dir, "Knee_Registry_Report_Male.xls"));
		Sheet ravi = male.getSheet("Ravi Kumar");
		assertEquals(1, male.getNumberOfSheets());
		assertEquals("Ravi Kumar", right(ravi, "Name"));
		assertEquals("Male", right(ravi, "Gender"));
		assertEquals("80.0", right(ravi, "Weight"));
		assertEquals("85", right(ravi, "KSS"));
		assertEquals("Cemented", right(ravi, "Product Details"));
		// Ravi's second pre-op record, with no photos like the first, is on the sheet beside it
		jxl.Cell kss = ravi.findCell("KSS");
		// right reads the cell beside a label; the second record's value sits two columns to the
		// right of it.
		assertEquals("90", ravi.getCell(kss.getColumn() + 2, kss.getRow()).getContents());

		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = pick.getListView();
		// Ticks the first choice, whose file the send intent must carry alone.
		choices.performItemClick(null, 0, 0);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(chart).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		List<?> files = (List<?>) send.getExtras().get(Intent.EXTRA_STREAM);
		assertEquals("[" + Uri.fromFile(new File(dir, "Knee_Registry_Report_Male.xls")) + "]", files.toString());
		// Only the chooser was started; no second activity follows it.
		assertEquals(null, shadowOf(chart).getNextStartedActivity());
		// the system parcels the intent to start the chooser; the mail app reads the list back
		Parcel parcel = Parcel.obtain();
		chooser.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		// Without Uri's class loader the unparcelled extras could not rebuild the Uri list.
		received.setExtrasClassLoader(Uri.class.getClassLoader());
		send = received.getParcelableExtra(Intent.EXTRA_INTENT);
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(files, uris);
		parcel.recycle();
	}

	@Test
	public void aReportThatCannotBeSavedOrHasNoPatientsIsNotSent() throws Exception {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Kumar", true, "170", "80", "knee");
		StatisticsActivity stats = Screens.open(Screens.click(home, R.id.statsTxt));
		// a file where the kra folder should be: no report can be saved
		File dir = new File(Environment.getExternalStorageDirectory(), "kra");
		// createNewFile returns false if the path already exists, so this also proves there was no
		// kra folder yet.
		assertTrue(dir.createNewFile());
		assertEquals(null, sendPicked(tap(stats, R.id.genDistList, 0), 0));
		assertEquals("The report could not be created.", ShadowToast.getTextOfLatestToast());

		assertTrue(dir.delete());
		// Cleared so the next toast check cannot pass on the earlier message.
		ShadowToast.reset();
		// no female patients: the Female report has nothing to send
		BarChartActivity chart = tap(stats, R.id.genDistList, 0);
		assertEquals(null, sendPicked(chart, 1));
		assertEquals("The report could not be created.", ShadowToast.getTextOfLatestToast());
		// The empty Female bucket writes no file, while the Male workbook exists with its one
		// patient's sheet.
		assertFalse(new File(dir, "Knee_Registry_Report_Female.xls").exists());
		assertEquals(1, Workbook.getWorkbook(new File(dir, "Knee_Registry_Report_Male.xls")).getNumberOfSheets());
	}

	/** Presses the chart's export button, ticks choice i, presses Ok and returns the intent started, if any. */
	private static Intent sendPicked(BarChartActivity chart, int i) {
		chart.findViewById(R.id.btnSbmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		// Ticks choice i in the multi-choice list before Ok is pressed.
		pick.getListView().performItemClick(null, i, i);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(chart).getNextStartedActivity();
	}

	@Test
	public void scoreBucketsTakeEachBoundaryOnce() {
		KRAActivity home = Screens.launch();
		// BMI 64 / 1.6² is stored as 24.999998; weights 64 and 69 kg
		Screens.addPatient(home, "Ravi", "Kumar", true, "160", "64", "knee");
		Screens.addPatient(home, "Sita", "Devi", false, "170", "69", "knee");
		// BMI 47.35 / 1.6² = 18.496 and 74 / 2² = 18.5; weights 49.99 (stored 49.9900017) and 50 kg
		Screens.addPatient(home, "Uma", "Rao", false, "160", "47.35", "knee");
		Screens.addPatient(home, "Anil", "Shah", true, "200", "74", "knee");
		Screens.addPatient(home, "Gita", "Iyer", false, "180", "49.99", "knee");
		Screens.addPatient(home, "Mohan", "Das", true, "170", "50", "knee");
		PatientDataSource db = new PatientDataSource(home);
		db.open();
		long id = db.getAllPatients().get(0).get_id();
		// knee and function totals 79, 69; Oxford 20; range of motion 21 (90-109°) and 25 (125° or more)
		db.insertPreOpRecord(record(id, MeasurementType.PRE_OPERATIONAL, 20, 79, 79, 21, -5, 0, "Varus"));
		db.insertPreOpRecord(record(id, MeasurementType.POST_OPERATIONAL, 30, 69, 69, 25, -5, 0, "Varus"));
		db.close();
		StatisticsActivity stats = Screens.open(Screens.click(home, R.id.statsTxt));
		// The expected counts follow the boundaries: BMI 18.5 and 24.999998 count as Optimal and
		// 18.496 as Underweight, while weight 50 falls in 50-70 and 49.99 below 50.
		String drawn = chart(tap(stats, R.id.genDistList, 2)) + "; " + chart(tap(stats, R.id.genDistList, 3)) + "; ";
		for (int i = 0; i < 4; i++) {
			drawn += chart(tap(stats, R.id.preOpDistList, i)) + "; ";
		}
		assertEquals("Underweight=3 Optimal weight=3 Overweight=0 Obese=0; Below 50=2 50-70=3 70-90=1 Above 90=0; "
				+ "Severe=0 Moderate=1 Mild=1 No Limitation=0; Excellent=0 Good=1 Fair=1 Poor=0; "
				+ "Excellent=0 Good=1 Fair=1 Poor=0; <90=0 90-110=1 110-130=0 >130=1; ", drawn);
	}

	@Test
	public void aPostOpKneeSavedInNormalAlignmentIsCountedUnderNeutral() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Asha", "Menon", false, "160", "64", "knee");
		PatientProfileActivity profile = Screens.profile(home);
		// The post-op list's footer opens the first page of a new post-op record.
		profile.findViewById(R.id.listpostOpList).findViewById(R.id.linearfooterView).performClick();
		Activity first = Screens.open(Screens.started(profile));
		Screens.text(first, R.id.edtTxtVisitNo, "2");
		Activity knee = Screens.open(Screens.click(first, R.id.btnSbmit));
		Activity second = Screens.open(Screens.click(knee, R.id.buttonLeft));
		Screens.text(second, R.id.editTxtDuration, "6");
		Screens.text(second, R.id.spnrRange, "120");
		Screens.text(second, R.id.editTxtFlexDeformAbs, "3");
		Activity third = Screens.open(Screens.click(second, R.id.btnNxt));
		((RadioGroup) third.findViewById(R.id.rdGrpType)).check(R.id.radioButtonnormal);
		((RadioGroup) third.findViewById(R.id.rdGrpCrrctble)).check(R.id.radioButtoncorrect);
		Screens.text(third, R.id.spnrExtLag, "5");
		Screens.text(third, R.id.edtTxtAnatomicalAxis, "6");
		Screens.text(third, R.id.edtTxtMechanicalAxis, "2");
		Activity last = Screens.open(Screens.click(third, R.id.btnSubmitKS));
		Screens.click(last, R.id.btnSbmitPost);

		StatisticsActivity stats = Screens.open(Screens.click(home, R.id.statsTxt));
		// Row 5 of the post-op list is Angular Deformity.
		assertEquals("Varus=0 Valgus=0 Neutral=1", chart(tap(stats, R.id.postOpDistList, 5)));
	}

	@Test
	public void rangesOpenOnBothSidesTakeEveryRow() {
		KRAActivity home = Screens.launch();
		addTwoPatientsWithRecords(home);
		PatientDataSource db = new PatientDataSource(home);
		db.open();
		// Bounds of 0 and 0 return both patients and both records, as if neither bound were set.
		assertEquals(2, db.getAllPatientsByRange("Bmi", 0, 0).size());
		assertEquals(2, db.getAllPreOpDetailsByRange("OxfordScore", 0, 0).size());
		db.close();
	}

	/** Ravi (male) with a pre-op and an intra-op record, Sita (female) with a post-op and an intra-op record. */
	private static void addTwoPatientsWithRecords(KRAActivity home) {
		Screens.addPatient(home, "Ravi", "Kumar", true, "170", "80", "knee");
		Screens.addPatient(home, "Sita", "Devi", false, "160", "50", "knee");
		PatientDataSource db = new PatientDataSource(home);
		db.open();
		List<Patient> patients = db.getAllPatients();
		long ravi = patients.get(0).get_id();
		long sita = patients.get(1).get_id();
		// The first patient's record is pre-op and the second's post-op, so each record chart sees
		// one of each.
		db.insertPreOpRecord(record(ravi, MeasurementType.PRE_OPERATIONAL, 35, 85, 55, 20, -5, -5, "Varus"));
		db.insertPreOpRecord(record(sita, MeasurementType.POST_OPERATIONAL, 45, 65, 75, 10, -2, 0, "Valgus"));
		// intraOp's boolean sets side, hi-flex and resurfacing together, giving one count on each
		// side of those charts.
		db.insertInOpDetails(intraOp(ravi, true, "Cemented", "CR"));
		db.insertInOpDetails(intraOp(sita, false, "Hybrid", "PS"));
		db.close();
	}

	/**
	 * Builds a record with only the scores and fields the charts read; the deformity string goes
	 * to setType.
	 */
	private static PreOperationalDetails record(long pId, MeasurementType type, int oxford, int kss, int fss,
			int motion, int flexion, int anterio, String deformity) {
		PreOperationalDetails rec = new PreOperationalDetails();
		KneeScore knee = new KneeScore();
		knee.setTotalScore(kss);
		knee.setRangeOfMotion(motion);
		knee.setFlexionContracture(flexion);
		knee.setAnteroposteriorStability(anterio);
		FunctionalScoring function = new FunctionalScoring();
		function.setTotalScore(fss);
		rec.setKneeScore(knee);
		rec.setFunctionalScore(function);
		rec.setpId(pId);
		rec.setmType(type);
		rec.setOxfordScore(oxford);
		rec.setType(deformity);
		rec.setDateofRecord("01-Jun-2024");
		return rec;
	}

	private static IntraOpDetails intraOp(long pId, boolean yes, String detail, String type) {
		IntraOpDetails op = new IntraOpDetails();
		op.setPatientId(pId);
		op.setLeft(yes);
		op.setHiflex(yes);
		op.setPetllerResurface(yes);
		op.setProductDetails(detail);
		op.setProductType(type);
		op.setStability("Stable");
		op.setDateofOprtn("02-Jun-2024");
		return op;
	}

	private static String rows(StatisticsActivity stats, int list) {
		LinearLayout layout = (LinearLayout) stats.findViewById(list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			names.append(i > 0 ? "|" : "").append(((TextView) layout.getChildAt(i).findViewById(R.id.txtPName)).getText());
		}
		return names.toString();
	}

	/** Taps row i of the list and opens the chart it starts. */
	private static BarChartActivity tap(StatisticsActivity stats, int list, int i) {
		((LinearLayout) stats.findViewById(list)).getChildAt(i).performClick();
		return Screens.open(Screens.started(stats));
	}

	/** The legend labels with the count the chart prints over each bar, in bar order. */
	private static String chart(BarChartActivity chart) {
		final List<String> counts = new ArrayList<String>();
		// The anonymous Canvas keeps each string the bar view draws, in drawing order, instead of
		// rendering it.
		chart.findViewById(R.id.bar).draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				counts.add(text);
			}
		});
		// There are only four legend labels, so a chart that drew more than four strings would
		// index past them.
		int[] labels = { R.id.lbl1Txt, R.id.lbl2Txt, R.id.lbl3Txt, R.id.lbl4Txt };
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < counts.size(); i++) {
			s.append(i > 0 ? " " : "").append(((TextView) chart.findViewById(labels[i])).getText()).append('=')
					.append(counts.get(i));
		}
		return s.toString();
	}

	/**
	 * Returns the contents of the cell one column to the right of the label.
	 */
	private static String right(Sheet sheet, String label) {
		jxl.Cell cell = sheet.findCell(label);
		return sheet.getCell(cell.getColumn() + 1, cell.getRow()).getContents();
	}
}
