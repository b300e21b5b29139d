/*
 * Robolectric tests of SplashActivity and of CityDb. The launcher intent must resolve to the
 * splash screen. Setting it up stores a "device" setting, leaves database version 2 with 15
 * cities, and its Enter text starts MainActivity. Other tests check how the SIM and network
 * countries set GlobalClass.showTutorAd, and how prepareDatabase treats an existing copy.
 */
package com.lornetro.nevermissprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.calveto.DatabaseVersionPrefs;
import com.rennelio.CityDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        HostSetup.prepare();
    }

    /**
     * The flag is reset before each create, so the result reflects only this launch. Only create
     * runs, not the full setup.
     */
    private boolean tutorFor(String sim, String network) {
        TelephonyManager tm = (TelephonyManager) HostSetup.context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso(sim);
        shadowOf(tm).setNetworkCountryIso(network);
        ((GlobalClass) HostSetup.context()).showTutorAd = false;
        Robolectric.buildActivity(SplashActivity.class).create();
        return ((GlobalClass) HostSetup.context()).showTutorAd;
    }

    private static int cityCount(Context context) {
        // Opens the database file read-only by its path and counts the rows in cities_info.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("cities_db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM cities_info", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    @Test
    public void launcherStartsSplashWhichPreparesAndEntersMain() {
        Intent launch = HostSetup.context().getPackageManager()
                .getLaunchIntentForPackage("com.lornetro.nevermissprayer");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        HostSetup.idle();

        assertNotNull(splash.findViewById(R.id.textViewEnter).getAnimation());
        assertEquals("normal", splash.getSharedPreferences("SettingsPref", Context.MODE_PRIVATE).getString("device", null));
        assertEquals(2, new DatabaseVersionPrefs(splash).getDatabaseVersion());
        assertEquals(15, cityCount(splash));

        splash.findViewById(R.id.textViewEnter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void simCountryElseNetworkCountryChoosesTheTutorBanner() {
        // A non-empty SIM country decides the result even when the network country points the
        // other way. An empty SIM falls back to the network country, and both empty gives false.
        assertTrue(tutorFor("PK", "us"));
        assertTrue(tutorFor("", "eg"));
        assertFalse(tutorFor("us", "pk"));
        assertFalse(tutorFor("", ""));
    }

    @Test
    public void anOutOfDateCopyIsReplacedAndACurrentOneKept() throws Exception {
        Context context = HostSetup.context();
        File db = context.getDatabasePath("cities_db");
        db.getParentFile().mkdirs();
        // Leaves a database at the expected path whose cities_info table has one column and no
        // rows, which prepareDatabase must replace.
        SQLiteDatabase stale = SQLiteDatabase.openOrCreateDatabase(db, null);
        stale.execSQL("CREATE TABLE cities_info (city TEXT)");
        stale.close();

        new CityDb(context).prepareDatabase();
        assertEquals(15, cityCount(context));
        assertEquals(2, new DatabaseVersionPrefs(context).getDatabaseVersion());

        SQLiteDatabase current = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Removing one row from a current copy and preparing again leaves 14 rows, so a copy
        // already at the current version is kept, not recopied.
        current.execSQL("DELETE FROM cities_info WHERE city = 'London'");
        current.close();
        new CityDb(context).prepareDatabase();
        assertEquals(14, cityCount(context));
    }
}
