/* Stand-in for the IronSource SDK's user segment: no ad server behind it; the values go nowhere. */
package com.ironsource.mediationsdk;

public class IronSourceSegment {

    public void setAge(int age) {
    }

    public void setGender(String gender) {
    }
}
