/* Stand-in for the IronSource SDK's log listener: no ad server behind it; it is never called. */
package com.ironsource.mediationsdk.logger;

public interface LogListener {

    void onLog(IronSourceLogger.IronSourceTag tag, String message, int level);
}
