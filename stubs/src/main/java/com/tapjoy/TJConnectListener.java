/* Stand-in for the Tapjoy SDK's connect listener: no ad server behind it. */
package com.tapjoy;

public interface TJConnectListener {

    void onConnectSuccess();

    void onConnectFailure();
}
