/*
 * Shows a location dialog whose choices reach onLocationClick through a numeric view tag: use the
 * current location, switch to the manual-entry dialog, or close.
 */
package com.lornetro.nevermissprayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calveto.EditTimePrefs;
import com.calveto.LocationCache;

public class DialogSetLocation extends Activity {
	LocationCache locationPrefs;
	Context context = this;

	/**
	 * Sets all six per-prayer edit-time flags to false, with one commit each, so a newly chosen
	 * location starts with none of them set.
	 */
	private void clearEditTimeFlags() {
		EditTimePrefs editPrefs = new EditTimePrefs(context);
		editPrefs.setBooleanValue("IS_fajr_edit_time", false);
		editPrefs.setBooleanValue("IS_ishraq_edit_time", false);
		editPrefs.setBooleanValue("IS_duhr_edit_time", false);
		editPrefs.setBooleanValue("IS_asr_edit_time", false);
		editPrefs.setBooleanValue("IS_maghrib_edit_time", false);
		editPrefs.setBooleanValue("IS_isha_edit_time", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_current_location);
		
		locationPrefs = new LocationCache(context);
	}
	
	public void onLocationClick(View v) {
		// The tag must parse as an integer or parseInt throws; tags other than 1, 2 and 3 leave
		// the dialog open.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 1:{ // Current Location
					locationPrefs.useCurrentLocation();
					clearEditTimeFlags();
					finish();
			break;
		}
			case 2:{ // Manual Location
				startActivity(new Intent(context, DialogSetManualLocation.class));
				finish();
				break;
			}
			case 3:
				finish();
				break;
		}

	}


}
