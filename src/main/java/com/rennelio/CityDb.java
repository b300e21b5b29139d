package com.rennelio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.calveto.DatabaseVersionPrefs;
import com.lornetro.nevermissprayer.GlobalClass;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wrapper class for managing SQLite Database.
 */
@SuppressLint("SimpleDateFormat")
public class CityDb {

	public String idColumn; //COLUMN NAME FOR id
	  
    public String cityColumn; //COLUMN NAME FOR city
 
    public String countryColumn; //COLUMN NAME FOR country
 
    public String latitudeColumn; //COLUMN NAME FOR latitude
    
    public String longitudeColumn; //COLUMN NAME FOR longitude
    
    public String timezoneColumn; //COLUMN NAME FOR timezone
 
    private final Context context;

	private CityDbHelper helper;

	private SQLiteDatabase database;

	private String tableName;
	
	public CityDb(Context ctx) {

		context = ctx;
		helper = new CityDbHelper(context);

		// Column and table names come from the application object, so the context must belong to
		// an application whose class is GlobalClass or the cast throws.
		idColumn = ((GlobalClass) context.getApplicationContext()).idColumn;
		cityColumn = ((GlobalClass) context.getApplicationContext()).cityColumn;
		countryColumn = ((GlobalClass) context.getApplicationContext()).countryColumn;
		latitudeColumn = ((GlobalClass) context.getApplicationContext()).latitudeColumn;
		longitudeColumn = ((GlobalClass) context.getApplicationContext()).longitudeColumn;
		timezoneColumn = ((GlobalClass) context.getApplicationContext()).timeZoneColumn;
		tableName = ((GlobalClass) context.getApplicationContext()).citiesTable;

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean databaseExists() {
		SQLiteDatabase tempDB = null;
		try {

			
			String myPath = context.getDatabasePath(
					"cities_db").getPath();
			// Opening read-only is used purely as an existence probe; a missing or unreadable file
			// raises SQLiteException and leaves tempDB null.
			tempDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database doesn't exist yet.

		}
		if (tempDB != null) {
			tempDB.close();
		}
		return tempDB != null;
	}

	

		public Cursor findCity(String city,String country) {

       // Distinct query matching city and country exactly; open must have been called first,
       // since database is only set there.
       return database.query(true, tableName, new String[] {
						cityColumn, countryColumn, latitudeColumn, longitudeColumn, timezoneColumn },
						cityColumn + "=? AND "
								+ countryColumn + "=?",
						new String[] { String.valueOf(city), String.valueOf(country) }, null, null, null,
						null);
	}
	
	

	

	/**
	 * Open the database connection.
	 * 
	 * @return this CityDb
	 */
	public CityDb open() {

		database = helper.getWritableDatabase();
		return this;

	}

	/**
	 * Close the database connection.
	 */
	public void close() {

		// Closing the helper also closes the database handle returned by open.
		helper.close();

	}

	/**
	 * This will check to see if the database exists and is up to date.
	 * 
	 * @throws IOException
	 */
	public void prepareDatabase() throws IOException {
		DatabaseVersionPrefs prefs = new DatabaseVersionPrefs(context);

		boolean dbExist = databaseExists();
		int currentVersion = prefs.getDatabaseVersion();

		if (dbExist) {
			// A stored version of 1 or below means the file predates version 2, so it is
			// overwritten from assets and the version is raised to 2.
			if (currentVersion <= 1) {
				// It exists but is out of date
				copyDatabaseFromAssets();
				prefs.setDatabaseVersion(2);
			} else if (1 > currentVersion) {
				prefs.setDatabaseVersion(2);
			}
		} else {
			// It doesn't exist, so copy it from assets.
			helper.getReadableDatabase();
			try {
				copyDatabaseFromAssets();
				prefs.setDatabaseVersion(2);
			} catch (IOException e) {

				// A copy failure on first install is turned into an unchecked Error, since the app
				// has no city data to fall back on.
				throw new Error("Error copying database");

			}
		}
	}

	/**
	 * Copies the database from the assets folder to the data/data/packagename
	 * location
	 * 
	 * @throws IOException
	 */
	public void copyDatabaseFromAssets() throws IOException {

		// The target path is the same "cities_db" file that databaseExists probes, so both must
		// change together.
		String myPath = context.getDatabasePath(
				"cities_db").getPath();
		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open("cities_db");

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(myPath);

		// transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns no more data; an existing file at the path
		// is replaced.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		// The streams are closed only on success; an exception during the copy leaves them open.
		myOutput.close();
		myInput.close();

	}

public Cursor listCities() {
        
    
        return database.query(true, tableName, new String[] {
                countryColumn, cityColumn, },
                null,null, null, null, null,
                null);
    }


	
}
