// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.exceptions;

/**
 * Thrown by calls that need a logged-in user when there is none.
 */
public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
