/*
 * Exercises the intra-op record flow end to end under Robolectric. A profile footer opens knee
 * selection and then four screens chained by submit, whose inputs are checked against the stored
 * IntraOpDetails rows and the profile list. A stored record reopens, and its edit rewrites the
 * same row; today's date is accepted as a date of operation. Emailing writes an xls report under
 * external storage and sends it with the photos through a chooser, or shows a toast when the
 * report cannot be saved. Helpers open screens from started intents, idle the main looper after
 * each step and read or seed the database through PatientDataSource, closing it each time.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belnelin.kra.R;
import com.ixtator.kra.adapter.IntraOpAdapter;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.FunctionalScoring;
import com.ixtator.kra.model.IntraOpDetails;
import com.ixtator.kra.model.KneeScore;
import com.ixtator.kra.model.PreOperationalDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntraOpRecordTest {

	@Test
	public void intraOpDetailsAreTypedInStoredAndListed() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Asha", "Menon", false, "160", "64", "tka");
		// Record a, on the left knee; the returned intent is what the last screen started, and it
		// opens the photos screen for intra-op details.
		Intent photos = storeIntraOp(Screens.profile(home), true);
		assertEquals(PatientPhotosActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("IntraOperational", photos.getStringExtra("opDetails"));
		storeIntraOp(Screens.profile(home), false);

		// Record a was stored first and comes first.
		List<IntraOpDetails> rows = records();
		assertEquals(2, rows.size());
		IntraOpDetails a = rows.get(0), b = rows.get(1);
		// The PREOPID extra carries the intra-op row id here, and PatientId carries the owning
		// patient.
		assertEquals(a.get_id(), photos.getLongExtra("PREOPID", -1));
		assertEquals(a.getPatientId(), photos.getLongExtra("PatientId", -1));
		// The photos screen titles itself with the patient's full name followed by photos.
		assertEquals("Asha Menon photos", title(Screens.open(photos)));
		assertTrue(a.isLeft());
		assertEquals("10-May-2024", a.getDateofOprtn());
		assertEquals("Genesis II", a.getProductName());
		assertTrue(a.isHiflex());
		// rdgrpprdct_type stores CR for radioButtonNo and PS for radioButtonYes, as record b shows
		// below.
		assertEquals("CR", a.getProductType());
		// Position 1 of spnrprdct_dtl stores Uncemented; b's position 0 stores Cemented.
		assertEquals("Uncemented", a.getProductDetails());
		assertEquals(5f, a.getFemurSize(), 0);
		assertEquals(10f, a.getInsertThickness(), 0);
		assertTrue(a.isPetllerResurface());
		assertEquals(32f, a.getPettlerSize(), 0);
		assertTrue(a.isAddRelease() && a.isBonyReqred());
		assertEquals("Lateral release", a.getAddtnlRelease());
		assertEquals("Tibial graft", a.getBonyReqred());
		assertEquals("Normalised", a.getPatellerTracking());
		assertEquals(95, a.getOpTime());
		assertEquals("Unstable", a.getStability_2());
		// Position 1 of spnr_tourniq; b leaves the spinner alone and stores Not used.
		assertEquals("Throughout surgery", a.getTorniqueUse());
		assertEquals(60, a.getTorniqueTime());
		assertTrue(a.isDrainUsed());
		assertEquals(250, a.getDrainOp());
		assertEquals("Bleeding", a.getSignificantEvent());
		assertTrue(a.isFracture() && !a.isVascular());
		assertEquals("Medial condyle", a.getFracture());
		assertEquals("Slow wound", a.getOtherComplication());
		assertTrue(a.isDVTProphylaxis() && !a.isImmbolise());
		assertTrue(a.isMechanic() && !a.isChemical());
		assertEquals("Enoxaparin", a.getDvtType());
		// Day spinners store their position: position 2 gives 2 here, and b's position 3 gives 3.
		assertEquals(2, a.getDaysOfWalking());
		assertEquals(1, a.getDayofActiveSLR());
		// The VAS values are the SeekBar progress set in storeIntraOp, stored unchanged.
		assertEquals(6, a.getDay2VAS());
		assertEquals(3, a.getDay5VAS());

		// Record b never touched these toggles or radio groups, so each flag stays false.
		assertFalse(b.isLeft() || b.isHiflex() || b.isAddRelease() || b.isBonyReqred() || b.isDrainUsed());
		assertEquals("PS", b.getProductType());
		assertEquals("Cemented", b.getProductDetails());
		assertEquals("Stable", b.getStability_2());
		assertEquals("Not used", b.getTorniqueUse());
		assertFalse(b.isFracture() || b.isDVTProphylaxis());
		assertTrue(b.isImmbolise());
		assertEquals("Brace", b.getImMobilise());
		assertEquals(3, b.getDaysOfWalking());

		LinearLayout list = Screens.profile(home).findViewById(R.id.listintrOpList);
		// Two record rows in storing order, plus the footer that storeIntraOp clicks.
		assertEquals(3, list.getChildCount());
		assertEquals("Left Knee", text(list.getChildAt(0), R.id.txtPName));
		assertEquals("10-May-2024", text(list.getChildAt(0), R.id.txtPMobile));
		assertEquals("Right Knee", text(list.getChildAt(1), R.id.txtPName));
	}

	@Test
	public void aStoredRecordOpensAndItsEditUpdatesTheSameRow() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Asha", "Menon", false, "160", "64", "tka");
		// another patient's record first, so this record's id (2) differs from an update's row count
		sql("INSERT INTO IntraOpDetails (PId) VALUES (99)");
		storeIntraOp(Screens.profile(home), true);
		// records() filters by the added patient, so the PId 99 row is left out and this is the
		// only row.
		IntraOpDetails stored = records().get(0);
		// A pre-op record as well, so the profile's pre-op list has a row to open.
		long preOpId = storePreOp(stored.getPatientId());

		PatientProfileActivity profile = Screens.profile(home);
		MeasurementMainActivity preOp = Screens.open(row(profile, R.id.listpreOpList));
		assertEquals("Asha Menon", text(preOp, R.id.pnameTxt));
		assertEquals("Right Knee", text(preOp, R.id.textViewKType));
		assertEquals("02-Jan-2024", text(preOp, R.id.textViewDtTxt));
		// No photos were stored, so the count is zero.
		assertEquals("Attachments ( 0 )", text(preOp, R.id.textViewattchments));
		// The pre-op detail's next button starts the pre-op edit screen for that record, not an
		// intra-op one.
		Intent preOpEdit = Screens.click(preOp, R.id.actinoBarNextButton);
		assertEquals(PreOperationalDetailsScreen.class.getName(), preOpEdit.getComponent().getClassName());
		assertEquals(preOpId, preOpEdit.getLongExtra("PREOPID", -1));
		assertEquals("PreOperational", preOpEdit.getStringExtra("MType"));

		MeasurementMainActivity record = Screens.open(row(profile, R.id.listintrOpList));
		assertEquals("Left Knee", text(record, R.id.textViewKType));
		assertEquals("10-May-2024", text(record, R.id.textViewDtTxt));
		// The next button opens the first intra-op screen, filled from the stored row.
		Activity first = Screens.open(Screens.click(record, R.id.actinoBarNextButton));
		assertEquals("Genesis II", text(first, R.id.edtTxtPrdName));
		Screens.text(first, R.id.edtTxtPrdName, "Attune");
		Activity second = submit(first);
		// Both toggles come back on from the stored flags, so their texts carry through the edit.
		assertTrue(((ToggleButton) second.findViewById(R.id.toggleButtonAddRelease)).isChecked());
		assertTrue(((ToggleButton) second.findViewById(R.id.toggleButtonBonyProcedre)).isChecked());
		assertEquals("Tibial graft", text(second, R.id.editTextBonyProcdre));
		Activity fourth = submit(submit(second));
		CheckBox mechanical = fourth.findViewById(R.id.checkBoxMechanical);
		CheckBox chemical = fourth.findViewById(R.id.checkBoxChemical);
		assertTrue(mechanical.isChecked() && !chemical.isChecked());
		// Each click flips a checkbox: mechanical goes off and chemical goes on.
		mechanical.performClick();
		chemical.performClick();
		fourth.findViewById(R.id.btnSbmit).performClick();
		Intent photos = Screens.started(fourth);
		// The stored id is 2 and an update touches one row, so a PREOPID of 2 can only be the id.
		assertEquals(2, stored.get_id());
		assertEquals(2, photos.getLongExtra("PREOPID", -1));

		List<IntraOpDetails> rows = records();
		// Still one row, updated in place; fields that were not retyped keep their stored values.
		assertEquals(1, rows.size());
		IntraOpDetails edited = rows.get(0);
		assertEquals("Attune", edited.getProductName());
		assertEquals("10-May-2024", edited.getDateofOprtn());
		assertTrue(edited.isAddRelease() && edited.isBonyReqred());
		assertEquals("Lateral release", edited.getAddtnlRelease());
		assertEquals("Tibial graft", edited.getBonyReqred());
		assertEquals("Slow wound", edited.getOtherComplication());
		assertTrue(!edited.isMechanic() && edited.isChemical());
		assertEquals(stored.getFracture(), edited.getFracture());
		assertEquals("Unstable", edited.getStability_2());
		assertEquals(6, edited.getDay2VAS());
	}

	@Test
	public void todayIsAValidDateOfOperation() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Asha", "Menon", false, "160", "64", "tka");
		PatientProfileActivity profile = Screens.profile(home);
		profile.findViewById(R.id.listintrOpList).findViewById(R.id.linearfooterView).performClick();
		Activity knee = Screens.open(Screens.started(profile));
		Activity first = Screens.open(Screens.click(knee, R.id.buttonLeft));
		Calendar today = Calendar.getInstance();
		first.findViewById(R.id.pickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// set many times, as the clock may or may not tick between the screen's two readings of it
		for (int i = 0; i < 3000; i++) {
			picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
			// The picker staying the latest alert dialog means no refusal alert opened after that
			// press.
			assertTrue("today refused at pick " + i, ShadowAlertDialog.getLatestAlertDialog() == picker);
		}
		// The day is compared without padding, so on day 5 the second dash-separated part of the
		// field must be 5.
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + "", text(first, R.id.edtTxtDate).split("-")[1]);
	}

	@Test
	public void emailWritesTheRecordToAnXlsAndSendsItWithThePhotos() throws Exception {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Asha", "Menon", false, "160", "64", "tka");
		storeIntraOp(Screens.profile(home), true);
		IntraOpDetails stored = records().get(0);
		// A real empty file, so the report has an existing photo path to attach.
		File photo = new File(Environment.getExternalStorageDirectory(), "knee.jpg");
		assertTrue(photo.createNewFile());
		// One photo row without a url and one with the file's path; both count as attachments
		// below, but only the second is sent.
		addPhoto(stored, null);
		addPhoto(stored, photo.getAbsolutePath());

		MeasurementMainActivity record = Screens.open(row(Screens.profile(home), R.id.listintrOpList));
		assertEquals("Attachments ( 2 )", text(record, R.id.textViewattchments));
		// On the intra-op detail screen the email link is textViewemail.
		record.findViewById(R.id.textViewemail).performClick();

		// The report is named after the patient's first and last names, inside a kra folder on
		// external storage.
		File xls = new File(Environment.getExternalStorageDirectory(), "kra/Knee_Registry_Report_Asha_Menon.xls");
		// Only the first sheet is read; it is named after the patient.
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
		assertEquals("Asha Menon", sheet.getName());
		assertEquals("Asha Menon", beside(sheet, "Name"));
		assertEquals("Female", beside(sheet, "Gender"));
		assertEquals("12 Main Road", beside(sheet, "Address"));
		// Weight is written in decimal form, so 64 appears as 64.0.
		assertEquals("64.0", beside(sheet, "Weight"));
		assertEquals("INTRA OPERATIONAL", sheet.findCell("INTRA OPERATIONAL").getContents());
		assertEquals("10-May-2024", beside(sheet, "Date of Operation"));
		assertEquals("Left", beside(sheet, "Knee Type"));
		assertEquals("Genesis II", beside(sheet, "Name of Implants"));
		assertEquals("CR", beside(sheet, "Product Type"));
		assertEquals("Uncemented", beside(sheet, "Product Details"));
		assertEquals("YES", beside(sheet, "Bony Procedure Required"));
		// Mins. is appended to the operative time, so 95 becomes 95Mins.
		assertEquals("95Mins.", beside(sheet, "Operative Time"));
		assertEquals("Unstable", beside(sheet, "Stability"));
		assertEquals("Throughout surgery", beside(sheet, "Torniquet Use"));
		assertEquals("YES", beside(sheet, "Fracture"));
		assertEquals("NO", beside(sheet, "Vascular"));

		// Sending goes through a chooser that wraps an ACTION_SEND_MULTIPLE intent.
		Intent chooser = Screens.started(record);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("text/plain", send.getType());
		ArrayList<Uri> attached = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The existing photo comes first and the report last; the photo row without a url adds
		// nothing.
		assertEquals(2, attached.size());
		assertEquals(Uri.fromFile(photo), attached.get(0));
		assertEquals(Uri.fromFile(xls), attached.get(1));

		// Emailing a pre-op record for the same patient reuses the file name, so the file is
		// rewritten with a PREOPERATIONAL section.
		storePreOp(stored.getPatientId());
		record = Screens.open(row(Screens.profile(home), R.id.listpreOpList));
		// On the pre-op detail screen the email control is emailImgView.
		record.findViewById(R.id.emailImgView).performClick();
		sheet = Workbook.getWorkbook(xls).getSheet(0);
		assertEquals("PREOPERATIONAL", sheet.findCell("PREOPERATIONAL").getContents());
		assertEquals("02-Jan-2024", beside(sheet, "Date of Record"));
		assertEquals("RIGHT", beside(sheet, "Knee Type"));
		assertEquals(Intent.ACTION_CHOOSER, Screens.started(record).getAction());
	}

	@Test
	public void emailSaysSoWhenTheReportCannotBeSaved() throws Exception {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Asha", "Menon", false, "160", "64", "tka");
		// Stores records for the patient, so the pre-op list has a first row to open.
		Screens.addRecords(home);
		// a file where the kra folder should be: the report cannot be saved
		assertTrue(new File(Environment.getExternalStorageDirectory(), "kra").createNewFile());
		MeasurementMainActivity record = Screens.open(row(Screens.profile(home), R.id.listpreOpList));
		record.findViewById(R.id.emailImgView).performClick();
		// Instead of a chooser, the screen shows this toast and starts nothing.
		assertEquals("The report could not be created.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(record).getNextStartedActivity());
	}

	@Test
	public void theIntraOpAdapterFooterOpensKneeSelectionForTheIntraOpScreens() {
		Screens.launch();
		// Built directly with the application context and patient id 7, outside any screen.
		IntraOpAdapter adapter = new IntraOpAdapter(RuntimeEnvironment.getApplication(), 7);
		LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
		adapter.setLinearLayout(layout);
		adapter.setPmrList(new ArrayList<IntraOpDetails>());
		// With an empty list, getView adds just the footer, so the footer is child 0.
		adapter.getView();
		layout.getChildAt(0).performClick();
		// The adapter starts the activity from the application context, so the intent is read from
		// the application's shadow.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(KneeSelectionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PatientProfileActivity.TAG, intent.getStringExtra("TAG"));
		assertEquals(7, intent.getLongExtra("_id", -1));
	}

	/**
	 * From the profile's intra-op footer through knee selection and the four intra-op screens. Record
	 * a is a left knee with additional release, bony procedure, drain, instability, fracture and DVT
	 * prophylaxis; record b a right knee without them, stable and immobilised. Returns the intent the last screen started.
	 */
	private static Intent storeIntraOp(PatientProfileActivity profile, boolean a) {
		// The footer inside the intra-op list starts knee selection.
		profile.findViewById(R.id.listintrOpList).findViewById(R.id.linearfooterView).performClick();
		Activity knee = Screens.open(Screens.started(profile));
		Activity first = Screens.open(Screens.click(knee, a ? R.id.buttonLeft : R.id.buttonRight));
		// Only record a sets a date, and it first proves the implant name is required: submitting
		// without one raises this alert and starts nothing.
		if (a) {
			first.findViewById(R.id.pickDate).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(2024, 4, 10);
			// Clicking the positive button and idling lets the picker's callback write the date
			// before the submit.
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			first.findViewById(R.id.btnSbmit).performClick();
			assertEquals("Enter Name of Implant", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertNull(shadowOf(first).getNextStartedActivity());
		}
		Screens.text(first, R.id.edtTxtPrdName, a ? "Genesis II" : "Triathlon");
		check(first, R.id.rdgrpHiflx, a ? R.id.radioButtonYes : R.id.radioButtonNo);
		check(first, R.id.rdgrpprdct_type, a ? R.id.radioButtonNo : R.id.radioButtonYes);
		select(first, R.id.spnrprdct_dtl, a ? 1 : 0);
		Screens.text(first, R.id.editTextfemursize, a ? "5" : "3");
		Screens.text(first, R.id.editTexttibiasize, "4");
		Screens.text(first, R.id.editTextinsertthickns, a ? "10" : "8");
		check(first, R.id.rdgrpPatelr_resurf, a ? R.id.radioButtonYes : R.id.radioButtonNo);
		// Record b leaves the patella size empty after choosing no resurfacing.
		Screens.text(first, R.id.editTextpatelarSize, a ? "32" : "");

		Activity second = submit(first);
		if (a) {
			second.findViewById(R.id.toggleButtonAddRelease).performClick();
			Screens.text(second, R.id.editTextAdtnlRelease, "Lateral release");
			second.findViewById(R.id.toggleButtonBonyProcedre).performClick();
			Screens.text(second, R.id.editTextBonyProcdre, "Tibial graft");
			check(second, R.id.RadioGroupPatellar_track, R.id.RadioButtonabnormal);
			select(second, R.id.spnr_tourniq, 1);
			Screens.text(second, R.id.editTextTorniqtime, "60");
			check(second, R.id.RadioGroupdrainused, R.id.RadioButtonyes);
			Screens.text(second, R.id.editTextdrainop, "250");
			Screens.text(second, R.id.eTextsignifcntEvent, "Bleeding");
			check(second, R.id.RadioGroupstability, R.id.RadioButtonstable2);
		}
		// Operative time is set for both records.
		Screens.text(second, R.id.editTextOptime, a ? "95" : "80");

		Activity third = submit(second);
		if (a) {
			check(third, R.id.RadioGroupFractre, R.id.RadioButtonFractYes);
			Screens.text(third, R.id.EditTextFract, "Medial condyle");
			Screens.text(third, R.id.EditTextanyother, "Slow wound");
		}

		Activity fourth = submit(third);
		if (a) {
			check(fourth, R.id.RadioGroupDvt, R.id.RadioButtonYesDvt);
			fourth.findViewById(R.id.checkBoxMechanical).performClick();
			Screens.text(fourth, R.id.dvtProxTxt, "Enoxaparin");
		} else {
			// Record b uses immobilisation instead of DVT prophylaxis.
			check(fourth, R.id.RadioGroupimmobilsn, R.id.RadioButtonYes);
			Screens.text(fourth, R.id.eTimmobi, "Brace");
		}
		select(fourth, R.id.spinnerdayOfWalking, a ? 2 : 3);
		select(fourth, R.id.spinnerdayOfActivSLR, 1);
		((SeekBar) fourth.findViewById(R.id.seekBartwovas)).setProgress(a ? 6 : 4);
		((SeekBar) fourth.findViewById(R.id.seekBarfivevas)).setProgress(a ? 3 : 2);
		// The last submit stores the record and starts the photos screen; idling lets that run
		// before the started intent is read.
		fourth.findViewById(R.id.btnSbmit).performClick();
		idle();
		return Screens.started(fourth);
	}

	/** Clicks the first row of one of the profile's three lists and returns the intent it started. */
	private static Intent row(PatientProfileActivity profile, int listId) {
		((LinearLayout) profile.findViewById(listId)).getChildAt(0).performClick();
		return Screens.started(profile);
	}

	/**
	 * Advances one screen. It clicks btnSbmit and idles so the click's queued work runs. It then
	 * opens the started intent as the next activity and idles again, so that screen's startup work
	 * settles before the caller reads or types into it.
	 */
	private static Activity submit(Activity screen) {
		screen.findViewById(R.id.btnSbmit).performClick();
		idle();
		Activity next = Screens.open(Screens.started(screen));
		idle();
		return next;
	}

	/**
	 * Calling setChecked on a RadioButton inside its RadioGroup also unchecks the group's other
	 * buttons and fires the group's change listener.
	 */
	private static void check(Activity screen, int groupId, int buttonId) {
		((RadioButton) ((RadioGroup) screen.findViewById(groupId)).findViewById(buttonId)).setChecked(true);
	}

	/**
	 * Idles after selecting, so listener work queued by the selection runs before the next input.
	 */
	private static void select(Activity screen, int spinnerId, int position) {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The overload for list rows, which are Views rather than activities.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String title(Activity screen) {
		return text(screen, R.id.actionBTitle);
	}

	/**
	 * Reads the cell just right of the cell whose contents equal the label, which is where the
	 * report writes each value.
	 */
	private static String beside(Sheet sheet, String label) {
		Cell cell = sheet.findCell(label);
		return sheet.getCell(cell.getColumn() + 1, cell.getRow()).getContents();
	}

	/**
	 * Opens a data source on the application; each caller closes it when done.
	 */
	private static PatientDataSource open() {
		PatientDataSource db = new PatientDataSource(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	/**
	 * Reads the intra-op rows of the first stored patient, which in these tests is the one
	 * Screens.addPatient added, so rows seeded with other PIds are left out.
	 */
	private static List<IntraOpDetails> records() {
		PatientDataSource db = open();
		List<IntraOpDetails> rows = db.getIntraOpDetailsBYPId(db.getAllPatients().get(0).get_id());
		db.close();
		return rows;
	}

	/**
	 * Runs raw SQL through the source's database field; used to seed a row whose PId has no
	 * patient.
	 */
	private static void sql(String statement) {
		PatientDataSource db = open();
		db.database.execSQL(statement);
		db.close();
	}

	/** A right-knee pre-op record dated 02-Jan-2024, stored with PatientDataSource's own insert. */
	private static long storePreOp(long patientId) {
		// Empty score objects are attached, and only type, date and patient id are set besides.
		PreOperationalDetails preOp = new PreOperationalDetails();
		preOp.setFunctionalScore(new FunctionalScoring());
		preOp.setKneeScore(new KneeScore());
		preOp.setmType(PreOperationalDetails.MeasurementType.PRE_OPERATIONAL);
		preOp.setDateofRecord("02-Jan-2024");
		preOp.setpId(patientId);
		PatientDataSource db = open();
		long id = db.insertPreOpRecord(preOp);
		db.close();
		return id;
	}

	/**
	 * Inserts a photo row linked to the record's patient and intra-op ids. The url may be null,
	 * which the email test uses to get an attachment that is counted but not sent.
	 */
	private static void addPhoto(IntraOpDetails record, String url) {
		ContentValues values = new ContentValues();
		values.put("PId", record.getPatientId());
		values.put("IntraOpId", record.get_id());
		values.put("Name", "knee");
		values.put("PhotoUrl", url);
		PatientDataSource db = open();
		db.insertIntraPhotoIntoDB(values);
		db.close();
	}
}
