/*
 * Runs the main screen with no saved location, so it works from the device's last GPS fix. A
 * shadowed Geocoder answers with address lines the test sets, and a local HTTP server answers
 * every request with empty results while recording each URI. The success case expects the city as
 * the header, the Dhuhr label matching cityList, nothing saved as a manual location and no HTTP
 * request. Missing fix, missing address and missing network each expect their own toast, a "Set
 * Location" header and a started DialogSetManualLocation.
 */
package com.lornetro.nevermissprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.calveto.LocationCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every Geocoder the app creates in these tests is replaced by AnsweringGeocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocationTest.AnsweringGeocoder.class)
public class DeviceLocationTest {
    private static final double[] KARACHI = { 24.8607, 67.0011 };
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        HostSetup.prepare();
        HostSetup.setNetwork(true);
        // Empty results mean any HTTP fallback also finds no address, so a Geocoder miss still
        // ends in manual entry.
        server = HostSetup.serveHttp("{\"results\": []}", requests);
    }

    @After
    public void tearDown() {
        HostSetup.stopHttp(server);
    }

    /** Starts Main with the device's last GPS fix (none when fix is null). */
    private ActivityController<MainActivity> startMain(double[] fix) {
        // Only created here, so the last known fix is set before the screen starts and resumes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        if (fix != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            LocationManager manager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        controller.start().resume().visible();
        // Drawing a frame first lets results posted behind it reach the views before the asserts.
        HostSetup.drawAndIdle();
        return controller;
    }

    /** The host's geocoder answers every lookup with one address of these lines, or none. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static and shared by every shadow instance; setAddressLines replaces its contents before
         * each use.
         */
        static final List<Address> answer = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }

    private void setAddressLines(String... lines) {
        AnsweringGeocoder.answer.clear();
        // No lines leaves the list empty, which is the no-address case.
        if (lines.length > 0) {
            Address address = new Address(Locale.US);
            for (int i = 0; i < lines.length; i++) {
                address.setAddressLine(i, lines[i]);
            }
            AnsweringGeocoder.answer.add(address);
        }
    }

    /** Starts Main, checks the toast, the header and that manual entry opened. */
    private void assertFallsBackToManualEntry(double[] fix, String toast) {
        ActivityController<MainActivity> controller = startMain(fix);
        MainActivity main = controller.get();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals("Set Location", ((TextView) main.findViewById(R.id.txtCityHeader)).getText().toString());
        assertEquals(DialogSetManualLocation.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
    }

    @Test
    public void deviceFixIsGeocodedToItsCityWithItsTimes() {
        setAddressLines("Shahrah-e-Faisal", "Karachi", "Pakistan");
        ActivityController<MainActivity> controller = startMain(KARACHI);
        MainActivity main = controller.get();
        // With three lines the header is expected to be the second line, and with the single line
        // below it is that line.
        assertEquals("Karachi", ((TextView) main.findViewById(R.id.txtCityHeader)).getText().toString());
        List<?> cityList = ((GlobalClass) main.getApplication()).cityList;
        // Index 2 of cityList is Dhuhr as 12-hour text such as "1:05 pm", and the label shows it
        // in upper case.
        assertEquals(cityList.get(2).toString().toUpperCase(),
                ((TextView) main.findViewById(R.id.duhr_time)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar1).getVisibility());
        // A device fix is not saved as a manual location, so the next start still follows the
        // device.
        assertFalse(new LocationCache(main).hasSavedLocation());
        // The Geocoder's answer was enough, so no request reached the HTTP fallback.
        assertEquals(Collections.emptyList(), requests);
        controller.pause().stop();

        setAddressLines("Karachi");
        controller = startMain(KARACHI);
        assertEquals("Karachi", ((TextView) controller.get().findViewById(R.id.txtCityHeader)).getText().toString());
        controller.pause().stop();
    }

    @Test
    public void noFixNoAddressOrNoNetworkFallBackToManualEntry() {
        // No fix at all, so the app asks for manual entry without any lookup.
        assertFallsBackToManualEntry(null, "Unable to find location\nEnter location manually!");

        setAddressLines();
        assertFallsBackToManualEntry(KARACHI, "Unable to find location address");
        // Exactly one request: the empty Geocoder answer sent the app to the HTTP fallback once,
        // and the no-fix case before it sent none.
        assertEquals(1, requests.size());

        HostSetup.setNetwork(false);
        // Without a network the toast reports the lost connection instead of a missing address.
        assertFallsBackToManualEntry(KARACHI, "No Internet Connection");
    }
}
