package com.ixtator.kra;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belnelin.kra.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's screens as a user moves through them. */
final class Screens {

	private Screens() {
	}

	/** Points KRAActivity.DB_PATH at the app's data directory (the device path doesn't exist here). */
	static void useAppDataDir() {
		KRAActivity.DB_PATH = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/";
		new java.io.File(KRAActivity.DB_PATH).mkdirs();
	}

	/** Starts the app as the launcher does. */
	static KRAActivity launch() {
		useAppDataDir();
		return Robolectric.buildActivity(KRAActivity.class).setup().get();
	}

	/** Clicks the view and returns the intent the activity started. */
	static Intent click(Activity from, int viewId) {
		View view = from.findViewById(viewId);
		assertNotNull("view " + viewId, view);
		view.performClick();
		return started(from);
	}

	/** The next activity intent that the activity started. */
	static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		return intent;
	}

	/** Builds and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Types a patient into AddPatientActivity, opened from the dashboard, and saves it: born 14-Mar-1950,
	 * the given gender, height (cm), weight (kg) and tags; the screen works out the BMI.
	 */
	static void addPatient(KRAActivity home, String first, String last, boolean male, String height,
			String weight, String tags) {
		AddPatientActivity form = open(click(home, R.id.addpatientTxt));
		text(form, R.id.edtTxtFrstName, first);
		text(form, R.id.edtTxtLstName, last);
		form.findViewById(R.id.pickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1950, 2, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((RadioButton) form.findViewById(male ? R.id.radioButton1 : R.id.radioButton2)).setChecked(true);
		text(form, R.id.edtTxtAdd, "12 Main Road");
		text(form, R.id.edtTxtHghtFt, height);
		text(form, R.id.edtTxtWght, weight);
		form.findViewById(R.id.edtTxtBmi).requestFocus();
		text(form, R.id.edtTxtSurgeonName, "Dr Rao");
		text(form, R.id.edtTxtTags, tags);
		form.findViewById(R.id.buttonAdd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Patients on the dashboard, then the first patient's row. */
	static PatientProfileActivity profile(KRAActivity home) {
		PatientListActivity patients = open(click(home, R.id.patientTxt));
		android.widget.ListView list = patients.findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		return open(started(patients));
	}

	static void text(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/**
	 * Mounts external storage and stands in for the media store, through which a file:// camera
	 * output is scanned for apps below API 30: it hands the file Uri back, so the camera gets it.
	 */
	static void mountStorage() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		android.content.ContentProvider media = new android.content.ContentProvider() {
			public boolean onCreate() { return true; }
			public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(android.net.Uri u) { return null; }
			public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
			public int delete(android.net.Uri u, String s, String[] a) { return 0; }
			public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
			public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
				android.os.Bundle out = new android.os.Bundle();
				out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(path)));
				return out;
			}
		};
		android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
		info.authority = android.provider.MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(info.authority, media);
	}

	/** Writes a 64x48 PNG to the file, as a camera or gallery would, and returns its file:// Uri. */
	static android.net.Uri photo(java.io.File file) throws java.io.IOException {
		file.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return android.net.Uri.fromFile(file);
	}

	/**
	 * Stores a pre-op record (left knee, 14-Mar-2024) and an intra-op record (right knee, 02-Apr-2024)
	 * for the first patient; returns { patient id, pre-op id, intra-op id }.
	 */
	static long[] addRecords(Activity activity) {
		com.ixtator.kra.db.PatientDataSource db = new com.ixtator.kra.db.PatientDataSource(activity);
		db.open();
		long pid = db.getAllPatients().get(0).get_id();
		com.ixtator.kra.model.PreOperationalDetails pre = new com.ixtator.kra.model.PreOperationalDetails();
		pre.setpId(pid);
		pre.setLeftKnee(true);
		pre.setDateofRecord("14-Mar-2024");
		pre.setmType(com.ixtator.kra.model.PreOperationalDetails.MeasurementType.PRE_OPERATIONAL);
		pre.setFunctionalScore(new com.ixtator.kra.model.FunctionalScoring());
		com.ixtator.kra.model.IntraOpDetails intra = new com.ixtator.kra.model.IntraOpDetails();
		intra.setPatientId(pid);
		intra.setDateofOprtn("02-Apr-2024");
		intra.setStability("Stable");
		long[] ids = { pid, db.insertPreOpRecord(pre), db.insertInOpDetails(intra) };
		db.close();
		return ids;
	}
}
