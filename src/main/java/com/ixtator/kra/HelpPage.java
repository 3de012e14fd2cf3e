/*
 * Shows the help guide screen with an action bar and a bottom bar. Next opens KRAActivity, back
 * finishes this screen, and the info button opens InfoPage.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

public class HelpPage extends Activity {
	ActionBar actionBar;
	BottomBar bottomBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		actionBar = (ActionBar) findViewById(R.id.actionBarInfoLay);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		actionBar.setTitle("Help Guide");
		actionBar.setNextButtonVisibility(View.VISIBLE);
		actionBar.findViewById(R.id.actinoBarNextButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpPage.this,KRAActivity.class);
				startActivity(intent);
				
			}
		});
		
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpPage.this,InfoPage.class);
				startActivity(intent);
				
			}
		});
		// The help button is hidden because this screen is already the help page.
		bottomBar.findViewById(R.id.btnHelp).setVisibility(View.GONE);
		
	}

}
