package com.ixtator.kra.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.belnelin.kra.R;

/**
 * AlertDialog.Builder whose dialog shows photo_source_selector. Callers look the buttons
 * (btnconfig, btnChooseExstng, btnSavedAlbum, btnCancel) up on the dialog after show() and set
 * their listeners and texts there.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

	public CustomAlertDialogBuilder(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView(inflater.inflate(R.layout.photo_source_selector, null));
	}
}
