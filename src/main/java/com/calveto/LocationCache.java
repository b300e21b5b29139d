package com.calveto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The manually chosen location in "LocationPref". While nothing is saved the device's location
 * is used; useCurrentLocation forgets the saved one.
 */
public class LocationCache {
	/**
	 * One editor is taken in the constructor and reused by every save and clear; each commit
	 * writes to "LocationPref" before returning.
	 */
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int mode=Context.MODE_PRIVATE;

public LocationCache(Context context) {
	this.context=context;
	prefs=this.context.getSharedPreferences("LocationPref",mode);
	editor=prefs.edit();
}
/**
 * All values are kept as the strings the city database gives; timezoneHours is like "+5" or
 * "+5.5".
 */
public void saveLocation(String city,String country,String latitude,String longitude,String timezoneHours){
	editor.putString("CityName", city);
	editor.putString("CountryName", country);
	editor.putString("Latitude", latitude);
	editor.putString("Longitude", longitude);
	editor.putString("TimeZone", timezoneHours);
	editor.commit();
}
public boolean hasSavedLocation(){
	// Only CityName is checked; saveLocation always writes all five keys together, so the others
	// are there too.
	return prefs.contains("CityName");
}
/**
 * Keys are "CityName", "CountryName", "Latitude", "Longitude" and "TimeZone".
 */
public HashMap<String, String> getSavedLocation(){
	HashMap<String, String> map = new HashMap<String, String>();
	for (String key : prefs.getAll().keySet())
		map.put(key, prefs.getString(key, ""));
	return map;
}
public void useCurrentLocation(){
	// Removes every key in "LocationPref", so hasSavedLocation is false afterwards.
	editor.clear();
	editor.commit();
}

}
