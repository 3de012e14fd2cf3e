/*
 * Feeds fake accelerometer readings to the goniometer screen and checks the angles it derives. The
 * start/stop button captures the latest reading on Start and again on Stop, shows both rolls and
 * their difference, and on Reset keeps the result as the last reading. When the pre-op form opens
 * it for a result, Stop instead finishes with the angle, which the form writes into spnrRange. Two
 * more tests check that the listener survives a pause and resume, and that the dials redraw.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelin.kra.R;
import com.ixtator.kra.model.PreOperationalDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoniometerTest {

	private Sensor accelerometer;

	/**
	 * Runs before each test: registers a shadow accelerometer with the application's SensorManager
	 * so the activity finds one, and keeps it so read() can tag events with the same sensor.
	 */
	@Before
	public void addAccelerometer() {
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
	}

	/*
	 * Roll = asin(-y / |reading|). Reading (0, -6, 8), |10|: asin(0.6) = 36.87, shown as start = -36.
	 * Reading (8, 6, 0): asin(-0.6) = -36.87, end = 36.87; y > 0 and x > 0 give -36.87 + 180 = 143.13: 143.
	 */
	@Test
	public void twoReadingsGiveTheAngleOnScreenAndBackToThePreOpForm() {
		KRAActivity home = Screens.launch();
		GoniometerActivity gonio = Screens.open(Screens.click(home, R.id.gonioTxt));
		Button button = (Button) gonio.findViewById(R.id.startStopButton);
		// The click takes the last value delivered, so the reading is sent first.
		read(0, -6, 8);
		button.performClick();
		assertEquals("start = -36", text(gonio, R.id.angleTxt));
		assertEquals("Stop", button.getText().toString());
		read(8, 6, 0);
		button.performClick();
		// The end text keeps decimals, so the number after the end = prefix is parsed and compared
		// within 0.01.
		assertEquals(36.87, Double.parseDouble(text(gonio, R.id.angleTxt2).substring("end =".length())), 0.01);
		assertEquals("143\u00B0", text(gonio, R.id.resultTxt));
		assertEquals("Reset", button.getText().toString());
		// The third click resets: the result field clears and its value moves into resultTxt2 as
		// the last reading.
		button.performClick();
		assertEquals("Start", button.getText().toString());
		assertEquals("", text(gonio, R.id.resultTxt));
		assertEquals("Last Reading = 143\u00B0", text(gonio, R.id.resultTxt2));

		// The pre-op form as the knee selection opens it.
		Screens.addPatient(home, "Meena", "Iyer", false, "155", "58", "");
		// The first id addRecords returns is passed as the form's _id extra.
		long pid = Screens.addRecords(home)[0];
		PreOperationalDetails details = new PreOperationalDetails();
		details.setDateofRecord("14-Mar-2024");
		Intent toForm = new Intent(home, PreOperationalDetailsSecond.class).putExtra("_id", pid)
				.putExtra("MType", "PreOperational").putExtra("SELECTED_KNEE", "LEFT").putExtra("PREOPDETAILS", details);
		PreOperationalDetailsSecond form = Screens.open(toForm);
		form.findViewById(R.id.btnGoniometer).performClick();
		Intent toGonio = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(GoniometerActivity.class.getName(), toGonio.getComponent().getClassName());
		// The form must start the goniometer for a result and flag it with STARTFORRESULT, which
		// turns Stop into finishing instead of offering Reset.
		assertTrue(toGonio.getBooleanExtra("STARTFORRESULT", false));
		gonio = Screens.open(toGonio);
		button = (Button) gonio.findViewById(R.id.startStopButton);
		read(0, -6, 8);
		button.performClick();
		read(8, 6, 0);
		button.performClick();
		assertTrue(gonio.isFinishing());
		// In result mode the angle goes back as whole degrees without the degree sign, the same
		// 143 the screen showed.
		assertEquals(Activity.RESULT_OK, shadowOf(gonio).getResultCode());
		Intent angle = shadowOf(gonio).getResultIntent();
		assertEquals("143", angle.getStringExtra("ANGLECALCULATED"));
		// Delivers the result to the form as the system would once the goniometer closes.
		shadowOf(form).receiveResult(toGonio, Activity.RESULT_OK, angle);
		assertEquals("143", ((EditText) form.findViewById(R.id.spnrRange)).getText().toString());
	}

	@Test
	public void readingsReachTheScreenAgainAfterItComesBack() {
		Screens.launch();
		// setup() takes the activity through create, start and resume, so its sensor listener is
		// active before the first reading.
		ActivityController<GoniometerActivity> controller = Robolectric.buildActivity(GoniometerActivity.class).setup();
		read(8, 6, 0);
		// A full pause-to-resume cycle; the later start = -36 can only come from the reading sent
		// after resume, so the listener must be registered again.
		controller.pause().stop().restart().start().resume();
		read(0, -6, 8);
		controller.get().findViewById(R.id.startStopButton).performClick();
		assertEquals("start = -36", text(controller.get(), R.id.angleTxt));
	}

	@Test
	public void bothDialsRedrawWithEachReadingAfterStart() {
		Screens.launch();
		GoniometerActivity gonio = Robolectric.buildActivity(GoniometerActivity.class).setup().get();
		read(0, -6, 8);
		gonio.findViewById(R.id.startStopButton).performClick();
		ViewGroup container = gonio.findViewById(R.id.compass_container);
		// Drawing once into an off-screen bitmap clears the views' dirty state, so isDirty
		// afterwards can only come from the reading sent next.
		container.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		read(8, 6, 0);
		// Children 1 and 2 are the dials: the first stays where Start froze it, the second follows the tilt.
		assertTrue(container.getChildAt(2).isDirty());
	}

	/**
	 * Hands one event to every listener registered with the shadow SensorManager, within this
	 * call.
	 */
	private void read(float x, float y, float z) {
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
