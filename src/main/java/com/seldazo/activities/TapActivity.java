/*
 * Runs the tap version of the alarm challenge, with the same triggered-flag flow as the question
 * and shake screens. onCreate checks the triggered flag in AlarmPrefs. When it is set, the screen
 * returns to MainActivity if needed and closes. Otherwise it books a follow-up broadcast, wakes
 * the screen, reads the tap target and sound from SettingsPrefs, starts the sound and passes
 * touches on the main layout to TapTouchListener. onDestroy cancels the booked broadcast and sets
 * the triggered flag only once tapCount has reached targetCount.
 */
package com.seldazo.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.reciever.MyTriggerCheckReciever;
import com.calveto.AlarmPrefs;
import com.calveto.SettingsPrefs;
import com.lornetro.nevermissprayer.GlobalClass;
import com.lornetro.nevermissprayer.MainActivity;
import com.lornetro.nevermissprayer.R;

import java.util.Calendar;
import java.util.List;

public class TapActivity extends Activity {

    AlarmPrefs flags;
    SettingsPrefs settings;
    MediaPlayer mediaPlayer;
    Handler handler;
    /**
     * Wake locks here time out after 20 seconds, shorter than the 30 used by the question and
     * shake screens.
     */
    private int wakeLockTimeout = 20000;
    int snoozeDelay = 1 * 60 * 1000;
    boolean active = true;
    boolean completed = false;
    Context context = this;
    /**
     * Indexed by the taps setting: 0 needs 10 taps, 1 needs 20 and 2 needs 30. Other setting
     * values make onCreate throw ArrayIndexOutOfBoundsException.
     */
    private int[] counts = new int[] { 10, 20, 30 };
    int tapCount = 0;
    LinearLayout tapLayout;
    int targetCount;
    private int soundLevel = 1;
    ImageView tapImage;
    AnimationDrawable frameAnimation;
    TextView tapCountText, totalText;
    /**
     * cancelTimeout removes posts of this exact instance from handler, so the field must keep the
     * same object.
     */
    Runnable timeoutRunnable = new TapRepeatRunnable(this);
    int alarmId = 10;

