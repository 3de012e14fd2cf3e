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

	static void text(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}
}
