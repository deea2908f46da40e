/* Stand-in for the Yandex Mobile Ads SDK: no ad server behind it; targeting is accepted as given. */
package com.yandex.mobile.ads.common;

import android.location.Location;

public class AdRequest {

    public static class Builder {

        public Builder setContextQuery(String contextQuery) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
