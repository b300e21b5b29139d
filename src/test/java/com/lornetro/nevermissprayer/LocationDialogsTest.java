/*
 * Robolectric tests that walk the location screens the way a user does. The city header on
 * MainActivity opens DialogSetLocation, and the choice tagged "2" opens DialogSetManualLocation.
 * Saving a known "City, Country" there writes LocationCache, and a freshly built MainActivity then
 * reads that cache. Each test starts from HostSetup.prepare and a prepared city database, and
 * checks toasts, stored values and whether each screen finishes.
 */
package com.lornetro.nevermissprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calveto.EditTimePrefs;
import com.calveto.LocationCache;
import com.rennelio.CityDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationDialogsTest {
    /**
     * Reads the same stored location that the dialogs write, so the tests can check what a click
     * saved or cleared.
     */
    private LocationCache cache;

    @Before
    public void setUp() throws Exception {
        HostSetup.prepare();
        // The autocomplete suggestions and the city lookup come from this database;
        // SplashActivityTest counts 15 rows in it, which matches the 15 suggestions expected
        // below.
        new CityDb(HostSetup.context()).prepareDatabase();
        cache = new LocationCache(HostSetup.context());
    }

    /**
     * Each screen is built from the intent its parent actually started, so the test fails if a
     * click starts the wrong activity. The choice screen must finish itself after tag "2" is
     * clicked.
     */
    private DialogSetManualLocation manualFromMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.txtCityHeader).performClick();
        DialogSetLocation choice = Robolectric.buildActivity(DialogSetLocation.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        main.pause();
        choice.findViewById(android.R.id.content).findViewWithTag("2").performClick();
        assertTrue(choice.isFinishing());
        return Robolectric.buildActivity(DialogSetManualLocation.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
    }

    /**
     * The text has to be set before tag "1" is clicked, because the click reads the field. The
     * same helper is reused for the empty and unknown cases.
     */
    private static void save(DialogSetManualLocation dialog, String typed) {
        ((AutoCompleteTextView) dialog.findViewById(R.id.txt_auto_CityName)).setText(typed);
        dialog.findViewById(android.R.id.content).findViewWithTag("1").performClick();
    }

    @Test
    public void manualCityIsSuggestedSavedAndShownOnMain() {
        DialogSetManualLocation dialog = manualFromMain();
        ListAdapter adapter = ((AutoCompleteTextView) dialog.findViewById(R.id.txt_auto_CityName)).getAdapter();
        List<Object> suggestions = new ArrayList<>();
        // Copies every adapter row so the test can check both the count and specific "City,
        // Country" entries.
        for (int i = 0; i < adapter.getCount(); i++) {
            suggestions.add(adapter.getItem(i));
        }
        assertEquals(15, suggestions.size());
        assertTrue(suggestions.contains("Karachi, Pakistan"));
        assertTrue(suggestions.contains("New York, United States"));

        // The stored CityName is only the part before the comma ("Mumbai" from "Mumbai, India"),
        // and the coordinates and zone are the values held for that city.
        save(dialog, "Mumbai, India");
        assertTrue(dialog.isFinishing());
        Map<String, String> saved = cache.getSavedLocation();
        assertEquals("Mumbai", saved.get("CityName"));
        assertEquals("19.0760", saved.get("Latitude"));
        assertEquals("72.8777", saved.get("Longitude"));
        assertEquals("+5.5", saved.get("TimeZone"));

        // A new MainActivity shows the saved city. Its Dhuhr row equals cityList index 2 in upper
        // case, the same list that MainActivityTest indexes for each prayer.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Mumbai", ((TextView) main.get().findViewById(R.id.txtCityHeader)).getText().toString());
        assertEquals(((GlobalClass) main.get().getApplication()).cityList.get(2).toString().toUpperCase(),
                ((TextView) main.get().findViewById(R.id.duhr_time)).getText().toString());
        main.pause();
    }

    @Test
    public void emptyOrUnknownCityIsRefusedAndCancelCloses() {
        DialogSetManualLocation dialog = manualFromMain();
        // An empty field only produces a toast. An unknown pair produces a different toast and
        // also clears the field. Neither case saves anything or closes the dialog.
        save(dialog, "");
        assertEquals("Must Enter City Name", ShadowToast.getTextOfLatestToast());
        save(dialog, "Atlantis, Ocean");
        assertEquals("Please Provide Correct Country and City Name", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) dialog.findViewById(R.id.txt_auto_CityName)).getText().toString());
        assertFalse(cache.hasSavedLocation());
        assertFalse(dialog.isFinishing());

        // In the manual dialog, tag "2" cancels and closes without saving.
        dialog.findViewById(android.R.id.content).findViewWithTag("2").performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void currentLocationForgetsTheSavedCityAndTheEdits() {
        // Seeds a saved city and an Asr edit flag so the test can see that tag "1" (use current
        // location) clears both and closes the screen.
        cache.saveLocation("Karachi", "Pakistan", "24.8607", "67.0011", "+5");
        EditTimePrefs edits = new EditTimePrefs(HostSetup.context());
        edits.setBooleanValue("IS_asr_edit_time", true);
        DialogSetLocation dialog = Robolectric.buildActivity(DialogSetLocation.class).setup().get();
        dialog.findViewById(android.R.id.content).findViewWithTag("1").performClick();
        assertFalse(cache.hasSavedLocation());
        assertFalse(edits.getBooleanValue("IS_asr_edit_time"));
        assertTrue(dialog.isFinishing());

        DialogSetLocation closing = Robolectric.buildActivity(DialogSetLocation.class).setup().get();
        // Tag "3" closes the choice screen without starting any other activity.
        closing.findViewById(android.R.id.content).findViewWithTag("3").performClick();
        assertTrue(closing.isFinishing());
        assertEquals(null, shadowOf(closing).getNextStartedActivity());
    }
}
