package com.zallavik.model.exceptions.validation;

import com.zallavik.model.exceptions.ZallaVikException;

/**
 * The licence has expired, or the server reports it inactive or disabled.
 */
public class LicenseExpiredException extends ZallaVikException {

    public LicenseExpiredException() {
        super("License has expired.");
    }
}
