/*
 * Runs an alarm challenge that keeps the alarm sound playing until the user answers a set number
 * of addition questions correctly. onCreate first reads the triggered flag in AlarmPrefs. When the
 * flag is set, the screen brings up MainActivity if needed and closes. Otherwise it books a
 * follow-up broadcast with AlarmManager, wakes the screen, starts the sound and builds the first
 * question. Each tap on one of the nine buttons goes to answerClick, which compares the button
 * text with sum; reaching targetCount cancels the broadcast and finishes, and onDestroy then sets
 * the triggered flag.
 */
package com.seldazo.activities;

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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.reciever.MyTriggerCheckReciever;
import com.calveto.AlarmPrefs;
import com.calveto.SettingsPrefs;
import com.lornetro.nevermissprayer.GlobalClass;
import com.lornetro.nevermissprayer.MainActivity;
import com.lornetro.nevermissprayer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuestionActivity extends Activity {

    AlarmPrefs flags;
    SettingsPrefs settings;
    MediaPlayer mediaPlayer;
    Handler handler;
    /**
     * Both wake locks in wakeScreen use this as a timeout in milliseconds, so each lock drops on
     * its own after 30 seconds without any release call.
     */
    private int wakeLockTimeout = 30000;
    int snoozeDelay = 1 * 60 * 1000;
    boolean active = true;
    private final int toastDuration = 750;
    boolean completed = false;
    /**
     * Indexed by the questions setting: 0 asks for 3 correct answers, 1 for 6 and 2 for 9. Any
     * other setting value makes onCreate throw ArrayIndexOutOfBoundsException.
     */
    private int[] choiceCounts = new int[] { 3, 6, 9 };
    int correctCount = 0;
    int targetCount;
    Context context = this;
    private final int randomRange = 20;
    private int soundLevel = 1;
    /**
     * Request code shared by scheduleAlarm and cancelAlarm; the cancel only matches the booked
     * broadcast while both use this same value.
     */
    private int alarmId = 10;
    Runnable timeoutRunnable = new QuestionRepeatRunnable(this);

    Button optionButton1, optionButton2, optionButton3, optionButton4, optionButton5, optionButton6, optionButton7,
            optionButton8, optionButton9;
    TextView headerText, footerText;

    int firstOperand, secondOperand, sum, candidate;
    List options;
    Random random;
    Animation sequentialAnimation, pulseAnimation, fadeAnimation, translateAnimation;

    private void generateQuestion() {
        firstOperand = random.nextInt(randomRange);
        secondOperand = random.nextInt(randomRange);
        sum = firstOperand + secondOperand;

        options.clear();
        options.add(sum);
        // i counts only accepted distractors, so a rejected draw repeats without advancing and the
        // loop ends with nine distinct values. Operands run 0 to 19, so for 7 + 5 = 12 the draws
        // come from 0 to 31, and a draw of 12 or of an earlier distractor is skipped. The draw
        // range always holds at least 20 values, so nine distinct ones always exist.
        for (int i = 1; i < 9;) {
            candidate = random.nextInt(sum + 20);

            if (options.contains(candidate))
                continue;

            options.add(candidate);
            i++;
        }

        headerText.setText(firstOperand + " + " + secondOperand + " = ?");
        // Shuffling puts the right answer in a random slot, and the buttons then take slots 0 to 8
        // in order.
        Collections.shuffle(options);

        optionButton1.setText(options.get(0) + "");
        optionButton2.setText(options.get(1) + "");
        optionButton3.setText(options.get(2) + "");
        optionButton4.setText(options.get(3) + "");
        optionButton5.setText(options.get(4) + "");
        optionButton6.setText(options.get(5) + "");
        optionButton7.setText(options.get(6) + "");
        optionButton8.setText(options.get(7) + "");
        optionButton9.setText(options.get(8) + "");
    }

    private void playSound(int soundId) {
        stopSound();
        loadSound(soundId);
        mediaPlayer.start();
    }

    final void snoozeAlarm() {
        snoozeDelay += 30 * 1000;
        playSound(soundLevel + 1);
    }

    private void loadSound(int soundId) {
        // Resolves a raw resource by name, so soundId 2 loads sound2. A missing name yields 0, and
        // the current player is then kept and started as it is.
        int fileId = getResources().getIdentifier("sound" + soundId, "raw", getPackageName());

        if (fileId > 0) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, fileId);
            mediaPlayer.setOnCompletionListener(new QuestionCompletionListener(this));
        }
    }

    private void stopSound() {
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            // Seeking to 0 and pausing, instead of calling stop(), leaves the player in a state
            // where start() can be called again without preparing.
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }
    }

    private void wakeScreen() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenON = powerManager.isScreenOn();

        Log.e("screen on.................................", "" + isScreenON);
        // Locks are taken only while the display is off. The full lock with ACQUIRE_CAUSES_WAKEUP
        // turns the display on, and the partial lock keeps the CPU running for the same timeout.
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
     * Books a one-shot broadcast to MyTriggerCheckReciever at the current time plus
     * GlobalClass.triggerDelay, in wall-clock milliseconds; RTC_WAKEUP wakes the device when it
     * fires.
     */
    public void scheduleAlarm(int alarmId) {
        long triggerDelay = ((GlobalClass) this.getApplication()).triggerDelay;
        Calendar calendar = Calendar.getInstance();

        Intent intent = new Intent(context, MyTriggerCheckReciever.class);
        intent.putExtra("Id", alarmId);
        intent.putExtra("Activity", MyTriggerCheckReciever.QUESTION_ACTIVITY);
        // With the same request code and FLAG_UPDATE_CURRENT, an existing PendingIntent is reused
        // with the new extras. AlarmManager.set replaces any alarm already booked for that
        // PendingIntent, so repeated calls leave one pending alarm.
        PendingIntent pintent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, triggerDelay + calendar.getTimeInMillis(), pintent);

    }

    public void showToast(String message) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_layout_id));

        // set a message
        TextView text = (TextView) layout.findViewById(R.id.txtToastText);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(toastDuration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Handles a tap on any answer button. A wrong answer only shows a toast and leaves the count
     * unchanged.
     */
    public void answerClick(View view) {

        Button button = (Button) view;
        String value = button.getText().toString();

        if (sum == Integer.parseInt(value)) {
            correctCount++;
            footerText.setText("Completed  " + correctCount + " / " + targetCount);

            this.showToast("Correct");
            // A new question is drawn even when this answer meets the target, just before the
            // screen closes.
            this.generateQuestion();
        } else {
            this.showToast("Incorrect! Try Again...");
        }

        if (correctCount == targetCount) {
            cancelTimeout();
            // MainActivity is started only when no task has it as its base or top activity, so a
            // second copy is not stacked.
            if (!isActivityRunning("com.lornetro.nevermissprayer.MainActivity")) {
                Intent openStartingPoint = new Intent(context, MainActivity.class);
                startActivity(openStartingPoint);
            }
            Log.e("Finished", "Finished");
            cancelAlarm(alarmId);
            this.finish();
        }
    }

    /**
     * handler exists only after the non-triggered path of onCreate has run, so this must not be
     * called before that.
     */
    void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Rebuilds a PendingIntent with the same component and request code as scheduleAlarm. Extras
     * play no part in PendingIntent matching, so this finds and cancels the booked alarm.
     */
    public void cancelAlarm(int id) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent cancelIntent = new Intent(context, MyTriggerCheckReciever.class);
        cancelIntent.putExtra("Id", id);
        cancelIntent.putExtra("Activity", MyTriggerCheckReciever.QUESTION_ACTIVITY);

        Log.e("ALARM", "Alarm Canceled in Tap Activity");
        PendingIntent pintent = PendingIntent.getBroadcast(context, id, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pintent);
    }

    /**
     * Compares, ignoring case, the string form of each running task's base and top activity with
     * ComponentInfo{com.lornetro.nevermissprayer/<name>}. The name must therefore be fully
     * qualified, as in the calls here.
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
        this.setContentView(R.layout.trigger_question_layout);

        flags = new AlarmPrefs(context);
        completed = flags.getTriggered();

        // A set flag means an earlier run of this screen met its target. This launch only returns
        // to MainActivity and closes.
        if (completed) {
            if (!isActivityRunning("com.lornetro.nevermissprayer.MainActivity")) {
                flags.setTriggered(false);
                Intent openStartingPoint = new Intent(context, MainActivity.class);
                startActivity(openStartingPoint);
            }

            this.finish();

        } else {

            // The follow-up broadcast is booked first and stays pending until answerClick cancels
            // it at the target.
            scheduleAlarm(alarmId);
            wakeScreen();

            handler = new Handler();

            settings = new SettingsPrefs(context);
            targetCount = choiceCounts[settings.getQuestions()];
            soundLevel = settings.getAlarm();

            mediaPlayer = new MediaPlayer();
            // The setting is 0-based while resource names start at 1, so setting 0 plays sound1.
            playSound(soundLevel + 1);

            optionButton1 = (Button) findViewById(R.id.button1);
            optionButton2 = (Button) findViewById(R.id.button2);
            optionButton3 = (Button) findViewById(R.id.button3);
            optionButton4 = (Button) findViewById(R.id.button4);
            optionButton5 = (Button) findViewById(R.id.button5);
            optionButton6 = (Button) findViewById(R.id.button6);
            optionButton7 = (Button) findViewById(R.id.button7);
            optionButton8 = (Button) findViewById(R.id.button8);
            optionButton9 = (Button) findViewById(R.id.button9);

            sequentialAnimation = AnimationUtils.loadAnimation(this, R.anim.sequential);
            pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.amin2);
            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.amin3);

            translateAnimation = new TranslateAnimation(10f, -25f, 25f, -10f);
            translateAnimation.setDuration(1000);

            sequentialAnimation.setRepeatCount(Animation.INFINITE);
            pulseAnimation.setRepeatCount(Animation.INFINITE);
            fadeAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatCount(Animation.INFINITE);

            headerText = (TextView) findViewById(R.id.HeaderQuestion);
            footerText = (TextView) findViewById(R.id.FooterQuestion);
            footerText.setText("Completed  " + correctCount + " / " + targetCount);

            options = new ArrayList();
            random = new Random();

            generateQuestion();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSound();

        // Cleanup runs only when the target was met in a run that took the question path. Leaving
        // early keeps the follow-up broadcast booked and the flag unset.
        if ((correctCount >= targetCount) && (completed == false)) {
            cancelAlarm(alarmId);
            stopSound();
            mediaPlayer.release();
            cancelTimeout();
            flags.setTriggered(true);
            completed = false;
        }

    }

}
