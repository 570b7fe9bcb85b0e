package com.zallavik.model.exceptions;

/**
 * The licence server refused a request or its answer could not be used.
 */
public class ZallaVikServerException extends ZallaVikException {

    public ZallaVikServerException(final String message) {
        super(message);
    }
}