    private void stopSound() {
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }
    }

    private void playSound(int soundId) {
        stopSound();
        loadSound(soundId);
        mediaPlayer.start();
    }

    /**
     * Unlike the other two screens, snoozing here also calls wakeScreen, so each call takes fresh
     * 20-second locks whenever the display is off.
     */
    final void snoozeAlarm() {
        snoozeDelay += 30 * 1000;
        playSound(soundLevel + 1);
        wakeScreen();
    }

    private void loadSound(int soundId) {
        // soundId 2 loads raw sound2. A missing name yields 0, and the current player is then kept
        // and started as it is.
        int fileId = getResources().getIdentifier("sound" + soundId, "raw", getPackageName());

        if (fileId > 0) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, fileId);
            mediaPlayer.setOnCompletionListener(new TapCompletionListener(this));
        }
    }

    private void wakeScreen() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenON = powerManager.isScreenOn();

        Log.e("screen on.................................", "" + isScreenON);
        // Locks are taken only while the display is off. The full lock turns the display on and
        // the partial lock keeps the CPU awake for the same timeout.
        if (isScreenON == false) {
            powerManager
                    .newWakeLock(
                            (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                            "MyLock")
                    .acquire(wakeLockTimeout);

            PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            cpuWakeLock.acquire(wakeLockTimeout);
        }
    }

    void runTimeout() {
        timeoutRunnable.run();
    }

    /**
     * Books a wall-clock wake-up broadcast triggerDelay milliseconds from now, tagged
     * TAP_ACTIVITY, with alarmId as the request code that cancelAlarm must repeat.
     */
    public void scheduleAlarm(int alarmId) {
        long triggerDelay = ((GlobalClass) this.getApplication()).triggerDelay;
        Calendar calendar = Calendar.getInstance();

        Intent intent = new Intent(context, MyTriggerCheckReciever.class);
        intent.putExtra("Id", alarmId);
        intent.putExtra("Activity", MyTriggerCheckReciever.TAP_ACTIVITY);
        PendingIntent pintent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, triggerDelay + calendar.getTimeInMillis(), pintent);

    }

    /**
     * Returns true when any running task's base or top activity string equals
     * ComponentInfo{com.lornetro.nevermissprayer/<name>}, ignoring case.
     */
    public boolean isActivityRunning(String activityClassName) {

        boolean isActivityFound = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (int i = 0; i < tasks.size(); i++) {
            if (tasks
                    .get(i).baseActivity.toString()
                    .equalsIgnoreCase("ComponentInfo{com.lornetro.nevermissprayer/"
                            + activityClassName + "}"))

            {
                isActivityFound = true;
                break;
            }

            else if (tasks
                    .get(i).topActivity.toString()
                    .equalsIgnoreCase("ComponentInfo{com.lornetro.nevermissprayer/"
                            + activityClassName + "}"))

            {
                isActivityFound = true;
                break;
            }
        }

        return isActivityFound;
    }

    void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Extras do not affect PendingIntent matching, so the same component and request code are
     * enough to cancel the booked alarm.
     */
    public void cancelAlarm(int id) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent cancelIntent = new Intent(context, MyTriggerCheckReciever.class);
        cancelIntent.putExtra("Id", id);
        cancelIntent.putExtra("Activity", MyTriggerCheckReciever.TAP_ACTIVITY);

        Log.e("ALARM", "Alarm Canceled in Tap Activity");
        PendingIntent pintent = PendingIntent.getBroadcast(context, id, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pintent);
    }

    /**
     * The empty body swallows the back key, so the challenge cannot be left that way.
     */
    @Override
    public void onBackPressed() {

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.trigger_tap_layout);

        flags = new AlarmPrefs(context);
        completed = flags.getTriggered();

        // A set flag means an earlier run met its target. This launch only returns to
        // MainActivity, clearing the flag when it starts it, and closes.
        if (completed) {
            if (!isActivityRunning("com.lornetro.nevermissprayer.MainActivity")) {
                flags.setTriggered(false);
                Intent openStartingPoint = new Intent(context, MainActivity.class);
                startActivity(openStartingPoint);
            }

            this.finish();

        } else {
            // The follow-up broadcast stays pending until onDestroy runs with the target met.
            scheduleAlarm(alarmId);
            wakeScreen();

            handler = new Handler();

            mediaPlayer = new MediaPlayer();

            settings = new SettingsPrefs(context);
            soundLevel = settings.getAlarm();
            targetCount = counts[settings.getTaps()];

            tapCountText = (TextView) findViewById(R.id.tap_txt_count);
            totalText = (TextView) findViewById(R.id.tap_txt_total);
            tapImage = (ImageView) findViewById(R.id.imgTapActivity);
            tapCountText.setText(tapCount + "");
            totalText.setText(targetCount + "");

            // The 0-based setting is shifted by one, so setting 0 plays sound1.
            playSound(soundLevel + 1);

            // The image's drawable must be an AnimationDrawable or this cast throws. It is started
            // from onWindowFocusChanged, not here.
            frameAnimation = (AnimationDrawable) tapImage.getDrawable();

            tapLayout = (LinearLayout) findViewById(R.id.main_layout_taps);
            // Touches anywhere on the main layout go to TapTouchListener, which is given this
            // activity.
            tapLayout.setOnTouchListener(new TapTouchListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSound();
        // Cleanup runs only when the target was met on the challenge path. Closing with fewer taps
        // leaves the broadcast booked and the flag unset.
        if ((tapCount >= targetCount) && (completed == false)) {
            cancelAlarm(alarmId);
            stopSound();
            mediaPlayer.release();
            cancelTimeout();
            flags.setTriggered(true);
            completed = false;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // An AnimationDrawable cannot start during onCreate because it is not yet attached to the
        // window. It therefore starts on focus gain and stops on focus loss.
        if (hasFocus) {
            frameAnimation.start();
        } else {
            frameAnimation.stop();
        }
    }

}
