package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
}
