package com.zallavik.model.exceptions.infrastructure.cloudcheck;

import com.zallavik.model.exceptions.infrastructure.InfrastructureException;

/**
 * The metadata server has no such endpoint: this machine runs on another platform.
 */
public class WrongPlatformException extends InfrastructureException {

    public WrongPlatformException() {
        super("Metadata endpoint not found, not running on this cloud platform.");
    }
}
