/*
 * Infrastructure error for a refused connection to the cloud metadata service: it always carries a
 * fixed message and keeps the underlying cause.
 */
package com.zallavik.model.exceptions.infrastructure.cloudcheck;

import com.zallavik.model.exceptions.infrastructure.InfrastructureException;

/**
 * The metadata server refused the connection.
 */
public class MetadataServiceBlockedException extends InfrastructureException {

    public MetadataServiceBlockedException(final Throwable cause) {
        super("Connection to the metadata service was refused.", cause);
    }
}
