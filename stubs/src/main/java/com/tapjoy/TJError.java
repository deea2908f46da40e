/* Stand-in for the Tapjoy SDK's error: no ad server behind it; it carries a message only. */
package com.tapjoy;

public class TJError {

    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
