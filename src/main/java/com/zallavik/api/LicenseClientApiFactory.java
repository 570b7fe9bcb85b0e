package com.zallavik.api;

import com.google.gson.Gson;
import com.zallavik.ZallaVikConfiguration;
import com.zallavik.internal.services.LicenseService;

import feign.slf4j.Slf4jLogger;

/**
 * Factory responsible for building and configuring LicenseClientAPI
 */
public class LicenseClientApiFactory {

    /**
     * Builds Feign object
     *
     * @param configuration configuration with values to be used
     * @return configured Feign object
     */
    public static LicenseClientAPI buildFeign(final ZallaVikConfiguration configuration, final Gson gson,
                                              final AuthorizationService authorizationService) {

        // Offline mode returns before any HTTP client is built, and the API URL is never read.
        if (configuration.isOfflineMode()) {
            return new OfflineLicenseClientApi();
        }

        // Request logs go under the LicenseService logger name, not this class's.
        return ZallaVikApiBuilderFactory
            .createFeign(configuration, gson, authorizationService)
            .logger(new Slf4jLogger(LicenseService.class))
            .target(LicenseClientAPI.class, configuration.getApiUrl());
    }
}
