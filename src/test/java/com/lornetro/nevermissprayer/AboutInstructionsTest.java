/*
 * Checks navigation to the two information screens and their store link: Help on the main screen
 * opens InstructionsActivity, and Settings then About opens AboutActivity. On each of those, More
 * Apps must start a view intent carrying the publisher's store search URI. Each step clicks the
 * button found by its text, reads the intent the click started and builds the target screen from
 * that same intent.
 */
package com.lornetro.nevermissprayer;

import static com.lornetro.nevermissprayer.SettingsActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calveto.LocationCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutInstructionsTest {

    @Before
    public void setUp() {
        HostSetup.prepare();
        // With a saved location the main screen uses it instead of a device fix, so start-up does
        // not depend on location services.
        new LocationCache(HostSetup.context()).saveLocation("Karachi", "Pakistan", "24.8607", "67.0011", "+5");
    }

    @Test
    public void aboutFromSettingsAndInstructionsFromMainOpenTheStoreSearch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<InstructionsActivity> instructions = open(main.get(), "Help", InstructionsActivity.class);
        assertMoreApps(instructions.get());
        instructions.pause().stop().destroy();

        ActivityController<Settings_Activity> settings = open(main.get(), "Settings", Settings_Activity.class);
        ActivityController<AboutActivity> about = open(settings.get(), "About", AboutActivity.class);
        assertMoreApps(about.get());
        about.pause().stop().destroy();
        settings.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /**
     * Asserts the click targeted the expected class before building that screen from the intent,
     * so the screen starts with what the app actually sent.
     */
    private static <A extends Activity> ActivityController<A> open(Activity from, String button, Class<A> screen) {
        Intent intent = opened(from, button);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static Intent opened(Activity from, String button) {
        withText(from, button).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click's intent is read
        // exactly once.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void assertMoreApps(Activity screen) {
        Intent store = opened(screen, "More Apps");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Sample+Publisher", store.getDataString());
    }
}
