package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

/**
 * Info screen showing the info texts about the app. Back closes this screen and the help button
 * opens HelpPage.
 */
public class InfoPage extends Activity {
	ActionBar actionBar;
	BottomBar bottomBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_layout);
		actionBar = (ActionBar) findViewById(R.id.actionBarInfoLay);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		actionBar.setTitle("Info");
		actionBar.setNextButtonVisibility(View.GONE);
		
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoPage.this,HelpPage.class);
				startActivity(intent);
				
			}
		});
		// The info button is hidden because this is already the info page.
		bottomBar.findViewById(R.id.btnInfo).setVisibility(View.GONE);
		
	}

}
