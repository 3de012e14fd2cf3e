/*
 * Shows the first stored doctor profile, or sends the user straight to the profile form when none
 * exists. onCreate loads every profile once into profileList, wires the top and bottom bars, and
 * turns the action bar's next button into an edit button that opens the form for the first
 * profile's id.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtator.kra.db.PatientDataSource;
import com.ixtator.kra.model.Profile;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

import java.util.List;

public class ProfileViewScreen extends Activity {
	public static final String TAG = ProfileViewScreen.class.getSimpleName();

	/**
	 * Filled once in onCreate; only element 0 is shown or edited.
	 */
	private List<Profile> profileList;
	private ActionBar actionBar;
	private BottomBar bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_profile);

		
		PatientDataSource pdtsrc = new PatientDataSource(this);
		pdtsrc.open();
		profileList = pdtsrc.getAllProfiles();
		pdtsrc.close();
		actionBar = (ActionBar) findViewById(R.id.actionBarGenDtls);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		actionBar.setTitle("Profile");
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ProfileViewScreen.this,InfoPage.class);
				startActivity(intent);
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ProfileViewScreen.this,HelpPage.class);
				startActivity(intent);
			}
		});
		
		// The next button is reused as an edit button: its background is swapped, and it opens
		// AddDoctorProfileScreen with ProfileID and then finishes, so Back from the form does not
		// return here.
		Button editBtn = (Button) actionBar
				.findViewById(R.id.actinoBarNextButton);
		editBtn.setBackgroundResource(R.drawable.editbutton);
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfileViewScreen.this,
						AddDoctorProfileScreen.class);
				intent.putExtra("ProfileID", profileList.get(0).get_id());
				startActivity(intent);
				finish();
			}
		});

		Log.d(TAG, "profile list size: " + profileList.size());
		// Email is written to textViewAddress and hospital to textViewMobile, so a change to
		// either pairing has to follow these view ids.
		if (profileList != null && profileList.size() >= 1) {
			Profile profile = profileList.get(0);
			String firstname = profile.getNameFirst();
			String lastname = profile.getNameLast();
			((TextView) findViewById(R.id.textViewName)).setText(firstname
					+ " " + lastname);
			((TextView) findViewById(R.id.textViewPId)).setText(profile
					.getCode());
			((TextView) findViewById(R.id.textViewAddress)).setText(profile
					.getEmail());
			((TextView) findViewById(R.id.textViewMobile)).setText(profile
					.getHospital());
			((TextView) findViewById(R.id.textViewCity)).setText(profile
					.getCity());

			((TextView) findViewById(R.id.textViewPhone)).setText(profile
					.getPhone());

		} else {
			// With no profile, this screen finishes at once and the form opens so the first one
			// can be created.
			Intent intent = new Intent(this, AddDoctorProfileScreen.class);
			startActivity(intent);
			finish();
		}

	}

}
