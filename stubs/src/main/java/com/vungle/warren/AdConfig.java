/* Stand-in for the Vungle SDK: no ad server behind it; the play settings are accepted as given. */
package com.vungle.warren;

public class AdConfig {

    public void setMuted(boolean muted) {
    }
}
