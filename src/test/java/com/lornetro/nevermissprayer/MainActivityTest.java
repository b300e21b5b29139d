/*
 * Robolectric tests of the main prayer-time screen for a saved Karachi location. Each test fixes
 * the host clock through start, builds MainActivity, and checks it against PrayerTimeCalculator
 * and the alarms registered for MyAlarmReciever. The tests cover the countdown and row
 * highlighting, the alarm toggles, hand-edited times, stop-method choices, sharing and the back
 * key. tearDown pauses whatever activity start built, so each test leaves its activity out of the
 * resumed state.
 */
package com.lornetro.nevermissprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calveto.AlarmPrefs;
import com.calveto.EditTimePrefs;
import com.calveto.LocationCache;
import com.calveto.SettingsPrefs;
import com.lorvirio.reciever.MyAlarmReciever;
import com.prayertimes.calc.PrayerTimeCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set only by start. It stays null for any test that never calls start, which is why tearDown
     * checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        HostSetup.prepare();
        // Every test sees the same saved city, at latitude 24.8607, longitude 67.0011 and zone
        // "+5".
        new LocationCache(HostSetup.context()).saveLocation("Karachi", "Pakistan", "24.8607", "67.0011", "+5");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause();
        }
    }

    /** Sets the host clock that the countdown reads to today's hour:minute in the device zone. */
    private void start(int hour, int minute) {
        // Seconds and milliseconds are zeroed so that the countdown arithmetic in the first test
        // works in whole minutes. The activity is built after the clock is set, so it reads the
        // fixed time at creation.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, hour);
        now.set(Calendar.MINUTE, minute);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int backgroundOf(int id) {
        // Returns the resource id the drawable was inflated from, so it can be compared directly
        // with R.drawable constants; imageOf does the same for an ImageView's image.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private int imageOf(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int panelId, String tag) {
        main.findViewById(panelId).findViewWithTag(tag).performClick();
    }

    private static String hhmm(long millis) {
        // Uses the default zone, the same zone start used, so a trigger time reads back as the
        // wall-clock time the row shows.
        return new SimpleDateFormat("HH:mm").format(millis);
    }

    /** "5:46 AM" as "05:46". */
    private static String to24(String twelveHour) throws Exception {
        // The input must carry AM/PM. A 24-hour display would fail to parse here.
        return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("h:mm a").parse(twelveHour));
    }

    @Test
    public void savedLocationShowsTheDaysTimesCountdownAndAlarms() throws Exception {
        start(13, 0);
        // Expected times for the clock date that start fixed, at the saved coordinates.
        List<?> expected = new PrayerTimeCalculator(main).getPrayerTimes(Calendar.getInstance(), 24.8607, 67.0011);
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(Calendar.getInstance().getTime()), text(R.id.HeaderMain));
        assertEquals("Karachi", text(R.id.txtCityHeader));
        int[] shown = { R.id.fajar_time, R.id.ishraq_time, R.id.duhr_time, R.id.asr_time, R.id.maghrib_time, R.id.isha_time };
        // Maps each shown row to its calculator index. Indexes 0 and 5 of the calculator list
        // appear in no row.
        int[] position = { 1, 2, 3, 4, 6, 7 };
        for (int i = 0; i < shown.length; i++) {
            assertEquals(expected.get(position[i]).toString().toUpperCase(), text(shown[i]));
        }
        assertEquals(View.GONE, main.findViewById(R.id.progressBar1).getVisibility());

        // At 13:00 the next prayer is Asr, so its row gets the orange background and Dhuhr's row
        // gets yellow.
        assertEquals("Asr Starts in", text(R.id.txtTimerHeader));
        assertEquals(R.drawable.back_orange_bg, backgroundOf(R.id.Asr_Time_Layout));
        assertEquals(R.drawable.back_yellow_bg, backgroundOf(R.id.Duhr_Time_Layout));
        String[] asr = to24(text(R.id.asr_time)).split(":");
        // Worked example: if Asr shows "4:55 PM", to24 gives 16:55, which is 1015 minutes. 1015 −
        // 780 = 235 minutes, or 14,100,000 ms. Minus the 1000 ms idled below this is 14,099,000
        // ms, which formats as "03:54:59".
        long left = (Integer.parseInt(asr[0]) * 60 + Integer.parseInt(asr[1]) - 13 * 60) * 60000L - 1000;
        // Advancing the main looper one second lets the countdown tick once before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format("%02d:%02d:%02d", left / 3600000, left / 60000 % 60, left / 1000 % 60),
                text(R.id.txtTimer));

        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = HostSetup.alarms(MyAlarmReciever.class);
        // Map keys are alarm ids, one per prayer from Fajr = 1 to Isha = 6. Id 2 is absent until
        // the user turns that alarm on.
        assertEquals("Ishraq is off by default", "[1, 3, 4, 5, 6]", alarms.keySet().toString());
        // Indexed by id − 1. The 0 entry belongs to id 2, which the loop skips.
        int[] alarmShown = { R.id.fajar_time, 0, R.id.duhr_time, R.id.asr_time, R.id.maghrib_time, R.id.isha_time };
        for (int id = 1; id <= 6; id++) {
            if (id == 2) continue;
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(id);
            assertEquals(to24(text(alarmShown[id - 1])), hhmm(alarm.triggerAtTime));
            assertEquals(86400000L, alarm.interval);
            // Each alarm repeats every 86,400,000 ms (one day) and its first trigger is never more
            // than a day ahead.
            assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= 86400000L);
        }
    }

    @Test
    public void afterIshaTheCountdownIsToTomorrowsFajr() {
        // After the last prayer of the day, the countdown and the orange highlight move to Fajr,
        // and Isha's row is marked yellow.
        start(23, 30);
        assertEquals("Fajr Starts in", text(R.id.txtTimerHeader));
        assertEquals(R.drawable.back_orange_bg, backgroundOf(R.id.Fajar_Time_Layout));
        assertEquals(R.drawable.back_yellow_bg, backgroundOf(R.id.Isha_Time_Layout));
    }

    @Test
    public void maghribAlarmUsesMaghribNotSunsetAndMidnightIsHourZero() throws Exception {
        // The settings must be stored before start, because the activity reads them when it is
        // created.
        new SettingsPrefs(HostSetup.context()).setAll(0, 0, 0, 0, 1, 1, 5, 0);
        start(13, 0);
        List<?> cityList = ((GlobalClass) main.getApplication()).cityList;
        // cityList is one behind the calculator list, so cityList index 5 is the Maghrib row. The
        // alarm with id 5 must use index 5, not the different time at index 4.
        assertFalse(cityList.get(4).equals(cityList.get(5)));
        assertEquals(to24((String) cityList.get(5)), hhmm(HostSetup.alarms(MyAlarmReciever.class).get(5).triggerAtTime));

        ((GlobalClass) main.getApplication()).cityList.set(0, "12:10 am");
        // parsePrayerTime(1) reads cityList index 0. "12:10 am" must come back as hour 0, not hour
        // 12.
        int[] fajr = main.parsePrayerTime(1);
        assertEquals(0, fajr[0]);
        assertEquals(10, fajr[1]);
    }

    @Test
    public void alarmIconTurnsThePrayersAlarmOffAndOn() {
        start(13, 0);
        // The first click turns the Fajr alarm off in the icon, the preference and the alarm
        // manager; the second click turns all three back on.
        main.findViewById(R.id.img_alarm_fajr).performClick();
        assertEquals(R.drawable.alarm_off, imageOf(R.id.img_alarm_fajr));
        assertFalse(new AlarmPrefs(main).getFajrAlarm());
        assertFalse(HostSetup.alarms(MyAlarmReciever.class).containsKey(1));

        main.findViewById(R.id.img_alarm_fajr).performClick();
        assertEquals(R.drawable.back_alarm_bell, imageOf(R.id.img_alarm_fajr));
        assertTrue(new AlarmPrefs(main).getFajrAlarm());
        assertTrue(HostSetup.alarms(MyAlarmReciever.class).containsKey(1));
    }

    @Test
    public void editedTimeIsSavedShownAndAlarmedUntilReset() {
        start(13, 0);
        String calculated = text(R.id.fajar_time);
        main.findViewById(R.id.fajar_time).performClick();
        assertTrue(main.findViewById(R.id.Fajar_SetTime_Layout).isShown());
        TimePicker picker = main.findViewById(R.id.timePicker_fajar);
        picker.setCurrentHour(4);
        picker.setCurrentMinute(5);
        // Tag "8" in the set-time panel saves the picker value. 4:05 is stored as "04:05" with its
        // edit flag, shown as "04:05 AM" with the edited marker, and used for alarm 1.
        click(R.id.Fajar_SetTime_Layout, "8");

        EditTimePrefs edits = new EditTimePrefs(main);
        assertEquals("04:05", edits.getStringValue("fajr_edit_time"));
        assertTrue(edits.getBooleanValue("IS_fajr_edit_time"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.edited_txtFajar).getVisibility());
        assertEquals("04:05 AM", text(R.id.fajar_time));
        assertEquals("04:05", hhmm(HostSetup.alarms(MyAlarmReciever.class).get(1).triggerAtTime));
        assertFalse(main.findViewById(R.id.Fajar_SetTime_Layout).isShown());

        main.findViewById(R.id.fajar_time).performClick();
        // Tag "9" resets the edit. The flag and the marker go away and the row shows the
        // calculated time again.
        click(R.id.Fajar_SetTime_Layout, "9");
        assertFalse(edits.getBooleanValue("IS_fajr_edit_time"));
        assertEquals(View.GONE, main.findViewById(R.id.edited_txtFajar).getVisibility());
        assertEquals(calculated, text(R.id.fajar_time));
    }

    @Test
    public void stopMethodIsStoredAndShown() {
        start(13, 0);
        main.findViewById(R.id.fajar_img).performClick();
        assertTrue(main.findViewById(R.id.Fajar_Trigger_Layout).isShown());
        // The stop method is stored as a number per prayer: the shake choice stores 1 and the
        // cross choice stores 3. The row's icon follows the choice.
        main.findViewById(R.id.fajr_trigger_Shake).performClick();
        assertEquals(1, new AlarmPrefs(main).getAlarmValue("stop_fajr_alarm"));
        assertEquals(R.drawable.shake_white, imageOf(R.id.fajar_img));
        assertFalse(main.findViewById(R.id.Fajar_Trigger_Layout).isShown());

        main.findViewById(R.id.isha_img).performClick();
        main.findViewById(R.id.isha_trigger_Cross).performClick();
        assertEquals(3, new AlarmPrefs(main).getAlarmValue("stop_isha_alarm"));
        assertEquals(R.drawable.cross_white, imageOf(R.id.isha_img));
    }

    @Test
    public void shareOffersTheAppsShareText() {
        start(13, 0);
        ArrayList<View> share = new ArrayList<>();
        // Finds the Share control by its visible text instead of by id. The click must start a
        // chooser that wraps an ACTION_SEND intent.
        main.getWindow().getDecorView().findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Never Miss Prayer", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.lornetro.nevermissprayer"));
    }

    @Test
    public void backFirstClosesPanelsAndWarnsThenLeavesWithinTwoSeconds() {
        start(13, 0);
        main.findViewById(R.id.asr_img).performClick();
        // With a trigger panel open, the first back press closes the panel and shows the exit
        // warning instead of finishing.
        main.onBackPressed();
        assertFalse(main.findViewById(R.id.Asr_Trigger_Layout).isShown());
        assertEquals("Press Again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Once more than two seconds have passed, the next back press only warns again. A second
        // press inside the window finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
