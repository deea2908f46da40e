/*
 * Maps a bit mask of ad types to their names, in bit order.
 */
package io.norvador.ads.mediation.common;

import java.util.ArrayList;
import java.util.List;

public class TypeConverter {

    /**
     * The index is the bit position, and the null at index 4 means bit value 16 yields no name.
     */
    private static final String[] TYPE_NAMES = {"image", "video", "interstitial", "reward", null, "banner"};

    /**
     * The names of the set bits: image 1, video 2, interstitial 4, reward 8, banner 32.
     */
    public static String[] getTypesFromMask(int mask) {
        List<String> types = new ArrayList<>();
        // Example: mask 37 (1+4+32) gives image, interstitial, banner; bits above index 5 are
        // never looked at.
        for (int bit = 0; bit < TYPE_NAMES.length; bit++) {
            if (TYPE_NAMES[bit] != null && (mask & (1 << bit)) != 0) {
                types.add(TYPE_NAMES[bit]);
            }
        }
        return types.toArray(new String[0]);
    }
}
