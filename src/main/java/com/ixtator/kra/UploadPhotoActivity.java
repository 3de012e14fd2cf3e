/*
 * Attaches an X-ray photo to a patient's pre-, intra- or post-operative record. The launching
 * intent supplies the patient id, the operation record id and the phase string. The phase chooses
 * the spinner's type list and the heading. Tapping the image opens a dialog that either starts the
 * camera with a timestamped output file or opens a picker. onActivityResult then sets
 * selectedImagePath and decodes a small preview into selectedPhoto. Submit writes a row with the
 * type, a generated name and the file path through PatientDataSource, then finishes. cameraImgPath
 * is kept in the saved state so a recreated screen can still find the camera's file.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.PatientMeasurementRecord;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.ixtator.kra.widget.CustomAlertDialogBuilder;
import com.belnelin.kra.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;

/**
 * Upload photo to database.
 */
public class UploadPhotoActivity extends Activity implements
		AdapterView.OnItemSelectedListener,View.OnClickListener {

	public static final String TAG = UploadPhotoActivity.class.getSimpleName();
	private static final int CAMERA_PIC_REQUEST = 1337;
	private static final int IMAGE_PICK = 1010;
	
	private ActionBar actionbar;
	private BottomBar bottomBar;
	private ImageView imgView;
	/**
	 * Besides showing the preview, this doubles as the "photo chosen" flag:
	 * assignNametoSelectedImage returns null while it is null, and submit then does nothing.
	 */
	private Bitmap selectedPhoto;
	private Spinner spnrXrayType;
	private ArrayAdapter<CharSequence> xrayAdapter;
	/**
	 * Filled only by the spinner's selection callback; it becomes part of the stored name and the
	 * Type column.
	 */
	private String photoType;
	 Uri muri;
	AlertDialog alertDialog = null;
	private long pId; // patient ID
	/**
	 * Holds the id of whichever operation record the phase refers to; submit stores it under
	 * PreOpId for pre and post, or IntraOpId for intra.
	 */
	private long preOpId; // preOperation ID
	private String photoName;
	private String selectedImagePath;
	private String OpDetails;
	/**
	 * Set each time the source dialog opens, not when the camera is chosen, so every dialog
	 * opening yields a new file name.
	 */
	String cameraImgPath;
	long now;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo_layout);
		// Restored before any onActivityResult delivery, so a camera result reaching a recreated
		// screen still finds its file.
		if (savedInstanceState != null)
			cameraImgPath = savedInstanceState.getString("cameraImgPath");
		
		actionbar = (ActionBar) findViewById(R.id.actionBarUploadPhoto);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		spnrXrayType = (Spinner) findViewById(R.id.spnrxraytype);
		imgView = (ImageView) findViewById(R.id.imageViewPhoto);
		
		Intent intent = getIntent();
		// Both ids fall back to -1 when the extra is absent.
		pId = intent.getLongExtra("PatientId", -1);
		preOpId = intent.getLongExtra("PREOPID", -1); // for Pre, Intra & Post Op
		OpDetails = intent.getStringExtra("OPDETAILS");
		// The phase is matched case-insensitively against the enum's toString. Pre and post share
		// xray_type_arr and intra uses its own array; intra and post also replace the heading
		// text.
		if (OpDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.PRE_OPERATIONAL.toString())) {
			
		xrayAdapter = ArrayAdapter.createFromResource(this, R.array.xray_type_arr,
				android.R.layout.simple_spinner_item);
		} else if (OpDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.INTRA_OPERATIONAL.toString())) {
			
			xrayAdapter = ArrayAdapter.createFromResource(this, R.array.intra_xray_type_arr,
					android.R.layout.simple_spinner_item);
			TextView textView2 = (TextView) findViewById(R.id.textView2);
			textView2.setText(R.string.introp_xray);
		} else if (OpDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.POST_OPERATIONAL.toString())) {
			
			xrayAdapter = ArrayAdapter.createFromResource(this, R.array.xray_type_arr,
					android.R.layout.simple_spinner_item);
			TextView textView2 = (TextView) findViewById(R.id.textView2);
			textView2.setText(R.string.postop_xray);
		}
		
		xrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnrXrayType.setAdapter(xrayAdapter);
		spnrXrayType.setOnItemSelectedListener(this);
		
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		imgView.setOnClickListener(this);
		
		actionbar.setTitle("Upload Photo");
		actionbar.findViewById(R.id.actinoBarBackButton).setOnClickListener(this);
		// With the next button hidden, submit is the only way forward from this screen.
		actionbar.setNextButtonVisibility(View.GONE);

		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent info = new Intent(UploadPhotoActivity.this,InfoPage.class);
				startActivity(info);

			}
		});

		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent info = new Intent(UploadPhotoActivity.this,HelpPage.class);
				startActivity(info);

			}
		});
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's output path if the system recreates this screen while the camera is in front.
		outState.putString("cameraImgPath", cameraImgPath);
	}

	/**
	 * Builds and shows the source dialog, then wires its three buttons. The button lookups come
	 * after show() because the dialog's views exist only once it has been shown.
	 */
	private void showPhotoSourceDialog() {
		CustomAlertDialogBuilder alert = new CustomAlertDialogBuilder(UploadPhotoActivity.this);
		alert.setTitle(R.string.app_name);
		alertDialog = alert.create();
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.show();
		
		Button dialogButton = (Button) alertDialog
				.findViewById(R.id.btnCancel);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		 // The timestamp keeps file names distinct: a now of 42 gives <folder>/PR_42.png.
		 now = System.currentTimeMillis();
		File imagesFolder;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			imagesFolder = new File(
					Environment.getExternalStorageDirectory(), "kra");
		} else {
			// Falls back to the app's cache directory when external storage is not mounted.
			imagesFolder = getCacheDir();
		}
		if (!imagesFolder.exists()) {
			// mkdirs also creates missing parents, and its boolean result is not checked.
			imagesFolder.mkdirs();
		}

		// Path in that folder where the camera saves the captured image
		cameraImgPath= imagesFolder+File.separator+"PR_"+now+".png";
		
		Button configBtn = (Button) alertDialog.findViewById(R.id.btnconfig);
		configBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				File imageFile = new File(cameraImgPath);
				Uri imageFileUri = Uri.fromFile(imageFile);

				// CAMERA INTENT
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				// The limit is 1024*1024*4 = 4,194,304 bytes.
				captureIntent.putExtra(
					    MediaStore.EXTRA_SIZE_LIMIT,1024*1024*4);

				// A quality value of 1 is MediaStore's high setting; 0 is low.
				captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

				startActivityForResult(captureIntent, CAMERA_PIC_REQUEST);
			
				// Dismissed after launching, so the dialog is gone when this screen resumes.
				alertDialog.dismiss();
			}
		});

		Button okButton = (Button) alertDialog
				.findViewById(R.id.btnChooseExstng);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Open Gallery
				Intent intent = new Intent();
				// Show only images, no videos or anything else
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Always show the chooser (if there are multiple options
				// available)
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						IMAGE_PICK);
				alertDialog.dismiss();

			}

		});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Switches on the view id so this listener can serve several spinners; only the X-ray type
		// spinner is handled.
		switch (parent.getId()) {
		case R.id.spnrxraytype:
			photoType = (String) parent.getAdapter().getItem(position);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		// One handler serves the back button, the image view and submit, all registered in
		// onCreate.
		switch (v.getId()) {
		case R.id.actinoBarBackButton:
			finish();
			break;
		case R.id.imageViewPhoto:
			showPhotoSourceDialog();
			break;
		case R.id.btnSubmit:
			// save into database
			String name = assignNametoSelectedImage();
			Log.d("name", "name = "+name);
			if (name!= null) {
			ContentValues values = new ContentValues();
			values.put("PId", pId);
			values.put("Type", photoType);
			values.put("Name", name);
			// The row stores the file path, not the image bytes, so the file must remain at that
			// path for the photo to be found later.
			values.put("PhotoUrl", selectedImagePath);

			PatientDataSource pDtSrc = new PatientDataSource(
					getApplicationContext());
			pDtSrc.open();
			if (OpDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.PRE_OPERATIONAL.toString())) {
				values.put("PreOpId", preOpId);
				pDtSrc.insertPhotoIntoDB(values);
				
			} else if (OpDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.POST_OPERATIONAL.toString())) {
				values.put("PreOpId", preOpId);
				pDtSrc.insertPhotoIntoDB(values);
				
			} else if (OpDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.INTRA_OPERATIONAL.toString())) {
				values.put("IntraOpId", preOpId);
				pDtSrc.insertIntraPhotoIntoDB(values);
			}
			
			// The source is closed before finishing. If the phase matches none of the three
			// branches, it is opened and closed without any insert.
			pDtSrc.close();
			// Kill this Activity
			finish();
			}
			break;
		}
	}

	/**
	 * Builds "<type>:<date time>", using a short date and medium time in the default locale. A
	 * null photoType becomes the text "null" through string concatenation.
	 */
	private String assignNametoSelectedImage() {
		String nameID;
		if (selectedPhoto != null) {
			String typeId = photoType;
			long currentTime = System.currentTimeMillis();
			DateFormat df = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.MEDIUM);
			String formattedDate = df.format(currentTime);
			nameID = typeId + ":" + formattedDate;
		} else {
			nameID = null;
		}
		
		return nameID;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled; a cancel leaves the earlier preview and path
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == IMAGE_PICK) {
				File f = null;
				Uri selectedImageUri = data.getData();
 
				//OI FILE Manager
				String filemanagerstring = selectedImageUri.getPath();
				Log.d("TAG","filemanagerstring ;;; "+filemanagerstring);
				Log.d("TAG","selectedImageUri ;;; "+selectedImageUri);

				// get file from selectedImageUri
				if(selectedImageUri.toString().contains("content") ) {//  OfflineLocal from Gallery
                      selectedImagePath=getPath(selectedImageUri);
                      if (selectedImagePath!=null)
                    	  f = new File(selectedImagePath);
                      else if (filemanagerstring!=null)
                      {
                    	   selectedImagePath = filemanagerstring;
         				f = new File(filemanagerstring);  
                      }
					} else {
					// OIFile Manager
				    selectedImagePath = filemanagerstring;
					f = new File(filemanagerstring);
     				}
				Log.d("test1", "selectedImagePath ="+selectedImagePath);

		
			
				try {
					// If decodeFile returns null, selectedPhoto is null when createScaledBitmap
					// throws. That keeps submit blocked, although selectedImagePath has already
					// been set.
					selectedPhoto = decodeFile(f);
					// Scales to exactly 250x250, so the preview's aspect ratio is not kept.
					selectedPhoto = Bitmap.createScaledBitmap(selectedPhoto, 250, 250, true);//To reduce the size of bitmap
					imgView.setImageBitmap(selectedPhoto);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			else if (requestCode == CAMERA_PIC_REQUEST)
			{
				try {
					// The camera wrote to cameraImgPath through EXTRA_OUTPUT, so the returned
					// intent's data is not used.
					selectedImagePath=cameraImgPath;
					File f = new File(selectedImagePath);
				    selectedPhoto = decodeFile(f);
					selectedPhoto = Bitmap.createScaledBitmap(selectedPhoto, 250, 250, true);
				    imgView.setImageBitmap(selectedPhoto);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		}
	}
	
	/**
	 * Returns the DATA column of the first row for the URI. Any exception, such as a null cursor,
	 * a missing column, or an empty cursor that makes getString throw, is printed and yields null.
	 */
	public String getPath(Uri uri) {
		String selectedImagePath = null;
		try {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		selectedImagePath = cursor.getString(column_index);
	} catch(Exception e){
		e.printStackTrace();
	}
  return selectedImagePath;
	}

	/**
	 * PNG is lossless, so the quality value of 0 is ignored. A null bitmap returns null and shows
	 * a "Photo not selected." alert instead.
	 */
	public byte[] getBitmapAsByteArray(Bitmap bitmap) {
		byte[] byteArray;

		if (bitmap != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
			byteArray = outputStream.toByteArray();
		} else {
			byteArray = null;
			final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					this);
			alertBuilder.setTitle(R.string.app_name);
			alertBuilder
					.setMessage("Photo not selected.")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = alertBuilder.create();
			alertDialog.show();
		}
		return byteArray;
	}
	/**
	 * Compresses the bitmap into memory first, then writes the bytes to kra/PR_<millis>.png under
	 * external storage. It returns the absolute path, or null for a null bitmap or any
	 * IOException. It does not create the kra folder, so createNewFile throws if that folder is
	 * missing.
	 */
	String saveImageToSDCard(Bitmap tempbitmap)
	{
		String filepath=null;
		FileOutputStream fos = null;
		ByteArrayOutputStream bytes =null;
		Bitmap captured_image=tempbitmap;
		if(tempbitmap!=null){
          try{
                  bytes = new ByteArrayOutputStream();
                  long now = System.currentTimeMillis();
                  captured_image.compress(Bitmap.CompressFormat.PNG, 100,
                  bytes);
                  File f = new File( Environment.getExternalStorageDirectory() + File.separator + "kra"
          				+ File.separator + "PR_"+now+".png");
                  f.createNewFile();
                   fos = new FileOutputStream(f);
                  fos.write(bytes.toByteArray());
                  filepath=f.getAbsolutePath();
                  fos.flush();
           fos.close();
		  } 		   
		  catch (IOException e) {

                  e.printStackTrace();
          }
         finally
          {
         	 if(fos!=null)
        		 try {
    				fos.close();

    			} catch (IOException e) {
    				e.printStackTrace();
    			}
		   }

		}
		return filepath;
	}
	
	/**
	 * Reads the file twice: the first pass decodes only the dimensions, and the second decodes
	 * with a power-of-two sample size. The exponent is log base 2 of (largest side / 140),
	 * rounded, so a 4000x3000 image gives log2(28.57)=4.84, rounded to 5, scale 32 and about
	 * 125x93 pixels. Images no larger than 140 on both sides keep scale 1. An IOException returns
	 * null, while a null file throws out to the caller's catch.
	 */
	private Bitmap decodeFile(File f) {
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			
			int scale = 1;
			int IMAGE_MAX_SIZE = 140;	
			if (o.outHeight > IMAGE_MAX_SIZE
					|| o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			Bitmap b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();

			return b;
		} catch (IOException e) {
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the preview's pixel memory once the screen is destroyed.
		if (selectedPhoto != null)
			selectedPhoto.recycle();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows msg in a dialog that can only be closed with its Ok button.
	 */
	public void showDialogMessage(String msg) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				UploadPhotoActivity.this);
		alertDialogBuilder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
