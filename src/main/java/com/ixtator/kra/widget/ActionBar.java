/*
 * A custom title bar that, once its XML inflation finishes, inflates action_layout into itself and
 * keeps references to a title text view and two buttons. The public setters change their text and
 * visibility. Every setter quietly does nothing until those references have been filled in.
 */
package com.ixtator.kra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.kra.R;

public class ActionBar extends RelativeLayout {
	public static final String TAG = ActionBar.class.getSimpleName();
	private TextView tvTitle;
	private Button backButton, addButton;

	private LayoutInflater inflater;
	private Context context;

	@SuppressWarnings("unused")
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Android calls onFinishInflate only after XML inflation, so a bar built with this constructor
	 * never gets its children, and every setter stays a no-op.
	 */
	public ActionBar(Context context) {
		super(context);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With this as the root and attach on, the layout's views become children of the bar. That
		// must happen before setupViewItems, because findViewById only searches existing children.
		inflater.inflate(R.layout.action_layout, this);
		setupViewItems();
	}

	private void setupViewItems() {
		tvTitle = (TextView) findViewById(R.id.actionBTitle);
		backButton = (Button) findViewById(R.id.actinoBarBackButton);
		addButton = (Button) findViewById(R.id.actinoBarNextButton);
	}

	public void setTitle(String title) {
		// A null title keeps the current text, and a null tvTitle means inflation has not finished
		// yet.
		if (title != null && tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setBackButtonTitle(String title) {
		if (title != null && backButton != null) {
			backButton.setText(title);
		}
	}

	public void setNextButtonTitle(String title) {
		if (title != null && addButton != null) {
			addButton.setText(title);
		}
	}
	
	/**
	 * The visibility argument is passed straight to Button.setVisibility, so it takes
	 * View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setBackButtonVisibility(int visibility) {
		if (backButton != null) {
			backButton.setVisibility(visibility);
		}
	}
	
	public void setNextButtonVisibility(int visibility) {
		if (addButton != null) {
			addButton.setVisibility(visibility);
		}
	}
}
