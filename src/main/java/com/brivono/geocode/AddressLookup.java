package com.brivono.geocode;

import android.content.Context;
import android.location.Location;
import android.net.http.AndroidHttpClient;

public class AddressLookup {
  /** The currently-resolved address. */
  String address = "";

  /** Latitude of the last location lookup. */
  double latitude = -2f;

  /** Longitude of the last location lookup. */
  double longitude = -2f;

  /**
   * Set before the task starts and cleared when it delivers, so only one lookup runs at a time.
   */
  boolean inProgress = false;

  /** HTTP client used to perform reverse-geocoding lookups. */
  static final AndroidHttpClient httpClient =
      AndroidHttpClient.newInstance(AddressLookup.class.getName());

  /** Listener for reverse-geocoding results. */
  GeocodeCallback listener;

  public AddressLookup() {
    super();
  }

  /**
   * Sets a listener for reverse-geocoding results. The listener
   * is called when a lookup has finished.
   *
   * @param listener listens for address resolutions.
   */
  public void setListener(GeocodeCallback listener) {
    this.listener = listener;
  }

  /**
   * Starts an address lookup for the given location unless one is already running.
   *
   * @param context the Context to look up the reverse-geocoded address within.
   * @param location the Location to reverse-geocode.
   */
  public void reverseGeocode(Context context, Location location) {
    // While a lookup is running, further requests are dropped rather than queued.
    if (!inProgress) {
      // do the lookup.
      ReverseGeocodeTask task = new ReverseGeocodeTask(this, context, location);
      task.execute();
    }
  }
}
