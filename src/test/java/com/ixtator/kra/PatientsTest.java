/*
 * Drives the patient screens under Robolectric as a user would. Each test starts the dashboard
 * through Screens.launch, moves between activities by clicking views and opening the intent each
 * click started, then checks both the widgets and the rows the screens wrote. Rows are read and
 * seeded through short-lived PatientDataSource connections on the application context, so every
 * check sees what the activities committed. Dialogs and posted work only take effect after the
 * main looper is idled, which is why idle sits between an action and the assertion on its result.
 * The tests rely on the database starting with no patients.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnelin.kra.R;
import com.ixtator.kra.adapter.PatientListBaseAdapter;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

	@Test
	public void addPatientSavesTheFormAndRefusesAMissingName() {
		KRAActivity home = Screens.launch();
		AddPatientActivity form = Screens.open(Screens.click(home, R.id.addpatientTxt));
		Screens.text(form, R.id.edtTxtLstName, "Verma");
		// Only the last name is typed, so this save must stop at the first-name check with an
		// alert, leave the form open and write no row.
		form.findViewById(R.id.buttonAdd).performClick();
		idle();
		assertEquals("Please enter first name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(form.isFinishing());
		assertEquals(0, patients().size());

		Screens.text(form, R.id.edtTxtFrstName, "Sita");
		form.findViewById(R.id.pickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 10 is November: the field shows it month-day-year
		// as 11-3-1948 with a trailing space, and the row stores 03-Nov-1948.
		picker.updateDate(1948, 10, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("11-3-1948 ", text(form, R.id.edtTxtDate));
		((RadioButton) form.findViewById(R.id.radioButton2)).setChecked(true);
		Screens.text(form, R.id.edtTxtAdd, "4 Hill Street");
		Screens.text(form, R.id.edtTxtPhone, "0201234");
		Screens.text(form, R.id.edtTxtMobile, "98765");
		Screens.text(form, R.id.edtTxtHghtFt, "170");
		Screens.text(form, R.id.edtTxtWght, "70");
		// Moving focus to the BMI field makes the form compute it: 70 / 1.70² = 70 / 2.89 ≈
		// 24.221, so the text begins with 24.22.
		form.findViewById(R.id.edtTxtBmi).requestFocus();
		assertTrue(text(form, R.id.edtTxtBmi).startsWith("24.22"));
		form.findViewById(R.id.chkbxHyper).performClick();
		form.findViewById(R.id.chkbxDiab).performClick();
		((Spinner) form.findViewById(R.id.spinnerAsaGrad)).setSelection(2);
		((RadioButton) form.findViewById(R.id.radioBtnRheumatoid)).setChecked(true);
		((Spinner) form.findViewById(R.id.spinnerKneeArtho)).setSelection(1);
		// Idling lets the spinner selections reach their listeners before the save; index 2 of the
		// ASA spinner is stored as ASA III and index 1 of the knee spinner as Bilateral.
		idle();
		Screens.text(form, R.id.edtTxtSurgeonName, "Dr Rao");
		Screens.text(form, R.id.edtTxtTags, "revision");
		form.findViewById(R.id.buttonAdd).performClick();
		assertTrue(form.isFinishing());

		List<Patient> all = patients();
		assertEquals(1, all.size());
		Patient p = all.get(0);
		// Text columns are joined into one string so a single assertion compares them all in
		// order.
		assertEquals("Sita Verma 03-Nov-1948 4 Hill Street 0201234 98765 Dr Rao revision",
				p.getFirstName() + " " + p.getLastName() + " " + p.getDob() + " " + p.getAddress() + " "
						+ p.getPhone() + " " + p.getMobile() + " " + p.getSurgeon() + " " + p.getTags());
		assertEquals("ASA III Rheumatoid Arthritis Bilateral",
				p.getAsaGrade() + " " + p.getDiagnosis() + " " + p.getKneeAstro());
		// radioButton2 is the female choice, which is stored as a false gender flag.
		assertFalse(p.isGender());
		assertTrue(p.getHyperTension() && p.getDiabetes() && !p.getHeartDisease());
		assertEquals(170f, p.getHeight(), 0.001);
		assertEquals(70f, p.getWeight(), 0.001);
		assertEquals(24.22f, p.getBmi(), 0.01);
	}

	@Test
	public void patientListFiltersByEachCriterionAndOpensTheTappedPatient() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Sharma", true, "170", "70", "left knee");
		Screens.addPatient(home, "Sita", "Verma", false, "160", "64", "revision");
		// Index 1 is the second patient added; the name list asserted below shows rows in
		// insertion order.
		long sita = patients().get(1).get_id();

		PatientListActivity list = Screens.open(Screens.click(home, R.id.patientTxt));
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Ravi Sharma", "Sita Verma"), names(listView));

		// Positions 0, 1 and 2 of the search spinner are Name, Patient ID and Tags, the indexes
		// the search calls below pass.
		assertEquals(Arrays.asList("Name", "Patient ID", "Tags"),
				Arrays.asList(list.getResources().getStringArray(R.array.search_criteria_arr)));
		// 'erm' matches only the second last name, searching by the id returns only that row, and
		// 'knee' matches only the first patient's tags.
		search(list, 0, "erm");
		assertEquals(Arrays.asList("Sita Verma"), names(listView));
		search(list, 1, String.valueOf(sita));
		assertEquals(Arrays.asList("Sita Verma"), names(listView));
		search(list, 2, "knee");
		assertEquals(Arrays.asList("Ravi Sharma"), names(listView));

		search(list, 0, "ita");
		// After filtering down to one row, position 0 holds the second patient, so the profile
		// intent must carry that patient's id.
		listView.performItemClick(listView.getChildAt(0), 0, listView.getAdapter().getItemId(0));
		Intent profile = Screens.started(list);
		assertEquals(PatientProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(sita, profile.getLongExtra("_id", -1));
	}

	@Test
	public void aLongListAndALongSearchResultScrollToTheirLastPatient() {
		KRAActivity home = Screens.launch();
		// 30000 patients: more rows than one cursor window holds, so scrolling reads on from the database.
		PatientDataSource src = new PatientDataSource(RuntimeEnvironment.getApplication());
		src.open();
		// Generates i from 1 to 30000 and inserts one row per value, so the last row's last name
		// ends in 30000.
		src.database.execSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 30000) "
				+ "INSERT INTO Patient (FirstName, LastName, DateAdded) SELECT 'Sita', 'Verma ' || i, '17-Dec-2026' FROM n");
		src.close();
		PatientListActivity list = Screens.open(Screens.click(home, R.id.patientTxt));
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// Both the full list and the filtered one must report all 30000 rows and still bind the
		// last of them.
		assertEquals("Sita Verma 30000", lastName(listView, 30000));
		search(list, 0, "erm");
		assertEquals("Sita Verma 30000", lastName(listView, 30000));
	}

	@Test
	public void patientProfileListsTheRecordsWithFootersToTheRecordScreens() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Sharma", true, "170", "70", "left knee");
		long id = patients().get(0).get_id();
		// insert stores each value through String.valueOf; IsLeft 1 and 0 pick the Left Knee and
		// Right Knee labels, and MType picks which of the pre-op and post-op lists shows the row.
		insert("PreOperationalTable", "Pid", id, "MType", "PreOperational", "IsLeft", 1, "kssTotal", 80, "FssTotal", 60);
		insert("PreOperationalTable", "Pid", id, "MType", "PostOperational", "IsLeft", 0, "kssTotal", 90, "FssTotal", 70);
		insert("IntraOpDetails", "PId", id, "Knee", 1, "OpDate", "12-Jan-2015");

		PatientProfileActivity profile = openProfile(home, 0);
		assertEquals("Ravi Sharma", text(profile, R.id.actionBTitle));
		LinearLayout pre = (LinearLayout) profile.findViewById(R.id.listpreOpList);
		LinearLayout intra = (LinearLayout) profile.findViewById(R.id.listintrOpList);
		LinearLayout post = (LinearLayout) profile.findViewById(R.id.listpostOpList);
		// texts walks the child views in order and splits each label on ', ', so the footer's Add
		// Entry comes last.
		assertEquals("[Left Knee, KSS/80, FSS/60, Add Entry]", texts(pre).toString());
		assertEquals("[Left Knee, 12-Jan-2015, Add Entry]", texts(intra).toString());
		assertEquals("[Right Knee, KSS/90, FSS/70, Add Entry]", texts(post).toString());

		// Each list's footer is its last child; the pre-op and post-op footers open the same
		// screen and differ only in the MType extra.
		Intent next = footer(profile, pre);
		assertEquals(PreOperationalDetailsScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("PreOperational", next.getStringExtra("MType"));
		assertEquals(id, next.getLongExtra("_id", -1));
		next = footer(profile, intra);
		assertEquals(KneeSelectionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PatientProfileActivity.TAG, next.getStringExtra("TAG"));
		assertEquals(id, next.getLongExtra("_id", -1));
		next = footer(profile, post);
		assertEquals(PreOperationalDetailsScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("PostOperational", next.getStringExtra("MType"));
		assertEquals(id, next.getLongExtra("_id", -1));
	}

	@Test
	public void generalDetailsShowThePatientAndItsEditUpdatesTheRow() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Sharma", true, "170", "70", "left knee");
		Screens.addPatient(home, "Sita", "Verma", false, "160", "64", "revision");
		long id = patients().get(1).get_id();
		PatientProfileActivity profile = openProfile(home, 1);

		Intent general = Screens.click(profile, R.id.txtviewGenDet);
		assertEquals(id, general.getLongExtra("_id", -1));
		GeneralDetailsScreen details = Screens.open(general);
		// BMI 64 / 1.60² = 25 is kept as a float and shows as 24.999998; Female comes from the
		// female radio button that addPatient ticks.
		assertEquals("Sita Verma|" + id + "|14-Mar-1950|Female|12 Main Road|160.0|64.0|24.999998|Osteoarthritis|Unilateral|Dr Rao|revision",
				shown(details));

		Intent edit = Screens.click(details, R.id.actinoBarNextButton);
		assertEquals(id, edit.getLongExtra("_id", -1));
		AddPatientActivity form = Screens.open(edit);
		assertEquals("Sita", text(form, R.id.edtTxtFrstName));
		// The edit form turns the stored 14-Mar-1950 back into the picker's month-day-year text,
		// with a one-based month and a trailing space.
		assertEquals("3-14-1950 ", text(form, R.id.edtTxtDate));
		assertTrue(((RadioButton) form.findViewById(R.id.radioButton2)).isChecked());
		Screens.text(form, R.id.edtTxtAdd, "7 Lake View");
		Screens.text(form, R.id.edtTxtWght, "60");
		// Focus on the BMI field recomputes it before the save: 60 / 2.56 = 23.4375, which shows
		// as 23.437498 after the float round trip.
		form.findViewById(R.id.edtTxtBmi).requestFocus();
		form.findViewById(R.id.buttonAdd).performClick();
		Intent back = Screens.started(form);
		assertEquals(KRAActivity.class.getName(), back.getComponent().getClassName());
		// Saving an edit returns to the dashboard with CLEAR_TOP set and finishes the form.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(form.isFinishing());

		// There are still two rows, so the edit updated the existing patient instead of inserting
		// a new one.
		assertEquals(2, patients().size());
		assertEquals("Sita Verma|" + id + "|14-Mar-1950|Female|7 Lake View|160.0|60.0|23.437498|Osteoarthritis|Unilateral|Dr Rao|revision",
				shown(Screens.open(general)));
	}

	@Test
	public void futureBirthDateIsRefusedAndAnOtherDiagnosisIsTypedAndReloaded() {
		KRAActivity home = Screens.launch();
		AddPatientActivity form = Screens.open(Screens.click(home, R.id.addpatientTxt));
		String before = text(form, R.id.edtTxtDate);
		form.findViewById(R.id.pickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// January 1 of next year is always after today, so the picker's choice must be refused and
		// the field must keep its previous text.
		picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Please enter valid date.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(before, text(form, R.id.edtTxtDate));

		// Every other required field gets a value, so the only check left to fail is the empty
		// other-diagnosis text.
		for (int field : new int[] { R.id.edtTxtFrstName, R.id.edtTxtLstName, R.id.edtTxtAdd, R.id.edtTxtSurgeonName,
				R.id.edtTxtHghtFt, R.id.edtTxtWght }) {
			Screens.text(form, field, "1");
		}
		((RadioButton) form.findViewById(R.id.radioBtnOthers)).setChecked(true);
		form.findViewById(R.id.buttonAdd).performClick();
		assertEquals("Please enter other diagnosis", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(form.isFinishing());
		Screens.text(form, R.id.edtOthersDiagnosis, "Gout");
		form.findViewById(R.id.buttonAdd).performClick();
		assertTrue(form.isFinishing());
		Patient p = patients().get(0);
		assertEquals("Gout", p.getDiagnosis());

		// The id is cast so the extra is stored as a long; getLongExtra returns its default for an
		// int extra.
		AddPatientActivity edit = Screens.open(new Intent(home, AddPatientActivity.class).putExtra("_id", (long) p.get_id()));
		assertTrue(((RadioButton) edit.findViewById(R.id.radioBtnOthers)).isChecked());
		assertEquals("Gout", text(edit, R.id.edtOthersDiagnosis));
		// Reloading a patient whose diagnosis is free text must select Others and show the text
		// field holding it.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.edtOthersDiagnosis).getVisibility());
	}

	@Test
	public void lookupsByIdAndRecordListsCloseTheirCursors() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Sharma", true, "170", "70", "left knee");
		long[] ids = Screens.addRecords(home);
		insert("PatientRecord", "PatientId", ids[0], "MType", "PreOperational", "Kss", 80);
		insert("PreOpPhoto", "PId", ids[0], "PreOpId", ids[1], "Name", "x-ray");
		insert("IntraOpPhoto", "PId", ids[0], "IntraOpId", ids[2], "Name", "scar");
		insert("Profile", "FirstName", "Asha");
		// Every cursor opened through the factory below is recorded, so the test can check that
		// each lookup closed its cursor.
		final List<android.database.Cursor> cursors = new ArrayList<android.database.Cursor>();
		PatientDataSource src = new PatientDataSource(home);
		// Replaces the source's database with a connection that uses this factory; Screens.launch
		// pointed DB_PATH at the app data directory.
		src.database = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
				KRAActivity.DB_PATH + KRAActivity.DB_Name, (db, driver, table, query) -> {
					android.database.Cursor c = new android.database.sqlite.SQLiteCursor(driver, table, query);
					cursors.add(c);
					return c;
				});
		String found = "";
		// every table starts empty, so each first row has id 1
		for (long id : new long[] { 1, 99 }) {
			// For id 1 each lookup finds the seeded rows, and for id 99 each finds nothing; the
			// last two lookups also take the patient id.
			found += (src.getPatientByid(id) != null) + " " + (src.getPreOpRecordById(id) != null) + " "
					+ src.getPhotosByPhotoId(id).size() + " " + src.getIntraOpPhotosByPhotoId(id).size() + " "
					+ (src.getProfileById(id) != null) + " " + src.getPhotosByPatientId(ids[0], id).size() + " "
					+ src.getIntraOpPhotosByPatientId(ids[0], id).size() + "; ";
		}
		assertEquals("true true 5 5 true 1 1; false false 0 0 false 0 0; ", found);
		assertEquals(80, (int) src.getPatientMeasurementRecordById(1).getAsInteger("Kss"));
		assertEquals(1, src.getAllPreOpDetails().size());
		// Seven lookups for each of the two ids plus the measurement-record and pre-op-list calls:
		// 7 × 2 + 2 = 16, one cursor per call.
		assertEquals(16, cursors.size());
		for (android.database.Cursor c : cursors) {
			assertTrue("cursor left open", c.isClosed());
		}
		src.close();
	}

	@Test
	public void aRecycledPatientRowShowsNoOtherPatientsDateOrPhone() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Sharma", true, "170", "70", "left knee");
		// Inserted straight into the table with only the two names set.
		insert("Patient", "FirstName", "Mira", "LastName", "Das");
		PatientListActivity list = Screens.open(Screens.click(home, R.id.patientTxt));
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Ravi Sharma", "Mira Das"), names(listView));
		// Mira, added with no date, is bound into Ravi's row as the list recycles it.
		View recycled = listView.getAdapter().getView(1, listView.getChildAt(0), listView);
		assertEquals("Mira Das", ((TextView) recycled.findViewById(R.id.txtPName)).getText().toString());
		// The recycled row must not keep the first patient's values in fields the second patient
		// lacks.
		assertEquals("", ((TextView) recycled.findViewById(R.id.txtPMobile)).getText().toString());

		Patient ravi = patients().get(0), mira = patients().get(1);
		ravi.setPhone("98765");
		// An adapter over in-memory patients lets the phone be set without saving it; binding the
		// second patient into the same row must blank the phone again.
		PatientListBaseAdapter adapter = new PatientListBaseAdapter(list, Arrays.asList(ravi, mira));
		View row = adapter.getView(0, null, listView);
		assertEquals("98765", ((TextView) row.findViewById(R.id.txtPMobile)).getText().toString());
		adapter.getView(1, row, listView);
		assertEquals("", ((TextView) row.findViewById(R.id.txtPMobile)).getText().toString());
	}

	@Test
	public void aLoneDecimalPointForWeightLeavesTheBmiEmptyAndIsRefused() {
		KRAActivity home = Screens.launch();
		AddPatientActivity form = Screens.open(Screens.click(home, R.id.addpatientTxt));
		for (int field : new int[] { R.id.edtTxtFrstName, R.id.edtTxtLstName, R.id.edtTxtAdd, R.id.edtTxtSurgeonName }) {
			Screens.text(form, field, "1");
		}
		Screens.text(form, R.id.edtTxtHghtFt, "170");
		// A lone '.' is not a number, so the BMI stays empty and the save is refused at the weight
		// check.
		Screens.text(form, R.id.edtTxtWght, ".");
		form.findViewById(R.id.edtTxtBmi).requestFocus();
		assertEquals("", text(form, R.id.edtTxtBmi));
		form.findViewById(R.id.buttonAdd).performClick();
		assertEquals("Please enter weight.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(form.isFinishing());
		assertEquals(0, patients().size());
	}

	@Test
	public void anOtherDiseaseUncheckedAndFieldsEmptiedInAnEditAreCleared() {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Sharma", true, "170", "70", "left knee");
		Intent edit = new Intent(home, AddPatientActivity.class).putExtra("_id", (long) patients().get(0).get_id());
		AddPatientActivity form = Screens.open(edit);
		// Ticking Any Other reveals the comorbidity field that is typed into next.
		form.findViewById(R.id.chkbxAnyOther).performClick();
		Screens.text(form, R.id.edtOthersComorbidities, "Asthma");
		Screens.text(form, R.id.edtTxtPhone, "0201234");
		Screens.text(form, R.id.edtTxtMobile, "98765");
		form.findViewById(R.id.buttonAdd).performClick();
		Patient p = patients().get(0);
		assertEquals("Asthma 0201234 98765", p.getAnyOtherDisease() + " " + p.getPhone() + " " + p.getMobile());

		// Reopened from the same intent so the form loads the values just saved.
		form = Screens.open(edit);
		assertTrue(((CheckBox) form.findViewById(R.id.chkbxAnyOther)).isChecked());
		form.findViewById(R.id.chkbxAnyOther).performClick();
		for (int field : new int[] { R.id.edtTxtTags, R.id.edtTxtPhone, R.id.edtTxtMobile }) {
			Screens.text(form, field, "");
		}
		form.findViewById(R.id.buttonAdd).performClick();
		assertTrue(form.isFinishing());
		p = patients().get(0);
		// Emptied fields and the unticked disease are stored as null, which string concatenation
		// prints as 'null'.
		assertEquals("null null null null", p.getAnyOtherDisease() + " " + p.getTags() + " " + p.getPhone() + " " + p.getMobile());
		assertFalse(((CheckBox) Screens.open(edit).findViewById(R.id.chkbxAnyOther)).isChecked());
	}

	private static void idle() {
		// Runs every task queued on the main looper, such as dialog callbacks and spinner
		// selection events.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Selects the criterion and idles first, so the spinner's listener has run before the text
	 * change filters the list.
	 */
	private static void search(PatientListActivity list, int criterion, String text) {
		((Spinner) list.findViewById(R.id.spinnerSearchCrtr)).setSelection(criterion);
		idle();
		Screens.text(list, R.id.searchTxt, text);
		idle();
	}

	/** Dashboard, Patients, tap the row at the position. */
	private static PatientProfileActivity openProfile(KRAActivity home, int position) {
		PatientListActivity list = Screens.open(Screens.click(home, R.id.patientTxt));
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// Idles so the list has laid out its children before the row at the position is clicked.
		idle();
		listView.performItemClick(listView.getChildAt(position), position, listView.getAdapter().getItemId(position));
		return Screens.open(Screens.started(list));
	}

	/**
	 * Reads only the rows the ListView has laid out as children, after idling so they reflect the
	 * latest filter.
	 */
	private static List<String> names(ListView listView) {
		List<String> names = new ArrayList<String>();
		idle();
		for (int i = 0; i < listView.getChildCount(); i++) {
			names.add(((TextView) listView.getChildAt(i).findViewById(R.id.txtPName)).getText().toString());
		}
		return names;
	}

	/** Scrolls to the last of the count rows and returns its name. */
	private static String lastName(ListView listView, int count) {
		// getView with no view to reuse binds the last position directly, reading a row far past
		// the first cursor window.
		assertEquals(count, listView.getAdapter().getCount());
		View row = listView.getAdapter().getView(count - 1, null, listView);
		return ((TextView) row.findViewById(R.id.txtPName)).getText().toString();
	}

	private static Intent footer(Activity from, LinearLayout layout) {
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		return Screens.started(from);
	}

	/**
	 * Walks the view tree depth-first; each TextView's text is split on ', ', so one label can
	 * yield several entries.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.addAll(Arrays.asList(((TextView) view).getText().toString().split(", ")));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Joins the twelve detail fields in screen order with '|', so one string compares the whole
	 * screen.
	 */
	private static String shown(Activity details) {
		int[] ids = { R.id.textViewName, R.id.textViewPId, R.id.textViewDOB, R.id.textViewGender, R.id.textViewAddress,
				R.id.textViewheight, R.id.textViewWeight, R.id.textViewBMI, R.id.textViewDiagnosis,
				R.id.textViewKneeArtho, R.id.textViewSurgeon, R.id.textViewTags };
		StringBuilder shown = new StringBuilder();
		for (int id : ids) {
			shown.append(shown.length() > 0 ? "|" : "").append(text(details, id));
		}
		return shown.toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens a short-lived source on the application context, so each call reads the rows committed
	 * so far.
	 */
	private static List<Patient> patients() {
		PatientDataSource src = new PatientDataSource(RuntimeEnvironment.getApplication());
		src.open();
		List<Patient> all = src.getAllPatients();
		src.close();
		return all;
	}

	/**
	 * Takes alternating column names and values and stores every value as its string form; an odd
	 * argument count throws when the last name has no value.
	 */
	private static void insert(String table, Object... columns) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columns.length; i += 2) {
			values.put((String) columns[i], String.valueOf(columns[i + 1]));
		}
		PatientDataSource src = new PatientDataSource(RuntimeEnvironment.getApplication());
		src.open();
		src.database.insert(table, null, values);
		src.close();
	}
}
