/*
 * Drives the alarm-stopping screens under Robolectric. Each test writes the stop settings and
 * opens a screen with an Intent carrying Id 3 and a prayer title. It then feeds the screen
 * touches, sensor events, button clicks or main-looper time, and checks counters, toasts, sound
 * and which screen comes next. assertClosedToMain recognises a stopped alarm: the screen is
 * finishing, MainActivity is started next, and the MyTriggerCheckReciever entry under 10 is gone.
 */
package com.seldazo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calveto.AlarmPrefs;
import com.calveto.SettingsPrefs;
import com.lornetro.nevermissprayer.HostSetup;
import com.lornetro.nevermissprayer.MainActivity;
import com.lornetro.nevermissprayer.R;
import com.lorvirio.reciever.AlarmPop;
import com.lorvirio.reciever.MyTriggerCheckReciever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StopScreensTest {
    private Application app;

    @Before
    public void setUp() {
        HostSetup.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    /** Settings: alarm sound 0..5, then shakes, taps and questions indexes. */
    private void settings(int alarm, int shakes, int taps, int questions) {
        // These are indexes, not counts; the tests read the resulting targets off the screens, for
        // example taps index 1 gives a total of 20 and questions index 0 three sums.
        new SettingsPrefs(app).setAll(0, alarm, shakes, taps, questions, 1, 0, 0);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Id 3 becomes the id the cross screen posts its notification under, and Title becomes
        // that notification's text.
        Intent intent = new Intent(app, screen).putExtra("Id", 3).putExtra("Title", "Dhuhur Prayer Time");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void advance(long millis) {
        // Runs every main-looper task due within the given time; the tests use it before checking
        // the sound and to reach the snooze replays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A down and an up at the same point, ten milliseconds apart, make one tap, sent through
        // the decor view so the screen's own touch handling receives it.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The screens use their own toast layout, so the message is read from its txtToastText
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToastText)).getText().toString();
    }

    private void assertClosedToMain(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The entry under 10 exists while a stop screen is open, as the tap test checks, and must
        // be gone once the alarm is stopped.
        assertNull(HostSetup.alarms(MyTriggerCheckReciever.class).get(10));
    }

    @Test
    public void tapsUpToTheTargetStopTheAlarm() {
        settings(2, 0, 1, 1);
        ActivityController<TapActivity> controller = open(TapActivity.class);
        TapActivity screen = controller.get();
        advance(20);
        MediaPlayer sound = screen.mediaPlayer;
        assertTrue(sound.isPlaying());
        assertNotNull(HostSetup.alarms(MyTriggerCheckReciever.class).get(10));

        View layout = screen.findViewById(R.id.main_layout_taps);
        // Down, move and up on the tap layout together count as a single tap, shown as 1.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 5, action, 100, 200, 0));
        }
        assertEquals("1", text(screen, R.id.tap_txt_count));
        // 18 more taps reach 19 of the target 20 while the screen stays open; the 20th tap stops
        // the alarm.
        for (int i = 0; i < 18; i++) {
            tap(screen);
        }
        assertEquals("19", text(screen, R.id.tap_txt_count));
        assertEquals("20", text(screen, R.id.tap_txt_total));
        assertFalse(screen.isFinishing());

        tap(screen);
        assertClosedToMain(screen);
        // The player was captured earlier because after destroy its sound must have stopped and
        // AlarmPrefs must report the alarm as triggered.
        controller.pause().stop().destroy();
        assertFalse(sound.isPlaying());
        assertTrue(new AlarmPrefs(app).getTriggered());
    }

    @Test
    public void strongShakesCountUpToTheTarget() throws Exception {
        Sensor accelerometer = HostSetup.accelerometer(true);
        settings(0, 1, 0, 1);
        ActivityController<ShakeActivity> controller = open(ShakeActivity.class);
        ShakeActivity screen = controller.get();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Shake index 1 gives a target of 10. X values alternate between 0 and 20 or 30, one
        // reading per half second since timestamps count nanoseconds. These twelve leave the count
        // at 9, and one more reading at 10 s reaches the target.
        float[] readings = {0, 20, 0, 30, 0, 30, 0, 30, 0, 30, 0, 30};
        for (int i = 0; i < readings.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {readings[i], 0, 0})
                    .setTimestamp((i + 1) * 500_000_000L).build());
        }
        assertEquals("9", text(screen, R.id.shake_txt_count));
        assertEquals("10", text(screen, R.id.shake_txt_total));
        assertFalse(screen.isFinishing());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, 0}).setTimestamp(10_000_000_000L).build());
        assertClosedToMain(screen);
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAccelerometerShakeScreenSaysSoAndCloses() throws Exception {
        // With no accelerometer, the shake screen only shows a toast and finishes, so no settings
        // are needed.
        HostSetup.accelerometer(false);
        ShakeActivity screen = open(ShakeActivity.class).get();

        assertEquals("This Device does not Support this Functionality", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rightAnswersCountTowardTheTarget() {
        settings(0, 0, 0, 0);
        QuestionActivity screen = open(QuestionActivity.class).get();
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (int answered = 0; answered < 3; answered++) {
            // Each question is a sum "a + b = ?"; the answer is computed from the header so its
            // button can be found among nine distinct choices.
            Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+) = \\?").matcher(text(screen, R.id.HeaderQuestion));
            assertTrue(sum.matches());
            String right = String.valueOf(Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2)));
            Set<String> choices = new HashSet<>();
            Button rightButton = null;
            Button wrongButton = null;
            for (int id : buttons) {
                Button button = screen.findViewById(id);
                choices.add(button.getText().toString());
                if (button.getText().toString().equals(right)) {
                    rightButton = button;
                } else {
                    // With nine distinct texts and one right answer, eight buttons are wrong, so
                    // wrongButton is set whenever rightButton is.
                    wrongButton = button;
                }
            }
            assertEquals(9, choices.size());
            assertNotNull(rightButton);

            // A wrong click only shows a toast and leaves the footer count unchanged. A right
            // click adds one, and the third right answer finishes the screen.
            wrongButton.performClick();
            assertEquals("Incorrect! Try Again...", toast());
            assertEquals("Completed  " + answered + " / 3", text(screen, R.id.FooterQuestion));
            rightButton.performClick();
            assertEquals("Correct", toast());
            assertEquals("Completed  " + (answered + 1) + " / 3", text(screen, R.id.FooterQuestion));
            assertEquals(answered == 2, screen.isFinishing());
        }
        assertClosedToMain(screen);
    }

    @Test
    public void crossMethodNotifiesAndItsTapOpensMainUnlessRunning() {
        // Alarm index 4 makes StopActivity finish at once and post a notification instead, with
        // raw sound5 as its sound.
        settings(4, 0, 0, 1);
        StopActivity screen = open(StopActivity.class).get();
        assertTrue(screen.isFinishing());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3);
        assertEquals("Never Miss Prayer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dhuhur Prayer Time", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("android.resource://com.lornetro.nevermissprayer/" + R.raw.sound5), notification.sound);

        // Tapping the notification opens AlarmPop, which finishes at once and starts MainActivity
        // only if MainActivity is not already running.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlarmPop.class.getName(), tapped.getComponent().getClassName());
        AlarmPop pop = Robolectric.buildActivity(AlarmPop.class, tapped).setup().get();
        assertTrue(pop.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(pop).getNextStartedActivity().getComponent().getClassName());

        HostSetup.running(MainActivity.class);
        pop = Robolectric.buildActivity(AlarmPop.class, tapped).setup().get();
        assertTrue(pop.isFinishing());
        assertNull(shadowOf(pop).getNextStartedActivity());
    }

    @Test
    public void unmetTargetSoundReplaysAfterGrowingSnooze() {
        ActivityController<TapActivity> controller = open(TapActivity.class);
        TapActivity screen = controller.get();
        MediaPlayer first = screen.mediaPlayer;
        // Ending the sound before the target is met starts the snooze. The first replay comes at
        // 60 s, not 59 s, and the next 90 s after that; each replay uses a new MediaPlayer that is
        // playing.
        shadowOf(first).invokeCompletionListener();

        advance(59_000);
        assertSame(first, screen.mediaPlayer);
        advance(1_000);
        MediaPlayer second = screen.mediaPlayer;
        assertNotSame(first, second);
        assertTrue(second.isPlaying());

        advance(89_000);
        assertSame(second, screen.mediaPlayer);
        advance(1_000);
        assertNotSame(second, screen.mediaPlayer);
        assertTrue(screen.mediaPlayer.isPlaying());
        controller.pause().stop().destroy();
    }
}
