/*
 * Drives the assessment screens through their UI under Robolectric, then checks the stored rows
 * and the intents each screen starts. start() launches the home screen and adds one patient. Every
 * query helper assumes that patient has id 1. The helpers second, third and submitThird each fill
 * in one page: they pick spinner positions, type text and click. go opens the next screen from the
 * intent the click started. The expected scores come from the answers chosen, and the comments at
 * the asserts show the sums. start must run before profile(), because profile reads the home
 * field.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnelin.kra.R;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.KneeScore;
import com.ixtator.kra.model.PatientMeasurementRecord;
import com.ixtator.kra.model.PreOperationalDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pre- and post-operative assessments, the Oxford knee score and the score screen. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

	/**
	 * These MType values are carried in the intents. records and patientRecord use them to filter
	 * the stored rows.
	 */
	private static final String PRE = "PreOperational", POST = "PostOperational";
	/**
	 * start() sets this field. profile() reads it, and the post-op edit test reads it as well.
	 */
	private KRAActivity home;

	@Test
	public void preOperativeAssessmentIsScoredStoredAndListed() {
		// Picking walk 1, stairs 2 and support 1 gives the FSS of 65 that is worked out below.
		PreOperationalDetailsScreen first = footer(start(), R.id.listpreOpList);
		PreOperationalDetailsSecond second = second(first, 1, 2, 1);
		// The pain scale comes back from the slider, the range of motion from the goniometer.
		second.findViewById(R.id.btnPainVasScr).performClick();
		ShadowActivity.IntentForResult slider = shadowOf(second).getNextStartedActivityForResult();
		// The test requires the second screen to start the slider with request code 123.
		// receiveResult relies on that code to route the answer back.
		assertEquals(123, slider.requestCode);
		CustomSliderActivity sliderScreen = Screens.open(slider.intent);
		((SeekBar) sliderScreen.findViewById(R.id.sliderBar)).setProgress(7);
		sliderScreen.findViewById(R.id.btnDone).performClick();
		// The original intent is passed so the result is matched to the request that started the
		// slider, as onActivityResult would receive it.
		shadowOf(second).receiveResult(slider.intent, Activity.RESULT_OK, shadowOf(sliderScreen).getResultIntent());
		assertEquals("7", ((Button) second.findViewById(R.id.btnPainVasScr)).getText().toString());
		second.findViewById(R.id.btnGoniometer).performClick();
		ShadowActivity.IntentForResult gonio = shadowOf(second).getNextStartedActivityForResult();
		assertEquals(5, gonio.requestCode);
		// The goniometer screen is never opened. Its result intent is built here, and the "95"
		// shows up later as the stored range of motion.
		shadowOf(second).receiveResult(gonio.intent, Activity.RESULT_OK, new Intent().putExtra("ANGLECALCULATED", "95"));
		// Empties the list of started intents. The next one read from this screen is then the one
		// that Next starts.
		shadowOf(second).clearNextStartedActivities();
		// Passing null as the goniometer value leaves the range field as the result above filled
		// it.
		Activity third = third(second, 2, 20, 1, null);
		// A pre-op assessment moves on to PreOperationalDetailsThird. A post-op one moves on to
		// PostOperationDetailsThird.
		assertTrue(third instanceof PreOperationalDetailsThird);
		// A required answer left empty (extension lag) is refused: nothing is stored or opened.
		assertNull(submitThird(third, 5, "", R.id.radioButtonvarus));
		assertEquals("Enter the Extension Lag.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// After the refusal, no pre-op row exists yet.
		assertEquals(0, records(PRE).size());
		// The same third screen is submitted a second time, now with an extension lag of "5".
		Intent oxford = submitThird(third, 5, "5", R.id.radioButtonvarus);

		// FSS = >10 blocks 40 + up and down with rail 30 + cane -5 = 65.
		// KSS = pain 40 + motion 100-104 20 + anteroposterior -5 + mediolateral 15 + flexion 5-10 -2
		// + alignment 5-10 valgus 0 + extension lag 5 (<10) -5 = 63.
		assertEquals(OxfordScoreActivityOne.class.getName(), oxford.getComponent().getClassName());
		assertEquals(63, oxford.getIntExtra("Kss", -1));
		assertEquals(65, oxford.getIntExtra("Fss", -1));
		PreOperationalDetails stored = records(PRE).get(0);
		// PREOPID holds the id of the row just stored, which is how the Oxford score is linked to
		// it.
		assertEquals(stored.get_id(), oxford.getLongExtra("PREOPID", -1));
		assertEquals(63, stored.getKneeScore().getTotalScore());
		assertEquals(65, stored.getFunctionalScore().getTotalScore());
		assertEquals(95, stored.getMotionRangeByGoniomtr());
		assertEquals("Varus", stored.getType());
		assertTrue(stored.isLeftKnee());
		// Exactly one PatientRecord row is written, with the left knee flagged because second()
		// taps buttonLeft.
		assertEquals("63 65 1", patientRecord(PRE));
		ViewGroup list = (ViewGroup) profile().findViewById(R.id.listpreOpList);
		assertEquals("Left Knee", text(list.getChildAt(0), R.id.txtPName));
		// Each list row shows both scores in the txtPMobile view.
		assertEquals("KSS/63, FSS/65", text(list.getChildAt(0), R.id.txtPMobile));
	}

	@Test
	public void postOperativeFollowUpIsStoredWithItsComplications() {
		Intent oxford = postOp(start());
		// FSS = unlimited 50 + normal up, down with rail 40 + no support 0 = 90.
		// KSS = pain 50 + motion 120-124 24 + anteroposterior 0 + mediolateral 6-9 10 + flexion <5 0
		// + alignment 4 valgus -3 + extension lag 12 (10-19) -10 = 71.
		assertEquals(OxfordScoreActivityOne.class.getName(), oxford.getComponent().getClassName());
		assertEquals(71, oxford.getIntExtra("Kss", -1));
		assertEquals(90, oxford.getIntExtra("Fss", -1));
		// OPDETAILS passes the assessment type on to the Oxford screens.
		assertEquals(POST, oxford.getStringExtra("OPDETAILS"));
		PreOperationalDetails stored = records(POST).get(0);
		assertEquals(stored.get_id(), oxford.getLongExtra("PREOPID", -1));
		// The visit number 2 typed in postOp is stored as a number.
		assertEquals(2, stored.getVisitNumber());
		assertEquals(71, stored.getKneeScore().getTotalScore());
		assertEquals("30", stored.getSngleLegStnceTime());
		assertEquals("Mild", stored.getAnteriorKneePain());
		assertTrue(stored.isFracture());
		assertEquals("Periprosthetic femur", stored.getFracture());
		assertFalse(stored.isInfection());
		assertEquals("71 90 1", patientRecord(POST));
		ViewGroup list = (ViewGroup) profile().findViewById(R.id.listpostOpList);
		assertEquals("KSS/71, FSS/90", text(list.getChildAt(0), R.id.txtPMobile));
		// A post-op assessment writes no pre-op rows.
		assertEquals(0, records(PRE).size());
	}

	@Test
	public void oxfordScoreIsTakenAfterEachAssessment() {
		// Both assessments below belong to the one patient added here.
		PatientProfileActivity profile = start();
		// Pre-op answers by position 0..4 score 4..0: page one 4+3+2+1+0 = 10, page two
		// 0+1+2+3+4+4+3 = 17, sum 27.
		Intent score = oxford(preOp(profile), new int[] { 0, 1, 2, 3, 4 }, new int[] { 4, 3, 2, 1, 0, 0, 1 });
		assertEquals(27, score.getIntExtra("OXFORDSCORE", -1));
		assertEquals(63, score.getIntExtra("Kss", -1));
		assertEquals(65, score.getIntExtra("Fss", -1));
		assertEquals(PRE, score.getStringExtra("OPDETAILS"));
		// Post-op answers: page one all first (5 x 4 = 20), page two all second (7 x 3 = 21), sum 41.
		score = oxford(postOp(profile()), new int[] { 0, 0, 0, 0, 0 }, new int[] { 1, 1, 1, 1, 1, 1, 1 });
		assertEquals(41, score.getIntExtra("OXFORDSCORE", -1));
		assertEquals(71, score.getIntExtra("Kss", -1));
		// Each record keeps its own Oxford score; the second submission does not overwrite the
		// first.
		assertEquals(27, records(PRE).get(0).getOxfordScore());
		assertEquals(41, records(POST).get(0).getOxfordScore());
		assertEquals(records(POST).get(0).get_id(), score.getLongExtra("PREOPID", -1));
	}

	@Test
	public void scoreScreenShowsTheStoredScoresAndLeadsOn() {
		// Arrays made with new int[n] are all zeros, so every Oxford answer is the first option.
		ScoreScreen screen = Screens.open(oxford(preOp(start()), new int[5], new int[7]));
		assertEquals("63", text(screen.getWindow().getDecorView(), R.id.txtViewKss));
		assertEquals("65", text(screen.getWindow().getDecorView(), R.id.txtViewFss));
		// The action bar title is the patient's full name followed by " Score".
		assertEquals("Asha Menon Score", text(screen.findViewById(R.id.actionBarScoreScreen), R.id.actionBTitle));
		Intent upload = Screens.click(screen, R.id.buttonUpload);
		assertEquals(PatientPhotosActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(records(PRE).get(0).get_id(), upload.getLongExtra("PREOPID", -1));
		// The patient added in start() is the only one, so its id is 1.
		assertEquals(1, upload.getLongExtra("PatientId", -1));
		// The photo screen accepts these extras and does not close as soon as it opens.
		assertFalse(Screens.open(upload).isFinishing());
		Intent next = Screens.click(screen, R.id.actinoBarNextButton);
		assertEquals(KRAActivity.class.getName(), next.getComponent().getClassName());
		// With CLEAR_TOP, the screens above the home screen are removed instead of a new home
		// screen being stacked on top.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void editingAPreOpRecordOpensItsValuesAndUpdatesTheSameRow() {
		PatientProfileActivity profile = start();
		PreOperationalDetailsScreen first = footer(profile, R.id.listpreOpList);
		first.findViewById(R.id.pickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 2 is March. The stored date at the end of the test
		// confirms this as "14-Mar-2024".
		picker.updateDate(2024, 2, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the dialog's date callback fills in the field before the form is
		// submitted.
		idle();
		submitThird(third(second(first, 1, 2, 1), 2, 20, 1, "95"), 5, "5", R.id.radioButtonvarus);
		// The id is kept so the test can later check that saving the edit updated this row rather
		// than adding a new one.
		long id = records(PRE).get(0).get_id();
		// A stored anteroposterior value that no spinner entry scores (7) selects the first entry.
		sql("UPDATE PreOperationalTable SET anterio = 7");

		((ViewGroup) profile().findViewById(R.id.listpreOpList)).getChildAt(0).performClick();
		// Tapping the list row starts MeasurementMainActivity for that record.
		MeasurementMainActivity main = Screens.open(Screens.started(profile));
		assertEquals("14-Mar-2024", text(main.getWindow().getDecorView(), R.id.textViewDtTxt));
		first = go(Screens.click(main, R.id.actinoBarNextButton));
		// The edit field shows the month counted from 1 and ends with a trailing space, exactly as
		// asserted here.
		assertEquals("3-14-2024 ", text(first.getWindow().getDecorView(), R.id.edtTxtDate));
		// The stored walking distance brings back spinner position 1.
		assertEquals(1, ((Spinner) first.findViewById(R.id.spnrWalkDist)).getSelectedItemPosition());
		// Stairs changed to normal up and down: FSS = 40 + 50 - 5 = 85.
		pick(first, R.id.spnrStrClmb, 0);
		KneeSelectionActivity knee = go(Screens.click(first, R.id.btnSbmit));
		PreOperationalDetailsSecond second = go(Screens.click(knee, R.id.buttonLeft));
		assertEquals("95", text(second.getWindow().getDecorView(), R.id.spnrRange));
		assertEquals(0, ((Spinner) second.findViewById(R.id.spnrAntPostr)).getSelectedItemPosition());
		// The stored pain answer brings back spinner position 2.
		assertEquals(2, ((Spinner) second.findViewById(R.id.spnrPainVasScr)).getSelectedItemPosition());
		Activity third = go(Screens.click(second, R.id.btnNxt));
		assertEquals("5", text(third.getWindow().getDecorView(), R.id.spnrExtLag));
		Intent oxford = Screens.click(third, R.id.btnSubmitKS);

		// KSS = 63 with anteroposterior 0 instead of -5 = 68.
		assertEquals(id, oxford.getLongExtra("PREOPID", -1));
		List<PreOperationalDetails> rows = records(PRE);
		assertEquals(1, rows.size());
		// Still one row, with the same id, so the edit was saved as an update.
		assertEquals(id, rows.get(0).get_id());
		assertEquals(85, rows.get(0).getFunctionalScore().getTotalScore());
		assertEquals(68, rows.get(0).getKneeScore().getTotalScore());
		// The date picked at the start survives the edit.
		assertEquals("14-Mar-2024", rows.get(0).getDateofRecord());
	}

	@Test
	public void editingAPostOpRecordKeepsItsComplications() {
		postOp(start());
		((ViewGroup) profile().findViewById(R.id.listpostOpList)).getChildAt(0).performClick();
		MeasurementMainActivity main = Screens.open(Screens.started(home));
		PreOperationalDetailsScreen first = go(Screens.click(main, R.id.actinoBarNextButton));
		// Each page of the edit is filled from the stored record: the visit number, and below it
		// the fracture choice.
		assertEquals("2", text(first.getWindow().getDecorView(), R.id.edtTxtVisitNo));
		KneeSelectionActivity knee = go(Screens.click(first, R.id.btnSbmit));
		Activity third = go(Screens.click(go(Screens.click(knee, R.id.buttonLeft)), R.id.btnNxt));
		PostOperationalLast last = go(Screens.click(third, R.id.btnSubmitKS));
		assertTrue(((RadioButton) last.findViewById(R.id.RadioBtnPFractYes)).isChecked());
		Intent oxford = Screens.click(last, R.id.btnSbmitPost);
		// Nothing was changed, so the KSS is still 71.
		assertEquals(71, oxford.getIntExtra("Kss", -1));
		List<PreOperationalDetails> rows = records(POST);
		// Saving the edit again leaves one post-op row, with its complications intact.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).isFracture());
		assertEquals("Periprosthetic femur", rows.get(0).getFracture());
		assertEquals("30", rows.get(0).getSngleLegStnceTime());
	}

	@Test
	public void firstScreenRefusesAMissingPatientAndAnUnspecifiedPastSurgery() {
		PatientProfileActivity profile = start();
		// This intent has a type but no "_id" extra.
		Intent noPatient = new Intent(profile, PreOperationalDetailsScreen.class).putExtra("MType", PRE);
		// setup runs the screen through its creation; with no patient it marks itself finishing.
		assertTrue(Robolectric.buildActivity(PreOperationalDetailsScreen.class, noPatient).setup().get().isFinishing());

		PreOperationalDetailsScreen first = footer(profile, R.id.listpreOpList);
		// Switches past knee surgery on without saying which surgery it was.
		first.findViewById(R.id.tglBtnKneeSrg).performClick();
		first.findViewById(R.id.btnSbmit).performClick();
		assertEquals("Specify past knee surgery", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(first).getNextStartedActivity());
		// An empty string means no PatientRecord row of this type was written.
		assertEquals("", patientRecord(PRE));
	}

	@Test
	public void noExtensionLagDeductsNothingAndALagLabelItsOwnDeduction() {
		PreOperationalDetailsScreen first = footer(start(), R.id.listpreOpList);
		// The first test's record with extension lag 0 instead of 5: KSS 63 + 5 = 68.
		Intent oxford = submitThird(third(second(first, 1, 2, 1), 2, 20, 1, "95"), 5, "0", R.id.radioButtonvarus);
		assertEquals(68, oxford.getIntExtra("Kss", -1));
		KneeScore score = new KneeScore(RuntimeEnvironment.getApplication());
		// The lag labels come from the resource array, so the test uses the same text the screen
		// offers.
		String[] lag = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ext_lag_values);
		score.setExtensionLag(lag[1]);
		// With only a lag set, the score is just the lag's deduction: -10 for the second entry and
		// -15 for the third.
		assertEquals(-10, score.calculateKneeScore());
		score.setExtensionLag(lag[2]);
		assertEquals(-15, score.calculateKneeScore());
	}

	@Test
	public void aStoredRecordPassedThroughAParcelKeepsItsIdTypeAndStanceTime() {
		postOp(start());
		PreOperationalDetails stored = records(POST).get(0);
		Parcel parcel = Parcel.obtain();
		stored.writeToParcel(parcel, 0);
		// Reading must start from position 0. After writing, the position is at the end of the
		// data.
		parcel.setDataPosition(0);
		PreOperationalDetails sent = PreOperationalDetails.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(stored.get_id(), sent.get_id());
		assertEquals("30", sent.getSngleLegStnceTime());
		// The MType survives the trip through the parcel and appears in the row values.
		assertEquals(POST, PreOperationalDetails.toContentValues(sent).getAsString("MType"));
	}

	@Test
	public void patientRecordRowsLoadWithTheirKneeSideAndDate() {
		preOp(start());
		// Sets the date directly in the table so the loaded value is known in advance.
		sql("UPDATE PatientRecord SET DateOfRecord = '14-Mar-2024'");
		PatientDataSource data = new PatientDataSource(RuntimeEnvironment.getApplication());
		data.open();
		List<PatientMeasurementRecord> rows = data.getPMRByPatientIdMType(1, PRE);
		data.close();
		assertTrue(rows.get(0).isLeft());
		assertEquals("14-Mar-2024", rows.get(0).getDateOfRecord());
	}

	@Test
	public void firstScreenRefusesAMissingTypeAndAnEmptyVisitNumber() {
		PatientProfileActivity profile = start();
		// This intent has the patient but no MType extra.
		Intent noType = new Intent(profile, PreOperationalDetailsScreen.class).putExtra("_id", 1L);
		assertTrue(Robolectric.buildActivity(PreOperationalDetailsScreen.class, noType).setup().get().isFinishing());

		PreOperationalDetailsScreen first = footer(profile, R.id.listpostOpList);
		// Submits with the visit number field left empty.
		first.findViewById(R.id.btnSbmit).performClick();
		assertEquals("Enter Visit Number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(first).getNextStartedActivity());
		assertEquals("", patientRecord(POST));
	}

	// ---- the screens as a user goes through them ----

	private PatientProfileActivity start() {
		// Adds the one patient that every record helper queries as id 1.
		home = Screens.launch();
		Screens.addPatient(home, "Asha", "Menon", false, "160", "64", "knee");
		return profile();
	}

	private PatientProfileActivity profile() {
		return Screens.profile(home);
	}

	private PreOperationalDetailsScreen footer(PatientProfileActivity profile, int list) {
		// The footer row of the chosen list, pre-op or post-op, starts a new assessment of that
		// type.
		profile.findViewById(list).findViewById(R.id.linearfooterView).performClick();
		return go(Screens.started(profile));
	}

	/** Answers walking distance, stairs and walking support by position, saves, picks the left knee. */
	private PreOperationalDetailsSecond second(PreOperationalDetailsScreen first, int walk, int stairs, int support) {
		pick(first, R.id.spnrWalkDist, walk);
		pick(first, R.id.spnrStrClmb, stairs);
		pick(first, R.id.spnrWalking, support);
		// Saving the first page leads to knee selection, where the left knee is always chosen.
		KneeSelectionActivity knee = go(Screens.click(first, R.id.btnSbmit));
		return go(Screens.click(knee, R.id.buttonLeft));
	}

	/** Answers pain, range of motion and anteroposterior stability by position, then Next. */
	private Activity third(PreOperationalDetailsSecond second, int pain, int motion, int antero, String gonio) {
		pick(second, R.id.spnrPainVasScr, pain);
		pick(second, R.id.spnrMotionRange, motion);
		pick(second, R.id.spnrAntPostr, antero);
		// Duration and flexion deformity are always entered as "6" and "3".
		Screens.text(second, R.id.editTxtDuration, "6");
		// null skips the goniometer field, for when a goniometer result has already filled it.
		if (gonio != null)
			Screens.text(second, R.id.spnrRange, gonio);
		Screens.text(second, R.id.editTxtFlexDeformAbs, "3");
		return go(Screens.click(second, R.id.btnNxt));
	}

	/** Alignment by position, extension lag, type; returns the started intent or null. */
	private Intent submitThird(Activity third, int alignment, String extLag, int type) {
		((RadioGroup) third.findViewById(R.id.rdGrpType)).check(type);
		((RadioGroup) third.findViewById(R.id.rdGrpCrrctble)).check(R.id.radioButtoncorrect);
		pick(third, R.id.spnralignment, alignment);
		Screens.text(third, R.id.spnrExtLag, extLag);
		Screens.text(third, R.id.edtTxtAnatomicalAxis, "6");
		Screens.text(third, R.id.edtTxtMechanicalAxis, "2");
		third.findViewById(R.id.btnSubmitKS).performClick();
		// Returns null when the screen refuses the input and starts nothing.
		return shadowOf(third).getNextStartedActivity();
	}

	/** Pre-op record: FSS 65, KSS 63; returns the intent to the Oxford score. */
	private Intent preOp(PatientProfileActivity profile) {
		PreOperationalDetailsScreen first = footer(profile, R.id.listpreOpList);
		return submitThird(third(second(first, 1, 2, 1), 2, 20, 1, "95"), 5, "5", R.id.radioButtonvarus);
	}

	/** Post-op visit 2: FSS 90, KSS 71, a fracture; returns the intent to the Oxford score. */
	private Intent postOp(PatientProfileActivity profile) {
		PreOperationalDetailsScreen first = footer(profile, R.id.listpostOpList);
		// A post-op visit needs a visit number; an empty one is refused, as the last test shows.
		Screens.text(first, R.id.edtTxtVisitNo, "2");
		PreOperationalDetailsSecond second = second(first, 0, 1, 0);
		pick(second, R.id.spnrMedLtrl, 1);
		pick(second, R.id.spnrFlxDfrm, 4);
		Activity third = third(second, 0, 24, 0, "120");
		assertTrue(third instanceof PostOperationDetailsThird);
		pick(third, R.id.spnrantrkneepain, 1);
		Screens.text(third, R.id.spnrSnglLeg, "30");
		// An extension lag of 12 deducts 10, and alignment position 4 with valgus deducts 3.
		PostOperationalLast last = go(submitThird(third, 4, "12", R.id.radioButtonvalgus));
		((RadioButton) last.findViewById(R.id.RadioBtnPFractYes)).setChecked(true);
		Screens.text(last, R.id.EditTextPFract, "Periprosthetic femur");
		((RadioButton) last.findViewById(R.id.RadioBtnInfectionNo)).setChecked(true);
		return Screens.click(last, R.id.btnSbmitPost);
	}

	/** Answers the twelve Oxford questions by position; returns the intent to the score screen. */
	private Intent oxford(Intent toOxford, int[] pageOne, int[] pageTwo) {
		OxfordScoreActivityOne one = go(toOxford);
		// Page one has five spinners, so pageOne needs five entries. Page two below needs seven.
		int[] ids = { R.id.spinner1, R.id.spinner2, R.id.Spinner3, R.id.Spinner4, R.id.Spinner5 };
		for (int i = 0; i < ids.length; i++)
			pick(one, ids[i], pageOne[i]);
		OxfordScoreActivityTwo two = go(Screens.click(one, R.id.btnOxNxt));
		ids = new int[] { R.id.spinner6, R.id.spinner7, R.id.Spinner8, R.id.Spinner9, R.id.Spinner10, R.id.Spinner11,
				R.id.Spinner12 };
		for (int i = 0; i < ids.length; i++)
			pick(two, ids[i], pageTwo[i]);
		// Returns the intent that the second page's submit starts.
		return Screens.click(two, R.id.btnOxsubmit);
	}

	/** Opens the activity with the intent as Android delivers it: written to a parcel and read back. */
	private static <T extends Activity> T go(Intent sent) {
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent delivered = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Lets extras that are app classes be read back with the test's class loader when the
		// screen reads them.
		delivered.setExtrasClassLoader(AssessmentTest.class.getClassLoader());
		return Screens.open(delivered);
	}

	private static void pick(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		// Runs the main looper so the spinner's selection listener fires before the next step.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static List<PreOperationalDetails> records(String mType) {
		PatientDataSource data = new PatientDataSource(RuntimeEnvironment.getApplication());
		data.open();
		// Rows of patient 1 only, of the given type.
		List<PreOperationalDetails> rows = data.getPreOpDetailsByMType(1, mType);
		data.close();
		return rows;
	}

	/** "Kss Fss IsLeft" of the patient's PatientRecord rows of this type. */
	private static String patientRecord(String mType) {
		PatientDataSource data = new PatientDataSource(RuntimeEnvironment.getApplication());
		data.open();
		// Not filtered by patient; only one patient exists in these tests.
		Cursor c = data.database.rawQuery("SELECT Kss, Fss, IsLeft FROM PatientRecord WHERE MType = ?",
				new String[] { mType });
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			rows.append(rows.length() > 0 ? "; " : "").append(c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
		c.close();
		data.close();
		return rows.toString();
	}

	private static void sql(String statement) {
		PatientDataSource data = new PatientDataSource(RuntimeEnvironment.getApplication());
		data.open();
		data.database.execSQL(statement);
		data.close();
	}
}
