/*
 * Checks how an address is built from reverse-geocoding JSON. Each case serves one canned body
 * through HostSetup.serveHttp, which points the JVM's HTTP proxy at a local server, and runs the
 * lookup for a fixed fix in Karachi. The first test calls ReverseGeocodeTask.resolveAddress
 * directly and compares the joined string and AddressLookup's short address. The second goes
 * through AddressLookup.reverseGeocode and its listener, idling the main looper so the posted
 * result arrives before the server stops.
 */
package com.brivono.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import com.lornetro.nevermissprayer.HostSetup;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodeTaskTest {

    /**
     * Builds one address_components entry as JSON text; nameKey chooses long_name or short_name,
     * and null types leaves out the types key, so component("Karachi", "long_name",
     * "[\"locality\"]") gives {"long_name": "Karachi", "types": ["locality"]}.
     */
    private static String component(String name, String nameKey, String types) {
        return "{\"" + nameKey + "\": \"" + name + "\"" + (types == null ? "" : ", \"types\": " + types) + "}";
    }

    /**
     * These coordinates are what the latlng query is expected to carry in the first test.
     */
    private static Location karachi() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.8607);
        fix.setLongitude(67.0011);
        return fix;
    }

    /** The address the JSON fallback makes of the served results, and the lookup's short address. */
    private static String[] resolve(String results, List<String> requests) throws Exception {
        // The finally block stops the server and clears the proxy properties even when the lookup
        // throws, so later requests are not sent to a closed port.
        HttpServer server = HostSetup.serveHttp("{\"results\": [" + results + "], \"status\": \"OK\"}", requests);
        try {
            AddressLookup lookup = new AddressLookup();
            String address = new ReverseGeocodeTask(lookup, HostSetup.context(), karachi()).resolveAddress();
            return new String[] { address, lookup.address };
        } finally {
            HostSetup.stopHttp(server);
        }
    }

    @Test
    public void jsonFallbackJoinsSublocalityLocalityAndCountrySkippingWhatIsMissing() throws Exception {
        List<String> requests = new ArrayList<>();
        // All three parts are present, so the expected address joins them in sublocality,
        // locality, country order.
        String[] full = resolve("{\"address_components\": ["
                + component("Saddar", "long_name", "[\"sublocality\", \"political\"]") + ", "
                + component("Karachi", "long_name", "[\"locality\"]") + ", "
                + component("Pakistan", "long_name", "[\"country\"]") + "]}", requests);
        assertEquals("Saddar, Karachi, Pakistan", full[0]);
        assertEquals("Karachi", full[1]);
        // The requests list collects every call in this test, so index 0 is the first lookup's
        // request.
        assertTrue(requests.get(0), requests.get(0).contains("latlng=24.8607,67.0011"));

        // The postal code has no types and the country has only short_name; the expected "Karachi,
        // PK" skips the untyped part and takes the short name.
        String[] partial = resolve("{\"address_components\": ["
                + component("74200", "long_name", null) + ", "
                + component("Karachi", "long_name", "[\"locality\"]") + ", "
                + component("PK", "short_name", "[\"country\"]") + "]}", requests);
        assertEquals("Karachi, PK", partial[0]);
        assertEquals("Karachi", partial[1]);

        // An empty results array is expected to give an empty string.
        assertEquals("", resolve("", requests)[0]);
    }

    @Test
    public void listenerGetsTheFixsCoordinatesAndNoAddressLeftFromAnEarlierLookup() throws Exception {
        HostSetup.prepare();
        AddressLookup lookup = new AddressLookup();
        List<String> heard = new ArrayList<>();
        lookup.setListener((address, lat, lng) -> heard.add(address + " " + lat + " " + lng));
        for (String body : new String[] {
                "{\"results\": [{\"address_components\": [" + component("Karachi", "long_name", "[\"locality\"]") + "]}]}",
                "{\"results\": [{\"address_components\": [" + component("Pakistan", "long_name", "[\"country\"]") + "]}]}",
                "not json" }) {
            HttpServer server = HostSetup.serveHttp(body, new ArrayList<>());
            try {
                lookup.reverseGeocode(HostSetup.context(), karachi());
                HostSetup.idle();
            } finally {
                HostSetup.stopHttp(server);
            }
        }
        // Only the first lookup reports a name and the fix's coordinates; the country-only body
        // and the unparseable body both report an empty address with -2.0 for each coordinate, so
        // "Karachi" from the earlier call is not carried over.
        assertEquals(Arrays.asList("Karachi 24.8607 67.0011", " -2.0 -2.0", " -2.0 -2.0"), heard);
    }
}
