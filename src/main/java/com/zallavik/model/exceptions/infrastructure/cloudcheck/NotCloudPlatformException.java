package com.zallavik.model.exceptions.infrastructure.cloudcheck;

import com.zallavik.model.exceptions.infrastructure.InfrastructureException;

/**
 * No metadata server answered: this machine is not on a cloud platform.
 */
public class NotCloudPlatformException extends InfrastructureException {

    public NotCloudPlatformException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
