/*
 * Checked exception for failed service calls, carrying the server's failure message or the
 * underlying cause.
 */
package com.galsaro.api;

public class WareNetException extends Exception {

    public WareNetException(String message) {
        super(message);
    }

    public WareNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
