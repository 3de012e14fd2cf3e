/*
 * Runs the measure screen, where the action bar's add button opens a dialog for choosing a photo
 * source: the camera or an existing image. Each time the dialog opens it sets selectedImagePath to
 * a timestamped PNG path, and the camera is told to write its picture there. When the camera or
 * picker returns with RESULT_OK, the image path goes to ImageScaleActivity under the "IMAGEPATH"
 * extra. The camera path lives only in the field, so it is saved and restored with the instance
 * state so that onActivityResult can read it after the camera returns. The bottom bar opens the
 * info and help pages.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.ixtator.kra.widget.CustomAlertDialogBuilder;
import com.belnelin.kra.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Main extends Activity {

	/**
	 * Request codes let onActivityResult tell the camera and picker results apart; a result with
	 * IMAGE_PICK_SEC matches neither branch and does nothing.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	private static final int IMAGE_PICK = 1010;
	private static final int IMAGE_PICK_SEC = 1011;
	ActionBar actionBar;
	BottomBar bottomBar;
	/**
	 * Millisecond timestamp taken when the dialog opens; it makes the camera file name unique per
	 * opening.
	 */
	long now;

	AlertDialog alertDialog = null;
	/**
	 * Written by showPhotoSourceDialog before the camera starts, and read by the camera branch of
	 * onActivityResult.
	 */
	String selectedImagePath;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measure);
		// Restores the path when the activity is rebuilt while the camera app is in front.
		if (savedInstanceState != null)
			selectedImagePath = savedInstanceState.getString("selectedImagePath");

		LinearLayout layout = (LinearLayout) findViewById(R.id.canvasContainer);
		actionBar = (ActionBar) findViewById(R.id.actionBarMeasurement);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);

		actionBar.findViewById(R.id.actinoBarNextButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPhotoSourceDialog();
					}
				});

		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		actionBar.setTitle("Measure");
		actionBar.findViewById(R.id.actinoBarNextButton).setBackgroundResource(
				R.drawable.ic_add);

		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Main.this, InfoPage.class);
						startActivity(intent);
					}
				});

		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Main.this, HelpPage.class);
						startActivity(intent);
					}
				});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's output path if the system recreates this screen while the camera is in front.
		outState.putString("selectedImagePath", selectedImagePath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled camera or picker leaves this screen as it is.
		if (resultCode == RESULT_OK) {

			if (requestCode == IMAGE_PICK) {
				// The picker returns a Uri, which getPath turns into a file path.
				Uri selectedImageUri = data.getData();

				// This local variable shadows the field, so the field keeps the last camera path.
				String selectedImagePath = getPath(selectedImageUri);
				Log.d("test1", "selectedImagePath =" + selectedImagePath);

				Intent intent = new Intent(Main.this,
						ImageScaleActivity.class);
				intent.putExtra("IMAGEPATH", selectedImagePath);
				startActivityForResult(intent, IMAGE_PICK_SEC);
			} else if (requestCode == CAMERA_PIC_REQUEST) {
				// EXTRA_OUTPUT made the camera write to the field's path, so that path is sent on
				// instead of anything read from data.
				Intent intent = new Intent(Main.this,
						ImageScaleActivity.class);
				intent.putExtra("IMAGEPATH", selectedImagePath);
				startActivityForResult(intent, IMAGE_PICK_SEC);
			}

		}
	}

	/**
	 * Content URIs resolve through the media "_data" column, and file URIs give their own path.
	 * Any other scheme yields "unknown_" plus the last segment, e.g. "b.png" gives
	 * "unknown_b.png". A content query with no rows, or with no "_data" value, returns "unknown".
	 */
	public String getPath(Uri uri) {
		String filePath = "unknown";// default fileName

		Uri filePathUri = uri;
		if (uri.getScheme().compareTo("content") == 0) {
			Cursor cursor = getApplicationContext().getContentResolver().query(
					uri, null, null, null, null);
			// With no rows, filePath stays "unknown".
			if (cursor.moveToFirst()) {
				// the "_data" column holds the file path
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				if (cursor.getString(column_index) != null) {
					filePathUri = Uri.parse(cursor.getString(column_index));
					filePath = filePathUri.getPath().toString();
				}
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		} else if (uri.getScheme().compareTo("file") == 0) {
			filePath = filePathUri.getPath().toString();
		} else {
			filePath = filePath + "_"
					+ filePathUri.getLastPathSegment().toString();
		}
		return filePath;
	}

	private void showPhotoSourceDialog() {
		CustomAlertDialogBuilder adb = new CustomAlertDialogBuilder(this);
		adb.setTitle(R.string.app_name);

		alertDialog = adb.create();
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.show();

		Button dialogButton = (Button) alertDialog.findViewById(R.id.btnCancel);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// The path is set on every opening, even if the user later picks an existing image or
		// cancels, e.g. now 12345 gives ".../kra/PR_12345.png".
		now = System.currentTimeMillis();

		File root;
		// When external storage is mounted the file goes in its "kra" folder, otherwise in the
		// app's cache directory.
		if (android.os.Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			root = new File(Environment.getExternalStorageDirectory(), "kra");
		} else {
			root = getCacheDir();
		}
		if (!root.exists()) {
			root.mkdirs();
		}

		selectedImagePath = (root + File.separator + "PR_" + now + ".png");
		Button configBtn = (Button) alertDialog.findViewById(R.id.btnconfig);

		configBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the field at click time, so the path set when this dialog opened is used.
				File file = new File(selectedImagePath);
				Uri outputFileUri = Uri.fromFile(file);

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the camera app saves the full picture to this file Uri.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				// 4 * 1024 * 1024 = 4194304 bytes.
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 4 * 1024 * 1024);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

				startActivityForResult(intent, CAMERA_PIC_REQUEST);

				alertDialog.dismiss();

			}
		});

		Button savedAlbBtn = (Button) alertDialog
				.findViewById(R.id.btnSavedAlbum);
		// The saved-album option is hidden and its handler does nothing.
		savedAlbBtn.setVisibility(View.GONE);
		savedAlbBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		Button okButton = (Button) alertDialog
				.findViewById(R.id.btnChooseExstng);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Any image MIME type is accepted, and the request is wrapped in a chooser titled
				// "Select Picture".
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						IMAGE_PICK);
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * Writes a bitmap as a PNG to the same folder choice as the camera path and returns its
	 * absolute path, or null for a null bitmap or an IOException.
	 */
	String saveImageToSDCard(Bitmap bitmap) {
		String path = null;
		if (bitmap != null) {

			FileOutputStream fos = null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				long now = System.currentTimeMillis();
				// PNG is lossless, so the quality argument 0 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
				File root;
				if (android.os.Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					root = new File(Environment.getExternalStorageDirectory(),
							"kra");
				} else {
					root = getCacheDir();
				}
				if (!root.exists()) {
					root.mkdirs();
				}
				File file = new File(root, "PR_" + now + ".png");

				file.createNewFile();
				fos = new FileOutputStream(file);
				fos.write(bos.toByteArray());
				path = file.getAbsolutePath();
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the stream if an exception skipped the close inside the try block.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}

		}
		return path;
	}
}
