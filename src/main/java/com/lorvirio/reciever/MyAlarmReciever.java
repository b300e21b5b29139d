/*
 * Receives a prayer alarm broadcast and opens the screen that lets the user stop that alarm.
 * onReceive stores the context, reads the alarm id and loads AlarmPrefs, then picks the prayer
 * title. The matching per-prayer handler then reads that prayer's stored stop mode, and one of
 * four launch methods starts the chosen screen with the id and title as extras. The context,
 * settings, id and title fields are set in onReceive and read by the handlers and launch methods,
 * so those only work after onReceive has filled them.
 */
package com.lorvirio.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calveto.AlarmPrefs;

public class MyAlarmReciever extends BroadcastReceiver {
	int alarmId;
	String alarmTitle;
	Context context;
	AlarmPrefs settings;
	 /**
	  * Titles are indexed by alarm id minus one, so ids 1 to 6 map in order; for example, id 4
	  * gives "Asar Prayer Time".
	  */
	 String[] prayerNames = new String[] {
			"Fajr Prayer Time",
			"Ishraq Prayer Time",
			"Dhuhur Prayer Time",
			"Asar Prayer Time",
			"Maghrib Prayer Time",
			"Isha Prayer Time"

		};
	 /**
	  * These ids follow the title array's order, and onReceive compares the received id against
	  * them to choose the handler.
	  */
	 public int fajrId = 1;
		public int ishraqId = 2;
	public int dhuhrId = 3;
	 public int asrId = 4;
	 public int maghribId = 5;
	 public int ishaId = 6;

	
	/**
	 * Stop mode values are 0 for tap, 1 for shake, 2 for question and 3 for the stop screen; any
	 * other stored value launches nothing. The other five handlers use the same mapping with their
	 * own preference key.
	 */
	private void handleFajrStop()
	{
		int prayerAlarm = settings.getAlarmValue("stop_fajr_alarm");
		if (prayerAlarm == 0) {
			launchTapActivity();
		} else if (prayerAlarm == 1) {
			launchShakeActivity();
		} else if (prayerAlarm == 2) {
			launchQuestionActivity();
		} else if (prayerAlarm == 3) {
			launchStopActivity();
		}

	}
	private void handleIshraqStop()
	{
		int prayerAlarm = settings.getAlarmValue("stop_ishraq_alarm");
		if (prayerAlarm == 0) {
			launchTapActivity();
		} else if (prayerAlarm == 1) {
			launchShakeActivity();
		} else if (prayerAlarm == 2) {
			launchQuestionActivity();
		} else if (prayerAlarm == 3) {
			launchStopActivity();
		}

	}
	private void handleDhuhrStop()
	{
		int prayerAlarm = settings.getAlarmValue("stop_duhr_alarm");
		if (prayerAlarm == 0) {
			launchTapActivity();
		} else if (prayerAlarm == 1) {
			launchShakeActivity();
		} else if (prayerAlarm == 2) {
			launchQuestionActivity();
		} else if (prayerAlarm == 3) {
			launchStopActivity();
		}

	}
	private void handleAsrStop()
	{
		int prayerAlarm = settings.getAlarmValue("stop_asr_alarm");
		if (prayerAlarm == 0) {
			launchTapActivity();
		} else if (prayerAlarm == 1) {
			launchShakeActivity();
		} else if (prayerAlarm == 2) {
			launchQuestionActivity();
		} else if (prayerAlarm == 3) {
			launchStopActivity();
		}

	}
	private void handleMaghribStop()
	{
		int prayerAlarm = settings.getAlarmValue("stop_maghrib_alarm");
		if (prayerAlarm == 0) {
			launchTapActivity();
		} else if (prayerAlarm == 1) {
			launchShakeActivity();
		} else if (prayerAlarm == 2) {
			launchQuestionActivity();
		} else if (prayerAlarm == 3) {
			launchStopActivity();
		}

	}
	private void handleIshaStop()
	{
		int prayerAlarm = settings.getAlarmValue("stop_isha_alarm");
		if (prayerAlarm == 0) {
			launchTapActivity();
		} else if (prayerAlarm == 1) {
			launchShakeActivity();
		} else if (prayerAlarm == 2) {
			launchQuestionActivity();
		} else if (prayerAlarm == 3) {
			launchStopActivity();
		}

	}
	/**
	 * Each launch method names its target by package and class string. It sets
	 * FLAG_ACTIVITY_NEW_TASK because the receiver's context is not an activity, and starting an
	 * activity from such a context needs a new task.
	 */
	private void launchTapActivity()
	{
		Intent intents = new Intent();
		intents.setClassName("com.lornetro.nevermissprayer",
		"com.seldazo.activities.TapActivity");
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intents.putExtra("Id",alarmId);
		intents.putExtra("Title", alarmTitle);
		context.startActivity(intents);
	}
	private void launchShakeActivity()
	{
		Intent intents = new Intent();
		intents.setClassName("com.lornetro.nevermissprayer",
		"com.seldazo.activities.ShakeActivity");
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intents.putExtra("Id",alarmId);
		intents.putExtra("Title", alarmTitle);
		context.startActivity(intents);
	}
	private void launchQuestionActivity()
	{
		Intent intents = new Intent();
		intents.setClassName("com.lornetro.nevermissprayer",
		"com.seldazo.activities.QuestionActivity");
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intents.putExtra("Id",alarmId);
		intents.putExtra("Title", alarmTitle);
		context.startActivity(intents);
	}
	private void launchStopActivity()
	{
		Intent intents = new Intent();
		intents.setClassName("com.lornetro.nevermissprayer",
		"com.seldazo.activities.StopActivity");
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intents.putExtra("Id",alarmId);
		intents.putExtra("Title", alarmTitle);
		context.startActivity(intents);	
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		// The intent must carry extras, and its "Id" must be 1 to 6, because the next lines
		// subtract one from it to index prayerNames.
		alarmId = intent.getExtras().getInt("Id");
		settings  = new AlarmPrefs(context);
		alarmTitle=prayerNames[alarmId-1];
		if(alarmId==fajrId)
		{
			handleFajrStop();
		}
		else if(alarmId==ishraqId)
		{
			handleIshraqStop();
		}
		else if(alarmId==dhuhrId)
		{
			handleDhuhrStop();
		}
		else if(alarmId==asrId)
		{
			handleAsrStop();
		}
		else if(alarmId==maghribId)
		{
			handleMaghribStop();
		}
		else if(alarmId==ishaId)
		{
			handleIshaStop();
		}
		
	}

}
