package com.ixtator.kra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtator.kra.KRAActivity;

/**
 * Names the database at KRAActivity.DB_PATH + KRAActivity.DB_Name. The schema comes from the
 * bundled copy that KRAActivity puts there, so onCreate and onUpgrade do nothing.
 */
public class KRAOpenHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	public KRAOpenHelper(Context context) {
		super(context, KRAActivity.DB_PATH + KRAActivity.DB_Name, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
