/*
 * Launches the home screen under Robolectric, checks that the database file exists and is not
 * empty, then clicks every dashboard image and label and checks which activity class each one
 * starts. The Info and Help buttons are checked the same way.
 */
package com.ixtator.kra;

import android.content.Intent;

import com.belnelin.kra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KRAActivityTest {

	@Test
	public void startCopiesTheDatabaseAndTheDashboardLeadsToEachScreen() {
		KRAActivity home = Screens.launch();
		assertTrue(new File(KRAActivity.DB_PATH + KRAActivity.DB_Name).length() > 0);

		// Each row pairs a dashboard image with its label, and both must start the screen at the
		// same index in screens, so the two arrays must keep the same length and order.
		int[][] entries = { { R.id.addpatientsImg, R.id.addpatientTxt }, { R.id.patientsImg, R.id.patientTxt },
				{ R.id.measureImg, R.id.measureTxt }, { R.id.gonioImg, R.id.gonioTxt },
				{ R.id.profileImg, R.id.profileTxt }, { R.id.statsImg, R.id.statsTxt } };
		Class<?>[] screens = { AddPatientActivity.class, PatientListActivity.class, Main.class,
				GoniometerActivity.class, ProfileViewScreen.class, StatisticsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			for (int id : entries[i]) {
				Intent intent = Screens.click(home, id);
				assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			}
		}
		assertEquals(InfoPage.class.getName(), Screens.click(home, R.id.btnInfo).getComponent().getClassName());
		Intent help = Screens.click(home, R.id.btnHelp);
		assertEquals(HelpPage.class.getName(), help.getComponent().getClassName());
		// Opening the Help intent also checks that HelpPage starts without throwing.
		Screens.open(help);
	}
}
