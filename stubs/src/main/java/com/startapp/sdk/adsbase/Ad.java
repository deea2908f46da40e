/* Stand-in for the StartApp SDK: no ad server behind it; an ad's type and its last failure messages. */
package com.startapp.sdk.adsbase;

public class Ad {

    AdType type = AdType.NON_VIDEO;
    String errorMessage;
    String notDisplayedReason;

    Ad() {
    }

    public AdType getType() {
        return type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNotDisplayedReason() {
        return notDisplayedReason;
    }

    public enum AdType {
        VIDEO,
        NON_VIDEO
    }
}
