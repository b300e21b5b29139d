/*
 * Runs the main prayer-times screen. It finds the user's location, calculates the day's prayer
 * times, shows them with any times the user has edited, highlights the next prayer and counts down
 * to it, and keeps one daily repeating AlarmManager broadcast per enabled prayer. The flow runs
 * from onResume to the location step (the saved cache, or locationClient.connect then onConnected,
 * requestLocation, a reverse geocode and onAddressResolved), then onLocationFound, then
 * updatePrayerTimes, which fills labels and pickers before refreshPrayerState and
 * rescheduleAlarms. Per-prayer state (alarm on or off, edit flag, stop method) lives in preference
 * stores and is mirrored in fields; the click handlers write both and then run updatePrayerTimes
 * again. onCreate must bind views and create the stores before anything reads them, and a worker
 * thread started in onResume and interrupted in onPause posts a delayed banner message.
 */
package com.lornetro.nevermissprayer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorvirio.reciever.MyAlarmReciever;
import com.brivono.geocode.AddressLookup;
import com.brivono.geocode.GeocodeCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.prayertimes.calc.PrayerTimeCalculator;
import com.calveto.AlarmPrefs;
import com.calveto.EditTimePrefs;
import com.calveto.LocationCache;
import com.calveto.SettingsPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own reverse-geocode listener, Play services connection listener and Runnable, so the
 * geocoder, the LocationClient and the banner thread all call back into this one instance.
 */
public class MainActivity extends Activity implements GeocodeCallback, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,Runnable{
	ImageView fajrImage;
	ImageView ishraqImage;
	ImageView duhrImage;
	ImageView asrImage;
	ImageView maghribImage;
	ImageView ishaImage;
	/**
	 * Chosen stop method for each prayer, read from AlarmPrefs in initAlarmState; each value from
	 * 0 to 3 indexes stopImages (tap, shake, question, cross).
	 */
	int fajrStopState;
	int ishraqStopState;
	int duhrStopState;
	int asrStopState;
	int maghribStopState;
	int ishaStopState;
	ImageView fajrTriggerTap;
	ImageView fajrTriggerShake;
	ImageView fajrTriggerQuiz;
	ImageView fajrTriggerCross;
	ImageView ishraqTriggerTap;
	ImageView ishraqTriggerShake;
	ImageView ishraqTriggerQuiz;
	ImageView ishraqTriggerCross;
	ImageView duhrTriggerTap;
	ImageView duhrTriggerShake;
	ImageView duhrTriggerQuiz;
	ImageView duhrTriggerCross;
	ImageView asrTriggerTap;
	ImageView asrTriggerShake;
	ImageView asrTriggerQuiz;
	ImageView asrTriggerCross;
	ImageView maghribTriggerTap;
	ImageView maghribTriggerShake;
	ImageView maghribTriggerQuiz;
	ImageView maghribTriggerCross;
	ImageView ishaTriggerTap;
	ImageView ishaTriggerShake;
	ImageView ishaTriggerQuiz;
	ImageView ishaTriggerCross;
	SettingsPrefs prayerSettings;
	AnimationDrawable ishaTriggerAnimation;
	/**
	 * Coordinates read by updatePrayerTimes; filled from the saved location in onResume or from
	 * the last known fix in requestLocation, and 0.0 until one of those runs.
	 */
	double latitude;
	double longitude;
	LocationClient locationClient;

	TextView cityHeaderText;
	ProgressBar progressBar;
	Button hideButton;
	LocationCache locationCache;
	
	/**
	 * Day whose times are calculated; onLocationFound resets it to the current moment before each
	 * recalculation.
	 */
	Calendar selectedDate;
	/**
	 * Raw list from PrayerTimeCalculator; updatePrayerTimes reads entries 1, 2, 3, 4, 6 and 7 from
	 * it for the labels.
	 */
	ArrayList prayerTimes;
	PrayerTimeCalculator prayerTimeCalculator;

	TextView fajrTimeText;
	TextView ishraqTimeText;
	TextView duhrTimeText;
	TextView asrTimeText;
	TextView maghribTimeText;
	TextView ishaTimeText;
	
	TimePicker fajrPicker;
	TimePicker ishraqPicker;
	TimePicker duhrPicker;
	TimePicker asrPicker;
	TimePicker maghribPicker;
	TimePicker ishaPicker;
	
	EditTimePrefs editTimeStore;
	ObjectAnimator rotationAnimator;
	Animation zoomInAnimation;
	Animation zoomOutAnimation;

	/**
	 * Display format from SettingsPrefs; 0 makes updatePrayerTimes show edited times as 12-hour
	 * text, and any other value shows the stored 24-hour text unchanged.
	 */
	int timeFormat;
	LinearLayout ishraqTriggerLayout;
	LinearLayout ishraqSetTimeLayout;
	LinearLayout duhrTriggerLayout;
	LinearLayout duhrSetTimeLayout;
	LinearLayout asrTriggerLayout;
	LinearLayout asrSetTimeLayout;
	LinearLayout maghribTriggerLayout;
    LinearLayout maghribSetTimeLayout;
    LinearLayout ishaTriggerLayout;
    LinearLayout ishaSetTimeLayout;
	ScrollView mainScroll;
	
	/**
	 * Whether an override was saved for each prayer; loaded by loadEditFlags and changed by the
	 * save and reset taps. When true, the stored "HH:mm" string replaces the calculated time for
	 * display, countdown and alarm.
	 */
	boolean fajrEdited;
	boolean ishraqEdited;
	boolean duhrEdited;
	boolean asrEdited;
	boolean maghribEdited;
	boolean ishaEdited;

	TextView editedFajrText;
	TextView editedIshraqText;
	TextView editedDuhrText;
	TextView editedAsrText;
	TextView editedMaghribText;
	TextView editedIshaText;

    /**
     * Worker that sleeps and then messages bannerHandler; onResume creates a fresh thread every
     * time and onPause interrupts it.
     */
    Thread bannerThread;
    AdView adView;
    ImageView adImage;

    /**
     * Header date text, built in initAlarmState.
     */
    String currentDateText = "";	
	/**
	 * Live countdown; updatePrayerTimes and onPause cancel it so that only one ticks at a time.
	 */
	CountDownTimer countdownTimer;
	
	
	/**
	 * Replaces countdownTimer with a new MainCountdownTimer that ticks every 1000 ms over the
	 * given span. The previous timer is not cancelled here; updatePrayerTimes does that before it
	 * calls refreshPrayerState.
	 */
	private void startCountdown(long millisUntilNext) {
		countdownTimer = new MainCountdownTimer(this,
				millisUntilNext, 1000);
		countdownTimer.start();
	}

	/**
	 * Milliseconds to the prayer most recently checked by isPrayerUpcoming, or 0 when that prayer
	 * has passed. refreshPrayerState reads it right after each check, so a check and its read must
	 * stay paired.
	 */
	long millisUntilNext = 0;

	/**
	 * Row backgrounds indexed by display index minus one; slot 4 is never bound, and every method
	 * that touches the rows here skips it.
	 */
	RelativeLayout[] timeLayouts = new RelativeLayout[7];

	TextView timerHeaderText;

	/**
	 * Countdown captions indexed the same way as timeLayouts; the empty entry at 4 matches the
	 * unbound row.
	 */
	String[] timerLabels = { "Fajr Starts in", "Ishraq Starts in",
			"Dhuhr Starts in", "Asr Starts in", "", "Maghrib Starts in",
			"Isha Starts in" };

	/**
	 * Set by the first back press, so that a second press while it is still true leaves the
	 * screen.
	 */
	boolean exitPressed = false;
	Context context = this;
	
	
	/**
	 * Cleared by resetCheckFlags after each refresh; this class never sets them to true.
	 */
	boolean fajrChecked = false;
	boolean ishraqChecked = false;
	boolean duhrChecked = false;
	boolean asrChecked = false;
	boolean maghribChecked = false;
	boolean ishaChecked = false;

	
    AlarmPrefs alarmSettings;

    ImageView fajrAlarmImage;
	ImageView ishraqAlarmImage;
	ImageView duhrAlarmImage;
	ImageView asrAlarmImage;
	ImageView maghribAlarmImage;
	ImageView ishaAlarmImage;

	/**
	 * Mirror of the alarm switches stored in AlarmPrefs; rescheduleAlarms reads them back from the
	 * store before scheduling.
	 */
	boolean fajrAlarmOn = false;
	boolean ishraqAlarmOn = false;
	boolean duhrAlarmOn = false;
	boolean asrAlarmOn = false;
	boolean maghribAlarmOn = false;
	boolean ishaAlarmOn = false;
	
	/**
	 * Icons for the four stop methods; the stored stop value is used directly as the index, so it
	 * has to stay between 0 and 3.
	 */
	int[] stopImages = { R.drawable.tap_white, R.drawable.shake_white,
			R.drawable.question_white, R.drawable.cross_white };


	/**
	 * Schedules the alarm for an edited time. The stored value is 24-hour "HH:mm", so it is turned
	 * into 12-hour text and split: "13:05" becomes "01:05 PM", which gives hour 1, minute 5 and
	 * marker "PM", and buildPrayerCalendar turns that into the next 13:05.
	 */
	private void setEditedAlarm(String editValueKey, int prayerID) {
		String[] editTime = to12HourFormat(
				editTimeStore.getStringValue(editValueKey)).split(":");
		String[] amPm = editTime[1].split(" ");

		Calendar alarmCalendar = buildPrayerCalendar(
				Integer.parseInt(editTime[0]),
				Integer.parseInt(amPm[0].trim()), amPm[1].trim());
		setAlarm(prayerID, alarmCalendar);
	}

	private void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Schedules the alarm for the calculated time of an unedited prayer. The cityList entry has
	 * the form "h:mm am", so "5:12 am" splits into hour 5, minute 12 and marker "am" before
	 * buildPrayerCalendar turns it into the next occurrence.
	 */
	private void setAlarmFromDefault(int prayerId) {
		String value = "";
		// cityList holds Sunset at position 4, so Maghrib (id 5) and Isha (id 6) read position id;
		// every other id reads position id - 1.
		if (prayerId == maghribId || prayerId == ishaId) {
			value = (String) ((GlobalClass) context.getApplicationContext()).cityList.get(prayerId);
		} else {
			value = (String) ((GlobalClass) context.getApplicationContext()).cityList.get(prayerId - 1);
		}
		String[] parts = value.split(":");
		String[] amPm = parts[1].split(" ");

		Calendar alarmCalendar = buildPrayerCalendar(Integer.parseInt(parts[0]), Integer.parseInt(amPm[0].trim()), amPm[1].trim());
		setAlarm(prayerId, alarmCalendar);
	}

