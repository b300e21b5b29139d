package com.rennelio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "cities_db" file that CityDb copies from assets; the tables come with that copy, so
 * nothing is created or upgraded here.
 */
public class CityDbHelper extends SQLiteOpenHelper {

	public CityDbHelper(Context context) {
		// Version 1 is fixed. A higher number would only call the empty onUpgrade and leave the
		// copied tables unchanged.
		super(context, "cities_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
