package com.zallavik.model.exceptions.infrastructure;

import com.zallavik.model.exceptions.ZallaVikException;

/**
 * A local file or a remote service the library relies on failed.
 */
public class InfrastructureException extends ZallaVikException {

    public InfrastructureException(final String message) {
        super(message);
    }

    public InfrastructureException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
