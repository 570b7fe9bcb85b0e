package com.zallavik.internal.utils;

import com.zallavik.model.exceptions.ZallaVikServerException;

import feign.Response;
import feign.codec.ErrorDecoder;
import feign.gson.GsonDecoder;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Turns the licence server's error answers into {@link ZallaVikServerException} carrying the
 * message the server sent.
 */
@Slf4j
@RequiredArgsConstructor
public class StashErrorDecoder implements ErrorDecoder {

    private final GsonDecoder decoder;

    @Override
    public Exception decode(final String methodKey, final Response response) {
        try {
            final ServerError error = (ServerError) decoder.decode(response, ServerError.class);
            if (error != null && error.message != null) {
                return new ZallaVikServerException(error.message);
            }
        } catch (Exception e) {
            log.debug("Could not read the error body of " + methodKey, e);
        }
        return new ZallaVikServerException("License server answered with HTTP status " + response.status());
    }

    /**
     * The JSON error body of the licence server.
     */
    private static class ServerError {
        private String message;
    }
}
