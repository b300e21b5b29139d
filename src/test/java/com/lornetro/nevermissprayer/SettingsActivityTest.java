/*
 * Robolectric tests for Settings_Activity. Tapping a row opens its selection panel, and clicking a
 * tagged child picks a value. Save stores eight values in SettingsPrefs and finishes, Clear stores
 * the defaults and finishes, and the alarm-sound panel previews sounds through the activity's
 * mediaPlayer. The first test enters through MainActivity's Settings control and resumes
 * MainActivity afterwards, to check that it follows what was saved.
 */
package com.lornetro.nevermissprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calveto.LocationCache;
import com.calveto.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Built when JUnit constructs the test instance, which happens before setUp runs.
     */
    private final SettingsPrefs store = new SettingsPrefs(HostSetup.context());

    @Before
    public void setUp() {
        HostSetup.prepare();
    }

    @Test
    public void savedSettingsAreStoredAndFollowedByTheMainScreen() throws Exception {
        new LocationCache(HostSetup.context()).saveLocation("Karachi", "Pakistan", "24.8607", "67.0011", "+5");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Records the Asr time under the default juristic setting, shown as "Shafii", so the later
        // change can be measured against it.
        int shafiiAsr = minutes(main.get(), R.id.asr_time);
        withText(main.get(), "Settings").performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause();

        ActivityController<Settings_Activity> settings = Robolectric.buildActivity(Settings_Activity.class, open).setup();
        Settings_Activity s = settings.get();
        // The selected format carries two spaces and a check mark; the unselected one is plain
        // text.
        assertEquals("12 hr  \u2714", text(s, R.id.txt_12hour));
        assertEquals("Shafii", text(s, R.id.txt_JuristicName));
        s.findViewById(R.id.txt_24hour).performClick();
        choose(s, R.id.Shakes_Settings_Layout, R.id.Selection_Shakes, "3");
        choose(s, R.id.Taps_Settings_Layout, R.id.Selection_Taps, "4");
        choose(s, R.id.Questions_Settings_Layout, R.id.Selection_Question, "4");
        // Tags are not the stored values. Juristic tag "2" is stored as 0 and shown as "Hanafi",
        // and method tag "5" is stored as 3.
        choose(s, R.id.Juristic_Settings_Layout, R.id.Selection_Juristics, "2");
        choose(s, R.id.CalculationMethod_Settings_Layout, R.id.Selection_CalcMethout, "5");
        choose(s, R.id.LatitudeAdjustment_Settings_Layout, R.id.Selection_Latitude_Adj, "3");
        assertEquals("24 hr  \u2714", text(s, R.id.txt_24hour));
        assertEquals("10 30 9 Hanafi Makkah Angle Based", text(s, R.id.txt_ShakesNumbers) + " "
                + text(s, R.id.txt_TapsNumbers) + " " + text(s, R.id.txt_QuestionsNumbers) + " "
                + text(s, R.id.txt_JuristicName) + " " + text(s, R.id.txt_CalculationMethod) + " "
                + text(s, R.id.txt_LatitudeAdjustment));
        withText(s, "Save").performClick();
        // Lets work queued by the Save click run before the finishing and stored values are
        // checked.
        HostSetup.drawAndIdle();
        assertTrue(s.isFinishing());
        // Values are listed in the key order used by settings below: format, alarm, shakes, taps,
        // questions, juristics, calc_method, lat_adjustment.
        assertEquals(settings(1, 0, 1, 2, 2, 0, 3, 1), store.getAllSettings());
        settings.pause().stop().destroy();

        // Resuming MainActivity makes it reread the settings. Every time now has the 24-hour form,
        // Asr is more than 30 minutes later than under Shafii, and Isha is exactly 90 minutes
        // after Maghrib.
        main.resume();
        for (int id : new int[] {R.id.fajar_time, R.id.ishraq_time, R.id.duhr_time, R.id.asr_time,
                R.id.maghrib_time, R.id.isha_time}) {
            assertTrue(text(main.get(), id), text(main.get(), id).matches("\\d\\d:\\d\\d"));
        }
        assertTrue(minutes(main.get(), R.id.asr_time) - shafiiAsr > 30);
        assertEquals(90, minutes(main.get(), R.id.isha_time) - minutes(main.get(), R.id.maghrib_time));
        main.pause().stop().destroy();
    }

    @Test
    public void alarmSoundPreviewIsKeptOnOkAndRevertedOnCancel() {
        ActivityController<Settings_Activity> settings = Robolectric.buildActivity(Settings_Activity.class).setup();
        Settings_Activity s = settings.get();
        View panel = s.findViewById(R.id.Selection_Alarm);
        s.findViewById(R.id.Alarm_Settings_Layout).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tag "4" starts a preview of sound3, and tag "8" keeps it. The preview stops, the panel
        // hides, the label reads "Adhan 3", and the store already holds 2 before Save is pressed.
        panel.findViewWithTag("4").performClick();
        assertPreview(s, R.raw.sound3);
        panel.findViewWithTag("8").performClick();
        assertFalse(s.mediaPlayer.isPlaying());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Adhan 3", text(s, R.id.txt_AlarmSound));
        assertEquals(2, store.getAlarm());

        s.findViewById(R.id.Alarm_Settings_Layout).performClick();
        panel.findViewWithTag("7").performClick();
        assertPreview(s, R.raw.sound6);
        assertEquals(R.drawable.back_time_format_unselected, background(s, R.id.txtAlarmSound6));
        // Tag "9" cancels the sound6 preview. Both row backgrounds swap back, and the label and
        // stored value stay at the earlier choice, still 2 after Save.
        panel.findViewWithTag("9").performClick();
        assertFalse(s.mediaPlayer.isPlaying());
        assertEquals(R.drawable.back_white, background(s, R.id.txtAlarmSound6));
        assertEquals(R.drawable.back_time_format_unselected, background(s, R.id.txtAlarmSound3));
        assertEquals("Adhan 3", text(s, R.id.txt_AlarmSound));
        assertEquals(2, store.getAlarm());

        withText(s, "Save").performClick();
        HostSetup.drawAndIdle();
        assertEquals(2, store.getAlarm());
        settings.pause().stop().destroy();
    }

    @Test
    public void storedValuesAreShownAndClearRestoresTheDefaults() {
        // The stored values decide which ticks show, with views numbered one higher than the
        // value: method 5 shows tick_Method_6 and adjustment 3 shows tick_Adjustment_4.
        store.setAll(1, 3, 2, 1, 0, 0, 5, 3);
        ActivityController<Settings_Activity> settings = Robolectric.buildActivity(Settings_Activity.class).setup();
        Settings_Activity s = settings.get();
        assertEquals("24 hr  \u2714|12 hr|Sound 1|15|20|3|Hanafi|Tehran|One Seventh", String.join("|",
                text(s, R.id.txt_24hour), text(s, R.id.txt_12hour), text(s, R.id.txt_AlarmSound),
                text(s, R.id.txt_ShakesNumbers), text(s, R.id.txt_TapsNumbers),
                text(s, R.id.txt_QuestionsNumbers), text(s, R.id.txt_JuristicName),
                text(s, R.id.txt_CalculationMethod), text(s, R.id.txt_LatitudeAdjustment)));
        assertEquals(View.VISIBLE, s.findViewById(R.id.tick_Method_6).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.tick_Method_1).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.tick_Adjustment_4).getVisibility());

        // Clear discards this unsaved juristic choice and stores the defaults instead of it.
        choose(s, R.id.Juristic_Settings_Layout, R.id.Selection_Juristics, "3");
        withText(s, "Clear").performClick();
        HostSetup.drawAndIdle();
        assertTrue(s.isFinishing());
        assertEquals(settings(0, 0, 0, 0, 1, 1, 0, 0), store.getAllSettings());
        settings.pause().stop().destroy();
    }

    @Test
    public void methodPanelOpensScrolledToItsMiddle() {
        ActivityController<Settings_Activity> settings = Robolectric.buildActivity(Settings_Activity.class).setup();
        Settings_Activity s = settings.get();
        s.findViewById(R.id.LatitudeAdjustment_Settings_Layout).performClick();
        HostSetup.drawAndIdle();
        s.findViewById(R.id.CalculationMethod_Settings_Layout).performClick();
        HostSetup.drawAndIdle();
        View panel = s.findViewById(R.id.Selection_CalcMethout);
        // The scroll view must stop with the method panel's vertical midpoint at its scroll
        // position.
        assertEquals((panel.getTop() + panel.getBottom()) / 2, s.scrollView.getScrollY());
        settings.pause().stop().destroy();
    }

    private static void choose(Activity a, int row, int panel, String tag) {
        a.findViewById(row).performClick();
        // Checking visibility first makes a row that fails to open its panel fail here, not at a
        // missing tag.
        assertEquals(View.VISIBLE, a.findViewById(panel).getVisibility());
        a.findViewById(panel).findViewWithTag(tag).performClick();
    }

    private static void assertPreview(Settings_Activity s, int sound) {
        assertEquals(sound, shadowOf(s.mediaPlayer).getSourceResId());
        assertTrue(s.mediaPlayer.isPlaying());
    }

    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static View withText(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the label, and the label doubles as the failure message.
        assertEquals(label, 1, found.size());
        return found.get(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int minutes(Activity a, int id) throws Exception {
        return minutes(text(a, id));
    }

    private static int minutes(Object time) throws Exception {
        // The pattern is picked by whether the text ends in AM/PM, so both display formats can be
        // compared.
        String pattern = time.toString().toUpperCase(Locale.US).endsWith("M") ? "h:mm a" : "HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Parsing only a time yields that time on the epoch day. Under UTC the millis divided by
        // 60000 are minutes since midnight, so "4:55 PM" and "16:55" both give 1015.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (int) (format.parse(time.toString()).getTime() / 60000);
    }

    /**
     * Values must be passed in the order of keys. Fewer than eight throws
     * ArrayIndexOutOfBoundsException, and any extras are ignored.
     */
    private static Map<String, Integer> settings(int... values) {
        String[] keys = {"format", "alarm", "shakes", "taps", "questions", "juristics", "calc_method", "lat_adjustment"};
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
