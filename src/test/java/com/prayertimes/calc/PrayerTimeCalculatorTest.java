/*
 * Checks the prayer-time calculator by building each day's list and reading entries by the index
 * constants, with entry 0 holding the date text. Times are compared as minutes after midnight,
 * mostly within a minute through assertNear, so rounding does not break the checks. Every test
 * runs with the default zone forced to UTC. LocationCache.saveLocation only affects calculations
 * made after it, as the zone test shows.
 */
package com.prayertimes.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calveto.LocationCache;
import com.calveto.SettingsPrefs;
import com.lornetro.nevermissprayer.GlobalClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeCalculatorTest {
    /**
     * Positions in the list that getPrayerTimes returns; position 0 is the date text, not a time.
     */
    private static final int FAJR = 1, SUNRISE = 2, DHUHR = 3, ASR = 4, SUNSET = 5, MAGHRIB = 6, ISHA = 7;
    private Context context;
    private SettingsPrefs settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        settings = new SettingsPrefs(context);
        // Fixes the device zone so results without a saved location don't depend on the machine;
        // the zone test measures the saved +5.5 against this UTC baseline.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** Minutes after midnight of a 24-hour "HH:mm" text. */
    private static int minutes(Object time) {
        // Only 24-hour text parses: with "5:46 am" the second part is "46 am" and parseInt throws,
        // so the 12-hour checks compare strings instead.
        String[] parts = time.toString().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private List<Object> times(int year, int month, int day, double lat, double lng, int method, int juristic) {
        // The leading 1 yields the 24-hour text that minutes() needs; the format test reaches
        // 12-hour text only through setFormat(0). The last argument keeps whatever high-latitude
        // rule is already saved.
        settings.setAll(1, 0, 0, 0, 1, juristic, method, settings.getLatAdjustment());
        return new PrayerTimeCalculator(context).getPrayerTimes(new GregorianCalendar(year, month, day), lat, lng);
    }

    /** Within a minute, on the 24-hour dial. */
    private static void assertNear(int expected, Object actual) {
        // floorMod wraps the difference onto the dial, so 00:00 against an expected 23:59 gives 1,
        // and 05:52 against 05:53 gives -1 mod 1440 = 1439. Both pass; anything from 2 to 1438
        // fails.
        int diff = Math.floorMod(minutes(actual) - expected, 24 * 60);
        assertTrue(actual + " vs " + expected, diff <= 1 || diff >= 24 * 60 - 1);
    }

    @Test
    public void londonMatchesTheSunsPosition() {
        new LocationCache(context).saveLocation("London", "United Kingdom", "51.5074", "-0.1278", "+0");
        List<Object> t = times(2026, Calendar.DECEMBER, 12, 51.5074, -0.1278, 0, 1);
        assertEquals("December 12, 2026", t.get(0));
        assertNear(5 * 60 + 53, t.get(FAJR));
        assertNear(7 * 60 + 57, t.get(SUNRISE));
        assertNear(11 * 60 + 54, t.get(DHUHR));
        assertNear(15 * 60 + 51, t.get(SUNSET));
        // With method 0, Maghrib is exactly sunset, so the test requires equal text rather than
        // nearness.
        assertEquals(t.get(SUNSET), t.get(MAGHRIB));
        assertNear(17 * 60 + 48, t.get(ISHA));
    }

    @Test
    public void methodsUseTheirAnglesAndJuristicsTheirShadow() {
        List<Object> mwl = times(2026, Calendar.DECEMBER, 12, 24.8607, 67.0011, 0, 1);
        List<Object> isna = times(2026, Calendar.DECEMBER, 12, 24.8607, 67.0011, 1, 1);
        List<Object> egypt = times(2026, Calendar.DECEMBER, 12, 24.8607, 67.0011, 2, 1);
        List<Object> makkah = times(2026, Calendar.DECEMBER, 12, 24.8607, 67.0011, 3, 1);
        List<Object> tehran = times(2026, Calendar.DECEMBER, 12, 24.8607, 67.0011, 5, 1);
        List<Object> hanafi = times(2026, Calendar.DECEMBER, 12, 24.8607, 67.0011, 0, 0);
        assertTrue(minutes(egypt.get(FAJR)) < minutes(mwl.get(FAJR)));
        assertTrue(minutes(mwl.get(FAJR)) < minutes(isna.get(FAJR)));
        assertTrue(minutes(isna.get(ISHA)) < minutes(mwl.get(ISHA)));
        // Method 3 puts Isha a fixed 90 minutes after Maghrib, so exact equality is required; for
        // example, Maghrib 12:44 needs Isha 14:14.
        assertEquals(minutes(makkah.get(MAGHRIB)) + 90, minutes(makkah.get(ISHA)));
        assertTrue(minutes(tehran.get(MAGHRIB)) > minutes(tehran.get(SUNSET)));
        // Juristic 0 must push Asr more than half an hour past juristic 1 while leaving Dhuhr's
        // text unchanged.
        assertTrue(minutes(hanafi.get(ASR)) - minutes(mwl.get(ASR)) > 30);
        assertEquals(mwl.get(DHUHR), hanafi.get(DHUHR));
    }

    @Test
    public void formatChoosesTheShownTextWhileCityListStaysTwelveHour() {
        new LocationCache(context).saveLocation("Karachi", "Pakistan", "24.8607", "67.0011", "+5");
        List<Object> twentyFour = times(2026, Calendar.DECEMBER, 12, 24.8607, 67.0011, 0, 1);
        // The application object is GlobalClass. The calculation also fills its cityList with the
        // seven times in 12-hour text, even when the returned list is 24-hour. Index 5 there is
        // Maghrib, one below its position in the returned list, which starts with the date.
        ArrayList cityList = ((GlobalClass) context).cityList;
        assertEquals("05:46", twentyFour.get(FAJR));
        assertEquals("17:44", twentyFour.get(MAGHRIB));
        assertEquals("5:46 am", cityList.get(0));
        assertEquals("5:44 pm", cityList.get(5));
        assertEquals(7, cityList.size());
        settings.setFormat(0);
        List<Object> twelve = new PrayerTimeCalculator(context)
                .getPrayerTimes(new GregorianCalendar(2026, Calendar.DECEMBER, 12), 24.8607, 67.0011);
        assertEquals("5:46 am", twelve.get(FAJR));
        assertEquals("12:26 pm", twelve.get(DHUHR));
    }

    @Test
    public void highLatitudeRulesBoundFajrAndIshaByThePortionOfTheNight() {
        new LocationCache(context).saveLocation("London", "United Kingdom", "51.5074", "-0.1278", "+0");
        int[] expectedPortion = new int[4];
        List<List<Object>> byRule = new ArrayList<>();
        for (int rule = 0; rule < 4; rule++) {
            settings.setAll(1, 0, 0, 0, 1, 1, 0, rule);
            byRule.add(new PrayerTimeCalculator(context)
                    .getPrayerTimes(new GregorianCalendar(2026, Calendar.JUNE, 21), 51.5074, -0.1278));
        }
        List<Object> none = byRule.get(0);
        // The night runs from sunset across midnight, so a day is added. For example, sunset 20:21
        // (1221) and sunrise 03:43 (223) give 223 + 1440 - 1221 = 442 minutes. Rule 0's run
        // supplies sunrise and sunset for every rule's expectation.
        int night = minutes(none.get(SUNRISE)) + 24 * 60 - minutes(none.get(SUNSET));
        expectedPortion[0] = night / 2;
        // Rule 1 takes 18/60 of the night for Fajr and 17/60 for Isha: with 442 minutes that is
        // 132 and 125 after integer division, within the one-minute tolerance. Rules 0 and 2 put
        // Fajr half a night before sunrise, and rule 3 puts it one seventh (63) before.
        expectedPortion[1] = night * 18 / 60;
        expectedPortion[2] = night / 2;
        expectedPortion[3] = night / 7;
        for (int rule = 0; rule < 4; rule++) {
            List<Object> t = byRule.get(rule);
            assertNear(minutes(t.get(SUNRISE)) - expectedPortion[rule], t.get(FAJR));
        }
        assertNear(minutes(none.get(SUNSET)) + night * 17 / 60, byRule.get(1).get(ISHA));
        assertNear(minutes(none.get(SUNSET)) + night / 7, byRule.get(3).get(ISHA));
    }

    @Test
    public void savedZoneWinsOverTheDeviceZone() {
        // Calculated before anything is saved, so it uses the UTC default; the saved +5.5 must
        // then shift Dhuhr by exactly 330 minutes.
        List<Object> deviceZone = times(2026, Calendar.DECEMBER, 12, 19.0760, 72.8777, 0, 1);
        new LocationCache(context).saveLocation("Mumbai", "India", "19.0760", "72.8777", "+5.5");
        List<Object> savedZone = times(2026, Calendar.DECEMBER, 12, 19.0760, 72.8777, 0, 1);
        assertEquals(5 * 60 + 30, minutes(savedZone.get(DHUHR)) - minutes(deviceZone.get(DHUHR)));
        assertNear(12 * 60 + 32, savedZone.get(DHUHR));
    }
}
