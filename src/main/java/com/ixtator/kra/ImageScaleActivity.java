/*
 * Lets the user mark up an image and then save or share the result. onCreate adds a DrawView and
 * passes it the IMAGEPATH extra through a Message sent to the view's handler. The Set button stops
 * resizing, draws the angle and reveals Done. Done opens a dialog whose options each call
 * drawview.saveImage and then either do nothing more, email the file or hand its path to
 * SelectPatientActivity, before finishing.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtator.kra.widget.CustomAlertDialogBuilder;
import com.ixtator.kra.widget.DrawView;
import com.belnelin.kra.R;

import java.io.File;

public class ImageScaleActivity extends Activity {
	public static final String TAG = ImageScaleActivity.class.getSimpleName();
	private LinearLayout imgscaleLayout;
	private DrawView drawview;
	private String imgPath;
	AlertDialog alertDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_scale_layout);
		// initialising the Layout objects
		drawview = new DrawView(this);
		imgscaleLayout = (LinearLayout) findViewById(R.id.imgscaleLayout);
		imgscaleLayout.addView(drawview);
		
		imgPath = getIntent().getStringExtra("IMAGEPATH");
		// The path travels in the message bundle under the key "path", which the view's handler
		// reads.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("path", imgPath);
		msg.setData(data);
		drawview.getdHandler().sendMessage(msg);
	}

	/**
	 * Rounds dp times density. For example, 10 dp at density 1.5 gives 15 px.
	 */
	private int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * This listener gets the event loop for the buttons of this activity.
	 * 
	 * @param view
	 *            Button View
	 */
	public void btnClicked(View view) {
		// Switch the views based on the view id.
		switch (view.getId()) {
		case R.id.btnDone:
			showPhotoSourceDialog();
			break;
		case R.id.btnCancel:
			finish();
			break;
		// This case has no break; it falls into default, which only breaks.
		case R.id.btnSet:
			drawview.setResizeImage(false);
			drawview.drawAngle();
			findViewById(R.id.btnDone).setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image is released once the activity is destroyed.
		drawview.recycleImage();
	}

	private void showPhotoSourceDialog() {

		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(
				ImageScaleActivity.this);
		builder.setTitle(R.string.app_name);
		// The dialog is shown before its buttons are looked up, because a dialog's views can be
		// found only once its content has been created.
		alertDialog = builder.create();
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.show();

		// Cancel button click listener of alert dialog
		Button dialogButton = (Button) alertDialog.findViewById(R.id.btnCancel);
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});


		// config button click listener of alert dialog - save image to library
		Button configBtn = (Button) alertDialog.findViewById(R.id.btnconfig);
		configBtn.setText("Save to Library");
		configBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = drawview.saveImage();
				
				Log.d("TAG", "path:: " + path);
				alertDialog.dismiss();
				finish();
			}
		});
		
		
		// ok button click listener of alert dialog
		// sends the image by e-mail
		Button okButton = (Button) alertDialog
				.findViewById(R.id.btnChooseExstng);
		okButton.setText("Send as Email");
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = drawview.saveImage();
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("image/png");
				String[] recipients = new String[]{"user@mail.example"};
				emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Knee Registry");
				emailIntent.putExtra(Intent.EXTRA_TEXT, "Knee Registry");
				Log.v(getClass().getSimpleName(), "sPhotoUri=" + Uri.parse("file:///" + path));
				// The saved file is attached as a file URI stream, and a chooser lets the user
				// pick the mail app.
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

				startActivity(Intent.createChooser(emailIntent, "Send mail..."));

				alertDialog.dismiss();
				finish();
			}
		});
		Button patientProBtn = (Button) alertDialog.findViewById(R.id.btnSavedAlbum);
		patientProBtn.setVisibility(View.VISIBLE);
		patientProBtn.setText("Save to Patient Profile");
		patientProBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String path = drawview.saveImage();
				// The saved path is forwarded under the same IMAGEPATH key this activity reads in
				// onCreate.
				Intent intent = new Intent(ImageScaleActivity.this,SelectPatientActivity.class);
				intent.putExtra("IMAGEPATH", path);
				startActivity(intent);
				alertDialog.dismiss();
				finish();
				
			}
		});

	}
}
