/* Stand-in for the StartApp SDK: no ad server behind it; targeting is accepted and not sent anywhere. */
package com.startapp.sdk.adsbase.model;

import com.startapp.sdk.adsbase.SDKAdPreferences;

public class AdPreferences {

    public void setLatitude(double latitude) {
    }

    public void setLongitude(double longitude) {
    }

    public void setAge(String age) {
    }

    public void setKeywords(String keywords) {
    }

    public void setGender(SDKAdPreferences.Gender gender) {
    }

    public void muteVideo() {
    }
}
