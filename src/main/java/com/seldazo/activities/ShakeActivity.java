/*
 * Runs the shake version of the alarm challenge: the sound keeps playing until the device has been
 * shaken hard enough a set number of times. onCreate follows the same triggered-flag check as the
 * other challenge screens. On the challenge path it books a follow-up broadcast, wakes the screen,
 * reads the shake target and sound from SettingsPrefs, starts the sound and a rocking image
 * animation. onResume registers this screen with ShakeSensor, which reports readings to
 * onShakeDetected, and onStop unregisters it. Meeting the target cancels the broadcast and closes
 * the screen, and onDestroy then sets the triggered flag.
 */
package com.seldazo.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.reciever.MyTriggerCheckReciever;
import com.calveto.AlarmPrefs;
import com.calveto.SettingsPrefs;
import com.lornetro.nevermissprayer.GlobalClass;
import com.lornetro.nevermissprayer.MainActivity;
import com.lornetro.nevermissprayer.R;

import java.util.Calendar;
import java.util.List;

public class ShakeActivity extends Activity implements ShakeListener {

    AlarmPrefs flags;
    SettingsPrefs settings;
    MediaPlayer mediaPlayer;
    Handler handler;
    private int wakeLockTimeout = 30000;
    int snoozeDelay = 1 * 60 * 1000;
    boolean active = true;
    boolean completed = false;
    Context context = this;
    /**
     * Indexed by the shakes setting: 0 needs 5 shakes, 1 needs 10 and 2 needs 15. Other setting
     * values make onCreate throw ArrayIndexOutOfBoundsException.
     */
    private int[] counts = new int[] { 5, 10, 15 };
    int shakeCount = 0, targetCount;
    private int soundLevel = 1;
    TextView countText, totalText;
    ImageView shakeImage;
    final int animDuration = 1200;
    ObjectAnimator rotateAnimator;
    private int alarmId = 10;
    /**
     * cancelTimeout removes posts of this exact instance from handler, so the field must keep the
     * same object.
     */
    Runnable timeoutRunnable = new ShakeRepeatRunnable(this);
    /**
     * Readings below this value do not count as a shake.
     */
    public final double shakeThreshold = 25.0;// shake force
    
    private void playSound(int soundId) {
        stopSound();
        loadSound(soundId);
        mediaPlayer.start();
    }
    
