package com.zallavik.model.exceptions.validation;

import com.zallavik.model.exceptions.ZallaVikException;

/**
 * A configuration value is not allowed.
 */
public class ConfigurationException extends ZallaVikException {

    public ConfigurationException(final String message) {
        super(message);
    }
}
