/*
 * Lets the user type a city, offers auto-complete from the city database, and saves the matching
 * city's location. onCreate binds the input and fills its suggestions through loadCityNames.
 * Pressing Save runs parseCityInput, which splits the text into city and country and passes them
 * to saveSelectedCity. On a database match, saveSelectedCity writes the location to LocationCache,
 * clears the per-prayer edit-time flags and closes the dialog. A failed match shows a message and
 * empties the input instead.
 */
package com.lornetro.nevermissprayer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.rennelio.CityDb;
import com.calveto.EditTimePrefs;
import com.calveto.LocationCache;

public class DialogSetManualLocation extends Activity {
	LocationCache locationPrefs;
	Context context = this;
	String defaultText="", cityName, countryName;
	AutoCompleteTextView cityInput;

	private void clearEditTimeFlags() {
		EditTimePrefs editPrefs = new EditTimePrefs(context);
		editPrefs.setBooleanValue("IS_fajr_edit_time", false);
		editPrefs.setBooleanValue("IS_ishraq_edit_time", false);
		editPrefs.setBooleanValue("IS_duhr_edit_time", false);
		editPrefs.setBooleanValue("IS_asr_edit_time", false);
		editPrefs.setBooleanValue("IS_maghrib_edit_time", false);
		editPrefs.setBooleanValue("IS_isha_edit_time", false);
	}
	
	/**
	 * Builds one "city, country" suggestion per cursor row, using the column names held in
	 * GlobalClass. An empty cursor leaves the input without an adapter, and both the cursor and
	 * the database are closed either way.
	 */
	public void loadCityNames() {
		CityDb cityDb = new CityDb(this);
		cityDb.open();
		Cursor crsCity = cityDb.listCities();
		if (crsCity.moveToFirst()) {
			String[] cities = null, temp;
			temp = new String[crsCity.getCount()];
			int j = 0;
			// moveToFirst already sits on row 0, so the loop reads a row before moving on and every
			// row is added.
			do {
				String cityName, countryName, newAddress;
				cityName = crsCity.getString(crsCity.getColumnIndex(((GlobalClass) getApplication()).cityColumn));
				countryName = crsCity.getString(crsCity.getColumnIndex(((GlobalClass) getApplication()).countryColumn));
				newAddress = (cityName + ", " + countryName);
				temp[j] = newAddress;
				j++;
			} while (crsCity.moveToNext());
			// Every slot is filled; for example, 5 rows give 5 cities.
			cities = new String[temp.length];
			for (int i = 0; i < cities.length; i++) {
				cities[i] = temp[i];
			}

			ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, cities);

			cityInput.setThreshold(1); // will start working from first character
			cityInput.setAdapter(myAdapter); // setting the adapter data into the AutoCompleteTextView
		}
		crsCity.close();
		cityDb.close();
	}

	public void parseCityInput() {
		if (cityInput.getText().toString().length() > 0) {
			// Splits the trimmed text on commas. "Paris, France" gives city Paris and country
			// France. Three parts such as "A, B, C" keep "A, B" as the city and C as the country.
			// One part, or more than three, keeps only the first part and leaves the country
			// empty.
			String[] items = cityInput.getText().toString().trim().split(",");
			int count = items.length;

			if (count == 3) {
				cityName=(items[0].trim() + ", " + items[1].trim());
				countryName=items[2].trim();
			} else if (count == 2) {
				cityName=items[0].trim();
				countryName=items[1].trim();
			} else {
				cityName=items[0].trim();
				countryName="";
			}
			
			saveSelectedCity();
		} else {
			Toast t = Toast.makeText(getBaseContext(), "Must Enter City Name", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER,0,0);
			t.show();		
		}
	}

	public void saveSelectedCity() {
		CityDb cityDb = new CityDb(this);
		cityDb.open();
		Cursor crsCity;
		
		// Apostrophes are stripped from both names before the lookup, so an input such as
		// "O'Neill" is searched as "ONeill".
		if(countryName.contains("'"))
			countryName = countryName.replace("'", "");
		
		if(cityName.contains("'"))
			cityName = cityName.replace("'", "");
		
		crsCity = cityDb.findCity(cityName, countryName);
		if (crsCity.moveToFirst()) {
			String city;
			String country;
			String latitude;
			String longitude;
			String time_zone;
			String timezone_hours;

			city = crsCity.getString(crsCity.getColumnIndex(((GlobalClass) getApplication()).cityColumn));
			country = crsCity.getString(crsCity.getColumnIndex(((GlobalClass) getApplication()).countryColumn));
			latitude = crsCity.getString(crsCity.getColumnIndex(((GlobalClass) getApplication()).latitudeColumn));
			longitude = crsCity.getString(crsCity.getColumnIndex(((GlobalClass) getApplication()).longitudeColumn));
			time_zone = crsCity.getString(crsCity.getColumnIndex(((GlobalClass) getApplication()).timeZoneColumn));

			// Takes the text from the second character up to the first ")"; a stored value like
			// "(+5) Name" yields "+5". A value with no ")" makes indexOf return -1, and substring
			// then throws.
			timezone_hours=(time_zone.substring(1, time_zone.indexOf(")")));
			Log.e("Time Zone", time_zone);
				
			// Only the first matching row is used, and the edit-time flags are reset after the new
			// location is saved.
			locationPrefs.saveLocation(city, country, latitude, longitude, timezone_hours);
			clearEditTimeFlags();			
			crsCity.close();
			finish();
		} else {
			Toast t = Toast.makeText(getBaseContext(), "Please Provide Correct Country and City Name", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER,0,0);
			t.show();
			cityInput.setText("");
			crsCity.close();
		}
		cityDb.close();
	}

	public void onManualLocationClick(View v)
	{
		// Tag 1 saves and tag 2 closes; any other integer tag does nothing.
		switch (Integer.parseInt(v.getTag()
												  .toString()))
		{
        case 1: // Save
			parseCityInput();
            break;
			
        case 2: // Cancel	
            finish();
            break;

    
		}
		
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(cityInput.getWindowToken(), 0);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_manual_location);
		cityInput=(AutoCompleteTextView)findViewById(R.id.txt_auto_CityName);
		locationPrefs = new LocationCache(context);
		loadCityNames();
		
	}
	
	

	@Override
	protected void onPause() {
		// Leaving the screen for any reason hides the soft keyboard and finishes the dialog, so it
		// is never resumed with stale input.
		super.onPause();
		
		hideKeyboard();
		finish();
	}
}
