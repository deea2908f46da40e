/* Stand-in for the IronSource SDK's logger: no ad server behind it; it logs nothing. */
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {

    public enum IronSourceTag {
    }
}
