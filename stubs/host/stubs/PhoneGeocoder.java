/*
 * Stand-in for the phone's geocoding service, as a Robolectric shadow of Geocoder (registered in
 * src/test/resources/robolectric.properties): it knows the places the host gives it and answers
 * a name with that place and a position with the nearest place.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(Geocoder.class)
public class PhoneGeocoder {
    private static final Map<String, Address> places = new ConcurrentHashMap<>();

    /** A place the phone's geocoder knows, in its country. */
    public static void place(String name, String country, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, name);
        address.setLocality(name);
        address.setCountryName(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.put(name, address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (name != null && places.containsKey(name)) {
            found.add(places.get(name));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Address nearest = null;
        double best = Double.MAX_VALUE;
        for (Address place : places.values()) {
            double d = Math.hypot(place.getLatitude() - latitude, place.getLongitude() - longitude);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest != null) {
            found.add(nearest);
        }
        return found;
    }
}
