/*
 * Robolectric tests that ReverseGeocoder turns a latitude and longitude into a GeoAddress and
 * reports an error code through its callback. The platform Geocoder is shadowed to return one
 * fixed address for every point. A result equal to that address shows the platform path was taken,
 * and a result that differs shows another lookup answered.
 */
package f.i.a.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ReverseGeocoderTest.PlatformGeocoder.class)
public class ReverseGeocoderTest {

    /** The platform geocoder's backend: one address for any point. */
    @Implements(Geocoder.class)
    public static class PlatformGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "10 Downing Street, London");
            return Collections.singletonList(address);
        }
    }

    private GeoAddress result;
    /**
     * Starts at 99 rather than 0, so a callback that never runs leaves the code unequal to the
     * expected 0 and the test fails.
     */
    private int code = 99;

    private void reGeocode(double latitude, double longitude) {
        // AsyncTask work runs inline on the calling thread, and idling the main looper afterwards
        // delivers whatever the geocoder posts back, so the callback can run before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new ReverseGeocoder(RuntimeEnvironment.getApplication()).reGeocode(latitude, longitude, (address, errorCode) -> {
            result = address;
            code = errorCode;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pointInChinaIsNamedByTheAmapSearch() {
        reGeocode(22.55, 114.10);
        assertEquals(0, code);
        assertTrue(result.getFormattedAddress(), result.getFormattedAddress().startsWith("Shenzhen, Guangdong"));
    }

    @Test
    public void pointElsewhereGoesToThePlatformGeocoder() {
        reGeocode(51.5034, -0.1276);
        assertEquals(0, code);
        assertEquals("10 Downing Street, London", result.getFormattedAddress());
    }
}