	/**
	 * Decides whether the prayer with this display index (1 Fajr, 2 Ishraq, 3 Dhuhr, 4 Asr, 6
	 * Maghrib, 7 Isha, above 7 for tomorrow's Fajr) is still ahead. It uses the saved "HH:mm"
	 * override if there is one, otherwise parsePrayerTime, places that clock time on today's date
	 * (tomorrow's for indices above 7), and stores the gap from now in millisUntilNext. When the
	 * prayer is ahead it also highlights the row. Index 5 matches no branch and leaves {0, 0},
	 * midnight today, which is never later than now.
	 */
	private boolean isPrayerUpcoming(int prayer) {
		boolean isUpcoming = false;
		long currentTimestamp;
		long prayerTimestamp = 0;
		int[] prayerTime = new int[2];

		Time now = new Time();
		now.setToNow();
		currentTimestamp = now.toMillis(false);

		// Past Isha: count down to tomorrow's Fajr
		if (prayer > 7)
		{
			// Overrides are saved by the click handlers as zero-padded 24-hour "HH:mm", so
			// splitting on the colon gives the hour and minute directly; "05:07" gives {5, 7}.
			if (fajrEdited) {
				String value = editTimeStore.getStringValue("fajr_edit_time");
				String[] tmp = value.split(":");
				prayerTime[0] = Integer.parseInt(tmp[0]);
				prayerTime[1] = Integer.parseInt(tmp[1]);
			} else {
				prayerTime = parsePrayerTime(1);
			}


			Time prayerTimeTomorrow = new Time();
			prayerTimeTomorrow.set(now);
			// Adding one to monthDay is safe at the end of a month, because toMillis normalises
			// out-of-range fields; day 32 of a 31-day month becomes day 1 of the next month.
			prayerTimeTomorrow.monthDay++;
			prayerTimeTomorrow.second = 0;
			prayerTimeTomorrow.hour = prayerTime[0];
			prayerTimeTomorrow.minute = prayerTime[1];

			// The date is a day ahead, so this is always later than now and the past-Isha case
			// always counts as upcoming.
			prayerTimestamp = prayerTimeTomorrow.toMillis(false);

			// At 22:00 with a 05:00 Fajr, for example, this is 7 hours, 25,200,000 ms.
			millisUntilNext = prayerTimestamp - currentTimestamp;


		}
		else 
		{
			if (prayer == 1) {
					if (fajrEdited) {
						String value = editTimeStore.getStringValue("fajr_edit_time");
						String[] tmp = value.split(":");
						prayerTime[0] = Integer.parseInt(tmp[0]);
						prayerTime[1] = Integer.parseInt(tmp[1]);
					} else {
						prayerTime = parsePrayerTime(prayer);
					}
				} else if (prayer == 2) {
					if (ishraqEdited) {
						String value = editTimeStore.getStringValue("ishraq_edit_time");
						String[] tmp = value.split(":");
						prayerTime[0] = Integer.parseInt(tmp[0]);
						prayerTime[1] = Integer.parseInt(tmp[1]);
					} else {
						prayerTime = parsePrayerTime(prayer);
					}
				} else if (prayer == 3) {
					if (duhrEdited) {
						String value = editTimeStore.getStringValue("duhr_edit_time");
						String[] tmp = value.split(":");
						prayerTime[0] = Integer.parseInt(tmp[0]);
						prayerTime[1] = Integer.parseInt(tmp[1]);
					} else {
						prayerTime = parsePrayerTime(prayer);
					}
				} else if (prayer == 4) {
					if (asrEdited) {
						String value = editTimeStore.getStringValue("asr_edit_time");
						String[] tmp = value.split(":");
						prayerTime[0] = Integer.parseInt(tmp[0]);
						prayerTime[1] = Integer.parseInt(tmp[1]);
					} else {
						prayerTime = parsePrayerTime(prayer);
					}
				} else if (prayer == 6) {
					if (maghribEdited) {
						String value = editTimeStore.getStringValue("maghrib_edit_time");
						String[] tmp = value.split(":");
						prayerTime[0] = Integer.parseInt(tmp[0]);
						prayerTime[1] = Integer.parseInt(tmp[1]);
					} else {
						prayerTime = parsePrayerTime(prayer);
					}
				} else if (prayer == 7) {
					if (ishaEdited) {
						String value = editTimeStore.getStringValue("isha_edit_time");
						String[] tmp = value.split(":");
						prayerTime[0] = Integer.parseInt(tmp[0]);
						prayerTime[1] = Integer.parseInt(tmp[1]);
					} else {
						prayerTime = parsePrayerTime(prayer);
					}
				}

				// Despite its name, this Time keeps today's date and only the clock fields are
				// replaced, so a prayer already past today comes out earlier than now.
				Time prayerTimeTomorrow = new Time();
				prayerTimeTomorrow.set(now);
				prayerTimeTomorrow.second = 0;
				prayerTimeTomorrow.hour = prayerTime[0];
				prayerTimeTomorrow.minute = prayerTime[1];

				prayerTimestamp = prayerTimeTomorrow.toMillis(false);

				// Negative once the prayer has passed; the check below sets it to 0 in that case.
				// At 12:30 with Dhuhr at 13:15 it is 45 minutes, 2,700,000 ms.
				millisUntilNext = prayerTimestamp - currentTimestamp;
		}


		

		// Only a strictly later time counts; the prayer time has seconds set to 0, so once its
		// minute begins it already counts as passed.
		if (prayerTimestamp > currentTimestamp) {
			isUpcoming = true;
			highlightPrayer(prayer);
		} else {
			millisUntilNext = 0;
		}

		return isUpcoming;
	}

	/**
	 * Looks up every view the class uses and creates the calculator. It has to run right after
	 * setContentView and before hideEditedTimes, initAlarmState or any click, because they all use
	 * these fields; timeLayouts[4] stays null.
	 */
	private void bindViews() {
		headerText = ((TextView) findViewById(R.id.HeaderMain));
        timerText = ((TextView) findViewById(R.id.txtTimer));

		timeLayouts[0] = ((RelativeLayout) findViewById(R.id.Fajar_Time_Layout));
		timeLayouts[1] = ((RelativeLayout) findViewById(R.id.Ishraq_Time_Layout));
		timeLayouts[2] = ((RelativeLayout) findViewById(R.id.Duhr_Time_Layout));
		timeLayouts[3] = ((RelativeLayout) findViewById(R.id.Asr_Time_Layout));
		timeLayouts[5] = ((RelativeLayout) findViewById(R.id.Maghrib_Time_Layout));
		timeLayouts[6] = ((RelativeLayout) findViewById(R.id.Isha_Time_Layout));
		timerHeaderText = ((TextView) findViewById(R.id.txtTimerHeader));

		fajrAlarmImage = ((ImageView) findViewById(R.id.img_alarm_fajr));
		ishraqAlarmImage = ((ImageView) findViewById(R.id.img_alarm_ishraq));
		duhrAlarmImage = ((ImageView) findViewById(R.id.img_alarm_duhr));
		asrAlarmImage = ((ImageView) findViewById(R.id.img_alarm_asr));
		maghribAlarmImage = ((ImageView) findViewById(R.id.img_alarm_maghrib));
		ishaAlarmImage = ((ImageView) findViewById(R.id.img_alarm_isha));

		fajrImage = ((ImageView) findViewById(R.id.fajar_img));
		ishraqImage = ((ImageView) findViewById(R.id.ishraq_img));
		duhrImage = ((ImageView) findViewById(R.id.duhr_img));
		asrImage = ((ImageView) findViewById(R.id.asr_img));
		maghribImage = ((ImageView) findViewById(R.id.maghrib_img));
		ishaImage = ((ImageView) findViewById(R.id.isha_img));

		cityHeaderText = ((TextView) findViewById(R.id.txtCityHeader));
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		hideButton = (Button)findViewById(R.id.btnHide);



		// Created here, so location callbacks that reach updatePrayerTimes depend on onCreate
		// having run first.
		prayerTimeCalculator = new PrayerTimeCalculator( context );

		

		fajrTimeText = ((TextView) findViewById(R.id.fajar_time));
		ishraqTimeText = ((TextView) findViewById(R.id.ishraq_time));
		duhrTimeText = ((TextView) findViewById(R.id.duhr_time));
		asrTimeText = ((TextView) findViewById(R.id.asr_time));
		maghribTimeText = ((TextView) findViewById(R.id.maghrib_time));
		ishaTimeText = ((TextView) findViewById(R.id.isha_time));

		fajrPicker = (TimePicker) findViewById(R.id.timePicker_fajar);
		ishraqPicker = (TimePicker) findViewById(R.id.timePicker_Ishraq);
		duhrPicker = (TimePicker) findViewById(R.id.timePicker_Duhr);
		asrPicker = (TimePicker) findViewById(R.id.timePicker_Asr);
		maghribPicker = (TimePicker) findViewById(R.id.timePicker_Maghrib);
		ishaPicker = (TimePicker) findViewById(R.id.timePicker_Isha);

		editedFajrText = (TextView) findViewById(R.id.edited_txtFajar);
		editedIshraqText = (TextView) findViewById(R.id.edited_txtIshraq);
		editedDuhrText = (TextView) findViewById(R.id.edited_txtDuhr);
		editedAsrText = (TextView) findViewById(R.id.edited_txtAsr);
		editedMaghribText = (TextView) findViewById(R.id.edited_txtMaghrib);
		editedIshaText = (TextView) findViewById(R.id.edited_txtIsha);

		fajrTriggerLayout = (LinearLayout) findViewById(R.id.Fajar_Trigger_Layout);
		fajrSetTimeLayout = (LinearLayout) findViewById(R.id.Fajar_SetTime_Layout);

		ishraqTriggerLayout = (LinearLayout) findViewById(R.id.Ishraq_Trigger_Layout);
		ishraqSetTimeLayout = (LinearLayout) findViewById(R.id.Ishraq_SetTime_Layout);

		duhrTriggerLayout = (LinearLayout) findViewById(R.id.Duhr_Trigger_Layout);
		duhrSetTimeLayout = (LinearLayout) findViewById(R.id.Duhr_SetTime_Layout);

		asrTriggerLayout = (LinearLayout) findViewById(R.id.Asr_Trigger_Layout);
		asrSetTimeLayout = (LinearLayout) findViewById(R.id.Asr_SetTime_Layout);

		maghribTriggerLayout = (LinearLayout) findViewById(R.id.Maghrib_Trigger_Layout);
		maghribSetTimeLayout = (LinearLayout) findViewById(R.id.Maghrib_SetTime_Layout);

		ishaTriggerLayout = (LinearLayout) findViewById(R.id.Isha_Trigger_Layout);
		ishaSetTimeLayout = (LinearLayout) findViewById(R.id.Isha_SetTime_Layout);

		mainScroll = (ScrollView) findViewById(R.id.scrollview_main);
	}

