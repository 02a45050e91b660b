package testkotlin.app.rookie.com.arah_kiblat_android;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder: every Geocoder that the app creates answers with these addresses.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    /**
     * Returned as is, so a null or empty list reaches the app unchanged.
     */
    public static List<Address> addresses = new ArrayList<>();
    /** The thread that asked last. */
    public static volatile Thread caller;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Recorded before answering. The tests use it to check that the lookup ran off the main
        // thread.
        caller = Thread.currentThread();
        return addresses;
    }
}
