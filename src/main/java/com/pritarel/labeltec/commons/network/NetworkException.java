/*
 * IOException subtype carrying a numeric code and message, so interceptors can throw it from
 * intercept and ActivityObserver.onError can read both fields.
 */
package com.pritarel.labeltec.commons.network;

import java.io.IOException;

/**
 * network exception
 */
public class NetworkException extends IOException {

    public int retCode;
    public String errorMessage;

    public NetworkException(int retCode, String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
        this.retCode = retCode;
    }

    /**
     * This constructor leaves retCode at 0 and errorMessage null.
     */
    public NetworkException(String message) {
        super(message);
    }
}
