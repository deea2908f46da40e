/* Stand-in for the StartApp SDK: no ad server behind it; the targeting genders. */
package com.startapp.sdk.adsbase;

public class SDKAdPreferences {

    public enum Gender {
        MALE,
        FEMALE
    }
}
