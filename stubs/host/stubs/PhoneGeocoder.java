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
    private static final Map<String, double[]> places = new ConcurrentHashMap<>();

    /** A place the phone's geocoder knows. */
    public static void place(String name, double latitude, double longitude) {
        places.put(name, new double[]{latitude, longitude});
    }

    private static Address address(String name, double[] at) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, name);
        address.setLocality(name);
        address.setCountryName("Kenya");
        address.setLatitude(at[0]);
        address.setLongitude(at[1]);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (name != null && places.containsKey(name)) {
            found.add(address(name, places.get(name)));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (Map.Entry<String, double[]> place : places.entrySet()) {
            double d = Math.hypot(place.getValue()[0] - latitude, place.getValue()[1] - longitude);
            if (d < best) {
                best = d;
                nearest = place.getKey();
            }
        }
        if (nearest != null) {
            found.add(address(nearest, places.get(nearest)));
        }
        return found;
    }
}