    private void stopSound() {
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }
    }
    
    final void snoozeAlarm() {
        snoozeDelay += 30 * 1000;
        playSound(soundLevel + 1);
    }
    
    /**
     * soundId 3 loads raw sound3. A missing name yields 0, and the current player is then kept as
     * it is.
     */
    private void loadSound(int soundId) {
        int fileId = getResources().getIdentifier("sound" + soundId, "raw", getPackageName());
        
        if (fileId > 0) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, fileId);
            mediaPlayer.setOnCompletionListener(new ShakeCompletionListener(this));
        }
    }
    
    /**
     * Takes a 30-second full wake lock, which turns the display on, and a partial CPU lock, only
     * when the screen is off.
     */
    private void wakeScreen() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenON = powerManager.isScreenOn();
        
        Log.e("screen on.................................", "" + isScreenON);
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
    
    @Override
    public void onShakeDetected(float sensorValue) {
        if (sensorValue >= shakeThreshold) {
            shakeCount++;
            if (shakeCount < targetCount) {
                countText.setText(shakeCount + "");
                totalText.setText(targetCount + "");
            } else {
                
                cancelAlarm(alarmId);
                cancelTimeout();
                
                if (!isActivityRunning("com.lornetro.nevermissprayer.MainActivity")) {
                    Intent openStartingPoint = new Intent(context, MainActivity.class);
                    startActivity(openStartingPoint);
                }
                
                Log.e("Finished", "Finished");
                this.finish();
                return;
            }
        }
        
    }
    
    @Override
    public void onAxisChanged(float x, float y, float z) {
        
    }
    
    /**
     * Same booking as the question screen but tagged SHAKE_ACTIVITY. alarmId is the request code,
     * so cancelAlarm must be given the same id to match.
     */
    public void scheduleAlarm(int alarmId) {
        long triggerDelay = ((GlobalClass) this.getApplication()).triggerDelay;
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(context, MyTriggerCheckReciever.class);
        intent.putExtra("Id", alarmId);
        intent.putExtra("Activity", MyTriggerCheckReciever.SHAKE_ACTIVITY);
        PendingIntent pintent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, triggerDelay + calendar.getTimeInMillis(), pintent);
    }
    
    public void showToast(String message) {
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                                       (ViewGroup) this.findViewById(R.id.custom_toast_layout_id));
        
        TextView text = (TextView) layout.findViewById(R.id.txtToastText);
        text.setText(message);
        
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    
    /**
     * Closes without cancelling anything. Unless the target was already met, onDestroy skips its
     * cleanup and the booked broadcast stays pending.
     */
    public void openClick(View view) {
        this.finish();
    }
    
    void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }
    
    public void cancelAlarm(int id) {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        Intent cancelIntent = new Intent(this, MyTriggerCheckReciever.class);
        cancelIntent.putExtra("Id", id);
        cancelIntent.putExtra("Activity", MyTriggerCheckReciever.SHAKE_ACTIVITY);
        Log.e("ALARM", "Alarm Canceled in Tap Activity");
        PendingIntent pintent = PendingIntent.getBroadcast(this, id, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pintent);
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
            } else if (tasks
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
    
    /**
     * The empty body swallows the back key, so the challenge cannot be left that way.
     */
    @Override
    public void onBackPressed() {
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trigger_shake_layout);
        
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
            // The follow-up broadcast stays pending until onShakeDetected cancels it at the
            // target.
            scheduleAlarm(alarmId);
            wakeScreen();
            
            handler = new Handler();
            
            countText = (TextView) findViewById(R.id.shake_txt_count);
            totalText = (TextView) findViewById(R.id.shake_txt_total);
            shakeImage = (ImageView) findViewById(R.id.imgShakesActivity);
            settings = new SettingsPrefs(context);
            targetCount = counts[settings.getShakes()];
            // The 0-based setting is shifted by one in playSound, so setting 0 plays sound1.
            soundLevel = settings.getAlarm();
            countText.setText(shakeCount + "");
            totalText.setText(targetCount + "");
            
            mediaPlayer = new MediaPlayer();
            playSound(soundLevel + 1);
            
            // Rocks the image from -40 to 40 and back to -40 degrees every 1200 ms, repeating
            // until the activity goes away.
            rotateAnimator = ObjectAnimator.ofFloat(shakeImage, "rotation", -40.0f, 40.0f, -40.0f)
            .setDuration(animDuration);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Sensor", "Service  distroy");
        
        stopSound();
        // Cleanup only when the target was met on the challenge path. cancelAlarm is not repeated
        // here because onShakeDetected already called it.
        if ((shakeCount >= targetCount) && (completed == false)) {
            if (ShakeSensor.isListening()) {
                ShakeSensor.stopListening();
            }
            
            stopSound();
            mediaPlayer.release();
            cancelTimeout();
            flags.setTriggered(true);
            completed = false;
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // checkSensorSupport must run first, because it stores the context that startListening
        // reads. Without an accelerometer the screen shows a toast and closes. Listening restarts
        // each time the screen returns to the front, paired with the stop in onStop.
        if (ShakeSensor.checkSensorSupport(this)) {
            ShakeSensor.startListening(this);
        } else {
            this.showToast("This Device does not Support this Functionality");
            this.finish();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Unregisters whenever the screen is hidden, so no readings arrive while it is not
        // visible.
        if (ShakeSensor.isListening()) {
            ShakeSensor.stopListening();
        }
    }
    
}
