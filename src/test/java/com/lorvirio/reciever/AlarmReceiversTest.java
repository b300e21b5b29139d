/*
 * Robolectric tests of the two alarm receivers. MyAlarmReciever opens the stop screen stored for
 * the prayer id it receives. Each stop screen, once set up, registers a MyTriggerCheckReciever
 * alarm that reopens it if it is no longer running. When the stored triggered flag is set, the
 * reopened screen finishes and returns to MainActivity. setUp turns on the accelerometer through
 * HostSetup and keeps the application for sending broadcasts and reading started activities.
 */
package com.lorvirio.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calveto.AlarmPrefs;
import com.lornetro.nevermissprayer.HostSetup;
import com.lornetro.nevermissprayer.MainActivity;
import com.seldazo.activities.QuestionActivity;
import com.seldazo.activities.ShakeActivity;
import com.seldazo.activities.StopActivity;
import com.seldazo.activities.TapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        HostSetup.prepare();
        HostSetup.accelerometer(true);
        app = RuntimeEnvironment.getApplication();
    }

    private Intent fire(Class<?> receiver, String extra, int value) {
        // Sends an explicit broadcast with one int extra and idles so the receiver runs. It then
        // returns the activity the application started, or null if none was started.
        app.sendBroadcast(new Intent(app, receiver).putExtra(extra, value));
        HostSetup.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void alarmOpensThePrayersStopScreenWithItsTitle() {
        String[] keys = {"fajr", "ishraq", "duhr", "asr", "maghrib", "isha"};
        String[] titles = {"Fajr", "Ishraq", "Dhuhur", "Asar", "Maghrib", "Isha"};
        List<Class<?>> screens = Arrays.asList(TapActivity.class, ShakeActivity.class,
                QuestionActivity.class, StopActivity.class);
        for (int id = 1; id <= 6; id++) {
            // (id + 1) % 4 cycles through the stored method values. Id 1 gives 2 (Question), id 2
            // gives 3 (Stop), id 3 gives 0 (Tap) and id 4 gives 1 (Shake), so every screen is
            // reached.
            int method = (id + 1) % 4;
            new AlarmPrefs(app).setAlarmValue("stop_" + keys[id - 1] + "_alarm", method);
            Intent started = fire(MyAlarmReciever.class, "Id", id);
            assertEquals(screens.get(method).getName(), started.getComponent().getClassName());
            assertEquals(titles[id - 1] + " Prayer Time", started.getStringExtra("Title"));
            assertEquals(id, started.getIntExtra("Id", 0));
            // A receiver has no activity task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void unfinishedScreenOpensAgainAfterTriggerDelay() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(TapActivity.class, ShakeActivity.class,
                QuestionActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // Setting up the screen registers alarm id 10 between 50 and 60 seconds ahead. The
            // window allows for the time the setup itself takes.
            ScheduledAlarm alarm = HostSetup.alarms(MyTriggerCheckReciever.class).get(10);
            long delay = alarm.triggerAtTime - System.currentTimeMillis();
            assertTrue(delay + " ms", delay > 50_000 && delay <= 60_000);
            controller.pause().stop().destroy();

            // The screen has been destroyed, so firing the alarm's PendingIntent starts the same
            // screen again.
            alarm.operation.send();
            HostSetup.idle();
            assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // While HostSetup reports the screen as running, the same alarm starts nothing.
            // Calling running() with no arguments clears that state before the next screen is
            // tested.
            HostSetup.running(screen);
            alarm.operation.send();
            HostSetup.idle();
            assertNull(shadowOf(app).getNextStartedActivity());
            HostSetup.running();
        }
    }

    @Test
    public void finishedScreenClosesAtOnce() {
        // With the triggered flag set, TapActivity finishes as soon as it is created. It starts
        // MainActivity, clears the flag and leaves no trigger-check alarm registered.
        new AlarmPrefs(app).setTriggered(true);
        Intent started = fire(MyTriggerCheckReciever.class, "Activity", MyTriggerCheckReciever.TAP_ACTIVITY);
        TapActivity tap = Robolectric.buildActivity(TapActivity.class, started).setup().get();

        assertTrue(tap.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new AlarmPrefs(app).getTriggered());
        assertTrue(HostSetup.alarms(MyTriggerCheckReciever.class).isEmpty());
    }
}
