package com.meltaria.roamaside.ui;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's part: the device's geocoder (Google's service behind android.location.Geocoder),
 * which Robolectric doesn't answer, as a small list of known places found by name or position.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    private static final Object[][] PLACES = {
        {"12 Liberty St, New York, NY", 40.71435, -74.005974},
        {"Place de l'Hotel de Ville, Paris", 48.8566, 2.3522},
        {"1 Place Ville Marie, Montreal", 45.5017, -73.5673},
    };

    private static Address address(Object[] place) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, (String) place[0]);
        address.setLatitude((Double) place[1]);
        address.setLongitude((Double) place[2]);
        return address;
    }

    /** The places whose address holds the name. */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Object[] place : PLACES) {
            if (((String) place[0]).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                found.add(address(place));
            }
        }
        return found;
    }

    /** The places within about 100 m of the position. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Object[] place : PLACES) {
            if (Math.abs((Double) place[1] - latitude) < 0.001
                    && Math.abs((Double) place[2] - longitude) < 0.001) {
                found.add(address(place));
            }
        }
        return found;
    }
}