	/**
	 * Paints the row for this display index orange and sets its caption. Index 8, the past-Isha
	 * case, maps back to the Fajr row because tomorrow's Fajr is next. resetTimeBackgrounds has to
	 * run first, or earlier highlights remain.
	 */
	private void highlightPrayer(int prayer) {
		if (prayer == 8) {
			timeLayouts[0].setBackgroundResource(R.drawable.back_orange_bg);
			timerHeaderText.setText(timerLabels[0]);
		} else {
			timeLayouts[prayer - 1].setBackgroundResource(R.drawable.back_orange_bg);
			timerHeaderText.setText(timerLabels[prayer - 1]);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so it handles there the message 0
	 * that run sends from the worker; onPause removes any message still queued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler bannerHandler = new MainBannerHandler(this);

	/**
	 * Maps the four AdRequest error codes to messages; any other code gives an empty string.
	 */
	final String getErrorMessage(int errorCode) {
		String errorMessage = "";
		switch(errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorMessage = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorMessage = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorMessage = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorMessage = "No fill";
			break;	
		}
		return errorMessage;
	}

	/**
	 * Hides all six edited markers at start-up; loadEditFlags, called from initAlarmState, then
	 * shows the ones whose flags are set.
	 */
	private void hideEditedTimes() {
		editedFajrText.setVisibility(View.GONE);
		editedIshraqText.setVisibility(View.GONE);
		editedDuhrText.setVisibility(View.GONE);
		editedAsrText.setVisibility(View.GONE);
		editedMaghribText.setVisibility(View.GONE);
		editedIshaText.setVisibility(View.GONE);									
	}

	/**
	 * Reads the six override flags from EditTimePrefs and sets each marker's visibility to match.
	 * editTimeStore must already exist, so the first call comes from initAlarmState after it
	 * creates the store; onResume calls it again to pick up values written while the screen was
	 * away.
	 */
	private void loadEditFlags() {
		fajrEdited = editTimeStore
				.getBooleanValue("IS_fajr_edit_time");
		ishraqEdited = editTimeStore
				.getBooleanValue("IS_ishraq_edit_time");
		duhrEdited = editTimeStore
				.getBooleanValue("IS_duhr_edit_time");
		asrEdited = editTimeStore.getBooleanValue("IS_asr_edit_time");
		maghribEdited = editTimeStore
				.getBooleanValue("IS_maghrib_edit_time");
		ishaEdited = editTimeStore
				.getBooleanValue("IS_isha_edit_time");

		if (fajrEdited) {
			editedFajrText.setVisibility(View.VISIBLE);
		} else {
			editedFajrText.setVisibility(View.GONE);
		}

		if (ishraqEdited) {
			editedIshraqText.setVisibility(View.VISIBLE);
		} else {
			editedIshraqText.setVisibility(View.GONE);
		}

		if (duhrEdited) {
			editedDuhrText.setVisibility(View.VISIBLE);
		} else {
			editedDuhrText.setVisibility(View.GONE);
		}

		if (asrEdited) {
			editedAsrText.setVisibility(View.VISIBLE);
		} else {
			editedAsrText.setVisibility(View.GONE);
		}

		if (maghribEdited) {
			editedMaghribText.setVisibility(View.VISIBLE);
		} else {
			editedMaghribText.setVisibility(View.GONE);
		}

		if (ishaEdited) {
			editedIshaText.setVisibility(View.VISIBLE);
		} else {
			editedIshaText.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes both the time-setting panel and the stop-method panel of every prayer; used after
	 * every choice and on back press so that at most one panel is open.
	 */
	private void hideAllSetTimeLayouts() {
		fajrSetTimeLayout.setVisibility(View.GONE);
		fajrTriggerLayout.setVisibility(View.GONE);
		ishraqSetTimeLayout.setVisibility(View.GONE);
		ishraqTriggerLayout.setVisibility(View.GONE);
		duhrSetTimeLayout.setVisibility(View.GONE);
		duhrTriggerLayout.setVisibility(View.GONE);
		asrSetTimeLayout.setVisibility(View.GONE);
		asrTriggerLayout.setVisibility(View.GONE);
		maghribSetTimeLayout.setVisibility(View.GONE);
		maghribTriggerLayout.setVisibility(View.GONE);
		ishaSetTimeLayout.setVisibility(View.GONE);
		ishaTriggerLayout.setVisibility(View.GONE);
	}


	/**
	 * Creates the settings, alarm and edit-time stores and shows the saved state: a bell or an off
	 * icon for each prayer, the stop-method icon, the edit markers, and the date header. It needs
	 * bindViews to have run, and onResume depends on the stores it creates.
	 */
	private void initAlarmState() {
		prayerSettings = new SettingsPrefs(context);
		timeFormat = prayerSettings.getFormat();
		
		alarmSettings = new AlarmPrefs(context);
		// Initialize Default ON/OFF
		fajrAlarmOn = alarmSettings.getFajrAlarm();
		ishraqAlarmOn = alarmSettings.getIshraqAlarm();
		duhrAlarmOn = alarmSettings.getDuhrAlarm();
		asrAlarmOn = alarmSettings.getAsrAlarm();
		maghribAlarmOn = alarmSettings.getMaghribAlarm();
		ishaAlarmOn = alarmSettings.getIshaAlarm();

		editTimeStore = new EditTimePrefs( context );

		// Has to come after editTimeStore is created, because loadEditFlags reads it.
		loadEditFlags();

        fajrStopState = alarmSettings.getAlarmValue("stop_fajr_alarm");
        fajrImage.setImageResource(stopImages[fajrStopState]);

        ishraqStopState = alarmSettings.getAlarmValue("stop_ishraq_alarm");
        ishraqImage.setImageResource(stopImages[ishraqStopState]);

        duhrStopState = alarmSettings.getAlarmValue("stop_duhr_alarm");
        duhrImage.setImageResource(stopImages[duhrStopState]);

        asrStopState = alarmSettings.getAlarmValue("stop_asr_alarm");
        asrImage.setImageResource(stopImages[asrStopState]);

        maghribStopState = alarmSettings.getAlarmValue("stop_maghrib_alarm");
        maghribImage.setImageResource(stopImages[maghribStopState]);

        ishaStopState = alarmSettings.getAlarmValue("stop_isha_alarm");
        ishaImage.setImageResource(stopImages[ishaStopState]);

		if (fajrAlarmOn) {
			fajrAlarmImage
					.setImageResource(R.drawable.back_alarm_bell);
		} else {
			fajrAlarmImage
					.setImageResource(R.drawable.alarm_off);
		}

		if (ishraqAlarmOn) {
			ishraqAlarmImage
					.setImageResource(R.drawable.back_alarm_bell);
		} else {
			ishraqAlarmImage
					.setImageResource(R.drawable.alarm_off);
		}

		if (duhrAlarmOn) {
			duhrAlarmImage
					.setImageResource(R.drawable.back_alarm_bell);
		} else {
			duhrAlarmImage.setImageResource(R.drawable.alarm_off);
		}

		if (asrAlarmOn) {
			asrAlarmImage.setImageResource(R.drawable.back_alarm_bell);
		} else {
			asrAlarmImage.setImageResource(R.drawable.alarm_off);
		}

		if (maghribAlarmOn) {
			maghribAlarmImage
					.setImageResource(R.drawable.back_alarm_bell);
		} else {
			maghribAlarmImage
					.setImageResource(R.drawable.alarm_off);
		}

		if (ishaAlarmOn) {
			ishaAlarmImage
					.setImageResource(R.drawable.back_alarm_bell);
		} else {
			ishaAlarmImage
					.setImageResource(R.drawable.alarm_off);
		}

		Calendar cal = Calendar.getInstance();
		// Gives the full month name, a two-digit day and a four-digit year in the device's default
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
		currentDateText = dateFormat.format(cal.getTime());
		headerText.setText(currentDateText);
	}
	
	/**
	 * Periods in ms: 1500 for one flip of a quiz icon and back, 1200 for one left-right-left swing
	 * of a shake icon.
	 */
	final int rotationYDuration = 1500;
	final int rotationDuration = 1200;
	

	/**
	 * Binds the four stop-method icons of each prayer and starts their looping previews. Quiz
	 * icons flip on rotationY from 0 to 180 degrees and back, shake icons swing between -40 and 40
	 * degrees, and the cross icons share one zoom-in animation. rotationAnimator is reused, so it
	 * ends up holding only the last animator while the earlier ones keep running. The tap icons'
	 * frame animations are only fetched here; they start in onWindowFocusChanged.
	 */
	private void initAnimations() {
		zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);

		fajrTriggerTap = ((ImageView) findViewById(R.id.fajr_trigger_Tap));
		fajrTriggerShake = ((ImageView) findViewById(R.id.fajr_trigger_Shake));
		fajrTriggerQuiz = ((ImageView) findViewById(R.id.fajr_trigger_Quiz));
		fajrTriggerCross = ((ImageView) findViewById(R.id.fajr_trigger_Cross));

		ishraqTriggerTap = ((ImageView) findViewById(R.id.ishraq_trigger_Tap));
		ishraqTriggerShake = ((ImageView) findViewById(R.id.ishraq_trigger_Shake));
		ishraqTriggerQuiz = ((ImageView) findViewById(R.id.ishraq_trigger_Quiz));
		ishraqTriggerCross = ((ImageView) findViewById(R.id.ishraq_trigger_Cross));

		duhrTriggerTap = ((ImageView) findViewById(R.id.duhr_trigger_Tap));
		duhrTriggerShake = ((ImageView) findViewById(R.id.duhr_trigger_Shake));
		duhrTriggerQuiz = ((ImageView) findViewById(R.id.duhr_trigger_Quiz));
		duhrTriggerCross = ((ImageView) findViewById(R.id.duhr_trigger_Cross));

		asrTriggerTap = ((ImageView) findViewById(R.id.asr_trigger_Tap));
		asrTriggerShake = ((ImageView) findViewById(R.id.asr_trigger_Shake));
		asrTriggerQuiz = ((ImageView) findViewById(R.id.asr_trigger_Quiz));
		asrTriggerCross = ((ImageView) findViewById(R.id.asr_trigger_Cross));

		maghribTriggerTap = ((ImageView) findViewById(R.id.maghrib_trigger_Tap));
		maghribTriggerShake = ((ImageView) findViewById(R.id.maghrib_trigger_Shake));
		maghribTriggerQuiz = ((ImageView) findViewById(R.id.maghrib_trigger_Quiz));
		maghribTriggerCross = ((ImageView) findViewById(R.id.maghrib_trigger_Cross));

		ishaTriggerTap = ((ImageView) findViewById(R.id.isha_trigger_Tap));
		ishaTriggerShake = ((ImageView) findViewById(R.id.isha_trigger_Shake));
		ishaTriggerQuiz = ((ImageView) findViewById(R.id.isha_trigger_Quiz));
		ishaTriggerCross = ((ImageView) findViewById(R.id.isha_trigger_Cross));

		// Each tap icon's drawable must be an AnimationDrawable; any other drawable type throws
		// ClassCastException at this cast.
		fajrTriggerAnimation = (AnimationDrawable) fajrTriggerTap
				.getDrawable();

		ishraqTriggerAnimation = (AnimationDrawable) ishraqTriggerTap
				.getDrawable();

		duhrTriggerAnimation = (AnimationDrawable) duhrTriggerTap
				.getDrawable();

		asrTriggerAnimation = (AnimationDrawable) asrTriggerTap
				.getDrawable();

		maghribTriggerAnimation = (AnimationDrawable) maghribTriggerTap
				.getDrawable();

		ishaTriggerAnimation = (AnimationDrawable) ishaTriggerTap
				.getDrawable();

		rotationAnimator = ObjectAnimator.ofFloat(fajrTriggerQuiz,
				"rotationY", 0.0f, 180.0f, 0.0f)
				.setDuration(rotationYDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(ishraqTriggerQuiz,
				"rotationY", 0.0f, 180.0f, 0.0f)
				.setDuration(rotationYDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(duhrTriggerQuiz,
				"rotationY", 0.0f, 180.0f, 0.0f)
				.setDuration(rotationYDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(asrTriggerQuiz,
				"rotationY", 0.0f, 180.0f, 0.0f)
				.setDuration(rotationYDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(maghribTriggerQuiz,
				"rotationY", 0.0f, 180.0f, 0.0f)
				.setDuration(rotationYDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(ishaTriggerQuiz,
				"rotationY", 0.0f, 180.0f, 0.0f)
				.setDuration(rotationYDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		// Shake Animation
		rotationAnimator = ObjectAnimator.ofFloat(fajrTriggerShake,
				"rotation", -40.0f, 40.0f, -40.0f)
				.setDuration(rotationDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(ishraqTriggerShake,
				"rotation", -40.0f, 40.0f, -40.0f)
				.setDuration(rotationDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(duhrTriggerShake,
				"rotation", -40.0f, 40.0f, -40.0f)
				.setDuration(rotationDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(asrTriggerShake,
				"rotation", -40.0f, 40.0f, -40.0f)
				.setDuration(rotationDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(maghribTriggerShake,
				"rotation", -40.0f, 40.0f, -40.0f)
				.setDuration(rotationDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		rotationAnimator = ObjectAnimator.ofFloat(ishaTriggerShake,
				"rotation", -40.0f, 40.0f, -40.0f)
				.setDuration(rotationDuration);
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.start();

		// Cross Animation
		fajrTriggerCross.startAnimation(zoomInAnimation);
		ishraqTriggerCross.startAnimation(zoomInAnimation);
		duhrTriggerCross.startAnimation(zoomInAnimation);
		asrTriggerCross.startAnimation(zoomInAnimation);
		maghribTriggerCross.startAnimation(zoomInAnimation);
		ishaTriggerCross.startAnimation(zoomInAnimation);

		// The listeners are attached to the shared zoom animations after they start; their end
		// callbacks go to helper objects built with this activity.
		zoomInAnimation
				.setAnimationListener(new MainFadeInEndListener(this));
		zoomOutAnimation
				.setAnimationListener(new MainFadeOutEndListener(this));

	}

	/**
	 * Reads every alarm switch back from AlarmPrefs and schedules a daily alarm for each one that
	 * is on: from the override if its edit flag is set, otherwise from the calculated time.
	 * Prayers that are off are not touched here; their click handler cancels them. setAlarm reuses
	 * one request code per id, so running this again replaces the alarms instead of adding copies.
	 */
	private void rescheduleAlarms() {
		fajrAlarmOn = alarmSettings.getFajrAlarm();
		ishraqAlarmOn = alarmSettings.getIshraqAlarm();
		duhrAlarmOn = alarmSettings.getDuhrAlarm();
		asrAlarmOn = alarmSettings.getAsrAlarm();
		maghribAlarmOn = alarmSettings.getMaghribAlarm();
		ishaAlarmOn = alarmSettings.getIshaAlarm();

		if (fajrAlarmOn) {
			if (fajrEdited) {
				scheduleEditedAlarm(fajrId);
			} else {
				setAlarmFromDefault(fajrId);
			}
		}

		if (ishraqAlarmOn) {
			if (ishraqEdited) {
				scheduleEditedAlarm(ishraqId);
			} else {
				setAlarmFromDefault(ishraqId);
			}
		}

		if (duhrAlarmOn) {
			if (duhrEdited) {
				scheduleEditedAlarm(duhrId);
			} else {
				setAlarmFromDefault(duhrId);
			}
		}

		if (asrAlarmOn) {
			if (asrEdited) {
				scheduleEditedAlarm(asrId);
			} else {
				setAlarmFromDefault(asrId);
			}
		}

		if (maghribAlarmOn) {
			if (maghribEdited) {
				scheduleEditedAlarm(maghribId);
			} else {
				setAlarmFromDefault(maghribId);
			}
		}

		if (ishaAlarmOn) {
			if (ishaEdited) {
				scheduleEditedAlarm(ishaId);
			} else {
				setAlarmFromDefault(ishaId);
			}
		}

	}

	/**
	 * Clears the highlights, then tries the display indices in day order 1, 2, 3, 4, 6, 7 and
	 * stops at the first one still ahead; that check has already highlighted the row and set
	 * millisUntilNext, which starts the countdown. If none is ahead, index 8 counts down to
	 * tomorrow's Fajr. At 14:00 with Dhuhr at 13:15 and Asr at 16:40, checks 1 to 3 fail and Asr
	 * wins with 9,600,000 ms.
	 */
	final void refreshPrayerState() {
		resetTimeBackgrounds();

		if (isPrayerUpcoming(1)) {
			if (millisUntilNext > 0) {
				startCountdown(millisUntilNext);
			}
		} else if (isPrayerUpcoming(2)) {
			if (millisUntilNext > 0) {
				startCountdown(millisUntilNext);
			}
		} else if (isPrayerUpcoming(3)) {
			if (millisUntilNext > 0) {
				startCountdown(millisUntilNext);
			}
		} else if (isPrayerUpcoming(4)) {
			if (millisUntilNext > 0) {
				startCountdown(millisUntilNext);
			}
		} else if (isPrayerUpcoming(6)) {

			if (millisUntilNext > 0) {
				startCountdown(millisUntilNext);
			}
		} else if (isPrayerUpcoming(7)) {

			if (millisUntilNext > 0) {
				startCountdown(millisUntilNext);
			}
		} else {
			if (isPrayerUpcoming(8)) {
				if (millisUntilNext > 0) {
					startCountdown(millisUntilNext);
				}
			}
		}

		resetCheckFlags();
	}

	private void resetCheckFlags() {
		fajrChecked = false;
		ishraqChecked = false;
		duhrChecked = false;
		asrChecked = false;
		maghribChecked = false;
		ishaChecked = false;
	}

	/**
	 * Restores the normal yellow background on the six bound rows, skipping the unbound slot 4.
	 */
	private void resetTimeBackgrounds() {
		timeLayouts[0]
				.setBackgroundResource(R.drawable.back_yellow_bg);
		timeLayouts[1]
				.setBackgroundResource(R.drawable.back_yellow_bg);
		timeLayouts[2]
				.setBackgroundResource(R.drawable.back_yellow_bg);
		timeLayouts[3]
				.setBackgroundResource(R.drawable.back_yellow_bg);
		timeLayouts[5]
				.setBackgroundResource(R.drawable.back_yellow_bg);
		timeLayouts[6]
				.setBackgroundResource(R.drawable.back_yellow_bg);
	}

	/**
	 * Turns stored 24-hour text into 12-hour text with a marker: "13:05" becomes "01:05 PM" and
	 * "00:20" becomes "12:20 AM", with the marker text taken from the default locale. Text that
	 * cannot be parsed prints the stack trace and returns null.
	 */
	public String to12HourFormat(String time) {
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
			Date date = fmt.parse(time);

			SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm a");

			return fmtOut.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a Calendar for today at the given 12-hour clock time and moves it forward a day if
	 * that time has passed, so AlarmManager receives the next occurrence. Hour 12 is stored as
	 * HOUR 0 because Calendar.HOUR runs from 0 to 11, so 12:10 with "am" gives 00:10 and with "pm"
	 * gives 12:10. Only "am" or "AM" select the morning; any other marker means the afternoon.
	 */
	public Calendar buildPrayerCalendar(int hour, int minute, String amPm) {

		// create a Calendar instance.
		Calendar calNow = Calendar.getInstance();

		// set the hour on the 12-hour clock; 12 maps to 0.
		if (hour == 12) {
			calNow.set(Calendar.HOUR, 0); // 00 hours.
		} else {
			calNow.set(Calendar.HOUR, hour);
		}

		// set the minute.
		calNow.set(Calendar.MINUTE, minute);

		// set the second.
		calNow.set(Calendar.SECOND, 0);

		// set the millisecond to 0.
		calNow.set(Calendar.MILLISECOND, 0);

		// set the AM/PM marker.
		if (amPm.equals("am") || amPm.equals("AM")) {
			calNow.set(Calendar.AM_PM, Calendar.AM);
		} else {
			calNow.set(Calendar.AM_PM, Calendar.PM);
		}

		// Schedule alarm for tomorrow if its already elapsed
		 long time = System.currentTimeMillis();

		// At 20:00, for example, a 05:12 time has already passed, so 86,400,000 ms (24 hours) is
		// added and the result is 05:12 the next day.
		if (time > calNow.getTimeInMillis()) {
			calNow.setTimeInMillis(86400000L + calNow.getTimeInMillis());
		}

		return calNow;
	}

	/**
	 * Builds the same broadcast intent and request code that setAlarm uses, so AlarmManager
	 * matches and removes the pending alarm for this id; the "Id" extra plays no part in that
	 * match.
	 */
	public void cancelAlarm(int id) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent intent = new Intent(MainActivity.this,
				MyAlarmReciever.class);
		intent.putExtra("Id", id);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MainActivity.this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);

	}

	/**
	 * Registers a daily RTC_WAKEUP broadcast to MyAlarmReciever, starting at the calendar's time
	 * and carrying the id as the "Id" extra. The id is also the request code, so each prayer has
	 * one slot and FLAG_UPDATE_CURRENT makes a repeated call replace the earlier alarm.
	 */
	public void setAlarm(int id, Calendar cal) {
		Intent intent = new Intent(MainActivity.this,
				MyAlarmReciever.class);
		intent.putExtra("Id", id);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(MainActivity.this, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Called after onResume's locationClient.connect succeeds; only from then on does
	 * getLastKnownLocation read from the LocationClient.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		requestLocation();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onDisconnected() {
	}

	Location lastLocation = null;
	String cityName = "";
	@Override
	public void onAddressResolved(String address, double lat, double lng) {
		cityName = address;
		onLocationFound(address, lat, lng);
	}

	/**
	 * Takes the best last known fix and starts an asynchronous reverse geocode whose answer comes
	 * back through onAddressResolved; with no fix it asks the user to enter a location instead.
	 * The coordinates are stored in the fields before the lookup, so updatePrayerTimes can use
	 * them once the address arrives.
	 */
	public void requestLocation() {
		lastLocation = getLastKnownLocation();
		if (null != lastLocation) {
			latitude = lastLocation.getLatitude();
			longitude = lastLocation.getLongitude();

			AddressLookup lookUp = new AddressLookup();
			lookUp.setListener(this);
			lookUp.reverseGeocode(this, lastLocation);
		} else {
			showToast("Unable to find location\nEnter location manually!");
			cityHeaderText.setText("Set Location");
			Intent intent = new Intent(context,
					DialogSetManualLocation.class);
			startActivity(intent);
		}
	}

	/**
	 * Sets up the screen once: layout choice, view binding, saved state and animations, then the
	 * location client and cache. Location work waits for onResume, which uses the locationClient
	 * and locationCache created here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since a window feature cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		// Uses the alternate layout for exactly 720x1280, 540x960 and 480x854 screens, and for any
		// screen at least 1080 wide and at most 1920 tall; 1080x1920 and 1440x1800 get it,
		// 800x1280 does not.
		if ((width == 720 && height == 1280) 
			|| (width >= 1080 && height <= 1920)
			|| (width == 540 && height == 960)
			|| (width == 480 && height == 854)) {
			setContentView(R.layout.main_layout_s3);
		} else {
			setContentView(R.layout.main_layout);
		}
	
		// Order matters: hideEditedTimes and initAlarmState use the views bound here, and
		// initAlarmState creates the stores that onResume reads later.
		bindViews();
		hideEditedTimes();
		initAlarmState();
		initAnimations();

		// The same two slide animations are reused every time a panel opens.
		slideInFromLeft.setDuration(700);
		slideInFromRight.setDuration(700);

		locationClient = new LocationClient( this,
				this, this);
		locationCache = new LocationCache(
				context);
		
		adImage = (ImageView) findViewById(R.id.adimg);
		adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		// The ad view starts hidden, and its ad events go to MainBannerListener.
		adView.setAdListener(new MainBannerListener(this));
	}

	/**
	 * Maps an alarm id to its override key; ids other than the six known ones do nothing.
	 */
	private void scheduleEditedAlarm(int id) {

		if (id == fajrId) {
			setEditedAlarm("fajr_edit_time", id);
		} else if (id == ishraqId) {
			setEditedAlarm("ishraq_edit_time", id);
		} else if (id == duhrId) {
			setEditedAlarm("duhr_edit_time", id);
		} else if (id == asrId) {
			setEditedAlarm("asr_edit_time", id);
		} else if (id == maghribId) {
			setEditedAlarm("maghrib_edit_time", id);
		} else if (id == ishaId) {
			setEditedAlarm("isha_edit_time", id);
		}
	}

	/**
	 * Shared end point for cached, geocoded and manual locations. An empty name with both
	 * coordinates equal to -2 signals failure and opens the manual-location dialog. Anything else
	 * shows the city, recalculates for the current moment using the latitude and longitude fields,
	 * and hides the progress bar and its button. The coordinate arguments are not copied into the
	 * fields here, so callers set the fields first.
	 */
	public void onLocationFound(String cityName, double latitude,
			double longitude) {

		if (cityName.equals("") && latitude == -2 && longitude == -2) {
			showToast("Unable to find location address");
			this.cityName = cityName;
			cityHeaderText.setText("Set Location");

			Intent intent = new Intent(context,
					DialogSetManualLocation.class);
			startActivity(intent);
		} else {
			this.cityName = cityName;
			cityHeaderText.setText(this.cityName);

			Date date = new Date();
			selectedDate = Calendar.getInstance();
			selectedDate.setTime(date);
			updatePrayerTimes();
			
			progressBar.setVisibility(View.GONE);
			hideButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the LocationClient's fix when it is connected; otherwise asks LocationManager for the
	 * GPS fix and falls back to the network provider. Returns null when none of these has a fix.
	 */
	public Location getLastKnownLocation() {
		Location lastLocation= null;
		if(null != locationClient && locationClient.isConnected()) {
			lastLocation = locationClient.getLastLocation();
		} else {
			LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (mLocationManager != null) {
				lastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if( lastLocation == null ) {
					lastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		}
		
		return lastLocation;
	}

	/**
	 * Turns a calculated entry such as "1:05 pm" into a 24-hour {hour, minute} pair, for example
	 * "1:05 pm" -> {13, 5}, "12:30 pm" -> {12, 30} and "12:10 am" -> {0, 10}. Only lowercase "am"
	 * and "pm" are matched; any other suffix leaves {0, 0}.
	 */
	public int[] parsePrayerTime(int id) {
		int returnVal[] = new int[2];
		String value = (String) ((GlobalClass) this.context
				.getApplicationContext()).cityList.get(id - 1);
		String parts[] = value.split(":");
		String amPm[] = parts[1].split(" ");
		// "12:xx am" is just after midnight, hour 0.
		if (amPm[1].equals("am")) {
			returnVal[0] = Integer.parseInt(parts[0]) % 12;
			returnVal[1] = Integer.parseInt(amPm[0]);
		} else if (amPm[1].equals("pm")) {
			returnVal[0] = Integer.parseInt(parts[0]);

			if (returnVal[0] != 12) {
				returnVal[0] = returnVal[0] + 12;
			}

			returnVal[1] = Integer.parseInt(amPm[0]);
		}
		return returnVal;
	}

	/**
	 * Recalculates for selectedDate and the stored coordinates, shows each time in upper case, and
	 * lets saved overrides replace those labels. The pickers are filled through parsePrayerTime
	 * from the application's cityList, not from the list just returned. At the end it cancels the
	 * running countdown, picks the next prayer and reschedules all enabled alarms. It needs
	 * selectedDate and the calculator, so it only runs after onLocationFound.
	 */
	public void updatePrayerTimes() {
		prayerTimes = prayerTimeCalculator.getPrayerTimes( selectedDate, latitude,
				longitude);


		fajrTimeText.setText(prayerTimes.get(1).toString().toUpperCase());
		int fajrTime[] = parsePrayerTime(1);
		// The pickers always start at the calculated time, even when an override exists, so saving
		// without changing them stores the calculated time as the override.
		fajrPicker.setCurrentHour(fajrTime[0]);
		fajrPicker.setCurrentMinute(fajrTime[1]);

		ishraqTimeText.setText(prayerTimes.get(2).toString().toUpperCase());
		int ishraqTime[] = parsePrayerTime(2);
		ishraqPicker.setCurrentHour(ishraqTime[0]);
		ishraqPicker.setCurrentMinute(ishraqTime[1]);

		duhrTimeText.setText(prayerTimes.get(3).toString().toUpperCase());
		int duhrTime[] = parsePrayerTime(3);
		duhrPicker.setCurrentHour(duhrTime[0]);
		duhrPicker.setCurrentMinute(duhrTime[1]);

		asrTimeText.setText(prayerTimes.get(4).toString().toUpperCase());
		int asrTime[] = parsePrayerTime(4);
		asrPicker.setCurrentHour(asrTime[0]);
		asrPicker.setCurrentMinute(asrTime[1]);

		maghribTimeText.setText(prayerTimes.get(6).toString().toUpperCase());
		int maghribTime[] = parsePrayerTime(6);
		maghribPicker.setCurrentHour(maghribTime[0]);
		maghribPicker.setCurrentMinute(maghribTime[1]);

		ishaTimeText.setText(prayerTimes.get(7).toString().toUpperCase());
		int ishaTime[] = parsePrayerTime(7);
		ishaPicker.setCurrentHour(ishaTime[0]);
		ishaPicker.setCurrentMinute(ishaTime[1]);



		// Format 0 shows an override such as "16:40" as "04:40 PM"; any other format shows "16:40"
		// as stored.
		if( timeFormat == 0 ) {
			if (fajrEdited)
				fajrTimeText.setText(to12HourFormat(editTimeStore
						.getStringValue("fajr_edit_time")));

			if (ishraqEdited)
				ishraqTimeText.setText(to12HourFormat(editTimeStore
						.getStringValue("ishraq_edit_time")));

			if (duhrEdited)
				duhrTimeText.setText(to12HourFormat(editTimeStore
						.getStringValue("duhr_edit_time")));

			if (asrEdited)
				asrTimeText.setText(to12HourFormat(editTimeStore
						.getStringValue("asr_edit_time")));

			if (maghribEdited)
				maghribTimeText.setText(to12HourFormat(editTimeStore
						.getStringValue("maghrib_edit_time")));

			if (ishaEdited)
				ishaTimeText.setText(to12HourFormat(editTimeStore
						.getStringValue("isha_edit_time")));
		} else {
			if (fajrEdited)
				fajrTimeText.setText(editTimeStore
						.getStringValue("fajr_edit_time"));

			if (ishraqEdited)
				ishraqTimeText.setText(editTimeStore
						.getStringValue("ishraq_edit_time"));

			if (duhrEdited)
				duhrTimeText.setText(editTimeStore
						.getStringValue("duhr_edit_time"));

			if (asrEdited)
				asrTimeText.setText(editTimeStore
						.getStringValue("asr_edit_time"));

			if (maghribEdited)
				maghribTimeText.setText(editTimeStore
						.getStringValue("maghrib_edit_time"));

			if (ishaEdited)
				ishaTimeText.setText(editTimeStore
						.getStringValue("isha_edit_time"));
		}

		// Cancelled before refreshPrayerState starts a new timer, so repeated recalculations never
		// leave two timers running.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		refreshPrayerState();
		rescheduleAlarms();
	}

	/**
	 * Reports a connection only when there is an active network that is both connected and
	 * available; onResume uses it to choose between geocoding and the manual-location dialog.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable() ) {
			return true;
		}
		return false;
	}

	/**
	 * Panels slide in from 1000 px beyond the left or right edge; onCreate sets the duration to
	 * 700 ms.
	 */
	Animation slideInFromLeft = new TranslateAnimation(-1000, 0, 0, 0);
	Animation slideInFromRight = new TranslateAnimation(1000, 0, 0, 0);

	LinearLayout fajrTriggerLayout;
	LinearLayout fajrSetTimeLayout;

	/**
	 * Handles every Asr control by the numeric tag on the tapped view: 1 toggles the time panel, 2
	 * the alarm, 3 the stop-method panel, 4 to 7 store stop method 0 to 3, 8 saves the picker
	 * time, and 9 clears the override. A tag that is not a number string makes parseInt throw.
	 */
	public void onAsrClick(View v) {
		String tagString = v.getTag().toString();
		int tag = Integer.parseInt(tagString);

		switch (tag) {
		case 1:
			// Opening a panel closes this prayer's other panel and both panels of every other
			// prayer; tapping again while it is shown closes them all.
			if (asrSetTimeLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				asrSetTimeLayout.setVisibility(View.VISIBLE);
				asrSetTimeLayout.startAnimation(slideInFromLeft);

				asrTriggerLayout.setVisibility(View.GONE);
				// The scroll is queued on the scroll view and runs after this handler returns,
				// once the panel has been made visible.
				mainScroll.post(new MainScrollToAsrSetTime(this));

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 2:
			// Turning the alarm off cancels it right away. Turning it on writes the switch first,
			// because rescheduleAlarms reads it back from AlarmPrefs rather than from the field.
			if (asrAlarmOn) {
				asrAlarmImage.setImageResource(R.drawable.alarm_off);
				cancelAlarm(asrId);
				asrAlarmOn = false;
				alarmSettings.setAsrAlarm(asrAlarmOn);
				hideAllSetTimeLayouts();
			} else {
				asrAlarmImage.setImageResource(R.drawable.back_alarm_bell);
				asrAlarmOn = true;
				alarmSettings.setAsrAlarm(asrAlarmOn);
				rescheduleAlarms();
				hideAllSetTimeLayouts();
			}
			break;

		case 3:
			if (asrTriggerLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				asrTriggerLayout.setVisibility(View.VISIBLE);
				asrTriggerLayout.startAnimation(slideInFromRight);

				asrSetTimeLayout.setVisibility(View.GONE);
				mainScroll.post(new MainScrollToAsrTrigger(this));

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 4:
			// The stored value is also the stopImages index, so cases 4 to 7 have to stay in line
			// with the icon order.
			alarmSettings.setAlarmValue("stop_asr_alarm", 0);
			hideAllSetTimeLayouts();
			asrImage.setImageResource(stopImages[0]);
			break;
		case 5:
			alarmSettings.setAlarmValue("stop_asr_alarm", 1);
			hideAllSetTimeLayouts();
			asrImage.setImageResource(stopImages[1]);
			break;
		case 6:
			alarmSettings.setAlarmValue("stop_asr_alarm", 2);
			hideAllSetTimeLayouts();
			asrImage.setImageResource(stopImages[2]);
			break;

		case 7:
			alarmSettings.setAlarmValue("stop_asr_alarm", 3);
			hideAllSetTimeLayouts();
			asrImage.setImageResource(stopImages[3]);
			break;

		case 8:
			// The picker gives a 24-hour hour. Both parts are zero-padded into "HH:mm", the form
			// that isPrayerUpcoming and to12HourFormat parse: hour 16, minute 5 gives "16:05".
			int hour = asrPicker.getCurrentHour();
			int minute = asrPicker.getCurrentMinute();
			String hour_text;
			String timeText = "";

			if (hour < 10)
				hour_text = "0" + hour + ":";
			else
				hour_text = hour + ":";

			if (minute < 10)
				timeText = hour_text + "0" + minute;
			else
				timeText = hour_text + minute;

			// Flag and text are written before updatePrayerTimes, so the new override appears on
			// screen, drives the countdown and is used for the alarm.
			asrEdited = true;
			editTimeStore.setBooleanValue("IS_asr_edit_time", true);
			editTimeStore.setStringValue("asr_edit_time", timeText);
			editedAsrText.setVisibility(View.VISIBLE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			showToast("Time Saved!");
			break;
		// Clearing the flag makes every reader here fall back to the calculated time; each of them
		// checks the flag first, so the stored empty string is never parsed.
		case 9:
			showToast("Reset Asr Time");
			asrEdited = false;
			editTimeStore.setBooleanValue("IS_asr_edit_time", false);
			editTimeStore.setStringValue("asr_edit_time", "");
			editedAsrText.setVisibility(View.GONE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			break;
		}

	}

	/**
	 * The first press closes any open panel, sets exitPressed, shows a hint and posts
	 * MainResetFlagRunnable to run 2000 ms later. Only a press made while exitPressed is still
	 * true goes on to the default handling, which finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (exitPressed) {
			super.onBackPressed();
		} else {
			hideAllSetTimeLayouts();
			exitPressed = true;
			Toast.makeText(this, "Press Again to Exit", Toast.LENGTH_SHORT)
					.show();
			new Handler().postDelayed(new MainResetFlagRunnable(this), 2000);
		}
	}

	/**
	 * Opens one of two fixed web pages in a browser, chosen by showTutorAd as set in onResume.
	 */
	public void onClickAdImage(View v) {
		if (!showTutorAd) {

			String url = "http://www.site-one.example/";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);

		} else {
			String url = "http://www.site-two.example/";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	/**
	 * Dhuhr version of onAsrClick's tag scheme: 1 and 3 toggle the time and stop-method panels and
	 * queue a scroll, 2 toggles the alarm, 4 to 7 pick the stop method, and 8 and 9 save or clear
	 * the override.
	 */
	public void onDuhrClick(View v) {
		String tagString = v.getTag().toString();
		int tag = Integer.parseInt(tagString);

		switch (tag) {
		case 1:
			if (duhrSetTimeLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				duhrSetTimeLayout.setVisibility(View.VISIBLE);
				duhrSetTimeLayout.startAnimation(slideInFromLeft);

				duhrTriggerLayout.setVisibility(View.GONE);
				mainScroll.post(new MainScrollToDuhrSetTime(this));

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (duhrAlarmOn) {
				duhrAlarmImage.setImageResource(R.drawable.alarm_off);
				duhrAlarmOn = false;
				cancelAlarm(duhrId);
				alarmSettings.setDuhrAlarm(duhrAlarmOn);

				hideAllSetTimeLayouts();
			} else {
				duhrAlarmImage.setImageResource(R.drawable.back_alarm_bell);
				duhrAlarmOn = true;
				alarmSettings.setDuhrAlarm(duhrAlarmOn);
				rescheduleAlarms();
				hideAllSetTimeLayouts();
			}
			break;
		case 3:
			if (duhrTriggerLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				duhrTriggerLayout.setVisibility(View.VISIBLE);
				duhrTriggerLayout.startAnimation(slideInFromRight);

				duhrSetTimeLayout.setVisibility(View.GONE);
				mainScroll.post(new MainScrollToDuhrTrigger(this));

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 4:
			alarmSettings.setAlarmValue("stop_duhr_alarm", 0);
			hideAllSetTimeLayouts();
			duhrImage.setImageResource(stopImages[0]);
			break;
		case 5:
			alarmSettings.setAlarmValue("stop_duhr_alarm", 1);
			hideAllSetTimeLayouts();
			duhrImage.setImageResource(stopImages[1]);
			break;
		case 6:
			alarmSettings.setAlarmValue("stop_duhr_alarm", 2);
			hideAllSetTimeLayouts();
			duhrImage.setImageResource(stopImages[2]);
			break;
		case 7:
			alarmSettings.setAlarmValue("stop_duhr_alarm", 3);
			hideAllSetTimeLayouts();
			duhrImage.setImageResource(stopImages[3]);
			break;

		case 8:
			int hour = duhrPicker.getCurrentHour();
			int minute = duhrPicker.getCurrentMinute();
			String hour_text;
			String timeText = "";

			if (hour < 10)
				hour_text = "0" + hour + ":";
			else
				hour_text = hour + ":";

			if (minute < 10)
				timeText = hour_text + "0" + minute;
			else
				timeText = hour_text + minute;

			duhrEdited = true;
			editTimeStore.setBooleanValue("IS_duhr_edit_time", true);
			editTimeStore.setStringValue("duhr_edit_time", timeText);
			editedDuhrText.setVisibility(View.VISIBLE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			showToast("Time Saved!");
			break;

		case 9:
			showToast("Reset Duhr Time");
			duhrEdited = false;
			editTimeStore.setBooleanValue("IS_duhr_edit_time", false);
			editTimeStore.setStringValue("duhr_edit_time", "");
			editedDuhrText.setVisibility(View.GONE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			break;
		}
	}

	/**
	 * Frame animations of the tap icons; fetched in initAnimations and started or stopped as
	 * window focus changes.
	 */
	AnimationDrawable fajrTriggerAnimation;
	AnimationDrawable ishraqTriggerAnimation;
	AnimationDrawable duhrTriggerAnimation;
	AnimationDrawable asrTriggerAnimation;
	AnimationDrawable maghribTriggerAnimation;

	/**
	 * Fajr version of onAsrClick's tag scheme; unlike most other prayers, opening a panel here
	 * queues no scroll.
	 */
	public void onFajarClick(View v) {
		String tagString = v.getTag().toString();
		int tag = Integer.parseInt(tagString);

		switch (tag) {
		case 1:
			if (fajrSetTimeLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				fajrSetTimeLayout.setVisibility(View.VISIBLE);
				fajrSetTimeLayout.startAnimation(slideInFromLeft);

				fajrTriggerLayout.setVisibility(View.GONE);

				// hide others
				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 2:
			if (fajrAlarmOn) {
				fajrAlarmImage.setImageResource(R.drawable.alarm_off);
				fajrAlarmOn = false;
				cancelAlarm(fajrId);
				alarmSettings.setFajrAlarm(fajrAlarmOn);

				hideAllSetTimeLayouts();
			} else {
				fajrAlarmImage.setImageResource(R.drawable.back_alarm_bell);
				fajrAlarmOn = true;
				alarmSettings.setFajrAlarm(fajrAlarmOn);
				rescheduleAlarms();
				hideAllSetTimeLayouts();
			}
			break;

		case 3:
			if (fajrTriggerLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				fajrTriggerLayout.setVisibility(View.VISIBLE);
				fajrTriggerLayout.startAnimation(slideInFromRight);

				fajrSetTimeLayout.setVisibility(View.GONE);

				// hide others
				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 4:
			alarmSettings.setAlarmValue("stop_fajr_alarm", 0);
			hideAllSetTimeLayouts();
			fajrImage.setImageResource(stopImages[0]);
			break;

		case 5:
			alarmSettings.setAlarmValue("stop_fajr_alarm", 1);
			hideAllSetTimeLayouts();
			fajrImage.setImageResource(stopImages[1]);
			break;

		case 6:
			alarmSettings.setAlarmValue("stop_fajr_alarm", 2);
			hideAllSetTimeLayouts();
			fajrImage.setImageResource(stopImages[2]);
			break;

		case 7:
			alarmSettings.setAlarmValue("stop_fajr_alarm", 3);
			hideAllSetTimeLayouts();
			fajrImage.setImageResource(stopImages[3]);
			break;

		// Same padding as the other save cases; a picker reading of 5:07 is stored as "05:07".
		case 8:
			int hour = fajrPicker.getCurrentHour();
			int minute = fajrPicker.getCurrentMinute();
			String hour_text;
			String timeText = "";

			if (hour < 10)
				hour_text = "0" + hour + ":";
			else
				hour_text = hour + ":";

			if (minute < 10)
				timeText = hour_text + "0" + minute;
			else
				timeText = hour_text + minute;

			fajrEdited = true;
			editTimeStore.setBooleanValue("IS_fajr_edit_time", true);
			editTimeStore.setStringValue("fajr_edit_time", timeText);
			editedFajrText.setVisibility(View.VISIBLE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			showToast("Time Saved!");
			break;
		case 9:

			showToast("Reset Fajar Time");
			fajrEdited = false;
			editTimeStore.setBooleanValue("IS_fajr_edit_time", false);
			editTimeStore.setStringValue("fajr_edit_time", "");
			editedFajrText.setVisibility(View.GONE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			break;
		}
	}

	/**
	 * Isha version of onAsrClick's tag scheme, with a smooth scroll queued when either panel
	 * opens.
	 */
	public void onIshaClick(View v) {
		String tagString = v.getTag().toString();
		int tag = Integer.parseInt(tagString);

		switch (tag) {
		case 1:
			if (ishaSetTimeLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				ishaSetTimeLayout.setVisibility(View.VISIBLE);
				ishaSetTimeLayout.startAnimation(slideInFromLeft);

				ishaTriggerLayout.setVisibility(View.GONE);
				mainScroll.post(new MainSmoothScrollToIshaSetTime(this));

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (ishaAlarmOn) {
				ishaAlarmImage.setImageResource(R.drawable.alarm_off);
				cancelAlarm(ishaId);
				ishaAlarmOn = false;
				alarmSettings.setIshaAlarm(ishaAlarmOn);
				hideAllSetTimeLayouts();
			} else {
				ishaAlarmImage.setImageResource(R.drawable.back_alarm_bell);
				ishaAlarmOn = true;
				alarmSettings.setIshaAlarm(ishaAlarmOn);
				rescheduleAlarms();
				hideAllSetTimeLayouts();
			}
			break;

		case 3:
			if (ishaTriggerLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				ishaTriggerLayout.setVisibility(View.VISIBLE);
				ishaTriggerLayout.startAnimation(slideInFromRight);

				ishaSetTimeLayout.setVisibility(View.GONE);
				mainScroll.post(new MainSmoothScrollToIshaTrigger(this));

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 4:
			alarmSettings.setAlarmValue("stop_isha_alarm", 0);
			hideAllSetTimeLayouts();
			ishaImage.setImageResource(stopImages[0]);
			break;

		case 5:
			alarmSettings.setAlarmValue("stop_isha_alarm", 1);
			hideAllSetTimeLayouts();
			ishaImage.setImageResource(stopImages[1]);
			break;

		case 6:
			alarmSettings.setAlarmValue("stop_isha_alarm", 2);
			hideAllSetTimeLayouts();
			ishaImage.setImageResource(stopImages[2]);
			break;

		case 7:
			alarmSettings.setAlarmValue("stop_isha_alarm", 3);
			hideAllSetTimeLayouts();
			ishaImage.setImageResource(stopImages[3]);
			break;

		case 8:
			int hour = ishaPicker.getCurrentHour();
			int minute = ishaPicker.getCurrentMinute();
			String hour_text;
			String timeText = "";

			if (hour < 10)
				hour_text = "0" + hour + ":";
			else
				hour_text = hour + ":";

			if (minute < 10)
				timeText = hour_text + "0" + minute;
			else
				timeText = hour_text + minute;

			ishaEdited = true;
			editTimeStore.setBooleanValue("IS_isha_edit_time", true);
			editTimeStore.setStringValue("isha_edit_time", timeText);
			editedIshaText.setVisibility(View.VISIBLE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			showToast("Time Saved!");
			break;

		case 9:
			showToast("Reset Isha Time");
			ishaEdited = false;
			editTimeStore.setBooleanValue("IS_isha_edit_time", false);
			editTimeStore.setStringValue("isha_edit_time", "");
			editedIshaText.setVisibility(View.GONE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			break;
		}
	}

	/**
	 * Ishraq version of onAsrClick's tag scheme; like Fajr, opening a panel queues no scroll.
	 */
	public void onIshraqClick(View v) {
		String tagString = v.getTag().toString();
		int tag = Integer.parseInt(tagString);

		switch (tag) {
		case 1:
			if (ishraqSetTimeLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				ishraqSetTimeLayout.setVisibility(View.VISIBLE);
				ishraqSetTimeLayout.startAnimation(slideInFromLeft);

				ishraqTriggerLayout.setVisibility(View.GONE);

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 2:
			if (ishraqAlarmOn) {
				ishraqAlarmImage.setImageResource(R.drawable.alarm_off);
				ishraqAlarmOn = false;
				cancelAlarm(ishraqId);
				alarmSettings.setIshraqAlarm(ishraqAlarmOn);
				hideAllSetTimeLayouts();
			} else {
				ishraqAlarmImage.setImageResource(R.drawable.back_alarm_bell);
				ishraqAlarmOn = true;
				alarmSettings.setIshraqAlarm(ishraqAlarmOn);
				rescheduleAlarms();
				hideAllSetTimeLayouts();
			}
			break;

		case 3:
			if (ishraqTriggerLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				ishraqTriggerLayout.setVisibility(View.VISIBLE);
				ishraqTriggerLayout.startAnimation(slideInFromRight);

				ishraqSetTimeLayout.setVisibility(View.GONE);

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				maghribSetTimeLayout.setVisibility(View.GONE);
				maghribTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 4:
			alarmSettings.setAlarmValue("stop_ishraq_alarm", 0);
			hideAllSetTimeLayouts();
			ishraqImage.setImageResource(stopImages[0]);
			break;

		case 5:
			alarmSettings.setAlarmValue("stop_ishraq_alarm", 1);
			hideAllSetTimeLayouts();
			ishraqImage.setImageResource(stopImages[1]);
			break;

		case 6:
			alarmSettings.setAlarmValue("stop_ishraq_alarm", 2);
			hideAllSetTimeLayouts();
			ishraqImage.setImageResource(stopImages[2]);
			break;

		case 7:
			alarmSettings.setAlarmValue("stop_ishraq_alarm", 3);
			hideAllSetTimeLayouts();
			ishraqImage.setImageResource(stopImages[3]);
			break;

		case 8:
			int hour = ishraqPicker.getCurrentHour();
			int minute = ishraqPicker.getCurrentMinute();
			String hour_text;
			String timeText = "";

			if (hour < 10)
				hour_text = "0" + hour + ":";
			else
				hour_text = hour + ":";

			if (minute < 10)
				timeText = hour_text + "0" + minute;
			else
				timeText = hour_text + minute;

			ishraqEdited = true;
			editTimeStore.setBooleanValue("IS_ishraq_edit_time", true);
			editTimeStore.setStringValue("ishraq_edit_time", timeText);
			editedIshraqText.setVisibility(View.VISIBLE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			showToast("Time Saved!");
			break;

		case 9:
			showToast("Reset Ishraq Time");
			ishraqEdited = false;
			editTimeStore.setBooleanValue("IS_ishraq_edit_time", false);
			editTimeStore.setStringValue("ishraq_edit_time", "");
			editedIshraqText.setVisibility(View.GONE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			break;
		}

	}

	/**
	 * Maghrib version of onAsrClick's tag scheme, with a smooth scroll queued when either panel
	 * opens.
	 */
	public void onMaghribClick(View v) {
		String tagString = v.getTag().toString();
		int tag = Integer.parseInt(tagString);

		switch (tag) {
		case 1:
			if (maghribSetTimeLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				maghribSetTimeLayout.setVisibility(View.VISIBLE);
				maghribSetTimeLayout.startAnimation(slideInFromLeft);

				maghribTriggerLayout.setVisibility(View.GONE);
				mainScroll.post(new MainSmoothScrollToMaghribSetTime(this));

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 2:
			if (maghribAlarmOn) {
				maghribAlarmImage.setImageResource(R.drawable.alarm_off);
				cancelAlarm(maghribId);
				maghribAlarmOn = false;
				alarmSettings.setMaghribAlarm(maghribAlarmOn);
				hideAllSetTimeLayouts();
			} else {
				maghribAlarmImage.setImageResource(R.drawable.back_alarm_bell);
				maghribAlarmOn = true;
				alarmSettings.setMaghribAlarm(maghribAlarmOn);
				rescheduleAlarms();
				hideAllSetTimeLayouts();
			}
			break;

		case 3:
			if (maghribTriggerLayout.isShown()) {
				hideAllSetTimeLayouts();
			} else {
				maghribTriggerLayout.setVisibility(View.VISIBLE);
				maghribTriggerLayout.startAnimation(slideInFromRight);

				maghribSetTimeLayout.setVisibility(View.GONE);
				mainScroll.post(new MainSmoothScrollToMaghribTrigger(this));

				// hide others
				fajrSetTimeLayout.setVisibility(View.GONE);
				fajrTriggerLayout.setVisibility(View.GONE);

				ishraqSetTimeLayout.setVisibility(View.GONE);
				ishraqTriggerLayout.setVisibility(View.GONE);

				duhrSetTimeLayout.setVisibility(View.GONE);
				duhrTriggerLayout.setVisibility(View.GONE);

				asrSetTimeLayout.setVisibility(View.GONE);
				asrTriggerLayout.setVisibility(View.GONE);

				ishaSetTimeLayout.setVisibility(View.GONE);
				ishaTriggerLayout.setVisibility(View.GONE);
			}
			break;

		case 4:
			alarmSettings.setAlarmValue("stop_maghrib_alarm", 0);
			hideAllSetTimeLayouts();
			maghribImage.setImageResource(stopImages[0]);
			break;

		case 5:
			alarmSettings.setAlarmValue("stop_maghrib_alarm", 1);
			hideAllSetTimeLayouts();
			maghribImage.setImageResource(stopImages[1]);
			break;

		case 6:
			alarmSettings.setAlarmValue("stop_maghrib_alarm", 2);
			hideAllSetTimeLayouts();
			maghribImage.setImageResource(stopImages[2]);
			break;

		case 7:
			alarmSettings.setAlarmValue("stop_maghrib_alarm", 3);
			hideAllSetTimeLayouts();
			maghribImage.setImageResource(stopImages[3]);
			break;

		case 8:
			int hour = maghribPicker.getCurrentHour();
			int minute = maghribPicker.getCurrentMinute();
			String hour_text;
			String timeText = "";

			if (hour < 10)
				hour_text = "0" + hour + ":";
			else
				hour_text = hour + ":";

			if (minute < 10)
				timeText = hour_text + "0" + minute;
			else
				timeText = hour_text + minute;

			maghribEdited = true;
			editTimeStore.setBooleanValue("IS_maghrib_edit_time", true);
			editTimeStore.setStringValue("maghrib_edit_time", timeText);
			editedMaghribText.setVisibility(View.VISIBLE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			showToast("Time Saved!");
			break;

		case 9:
			showToast("Reset Maghrib Time");
			maghribEdited = false;
			editTimeStore.setBooleanValue("IS_maghrib_edit_time", false);
			editTimeStore.setStringValue("maghrib_edit_time", "");
			editedMaghribText.setVisibility(View.GONE);
			updatePrayerTimes();
			rescheduleAlarms();
			hideAllSetTimeLayouts();
			break;
		}
	}

	/**
	 * Stops the work started in onResume. Interrupting the banner thread wakes it from its sleep
	 * into the catch block, so it sends nothing; any message already queued is removed, and the
	 * countdown stops. bannerThread is created in onResume, which always runs before onPause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		bannerThread.interrupt();
		bannerHandler.removeMessages(0);
		if (countdownTimer != null)
			countdownTimer.cancel();
	}

	/**
	 * Runs every time the screen comes back: clears the triggered flag, shows the progress bar,
	 * and reloads the display format and override flags before finding the location. With no saved
	 * location it connects the LocationClient when online (leading to onConnected) or opens the
	 * manual dialog. With a saved one it sets the coordinates and calls onLocationFound directly.
	 * Last, it picks the first banner image and starts a new banner thread.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		alarmSettings.setTriggered(false);
		progressBar.setVisibility(View.VISIBLE);
		hideButton.setVisibility(View.VISIBLE);
		
		timeFormat = prayerSettings.getFormat();
		loadEditFlags();
		
		if(!locationCache.hasSavedLocation()) {
			if(isNetworkAvailable()) {
				locationClient.connect();
			} else {
				showToast("No Internet Connection");
				cityHeaderText.setText("Set Location");
				Intent intent = new Intent( context,
						DialogSetManualLocation.class);
				startActivity(intent);
			}
		} else {
			HashMap<String, String> locationMap = locationCache.getSavedLocation();
			String cityName = locationMap.get("CityName");
			// The coordinates have to be in the fields before onLocationFound, because
			// updatePrayerTimes reads the fields, not the arguments.
			latitude = Double.parseDouble(locationMap.get("Latitude"));
			longitude = Double.parseDouble(locationMap.get("Longitude"));
			onLocationFound( cityName, latitude, longitude);
		}
		
		showTutorAd = ((GlobalClass) getApplication()).showTutorAd;

		if (!showTutorAd) {
			bannerIndex = 1;
			adImage.setImageResource(R.drawable.adbanner1);
		} else {
			bannerIndex = 5;
			adImage.setImageResource(R.drawable.q_banner);
		}

		bannerDelay = 3000;
		bannerThread = new Thread(this);
		bannerThread.start();
	}

	public void onSetLocationClick(View v) {
		Intent intent = new Intent(this, DialogSetLocation.class);
		startActivity(intent);
	}

	public void onSettingsClick(View v) {
		Intent intent = new Intent(context, Settings_Activity.class);
		startActivity(intent);
	}

	public void onShareClick(View v) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		String subject = "Never Miss Prayer";
		String body = "I just found this wonderful Islamic App \"Never Miss Prayer\" - Download here: https://play.google.com/store/apps/details?id=com.lornetro.nevermissprayer";

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(sendIntent, "Share via"));
	}

	/**
	 * Disconnects the LocationClient connected in onResume; the next onResume connects again if
	 * there is still no saved location.
	 */
	@Override
	protected void onStop() {
		locationClient.disconnect();
		
		super.onStop();
	}

	/**
	 * Sleep in ms before the banner message; onResume sets it to 3000 each time.
	 */
	int bannerDelay = 3000;

	/**
	 * Banner position set in onResume: 1 with the regular first image, 5 with the alternative one.
	 */
	int bannerIndex = 1;

	TextView timerText;

	TextView headerText;

	/**
	 * The frame animations run only while the window has focus; starting them here rather than in
	 * onCreate means they begin once the window is attached.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			fajrTriggerAnimation.start();
			ishraqTriggerAnimation.start();
			duhrTriggerAnimation.start();
			asrTriggerAnimation.start();
			maghribTriggerAnimation.start();
			ishaTriggerAnimation.start();
		} else {
			fajrTriggerAnimation.stop();
			ishraqTriggerAnimation.stop();
			duhrTriggerAnimation.stop();
			asrTriggerAnimation.stop();
			maghribTriggerAnimation.stop();
			ishaTriggerAnimation.stop();
		}
	}

	public void openInstruction(View v)
	{
		Intent intent=new Intent(context,InstructionsActivity.class);
		startActivity(intent);
	}
	Boolean adFlag = false;
	/**
	 * Runs on the worker thread: it waits bannerDelay ms and then asks the UI handler to show the
	 * banner. Nothing is shown once the purchase flag is set.
	 */
	@Override
	public void run() {
		// The purchase flag is read once, when the thread starts.
		if (!((GlobalClass) getApplication()).purchased) {
			try {
				
				Thread.sleep(bannerDelay);
				
	 			// Sent from the worker thread; the handler deals with it on the main thread, where
	 			// views may be changed.
	 			bannerHandler.sendEmptyMessage(0);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

    /**
     * Copied from the application in every onResume; it chooses the banner image there and the
     * page that onClickAdImage opens.
     */
    Boolean showTutorAd = false;
    /**
     * Alarm ids, used as PendingIntent request codes and as the "Id" extra. Maghrib and Isha are 5
     * and 6 here but 6 and 7 as display indices in isPrayerUpcoming, so the two numberings must
     * not be mixed.
     */
    public int fajrId = 1;
	public int ishraqId = 2;
	public int duhrId = 3;
	public int asrId = 4;
	public int maghribId = 5;
	public int ishaId = 6;
}
