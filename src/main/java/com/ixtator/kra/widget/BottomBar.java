/*
 * A bottom bar built the same way as the title bar: after XML inflation it inflates bottom_bar
 * into itself and caches an info button, a help button and a title view. No method exposes these
 * views, so the class only builds the layout.
 */
package com.ixtator.kra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.kra.R;

public class BottomBar extends RelativeLayout {
	public static final String TAG = BottomBar.class.getSimpleName();
	private TextView tvTitle;
	private Button infoButton, helpButton;

	private LayoutInflater inflater;
	private Context context;

	@SuppressWarnings("unused")
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Views created in code never receive onFinishInflate, so a bar made with this constructor
	 * stays empty.
	 */
	public BottomBar(Context context) {
		super(context);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflation must come first, because setupViewItems looks the views up among this bar's
		// children.
		inflater.inflate(R.layout.bottom_bar, this);
		setupViewItems();
	}

	private void setupViewItems() {
		infoButton = (Button) findViewById(R.id.btnInfo);
		helpButton = (Button) findViewById(R.id.btnHelp);
		tvTitle = (TextView) findViewById(R.id.actionBTitle);
	}
}
