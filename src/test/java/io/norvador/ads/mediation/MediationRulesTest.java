/*
 * Unit checks of small rules. TypeConverter turns a bit mask into an array of ad type names, and
 * AdNetworkConfig looks up zones by name. TargetingParam parses latitude and longitude strings
 * into a Location, and answers null where input is missing or not a number.
 */
package io.norvador.ads.mediation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import io.norvador.ads.mediation.common.TargetingParam;
import io.norvador.ads.mediation.common.TypeConverter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationRulesTest {

    @Test
    public void maskBitsNameTheTypes() {
        // Five bits yield four names, in the fixed order image, interstitial, reward, banner.
        assertArrayEquals(new String[]{"image", "interstitial", "reward", "banner"}, TypeConverter.getTypesFromMask(1 | 4 | 8 | 16 | 32));
        assertArrayEquals(new String[]{"video"}, TypeConverter.getTypesFromMask(2));
        // A zero mask gives an empty array, not null.
        assertArrayEquals(new String[0], TypeConverter.getTypesFromMask(0));
    }

    @Test
    public void zonesAndLocationsAreNullWhenAbsentOrUnreadable() {
        AdNetworkConfig withZones = new AdNetworkConfig(Collections.emptyMap(), Collections.singletonMap("menu", "z1"));
        assertEquals("z1", withZones.getZone("menu"));
        // A null zone name gives null rather than throwing, and so does a config built with a null
        // zone map.
        assertNull(withZones.getZone(null));
        assertNull(new AdNetworkConfig(Collections.emptyMap(), null).getZone("menu"));

        Location location = TargetingParam.getLocation("48.85", "-2.35");
        assertEquals(48.85, location.getLatitude(), 0);
        assertEquals(-2.35, location.getLongitude(), 0);
        // One coordinate that is not a number, or is null, makes the whole location null.
        assertNull(TargetingParam.getLocation("north", "2"));
        assertNull(TargetingParam.getLocation("48.85", null));
    }
}
