/*
 * A cursor-backed list adapter that shows each patient's full name and DateAdded and tags each row
 * with its _id. newView inflates a row and fills it from the adapter's own cursor, and bindView
 * refills rows, recycled ones included. The cursor must provide the FirstName, LastName, DateAdded
 * and _id columns.
 */
package com.ixtator.kra.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.belnelin.kra.R;

public class PatientListAdapter extends SimpleCursorAdapter implements Filterable {

	private Context context;
	/**
	 * Kept so newView inflates the same layout resource that was passed to the superclass.
	 */
	private int layout;

	public PatientListAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.context = context;
		this.layout = layout;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndex("FirstName"));
		// Concatenation turns a null part into the text "null", so FirstName "Ana" with a null
		// LastName shows "Ana null".
		name = name + " "
				+ cursor.getString(cursor.getColumnIndex("LastName"));
		// The second text view shows DateAdded. When it is null the view is cleared, so a recycled
		// row does not keep another patient's date.
		String dateAdded = cursor.getString(cursor.getColumnIndex("DateAdded"));

		TextView nameView = (TextView) view.findViewById(R.id.txtPName);
		TextView dateAddedView = (TextView) view.findViewById(R.id.txtPMobile);

		nameView.setText(name);

		if (dateAdded != null) {
			dateAddedView.setText(dateAdded);
		} else {
			dateAddedView.setText("");
		}
		// The tag is the boxed long _id, so click handlers can read the patient id from the row.
		view.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Reads from the adapter's cursor at its current position, not from the cursor parameter.
		final Cursor c = getCursor();
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(layout, null);

		String name = c.getString(c.getColumnIndex("FirstName"));
		name = name + " " + c.getString(c.getColumnIndex("LastName"));
		String dateAdded = c.getString(c.getColumnIndex("DateAdded"));

		TextView nameView = (TextView) v.findViewById(R.id.txtPName);
		TextView dateAddedView = (TextView) v.findViewById(R.id.txtPMobile);

		nameView.setText(name);

		// No else branch is needed, because a freshly inflated row has no earlier text to clear.
		if (dateAdded != null) {
			dateAddedView.setText(dateAdded);
		}
		v.setTag(c.getLong(c.getColumnIndex("_id")));
		return v;
	}

}
