/*
 * Application-wide state shared by the activities: the cached purchase flag and its BillingPrefs,
 * the ad, refresh and tutor-banner flags, a one-minute trigger delay, and the column and table
 * names used to read the city cursor.
 */
package com.lornetro.nevermissprayer;

import android.app.Application;

import com.calveto.BillingPrefs;

import java.util.ArrayList;

public class GlobalClass extends Application
{

	public boolean purchased = false;
	public boolean adsEnabled = true;

	public long triggerDelay = 1 * 60 * 1000; // 1 minute

	// cursor columns
	public String idColumn = "_id";
	public String cityColumn = "city";
	public String timeZoneColumn = "time_zone";
	public String countryColumn = "country";
	public String latitudeColumn = "latitude";
	public String longitudeColumn = "longitude";
	public String timezoneNameColumn = "timezone_name";

	// tables
	public String citiesTable = "cities_info";

	public ArrayList cityList = new ArrayList();
	
	public boolean needsRefresh=false;
	public boolean showTutorAd = false;
	
	public BillingPrefs billingPrefs;
	
	public void setShowTutorAd(boolean value)
	{
		this.showTutorAd = value;
	}
}
