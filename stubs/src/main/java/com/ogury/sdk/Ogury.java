/* Stand-in for the Ogury SDK: no ad server behind it; starting always succeeds. */
package com.ogury.sdk;

public class Ogury {
    private static OguryConfiguration configuration;

    public static void start(OguryConfiguration oguryConfiguration) {
        configuration = oguryConfiguration;
    }
}
