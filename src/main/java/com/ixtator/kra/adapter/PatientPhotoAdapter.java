/*
 * Adds one image per photo record to a caller-supplied LinearLayout, decoding each from the file
 * path stored under "PhotoUrl". Tapping an image sends a Message carrying the photo's "Name" and
 * "_id" to the supplied Handler, which decides what happens next. Every image is placed at a fixed
 * square size set in density-independent pixels.
 */
package com.ixtator.kra.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnelin.kra.R;

import java.io.File;
import java.util.List;

public class PatientPhotoAdapter {
	
	private Handler handler;
	private List<ContentValues> valueList;
	private Context context;
	private LayoutInflater layoutInflater;
	private LinearLayout linearLayout;
	public static final String TAG = PatientPhotoAdapter.class.getSimpleName();
	/**
	 * At density 1.5 this becomes (int) (150 + 0.5) = 150 pixels per side.
	 */
	private static final float THUMB_SIZE_DP = 100;
	
	public PatientPhotoAdapter(Context context, List<ContentValues> values, LinearLayout list, Handler handler){
		this.context = context;
		this.valueList = values;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.linearLayout = list;
		this.handler = handler;
	}
	
	
	
	public void addImageToLayout(){
		for (int i =0 ;i < valueList.size(); i++){
			final ContentValues values = valueList.get(i);
			
			View convertView = layoutInflater.inflate(R.layout.upload_photo_item, null);
			ImageView imgView = (ImageView) convertView.findViewById(R.id.uploadedPhotImg);
			Bitmap theImage = null;
			
			// A record without "PhotoUrl" gives a null path, and new File(null) throws a
			// NullPointerException.
			String imagePath= values.getAsString("PhotoUrl");
			  File imgFile = new  File(imagePath);

		        // If the file is missing, theImage stays null; decodeFile also returns null for
		        // data it cannot decode, so the ImageView then shows no bitmap.
		        if(imgFile.exists()){

			    theImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		        }
			
			imgView.setImageBitmap(theImage);
			
			imgView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The message's what field stays at its default of 0; receivers read the
					// "Name" and "PhotoId" keys from its data bundle.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("Name", values.getAsString("Name"));
					// getAsLong returns a Long, and unboxing it throws when "_id" is absent, so
					// that failure happens at click time.
					data.putLong("PhotoId", values.getAsLong("_id"));
					msg.setData(data);
					handler.sendMessage(msg);
				}
			});
			
			float scale = context.getResources().getDisplayMetrics().density;
			final int thumbPixels = (int) (THUMB_SIZE_DP * scale + 0.5f);
			
			// These explicit params replace the inflated root's params, so each image gets exactly
			// thumbPixels by thumbPixels.
			linearLayout.addView(convertView, new ViewGroup.LayoutParams(thumbPixels, thumbPixels));
		
		}
		
	}

}
