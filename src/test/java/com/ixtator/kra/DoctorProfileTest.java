/*
 * Drives the doctor profile from the dashboard under Robolectric. With nothing stored, opening the
 * profile closes the view and starts the add form. A blank last field blocks saving, and a full
 * form stores one profile, which the view then shows. Its edit screen loads that profile and
 * rewrites the same row. Each screen is opened from the intent the previous one started, and
 * profiles() rereads the database after each step.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnelin.kra.R;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {

	/**
	 * The form's seven inputs, in the same order as the values array; the first loop fills all but
	 * the last so that it can first be left blank.
	 */
	private static final int[] FIELDS = { R.id.edtTxtFrstName, R.id.edtTxtLstName, R.id.edtTxtAdd, R.id.edtTxtPhone,
			R.id.edtTxtMobile, R.id.edtTxtBmi, R.id.edtTxtTags };

	@Test
	public void profileIsAddedShownAndEditedFromTheDashboard() {
		KRAActivity home = Screens.launch();
		ProfileViewScreen empty = Screens.open(Screens.click(home, R.id.profileTxt));
		assertTrue(empty.isFinishing());
		AddDoctorProfileScreen form = Screens.open(Screens.started(empty));

		String[] values = { "Anil", "Mehta", "D-42", "anil@kra.in", "City Hospital", "Pune", "98200" };
		for (int i = 0; i < FIELDS.length - 1; i++) {
			Screens.text(form, FIELDS[i], values[i]);
		}
		// Two spaces, not an empty string: whitespace-only input must count as missing, and the
		// expected alert names phone for this last field.
		Screens.text(form, R.id.edtTxtTags, "  ");
		form.findViewById(R.id.buttonAdd).performClick();
		// The alert goes through the main looper, so it is idled before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter phone.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(form.isFinishing());
		assertEquals(0, profiles().size());

		Screens.text(form, R.id.edtTxtTags, values[6]);
		form.findViewById(R.id.buttonAdd).performClick();
		assertTrue(form.isFinishing());
		assertEquals(1, profiles().size());

		ProfileViewScreen view = Screens.open(Screens.click(home, R.id.profileImg));
		// The view maps inputs by position: values[2] lands in textViewPId, values[3] in
		// textViewAddress, values[5] (typed into edtTxtBmi) in textViewCity and values[6] in
		// textViewPhone.
		assertEquals("Anil Mehta", text(view, R.id.textViewName));
		assertEquals("D-42", text(view, R.id.textViewPId));
		assertEquals("anil@kra.in", text(view, R.id.textViewAddress));
		assertEquals("City Hospital", text(view, R.id.textViewMobile));
		assertEquals("Pune", text(view, R.id.textViewCity));
		assertEquals("98200", text(view, R.id.textViewPhone));

		Intent edit = Screens.click(view, R.id.actinoBarNextButton);
		long id = profiles().get(0).get_id();
		// The -1 default makes a missing ProfileID extra fail instead of matching.
		assertEquals(id, edit.getLongExtra("ProfileID", -1));
		AddDoctorProfileScreen editor = Screens.open(edit);
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(values[i], ((TextView) editor.findViewById(FIELDS[i])).getText().toString());
		}
		Screens.text(editor, R.id.edtTxtBmi, "Mumbai");
		editor.findViewById(R.id.buttonAdd).performClick();
		assertTrue(editor.isFinishing());

		List<Profile> stored = profiles();
		assertEquals(1, stored.size());
		// The same id with a count of one shows that the edit updated the row rather than
		// inserting a second.
		assertEquals(id, stored.get(0).get_id());
		assertEquals("Mumbai", stored.get(0).getCity());
		assertEquals("Mumbai", text(Screens.open(Screens.click(home, R.id.profileTxt)), R.id.textViewCity));
	}

	private static List<Profile> profiles() {
		PatientDataSource src = new PatientDataSource(RuntimeEnvironment.getApplication());
		src.open();
		List<Profile> list = src.getAllProfiles();
		src.close();
		return list;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
