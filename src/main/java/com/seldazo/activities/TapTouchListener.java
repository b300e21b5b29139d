/*
 * Counts presses on a view for the tap activity, raising tapCount and refreshing the counter texts
 * on each press. The press that reaches targetCount cancels the timeout, opens MainActivity unless
 * it is already running, cancels the alarm and finishes the activity.
 */
package com.seldazo.activities;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lornetro.nevermissprayer.MainActivity;

class TapTouchListener implements View.OnTouchListener {

    final TapActivity activity;

    TapTouchListener(TapActivity tapActivity) {
        activity = tapActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only a tap's press counts; its move and up events add nothing.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        ++activity.tapCount;
        // With targetCount 5, presses one to four only update the text, and the fifth takes the
        // else branch.
        if (activity.tapCount < activity.targetCount) {
            activity.tapCountText.setText("" + activity.tapCount);
            activity.totalText.setText("" + activity.targetCount);
        } else {
            activity.cancelTimeout();
            if (!activity.isActivityRunning("com.lornetro.nevermissprayer.MainActivity")) {
                Intent intent = new Intent(activity.context, MainActivity.class);
                activity.startActivity(intent);
            }
            Log.e("Finished", "Finished");
            activity.cancelAlarm(activity.alarmId);
            activity.finish();
        }
        // Returning false leaves every touch event unconsumed, including the counted press.
        return false;
    }
}
