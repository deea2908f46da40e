/* Stand-in for the Ogury SDK: no ad server behind it; an error with a message. */
package com.ogury.core;

public class OguryError extends Exception {
    public OguryError(String message) {
        super(message);
    }
}
