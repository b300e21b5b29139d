/*
 * Shows a title-less screen that closes again inside onCreate. Before closing, it opens the app's
 * main activity only when no running task already has that activity at its base or top.
 */
package com.lorvirio.reciever;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lornetro.nevermissprayer.MainActivity;
import com.lornetro.nevermissprayer.R;

import java.util.List;

public class AlarmPop extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean checkIsRunning = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		checkIsRunning = isActivityRunning("com.lornetro.nevermissprayer.MainActivity");
		if (checkIsRunning) {
			
			finish();
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	/**
	 * Returns true as soon as any running task has the named activity as its base or top activity.
	 * It compares case-insensitively against the ComponentName text form
	 * "ComponentInfo{package/class}", so the argument must be the fully qualified class name.
	 */
	public boolean isActivityRunning(String activityClassName) {
		boolean isActivityFound = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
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
}
