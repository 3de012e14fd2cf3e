/*
 * Shows a patient's stored photos for one measurement stage as a grid, with a detail panel for the
 * selected photo. onCreate reads the patient id, pre-op id and stage string from the intent, wires
 * the buttons and sets the title. onResume runs the photo query again each time the activity comes
 * to the foreground and either fills the GridView or shows the no-photo layout. A tapped cell
 * reaches photoClickHandler as a message; it loads that record, sends its path to the shared
 * DrawView through the data bundle, and swaps the grid for the panel, whose delete button reads
 * the record back from the DrawView tag.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixtator.kra.adapter.GridViewAdapter;
import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Patient;
import com.ixtator.kra.model.PatientMeasurementRecord;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.ixtator.kra.widget.DrawView;
import com.belnelin.kra.R;

import java.util.List;

public class PatientPhotosActivity extends Activity implements ViewSwitcher.ViewFactory{

	public static final String TAG = PatientPhotosActivity.class.getSimpleName();
	private long pId;
	private long preOpId;
	private GridView gridView;
	private ActionBar actionBar;
	private ImageView no_photoView;
	private LinearLayout linearLayout;
	private RelativeLayout noPhotoLayout;
	private TextView no_photoTxt;
	private BottomBar bottomBar;
	private View includeLayoutView;
	private DrawView drView;
	private LinearLayout photoDtlLayout;
	private TextView nameTxt;
	GridViewAdapter photoAdapter;
	Message msg1;
	Bundle data;
	private String opDetails;
	/**
	 * Passed to each GridViewAdapter built in onResume; messages must carry "PhotoId", "Name" and
	 * "MType" in their bundle, and it is created during field initialisation, so it handles them
	 * on the thread that constructs the activity.
	 */
	Handler photoClickHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			long photoId =bundle.getLong("PhotoId");
			String name= bundle.getString("Name");
			String mType= bundle.getString("MType");
			
			
			PatientDataSource pDtSrc= new PatientDataSource(getApplicationContext());
			pDtSrc.open();
			ContentValues values;
			// The stage sent with the click picks the table: intra-operative photos come from
			// their own query, every other stage uses the shared photo query.
			if(mType.equals(PatientMeasurementRecord.MeasurementType.INTRA_OPERATIONAL.toString())){
				values = pDtSrc.getIntraOpPhotosByPhotoId(photoId);
			}else{
				values = pDtSrc.getPhotosByPhotoId(photoId);
			}
			if(values!=null){
				String imagePath=values.getAsString("PhotoUrl");
				if(imagePath!=null){
					Log.d(TAG,"IMAGE PATH : "+imagePath);
					// data is the single Bundle made in onCreate, so each click overwrites its
					// "path" entry before it is sent to the DrawView handler.
					data.putString("path", imagePath);
					Message msg1 = new Message();
					msg1.setData(data); 
					drView.getdHandler().sendMessage(msg1);
					// Removing before adding keeps drView attached exactly once; adding a view
					// that already has a parent throws IllegalStateException on the second click.
					photoDtlLayout.removeView(drView);
					photoDtlLayout.addView(drView);
					// The whole record is stored on the view so the delete button can later read
					// its "_id" without another query.
					drView.setTag(values);
					nameTxt.setText(values.getAsString("Name"));
					includeLayoutView.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
				}
			}
			pDtSrc.close();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploaded_photo_layout);
		actionBar = (ActionBar)findViewById(R.id.actionBarUploadedPhoto);
		bottomBar = (BottomBar)findViewById(R.id.bottomBarhome);

		Intent intent =getIntent();
		msg1 = new Message();
		 data = new Bundle();
		// -1 is the fallback when the caller supplied no patient or pre-op id.
		pId =intent.getLongExtra("PatientId", -1);
		preOpId=intent.getLongExtra("PREOPID", -1);
		opDetails =intent.getStringExtra("opDetails");
		((Button)actionBar.findViewById(R.id.actinoBarBackButton))
		.setBackgroundResource(R.drawable.homebutton);
		
		((Button)actionBar.findViewById(R.id.actinoBarNextButton))
		.setBackgroundResource(R.drawable.ic_add);
		
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientPhotosActivity.this,KRAActivity.class);
				intent.putExtra("_id",pId);
				// With CLEAR_TOP, if KRAActivity is already in the back stack the activities above
				// it are finished rather than a new copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		actionBar.findViewById(R.id.actinoBarNextButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientPhotosActivity.this, UploadPhotoActivity.class);
				intent.putExtra("PatientId",pId);
				intent.putExtra("OPDETAILS",opDetails);
				intent.putExtra("PREOPID",preOpId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientPhotosActivity.this,InfoPage.class);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientPhotosActivity.this,HelpPage.class);
				startActivity(intent);
			}
		});
		no_photoView = (ImageView) findViewById(R.id.noPhotImg);
		no_photoTxt = (TextView) findViewById(R.id.noImageTxtView);
		linearLayout = (LinearLayout) findViewById(R.id.imgHolderLayout);
		noPhotoLayout =(RelativeLayout)findViewById(R.id.noPhotoLayout);
		includeLayoutView=findViewById(R.id.photodtlsInclude);
		photoDtlLayout=(LinearLayout)findViewById(R.id.photo_layout_linear);
		nameTxt=(TextView)findViewById(R.id.nameTxt);
		gridView = (GridView)findViewById(R.id.gridViewImg);
		// The detail panel stays hidden until a photo is tapped.
		includeLayoutView.setVisibility(View.GONE);
		// One DrawView is created here and reused for every photo; it is only added to the layout
		// by the click handler.
		drView = new DrawView(PatientPhotosActivity.this);
		
		findViewById(R.id.clsImg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				includeLayoutView.setVisibility(View.GONE);
				
				linearLayout.setVisibility(View.VISIBLE);
			}
		});
		
		findViewById(R.id.deleteImg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is set only in photoClickHandler, so this relies on a photo having been
				// opened first.
				ContentValues values =(ContentValues) drView.getTag();
				int _id= values.getAsInteger("_id");
				PatientDataSource pdt =new PatientDataSource(getApplicationContext());
				pdt.open();
				// Unlike the click handler, the table here is chosen from the activity's own
				// opDetails, compared case-insensitively.
				if(opDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.INTRA_OPERATIONAL.toString())){
					pdt.deleteIntraOpPhoto(_id);
				}else{
					pdt.deletePhotos(_id);
				}
				pdt.close();
				includeLayoutView.setVisibility(View.GONE);
				linearLayout.setVisibility(View.VISIBLE);
				// This only tells the existing adapter to redraw; the photo list itself is
				// reloaded from the database in onResume.
				photoAdapter.setMeasurementType(opDetails);
				photoAdapter.notifyDataSetChanged();
			}
		});
		
		
		PatientDataSource dtSrc = new PatientDataSource(getApplicationContext());
		dtSrc.open();
		Patient patient = dtSrc.getPatientByid(pId);
		dtSrc.close();
		// If no patient row exists the action bar keeps its layout title.
		if(patient!=null){
			actionBar.setTitle(patient.getFirstName()+" "+ patient.getLastName() +" photos");
		}
	}

	/**
	 * Picks a decode divisor from the smaller side: a 3000x2000 image with a 500x500 target uses
	 * 2000/500 = 4, a 1000x1600 image uses 1000/500 = 2, and an image within both limits keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
	        int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }
	    return inSampleSize;
	}
	/**
	 * Decodes in two passes, first only the dimensions and then the pixels at the reduced sample
	 * size, so the full-size bitmap is never allocated.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path,
	        int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // With inJustDecodeBounds set this returns null and only fills outWidth and outHeight,
	    // which the size calculation below needs.
	    BitmapFactory.decodeFile(path, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(path, options);
	}


	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        return i;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		 Log.d("PatientsPhoto", "In onStop");
		
		// The DrawView bitmap is released whenever the activity leaves the screen; onResume then
		// hides the detail panel again, so a recycled image is not left on display.
		if(drView!=null)drView.recycleImage();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Stays null if opDetails matches none of the three stages, which leads to the no-photo
		// layout; pre- and post-operative photos share one query, separated by preOpId.
		List<ContentValues> contentList = null;
		
		PatientDataSource dtSrc = new PatientDataSource(getApplicationContext());
		dtSrc.open();
		if(opDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.PRE_OPERATIONAL.toString())){
			 contentList = dtSrc.getPhotosByPatientId(pId,preOpId);
		}else if(opDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.INTRA_OPERATIONAL.toString())){
			 contentList = dtSrc.getIntraOpPhotosByPatientId(pId,preOpId);
		}else if(opDetails.equalsIgnoreCase(PatientMeasurementRecord.MeasurementType.POST_OPERATIONAL.toString())){
			 contentList = dtSrc.getPhotosByPatientId(pId,preOpId);
		}
		dtSrc.close();
		if(contentList!=null&&contentList.size()>0){
			noPhotoLayout.setVisibility(View.GONE);
			linearLayout.setVisibility(View.VISIBLE);
			// A new adapter is built on every resume, each holding the click handler so grid taps
			// come back to this activity.
			photoAdapter =new GridViewAdapter(getApplicationContext(), contentList,pId,preOpId,opDetails,photoClickHandler);
			gridView.setAdapter(photoAdapter);
			includeLayoutView.setVisibility(View.GONE);
		}else{
			noPhotoLayout.setVisibility(View.VISIBLE);
			includeLayoutView.setVisibility(View.GONE);
		}
	}
	
	
}
