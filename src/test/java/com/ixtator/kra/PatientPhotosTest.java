/*
 * Covers adding X-ray photos to a patient record. The score screen's Upload opens
 * PatientPhotosActivity, and its Next opens UploadPhotoActivity. There a camera shot or gallery
 * pick, together with a type chosen in the spinner, is submitted and stored through
 * PatientDataSource. The stored rows are checked in the database, then in the photo grid, its
 * detail panel and delete. Other tests cover intra-op storage, a cancelled camera, an unreadable
 * pick and a screen recreated while the camera is open.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnelin.kra.R;
import com.ixtator.kra.db.PatientDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientPhotosTest {

	@Before
	public void mountStorage() {
		Screens.mountStorage();
	}

	@Test
	public void photosOfAPreOpRecordAreUploadedShownAndDeleted() throws Exception {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Kumar", true, "170", "70", "valgus");
		// As used below, ids[0] is the patient, ids[1] a pre-operational record and ids[2] an
		// intra-operational record.
		long[] ids = Screens.addRecords(home);
		// The score screen as the Oxford score screens open it; its Upload opens the photos.
		Intent toScore = new Intent(home, ScoreScreen.class).putExtra("PatientId", ids[0]).putExtra("Fss", 40)
				.putExtra("Kss", 50).putExtra("OPDETAILS", "PreOperational").putExtra("PREOPID", ids[1]);
		Intent toPhotos = Screens.click(Screens.open(toScore), R.id.buttonUpload);
		// The controller is kept so the same photos screen can be stopped while an upload is in
		// front and resumed afterwards; the grid is later read from this instance.
		ActivityController<PatientPhotosActivity> controller = Robolectric.buildActivity(PatientPhotosActivity.class, toPhotos).setup();
		PatientPhotosActivity photos = controller.get();
		assertEquals("Ravi Kumar photos", ((TextView) photos.findViewById(R.id.actionBTitle)).getText().toString());
		// With no photos stored yet, the empty-state layout is shown.
		assertEquals(View.VISIBLE, photos.findViewById(R.id.noPhotoLayout).getVisibility());

		File picked = new File(home.getExternalFilesDir(null), "long-leg.png");
		String shot = null;
		// Two passes, first through the camera and then through the gallery, each storing one
		// photo, so the pre-op record ends with two rows.
		for (int source : new int[] { R.id.btnconfig, R.id.btnChooseExstng }) {
			Intent toUpload = Screens.click(photos, R.id.actinoBarNextButton);
			assertEquals(ids[1], toUpload.getLongExtra("PREOPID", -1));
			// Pausing and stopping the photos screen mirrors it going behind the upload screen.
			controller.pause().stop();
			UploadPhotoActivity upload = Screens.open(toUpload);
			// Submit with no photo stores nothing and keeps the screen.
			upload.findViewById(R.id.btnSubmit).performClick();
			assertFalse(upload.isFinishing());
			upload.findViewById(R.id.imageViewPhoto).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(source).performClick();
			Intent other = shadowOf(upload).getNextStartedActivityForResult().intent;
			Intent result = null;
			if (source == R.id.btnconfig) {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, other.getAction());
				// The camera writes to the EXTRA_OUTPUT path, so an image is put there and the
				// result carries no data; the gallery path instead returns the picked file's Uri.
				shot = ((Uri) other.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
				Screens.photo(new File(shot));
			} else {
				assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) other.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
				result = new Intent().setData(Screens.photo(picked));
			}
			shadowOf(upload).receiveResult(other, Activity.RESULT_OK, result);
			// The preview is 250 pixels wide whichever source supplied the photo.
			assertEquals(250, ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.imageViewPhoto)).getDrawable()).getBitmap().getWidth());
			Spinner type = (Spinner) upload.findViewById(R.id.spnrxraytype);
			// Index 1 is stored with a name starting "Lateral:" and index 3 with the type "Long
			// Leg", as the row checks below show.
			type.setSelection(source == R.id.btnconfig ? 1 : 3);
			// Idling lets the spinner's selection reach the screen before Submit reads it.
			shadowOf(Looper.getMainLooper()).idle();
			upload.findViewById(R.id.btnSubmit).performClick();
			assertTrue(upload.isFinishing());
			// Moves Robolectric's paused clock a second before the next pass, and resuming the
			// controller brings the photos screen back.
			SystemClock.sleep(1000);
			controller.restart().start().resume();
		}

		PatientDataSource db = new PatientDataSource(home);
		db.open();
		List<ContentValues> rows = db.getPhotosByPatientId(ids[0], ids[1]);
		db.close();
		// Rows come back in upload order: the camera shot first, then the gallery pick.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).getAsString("Name").startsWith("Lateral:"));
		assertEquals(shot, rows.get(0).getAsString("PhotoUrl"));
		assertEquals("Long Leg", rows.get(1).getAsString("Type"));
		assertEquals(picked.getPath(), rows.get(1).getAsString("PhotoUrl"));

		GridView grid = (GridView) photos.findViewById(R.id.gridViewImg);
		assertEquals(View.GONE, photos.findViewById(R.id.noPhotoLayout).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		// Building the first grid cell decodes its thumbnail, which must have a real width.
		View first = grid.getAdapter().getView(0, null, grid);
		ImageView thumb = (ImageView) first.findViewById(R.id.uploadedPhotImg);
		assertTrue(((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() > 0);
		// Tapping the thumbnail opens the detail panel for that photo, showing its stored name.
		thumb.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, photos.findViewById(R.id.photodtlsInclude).getVisibility());
		assertEquals(rows.get(0).getAsString("Name"), ((TextView) photos.findViewById(R.id.nameTxt)).getText().toString());
		// Delete closes the panel and removes the first photo from both the grid and the database,
		// leaving only the gallery pick.
		photos.findViewById(R.id.deleteImg).performClick();
		assertEquals(View.GONE, photos.findViewById(R.id.photodtlsInclude).getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		db.open();
		assertEquals(picked.getPath(), db.getPhotosByPatientId(ids[0], ids[1]).get(0).getAsString("PhotoUrl"));
		db.close();
	}

	@Test
	public void anIntraOpPhotoStillShowsAfterACancelledCameraAndIsStoredForTheIntraOpRecord() throws Exception {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Kumar", true, "170", "70", "valgus");
		long[] ids = Screens.addRecords(home);
		Intent intent = new Intent(home, UploadPhotoActivity.class).putExtra("PatientId", ids[0])
				.putExtra("OPDETAILS", "IntraOperational").putExtra("PREOPID", ids[2]);
		ActivityController<UploadPhotoActivity> controller = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup();
		UploadPhotoActivity upload = controller.get();
		// An intra-operational record labels the screen with the intra-op X-ray text.
		assertEquals(upload.getString(R.string.introp_xray), ((TextView) upload.findViewById(R.id.textView2)).getText().toString());
		ImageView shown = (ImageView) upload.findViewById(R.id.imageViewPhoto);
		String shot = null;
		// The first pass takes a real shot; the second opens the camera again and cancels, and the
		// screen must still show the first photo.
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			shown.performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnconfig).performClick();
			Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
			// The screen is stopped while the camera is in front and resumed after the result, as
			// on a device.
			controller.pause().stop();
			if (result == Activity.RESULT_OK) {
				shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
				Screens.photo(new File(shot));
			}
			shadowOf(upload).receiveResult(camera, result, null);
			controller.restart().start().resume();
		}
		// On a device, drawing a recycled bitmap throws "Canvas: trying to use a recycled bitmap".
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());

		Spinner type = (Spinner) upload.findViewById(R.id.spnrxraytype);
		// Index 2 is stored as "Intra-op Photo" and read back by the intra-op query for ids[2].
		type.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		upload.findViewById(R.id.btnSubmit).performClick();
		PatientDataSource db = new PatientDataSource(home);
		db.open();
		List<ContentValues> rows = db.getIntraOpPhotosByPatientId(ids[0], ids[2]);
		db.close();
		assertEquals(1, rows.size());
		assertEquals("Intra-op Photo", rows.get(0).getAsString("Type"));
		// The cancelled pass must not replace the path of the first shot.
		assertEquals(shot, rows.get(0).getAsString("PhotoUrl"));
	}

	@Test
	public void anUnreadableGalleryPickKeepsTheScreenAndACameraPhotoSurvivesItsRecreation() throws Exception {
		KRAActivity home = Screens.launch();
		Screens.addPatient(home, "Ravi", "Kumar", true, "170", "70", "valgus");
		long[] ids = Screens.addRecords(home);
		Intent intent = new Intent(home, UploadPhotoActivity.class).putExtra("PatientId", ids[0])
				.putExtra("OPDETAILS", "PreOperational").putExtra("PREOPID", ids[1]);
		ActivityController<UploadPhotoActivity> controller = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup();
		UploadPhotoActivity upload = controller.get();
		upload.findViewById(R.id.imageViewPhoto).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnChooseExstng).performClick();
		Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
		// The Uri points to a file that does not exist, so nothing readable is picked.
		Uri gone = Uri.fromFile(new File(home.getExternalFilesDir(null), "gone.png"));
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(gone));
		upload.findViewById(R.id.btnSubmit).performClick();
		// Submitting with that pick keeps the screen open.
		assertFalse(upload.isFinishing());

		upload.findViewById(R.id.imageViewPhoto).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnconfig).performClick();
		Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
		String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Screens.photo(new File(shot));
		// The system recreates the screen while the camera is in front.
		upload = controller.recreate().get();
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		upload.findViewById(R.id.btnSubmit).performClick();
		assertTrue(upload.isFinishing());
		PatientDataSource db = new PatientDataSource(home);
		db.open();
		// The stored row must point at the camera shot, not at the missing gallery file.
		assertEquals(shot, db.getPhotosByPatientId(ids[0], ids[1]).get(0).getAsString("PhotoUrl"));
		db.close();
	}
}
