/*
 * Checks that JSONObjectExt.optString returns a value's text, with numbers turned into strings. It
 * also checks that the method gives null for a null object, a missing key or an explicit JSON
 * null.
 */
package io.norvador.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONObjectExtTest {

    @Test
    public void optStringIsNullForANullObjectAMissingKeyAndJsonNull() throws Exception {
        JSONObject json = new JSONObject("{\"cta\":\"Install\",\"click_url\":null,\"size\":3}");

        assertEquals("Install", JSONObjectExt.optString(json, "cta"));
        // The number 3 comes back as the string "3".
        assertEquals("3", JSONObjectExt.optString(json, "size"));
        assertNull(JSONObjectExt.optString(json, "click_url"));
        assertNull(JSONObjectExt.optString(json, "impress_url"));
        assertNull(JSONObjectExt.optString(null, "cta"));
    }
}
