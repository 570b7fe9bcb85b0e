/*
 * Turns failed metadata HTTP responses into exceptions for Feign. A 404 becomes
 * WrongPlatformException, and other statuses from 400 to 599 are logged and become
 * InfrastructureException. Any remaining status yields an InfrastructureException that carries the
 * code.
 */
package com.zallavik.internal.clouddetection;

import com.zallavik.model.exceptions.infrastructure.InfrastructureException;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.WrongPlatformException;

import feign.Response;
import feign.codec.ErrorDecoder;

import lombok.extern.slf4j.Slf4j;

/**
 * Error decoder for metadata requests.
 */
@Slf4j
public class CloudPlatformErrorDecoder implements ErrorDecoder {
    @Override
    public Exception decode(String methodKey, Response response) {
        // The 4xx range is checked first so that 404 can be told apart. For example, a 403 falls
        // to the else branch and is logged before the generic exception is returned.
        if (response.status() >= 400 && response.status() <= 499) {
            if (response.status() == 404) {
                // metadata endpoint not found: not running on AWS or Azure
                return new WrongPlatformException();
            } else {
                log.error("Metadata service returned " + response.status() + " status code. Expected: 404.");
                return new InfrastructureException("Error when accessing cloud platform metadata");
            }
        } else if (response.status() >= 500 && response.status() <= 599) {
            log.error("Metadata service returned " + response.status() + " status code. Check is Metadata service (169.254.169.254 ) still active.");
            return new InfrastructureException("Error when accessing cloud platform metadata");
        }
        // This is reached for statuses outside 400 to 599, such as 302, and nothing is logged.
        return new InfrastructureException("Exception has occurred while getting metadata. Http status: " + response.status());
    }
}
