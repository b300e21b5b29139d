/*
 * Receives a check broadcast and starts the alarm-stopping screen named by its "Activity" extra,
 * but only when that screen is not the base or top activity of any running task. The context is
 * stored in a field first because isActivityRunning reaches the activity service through it.
 */
package com.lorvirio.reciever;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldazo.activities.QuestionActivity;
import com.seldazo.activities.ShakeActivity;
import com.seldazo.activities.TapActivity;

import java.util.List;

public class MyTriggerCheckReciever extends BroadcastReceiver {
	int alarmId;
	int activityType;
	Context context;
	public static int TAP_ACTIVITY = 1;
	public static int SHAKE_ACTIVITY = 2;
	public static int QUESTION_ACTIVITY = 3;
	
	/**
	 * Indexed directly by the type codes 1 to 3, with slot 0 left empty; for example, type 2 gives
	 * the shake screen's class name.
	 */
	public static final String[] activityClassNames = {
		"",
		"com.seldazo.activities.TapActivity",
		"com.seldazo.activities.ShakeActivity",
		"com.seldazo.activities.QuestionActivity",
	};
	
	/**
	 * Matches the fully qualified class name case-insensitively against each task's base and then
	 * top ComponentName text.
	 */
	public boolean isActivityRunning(String activityClassName) {
		boolean isActivityFound = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).baseActivity
					.toString().equalsIgnoreCase(
							"ComponentInfo{com.lornetro.nevermissprayer/"
									+ activityClassName + "}")) {
				isActivityFound = true;
				break;
			} else if (tasks.get(i).topActivity
					.toString().equalsIgnoreCase(
							"ComponentInfo{com.lornetro.nevermissprayer/"
									+ activityClassName + "}")) {
				isActivityFound = true;
				break;

			}
		}
		return isActivityFound;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
    	// Missing extras default to id 10 and type 1, so a bare broadcast checks the tap screen. A
    	// type other than 1 to 3 starts nothing.
    	alarmId = intent.getIntExtra("Id", 10);
    	activityType = intent.getIntExtra("Activity", 1);
    	if(activityType == TAP_ACTIVITY) {
    		if(!isActivityRunning(activityClassNames[activityType]))
    			this.context.startActivity(new Intent(this.context, TapActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    	}
    	else if(activityType == SHAKE_ACTIVITY) {
    		if(!isActivityRunning(activityClassNames[activityType]))
    			this.context.startActivity(new Intent(this.context, ShakeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    	}
    	else if(activityType == QUESTION_ACTIVITY) {
    		if(!isActivityRunning(activityClassNames[activityType]))
    			this.context.startActivity(new Intent(this.context, QuestionActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    	}
    }

}
