package com.brivono.geocode;

/**
 * Interface for reverse geocoding classes to inform implementing classes the
 * address of the currently-updating location.
 */
public interface GeocodeCallback {
  /**
   * Called on the main thread with the short address and the coordinates stored on the lookup.
   */
  void onAddressResolved(String address, double lat, double lng);
}
