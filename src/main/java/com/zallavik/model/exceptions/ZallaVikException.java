/*
 * Unchecked root exception for the library: its three constructors pass a message, a cause, or
 * both to RuntimeException, so callers need no throws clauses.
 */
package com.zallavik.model.exceptions;

/**
 * Base of the library's unchecked exceptions.
 */
public class ZallaVikException extends RuntimeException {

    public ZallaVikException(final String message) {
        super(message);
    }

    public ZallaVikException(final Throwable cause) {
        super(cause);
    }

    public ZallaVikException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
