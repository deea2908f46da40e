/* Stand-in for the Vungle SDK: no ad server behind it; an error carries only its message. */
package com.vungle.warren.error;

public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}
