/*
 * Builds a statistics screen from four string-array resources, each shown in its own LinearLayout.
 * onCreate loads the arrays and hands each one, with its container, to a StatsListAdapter. It then
 * calls getView on each adapter once. The action bar's back button closes the screen. Its next
 * button returns to KRAActivity, clearing the activities above it. The bottom bar's info and help
 * buttons open InfoPage and HelpPage.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtator.kra.adapter.StatsListAdapter;
import com.ixtator.kra.widget.ActionBar;
import com.ixtator.kra.widget.BottomBar;
import com.belnelin.kra.R;

public class StatisticsActivity extends Activity{

	public static final String TAG = StatisticsActivity.class.getSimpleName(); 

	private ActionBar actionBar;
	private BottomBar bottomBar;
	
	private LinearLayout preLayout;
	private LinearLayout inLayout;
	private LinearLayout postLayout;
	private LinearLayout genLayout;
	
	private String[] genDistList;
	private String[] inDistList;
	private String[] preDistList;
	private String[] postDistList;

	private StatsListAdapter intraListAdapter;
	private StatsListAdapter postListAdapter;
	private StatsListAdapter preListAdapter;
	private StatsListAdapter genDistAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats_main_layout);
		
		preLayout = (LinearLayout) findViewById(R.id.preOpDistList);
		inLayout = (LinearLayout) findViewById(R.id.intrOpDistList);
		postLayout = (LinearLayout) findViewById(R.id.postOpDistList);
		genLayout = (LinearLayout) findViewById(R.id.genDistList);

		actionBar = (ActionBar) findViewById(R.id.actionBarStatistics);
		bottomBar = (BottomBar) findViewById(R.id.bottomBarhome);
		
		// The arrays must be loaded before the adapters below are constructed, because each
		// adapter receives its array in the constructor.
		genDistList = getResources().getStringArray(R.array.gen_dist);
		inDistList = getResources().getStringArray(R.array.intra_op_dist);
		preDistList = getResources().getStringArray(R.array.pre_op_dist);
		postDistList = getResources().getStringArray(R.array.post_op_dist);
		
		bottomBar.findViewById(R.id.btnInfo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent info = new Intent(StatisticsActivity.this,InfoPage.class);
				startActivity(info);

			}
		});

		bottomBar.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent help = new Intent(StatisticsActivity.this,HelpPage.class);
				startActivity(help);

			}
		});
		
		preListAdapter = new StatsListAdapter(getApplicationContext(), preDistList,preLayout);
		// Called once with no arguments straight after construction, and the return value is
		// discarded; the container was already passed to the constructor.
		preListAdapter.getView();
			
		postListAdapter = new StatsListAdapter(getApplicationContext(), postDistList,postLayout);
		postListAdapter.getView();
		
		// The intra-operative array and layout go to the adapter named intraListAdapter, so the
		// field names do not all match the resource ids.
		intraListAdapter = new StatsListAdapter(getApplicationContext(), inDistList,inLayout);
		intraListAdapter.getView();

		genDistAdapter = new StatsListAdapter(getApplicationContext(), genDistList,genLayout);
		genDistAdapter.getView();
		
		actionBar.setTitle("Statistics");
		actionBar.findViewById(R.id.actinoBarBackButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only finishes, returning to whatever screen is below this one in the task.
				StatisticsActivity.this.finish();

			}
		});
		actionBar.findViewById(R.id.actinoBarNextButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent krd = new Intent(StatisticsActivity.this,KRAActivity.class);
				// With CLEAR_TOP, an existing KRAActivity in the task has every activity above it
				// finished and is brought to the front instead of being stacked again.
				krd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(krd);
				// Finishing explicitly also removes this screen if no earlier KRAActivity was in
				// the task for CLEAR_TOP to clear.
				StatisticsActivity.this.finish();

			}
		});
	}

}
