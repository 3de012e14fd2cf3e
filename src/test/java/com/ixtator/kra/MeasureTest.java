/*
 * Drives the measuring flow end to end, starting from the home screen's measure entry. The
 * photo-source dialog leads to the camera or the gallery, then to the scale screen, where a
 * DrawView shows the picture and the angle between three handles. From there the result is saved
 * to the library, mailed, or stored against a patient's intra-op record and read back from the
 * database. Drawn is a canvas that records the last bitmap and text the view draws, so angles and
 * images are checked without reading pixels. Several tests also check that the drawn bitmap is not
 * recycled after lifecycle changes or a reload through the view's handler.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belnelin.kra.R;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.widget.DrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

	/**
	 * Runs before every test, because the camera shots and saved files checked below live under
	 * external storage.
	 */
	@Before
	public void mountStorage() {
		Screens.mountStorage();
	}

	@Test
	public void anXrayFromTheCameraIsMeasuredAndSavedToAPatientsRecord() throws Exception {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Asha", "Rao", false, "160", "60", "varus");
		// As used below, ids[0] is the patient, ids[1] a pre-operational record and ids[2] an
		// intra-operational record.
		long[] ids = Screens.addRecords(home);

		// Next on the measure screen opens a dialog whose btnconfig button starts the camera for a
		// result.
		Main main = Screens.open(Screens.click(home, R.id.measureTxt));
		main.findViewById(R.id.actinoBarNextButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnconfig).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The shot path is read from EXTRA_OUTPUT, and an image is written there before the result
		// arrives, because the result carries null data and Main must forward the path it chose
		// itself.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "kra"), shot.getParentFile());
		Screens.photo(shot);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent toScale = Screens.started(main);
		assertEquals(shot.getPath(), toScale.getStringExtra("IMAGEPATH"));

		ImageScaleActivity scale = Screens.open(toScale);
		// Idling the main looper runs posted work, so the photo is loaded before the view is
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();
		DrawView view = (DrawView) ((ViewGroup) scale.findViewById(R.id.imgscaleLayout)).getChildAt(0);
		// draw records the bitmap passed to drawBitmap, and a width of 64 ties it to the photo
		// written for this shot.
		assertEquals("the photo is shown", 64, draw(view).image.getWidth());
		scale.findViewById(R.id.btnSet).performClick();
		assertEquals(View.VISIBLE, scale.findViewById(R.id.btnDone).getVisibility());
		// Handle centres (touch targets) start at 1 (275,125), 2 (225,225), 3 (275,275).
		// Touching handle 2 measures: arms (50,-100) and (50,50) from it,
		// cos = (2500 - 5000) / (111.80 * 70.71) = -0.3162, so 108.43 degrees.
		drag(view, 225, 225, 225, 225);
		// Only the whole-degree text is checked, so 108.43 must appear as "108°".
		assertEquals("108°", draw(view).text);
		// Handle 3 dragged to (295,225): arms (50,-100) and (70,0), cos = 3500 / (111.80 * 70) = 0.4472: 63.43.
		drag(view, 275, 275, 295, 225);
		assertEquals("63°", draw(view).text);
		// Handle 1 dragged to (275,275): arms (50,50) and (70,0), cos = 3500 / (70.71 * 70) = 0.7071: 45.
		drag(view, 275, 125, 275, 275);
		assertEquals("45°", draw(view).text);
		// Under Robolectric's paused clock, SystemClock.sleep advances the clock instead of
		// blocking.
		SystemClock.sleep(1000);

		scale.findViewById(R.id.btnDone).performClick();
		// The Done dialog reuses the source dialog's button ids with new labels: btnconfig saves
		// to the library, btnChooseExstng mails and btnSavedAlbum stores in a patient profile.
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save to Library", ((Button) done.findViewById(R.id.btnconfig)).getText().toString());
		assertEquals("Send as Email", ((Button) done.findViewById(R.id.btnChooseExstng)).getText().toString());
		Button toPatient = (Button) done.findViewById(R.id.btnSavedAlbum);
		assertEquals("Save to Patient Profile", toPatient.getText().toString());
		toPatient.performClick();
		Intent toSelect = Screens.started(scale);
		String saved = toSelect.getStringExtra("IMAGEPATH");
		// The saved copy must be a non-empty PR_<digits>.png in the kra folder, and the scale
		// screen must finish.
		assertTrue(saved, saved.matches(".*/kra/PR_\\d+\\.png") && new File(saved).length() > 0);
		assertTrue(scale.isFinishing());

		SelectPatientActivity select = Screens.open(toSelect);
		ListView patients = (ListView) select.findViewById(R.id.selPatList);
		// Asha Rao is the only patient added, so she is row 0, and checking that row makes Next
		// pass her id as the int extra PID.
		assertEquals("Asha Rao", patients.getAdapter().getItem(0).toString());
		patients.setItemChecked(0, true);
		Intent toRecords = Screens.click(select, R.id.actinoBarNextButton);
		assertEquals(ids[0], toRecords.getIntExtra("PID", -1));

		MeasurementSelectorActivity records = Screens.open(toRecords);
		ListView list = (ListView) records.findViewById(R.id.preOpList);
		// Rows alternate a header and a record, so row 3 is the intra-operational right-knee
		// record whose id is ids[2].
		String[] rows = { "PreOperational", "Left Knee 14-Mar-2024", "IntraOperational", "Right Knee 02-Apr-2024" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], list.getAdapter().getItem(i).toString());
		}
		// Ok with no record picked does nothing.
		records.findViewById(R.id.actinoBarNextButton).performClick();
		assertFalse(records.isFinishing());
		list.setItemChecked(3, true);
		Intent back = Screens.click(records, R.id.actinoBarNextButton);
		assertEquals(KRAActivity.class.getName(), back.getComponent().getClassName());
		// The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP, with no other bit set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

		PatientDataSource db = new PatientDataSource(home);
		db.open();
		// Reads the table directly through the data source's database: one AP row for the patient
		// and the intra-op record, named after the saved file and pointing at its full path.
		Cursor c = db.database.rawQuery("SELECT PId, IntraOpId, Type, Name, PhotoUrl FROM IntraOpPhoto", null);
		assertTrue(c.moveToFirst());
		assertEquals(ids[0], c.getLong(0));
		assertEquals(ids[2], c.getLong(1));
		assertEquals("AP", c.getString(2));
		assertEquals(new File(saved).getName(), c.getString(3));
		assertEquals(saved, c.getString(4));
		assertEquals(1, c.getCount());
		c.close();
		// The intra-op save must not also create a pre-op photo for ids[1].
		assertEquals(0, db.getPhotosByPatientId(ids[0], ids[1]).size());
		db.close();
	}

	@Test
	public void aGalleryPhotoIsMailedOrSavedToTheLibrary() throws Exception {
		Main main = Screens.open(Screens.click(Screens.launch(), R.id.measureTxt));
		main.findViewById(R.id.actinoBarNextButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnChooseExstng).performClick();
		// The gallery request is a chooser wrapping an ACTION_GET_CONTENT for any image type.
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File picked = new File(main.getExternalFilesDir(null), "knee.png");
		// Screens.photo returns the Uri handed back as the pick, and Main forwards its file path
		// as IMAGEPATH.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Screens.photo(picked)));
		Intent toScale = Screens.started(main);
		assertEquals(picked.getPath(), toScale.getStringExtra("IMAGEPATH"));

		ImageScaleActivity scale = Screens.open(toScale);
		scale.findViewById(R.id.btnSet).performClick();
		scale.findViewById(R.id.btnDone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnChooseExstng).performClick();
		Intent mail = Screens.started(scale);
		// Send as Email starts a chooser wrapping ACTION_SEND with a PNG that was first saved into
		// the kra folder.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		File attached = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "kra"), attached.getParentFile());
		assertTrue(attached.getName().matches("PR_\\d+\\.png") && attached.length() > 0);

		// The folder is counted before a second save, and the clock is moved 2 ms so the library
		// save can be told apart by exactly one new file.
		File[] before = attached.getParentFile().listFiles();
		SystemClock.sleep(2);
		// The scale screen is reopened from the same intent, because the mail path left the first
		// instance.
		scale = Screens.open(toScale);
		scale.findViewById(R.id.btnSet).performClick();
		scale.findViewById(R.id.btnDone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnconfig).performClick();
		assertTrue(scale.isFinishing());
		assertEquals(before.length + 1, attached.getParentFile().listFiles().length);
	}

	@Test
	public void theMeasuredPhotoStillDrawsWhenTheScreenComesBack() throws Exception {
		KRAActivity home = Screens.launch();
		Intent intent = new Intent(home, ImageScaleActivity.class);
		intent.putExtra("IMAGEPATH", Screens.photo(new File(home.getExternalFilesDir(null), "x.png")).getPath());
		ActivityController<ImageScaleActivity> controller = Robolectric.buildActivity(ImageScaleActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Runs a full pause, stop, restart, start and resume cycle on the measuring screen before
		// drawing it again.
		controller.pause().stop().restart().start().resume();
		DrawView view = (DrawView) ((ViewGroup) controller.get().findViewById(R.id.imgscaleLayout)).getChildAt(0);
		// On a device, drawing a recycled bitmap throws "Canvas: trying to use a recycled bitmap".
		assertFalse(draw(view).image.isRecycled());
	}

	@Test
	public void aGalleryPickWithNoFilePathOpensAnEmptyScaleScreen() {
		Main main = Screens.open(Screens.click(Screens.launch(), R.id.measureTxt));
		main.findViewById(R.id.actinoBarNextButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnChooseExstng).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		// A provider, e.g. a cloud album, whose picked image has no "_data" file path.
		Uri picked = Uri.parse("content://photos.example/image/7");
		// The cursor moves to its first row, maps any column to index 0 and returns null, so the
		// path lookup yields no path and Main forwards "unknown".
		shadowOf(main.getApplicationContext().getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndexOrThrow(String column) { return 0; }
			public String getString(int column) { return null; }
			public void close() { }
		});
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		Intent toScale = Screens.started(main);
		assertEquals("unknown", toScale.getStringExtra("IMAGEPATH"));

		// Decodes as a device does: a path with no image gives no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ImageScaleActivity scale = Screens.open(toScale);
		shadowOf(Looper.getMainLooper()).idle();
		// Drawn.drawBitmap fails on null, so a null image means the view drew no bitmap at all for
		// the missing file.
		assertNull(draw(((ViewGroup) scale.findViewById(R.id.imgscaleLayout)).getChildAt(0)).image);
	}

	@Test
	public void aSavedPhotoCanBeReplacedAndSavedAgain() throws Exception {
		KRAActivity home = Screens.launch();
		Intent intent = new Intent(home, ImageScaleActivity.class);
		intent.putExtra("IMAGEPATH", Screens.photo(new File(home.getExternalFilesDir(null), "x.png")).getPath());
		ImageScaleActivity scale = Screens.open(intent);
		shadowOf(Looper.getMainLooper()).idle();
		DrawView view = (DrawView) ((ViewGroup) scale.findViewById(R.id.imgscaleLayout)).getChildAt(0);
		// The first save runs before any reload, so the second save checks the cache after the
		// bitmap has been replaced.
		assertNotNull(view.saveImage());
		// The next file reaches the view through its handler, as ImageScaleActivity sends it.
		Message load = new Message();
		// The message carries the new file under the "path" key, and the idle delivers it on the
		// main looper.
		load.getData().putString("path", Screens.photo(new File(home.getExternalFilesDir(null), "y.png")).getPath());
		view.getdHandler().sendMessage(load);
		shadowOf(Looper.getMainLooper()).idle();
		// On a device, building the cache in a recycled bitmap throws "Canvas: trying to use a recycled bitmap".
		assertFalse(view.getDrawingCache().isRecycled());
		assertNotNull(view.saveImage());
	}

	@Test
	public void theSelectPhotoScreenTakesAPictureAndOpensTheMeasureScreen() throws Exception {
		Screens.launch();
		// SelectPhoto starts the camera during setup, so its request is already queued when the
		// activity is returned.
		SelectPhoto select = Robolectric.buildActivity(SelectPhoto.class).setup().get();
		Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Screens.photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Main.class.getName(), Screens.started(select).getComponent().getClassName());
		// After the camera result, SelectPhoto must start Main and leave a non-empty newimg.png at
		// the root of external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "newimg.png").length() > 0);
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// The down, move and up events share one start time, with event times 10 and 20 ms later;
		// the move jumps straight to the target, so a zero-length drag is just a touch.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Draws the view and keeps what it drew: the image under the pan/zoom matrix and the angle text. */
	private static Drawn draw(View view) {
		Drawn canvas = new Drawn();
		// View.draw reaches the overridden drawBitmap and drawText, which keep their arguments.
		view.draw(canvas);
		return canvas;
	}

	/**
	 * Backed by a real 480×800 bitmap so the super calls have a target; each call overwrites the
	 * last value, and text stays null if the view draws none.
	 */
	private static class Drawn extends Canvas {
		Bitmap image;
		String text;

		Drawn() {
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			// Fails the test at the moment the view passes a null bitmap, instead of letting it
			// draw nothing.
			assertNotNull("on a device, drawing a null bitmap throws", bitmap);
			image = bitmap;
			super.drawBitmap(bitmap, matrix, paint);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			this.text = text;
			super.drawText(text, x, y, paint);
		}
	}
}
