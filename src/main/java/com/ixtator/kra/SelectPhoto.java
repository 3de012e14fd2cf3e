/*
 * Captures a camera photo as soon as the screen first opens, then saves a smaller PNG copy and
 * moves on to Main. onCreate sets the static imageFilePath and launches the camera with that file
 * as its output. onActivityResult reads the file back at a quarter of its width and height, writes
 * it to newimg.png in the external storage root, and starts Main. A cancelled result only shows a
 * toast.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SelectPhoto extends Activity{
	// Activity request codes
	private static final int CAMERA_PIC_REQUEST = 1337; 
 
	/**
	 * Static so one path is shared; onCreate sets it on every creation, including recreation,
	 * before any camera result arrives in onActivityResult.
	 */
	static String imageFilePath;
	private BottomBar bottomBar;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.measure);
        
        imageFilePath = Environment.getExternalStorageDirectory().toString()+"/tmp_image.jpg";
        bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
        
        bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent info = new Intent(SelectPhoto.this,InfoPage.class);
				startActivity(info);
				
			}
		});

		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent info = new Intent(SelectPhoto.this,HelpPage.class);
				startActivity(info);

			}
		});

		// A screen recreated while the camera is in front waits for that camera's result.
		if (savedInstanceState == null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full-size image to this file, so
			// onActivityResult reads the file and ignores the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageFilePath)));
			startActivityForResult(intent, CAMERA_PIC_REQUEST);
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_PIC_REQUEST) {
			if (resultCode == RESULT_OK) {

				// Decode a downsampled copy of the captured image
				final BitmapFactory.Options options = new BitmapFactory
						.Options();
				// A sample size of 4 keeps one pixel in four along each side: a 4000x3000 capture
				// decodes to 1000x750, a sixteenth of the pixels.
				options.inSampleSize=4;
				// If the file cannot be decoded this is null, and the compress call below throws
				// inside the try; the exception is only printed.
				Bitmap captured_image=BitmapFactory.decodeFile(imageFilePath,options);

				Intent  processing = new Intent(getApplicationContext(),Main.class);

				try {

					String root = Environment.getExternalStorageDirectory().toString();
					File outFile = new File(root,"newimg.png");

					OutputStream fOut =  new FileOutputStream(outFile);
					// PNG is lossless, so Bitmap.compress ignores the quality value of 70.
					captured_image.compress(Bitmap.CompressFormat.PNG, 70, fOut);
					fOut.flush();
					fOut.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs whether or not the PNG was written, and the intent carries no extras.
				startActivity(processing);
			}
		}
		// Checked outside the request-code test, so a cancelled result for any request shows this
		// toast.
		if(resultCode == RESULT_CANCELED){ 
			Toast.makeText(this, "Picture could not be taken.", 
					Toast.LENGTH_SHORT).show();
		}
	}
}
