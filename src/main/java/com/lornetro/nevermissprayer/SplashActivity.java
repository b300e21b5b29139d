/*
 * Runs the launch screen. It starts a blinking prompt and decides from the phone's country whether
 * the in-house banner is enabled. It then resets the alarm-triggered flag, records the screen-size
 * text and copies the city database on a background task. MainActivity is opened only through
 * openActivity, which also finishes this screen.
 */
package com.lornetro.nevermissprayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.rennelio.CityDb;
import com.calveto.AlarmPrefs;
import com.calveto.SettingsPrefs;

import java.io.IOException;

public class SplashActivity extends Activity implements Animation.AnimationListener {
	/**
	 * Holds this activity so it can be passed to the two preference store constructors.
	 */
	Context context = this;

	TextView enterText;
	TextView screenSizeText;
	String screenSize = "";

	Animation blinkAnimation;

	AlarmPrefs prefsStore;
	SettingsPrefs deviceInfoStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		enterText = (TextView) findViewById(R.id.textViewEnter);
		screenSizeText = (TextView) findViewById(R.id.textViewScreenSize);

		// The text of the screen-size view in the splash layout is the value stored as the device
		// below.
		screenSize = screenSizeText.getText().toString();

		blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_anim);
		blinkAnimation.setAnimationListener(this);

		enterText.startAnimation(blinkAnimation);

		// Sets showTutorAd on the GlobalClass application object when the country matches; this
		// runs before the stores are built.
		detectCountry();

		deviceInfoStore = new SettingsPrefs(context);
		prefsStore = new AlarmPrefs(context);

		// The triggered flag is cleared on every launch, before the database task starts.
		prefsStore.setTriggered(false);
		deviceInfoStore.setDevice(screenSize);

		startLoading();
	}

	private void detectCountry()
	{
		// Enables the in-house banner when the SIM (or else network) country is in this list.
		String[] countriesWithQuranBanner = {"il", "gq", "ag", "ga", "bw", "by", "ib", "uy", "mu", "kn", "mf", "pa", "mx", "nc", "cw", "gu",
				"dm", "bg", "gd", "kz", "ly", "lc", "ve", "ir", "ro", "cr", "mp", "sr", "ai", "br", "vc", "me", "tc",
				"za", "pe", "mk", "co", "az", "rs", "th", "cu", "tn", "do", "tl", "ck", "jm", "cn", "ec", "mv", "tm",
				"ms", "bz", "ba", "pw", "gy", "as", "al", "na", "sv", "ua", "to", "dz", "xk", "pm", "eg", "bt", "ws",
				"ao", "lk", "py", "jo", "ki", "ge", "nu", "am", "mn", "sz", "ma", "gt", "sy", "nr", "id", "bo", "vu",
				"fj", "cg", "cd", "iq", "hn", "ph", "cv", "in", "wf", "uz", "vn", "md", "sb", "tv", "ni", "gh", "la",
				"pk", "ng", "pg", "dj", "eh", "mh", "sh", "sd", "kg", "kh", "st", "cm", "tj", "ye", "fm", "mr", "ls",
				"td", "bd", "sn", "gm", "ke", "kp", "tz", "ci", "zm", "bj", "ug", "rw", "sl", "mm", "bf", "np", "km",
				"ht", "mz", "et", "tg", "ml", "gw", "gn", "tk", "mg", "af", "sd", "mw", "ne", "cf", "er", "lr", "so",
				"bi", "zw", "cg", "yt", "mc", "bl", "mf", "va", "io"};

		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

		// If the SIM reports no country, the network's country is used instead. The value is
		// lower-cased because the list holds lower-case codes, so "IN" becomes "in" and matches.
		String  countryIso =  tm.getSimCountryIso();
		if(countryIso.equals(""))
			countryIso = tm.getNetworkCountryIso();

		countryIso = countryIso.toLowerCase();

		// The loop does not stop at the first match, and a country with no match never sets the
		// flag to false; it only ever turns it on.
		for(int i = 0; i < countriesWithQuranBanner.length; i++) {
			if(countryIso.equals(countriesWithQuranBanner[i])) {
				((GlobalClass) getApplication()).setShowTutorAd(true);
			}
		}
	}

	public void startLoading() {
		final SplashLoadTask task = new SplashLoadTask(this);
		// The single "s" argument gives the task a String[] to cast; SplashLoadTask does not read
		// its contents.
		task.execute(new String[] { "s" });
	}

	/**
	 * Runs on the task's worker thread. If prepareDatabase throws IOException, the trace is
	 * printed and close is skipped.
	 */
	public void copyDatabase() {
		CityDb citiesDatabase = new CityDb(this);

		try {
			citiesDatabase.prepareDatabase();
			citiesDatabase.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Starts MainActivity, then finishes this activity so it is removed from the back stack.
	 */
	public void openActivity(View view) {
		Intent main = new Intent(this, MainActivity.class);
		startActivity(main);
		finish();
	}
}
