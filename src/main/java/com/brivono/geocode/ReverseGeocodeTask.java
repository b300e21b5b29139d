package com.brivono.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask that performs reverse geocoding from a background thread.
 */
class ReverseGeocodeTask extends AsyncTask<Void, Void, String> {

  /** The context whose resources can be used for lookups. */
  private final Context context;

  /** Location to lookup. */
  private final Location location;

  final AddressLookup lookup;

  ReverseGeocodeTask(AddressLookup lookup, Context context, Location location) {
    this.lookup = lookup;
    this.context = context;
    this.location = location;
  }

  private String fetchAddressFromJson() {
    // Reverse-geocoding request against the public Google geocoding endpoint, asking for French
    // names.
    String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" +
    location.getLatitude() +
        "," + location.getLongitude() + "&sensor=false&language=fr";
    String address = "";
    
    String country = null;
    String locality = null;
    String sublocality = null;
    try {
      

      JSONObject json = new JSONObject(
    		  lookup.httpClient.execute(
              new HttpGet(url), new BasicResponseHandler()));
      JSONArray results = (JSONArray) json.get("results");
      // Scans results in order and stops once sublocality, locality and country have all been
      // found in one result.
      for (int i = 0; i < results.length(); i++) {
      	int counter = 0;
    	  JSONObject result = results.getJSONObject(i);

          if (result.has("address_components")) {
            JSONArray components = result.getJSONArray("address_components");
            for (int j = 0; j < components.length(); j++) {
              JSONObject component = components.getJSONObject(j);
              // A component without "types" is skipped.
              if (component.has("types")) {
                JSONArray types = component.getJSONArray("types");

                for (int k = 0; k < types.length(); k++) {
                	if ("sublocality".equals(types.getString(k))) {
                	    if (component.has("long_name")) {
                	    	sublocality = component.getString("long_name");
                	    	counter++;
                	    } else if (component.has("short_name")) {
                	    	sublocality = component.getString("short_name");
                	    	counter++;
                	    }
                	}
                	if ("locality".equals(types.getString(k))) {
                	    if (component.has("long_name")) {
                	    	locality = component.getString("long_name");
                	    	counter++;
                	    } else if (component.has("short_name")) {
                	    	locality = component.getString("short_name");
                	    	counter++;
                	    }
                	}
                	if ("country".equals(types.getString(k))) {
                	    if (component.has("long_name")) {
                	    	country = component.getString("long_name");
                	    	counter++;
                	    } else if (component.has("short_name")) {
                	    	country = component.getString("short_name");
                	    	counter++;
                	    }
                	}
                               
                }
              }
              // Counter reaches 3 only when all three parts have been found in the current result.
              if(counter==3) break;
            }
          }
          if(counter==3) break;
      }
      
      if(sublocality==null)
    	  sublocality="";
      if(locality !=null) {
    	  // The short address kept on the lookup is the locality alone.
    	  this.lookup.address=locality;
    	  locality = !sublocality.equals("") ? sublocality + ", " + locality : locality;
      }
      else
    	  locality=sublocality;
      if(country !=null) {
    	  // Example: sublocality "A", locality "B", country "C" gives "A, B, C"; missing parts are
    	  // skipped without extra commas.
    	  country = !locality.equals("") ? locality + ", " + country : country;
      }
      else
    	  country = locality;
      if (country==null || country.equals("")) {
        return "";
      } else {
        return country;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only after an exception, returning the empty string.
    return address;
  }
  
  protected String resolveAddress(Void... params) {
    // Assume failure.
    String address = null;
    // Make sure Geocoder is available and could be successful.
    if (Geocoder.isPresent()) {
      try {
        List<Address> addresses = (new Geocoder(context)).getFromLocation(
        		location.getLatitude(), location.getLongitude(), 1);
        // Only the first geocoder match is used.
        if (addresses.size() > 0) {
          /*
           * If returned successfully by the geocoder, join the geocoder's
           * address lines ...
           */
          int line = addresses.get(0).getMaxAddressLineIndex();
          if (line != -1) {
            /* The second address line, or the only one, is kept as the short address. */
        	  lookup.address = addresses.get(0).getAddressLine(line > 0 ? 1 : 0);
            address = "";
            // Lines 0 through the maximum index are joined with ", ".
            for (int i = 0; i < line + 1; i++) {
              if (address.equals("")) {
                address = addresses.get(0).getAddressLine(i);
              } else {
                address =
                    address + ", " + addresses.get(0).getAddressLine(i);
              }
            }
          } else {
            address = "";
          }

        }
      } catch (Exception e) {
        address = null;
      }
    }
    /*
     * Either the geocoder isn't present or lookup failed so fall back on a
     * "manually" constructed address based on the parsing of the JSON
     * response.
     */
    if (address == null || address.equals("")) {
      // An unavailable geocoder, an exception or an empty result all fall back to the HTTP JSON
      // lookup.
      address = fetchAddressFromJson();
    }
    return address;
  }
  /**
   * Returns the looked up address back to the main thread.
   *
   * @param address the address as returned by {@link #resolveAddress}
   */
  protected void deliverResult(String address) {
    lookup.inProgress = false;
    // The coordinates are the location's once a short address is found; otherwise they are -2,
    // which with the empty address tells the listener that nothing was found.
    boolean found = !"".equals(lookup.address);
    lookup.latitude = found ? location.getLatitude() : -2f;
    lookup.longitude = found ? location.getLongitude() : -2f;
    // The listener receives lookup.address, not the full joined address passed in, and must be set
    // before the task completes or this throws.
    lookup.listener.onAddressResolved(lookup.address, lookup.latitude, lookup.longitude);
  }

  @Override
  protected String doInBackground(Void... params) {
    return resolveAddress(params);
  }

  @Override
  protected void onPostExecute(String address) {
    deliverResult(address);
  }

  @Override
  protected void onPreExecute() {
    // Runs on the main thread before the background work, closing the window for a second task to
    // start.
    lookup.inProgress = true;
    // Each lookup starts with no short address, so a failed or partial one never delivers the last.
    lookup.address = "";
  }

}
