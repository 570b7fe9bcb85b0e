package com.zallavik;

import feign.Logger;

import lombok.Getter;

/**
 * Settings shared by every configuration, read from a {@link ConfigurationBuilder}.
 */
@Getter
public abstract class BaseConfiguration {

    /**
     * Path of the licence API under the service URL.
     */
    private static final String API_PATH = "/api/v1";

    private final String apiKey;
    private final String sharedKey;
    private final String productCode;
    private final String serviceURL;
    private final Logger.Level requestLogging;
    private final boolean enableRetrying;
    private final boolean cacheHardwareID;
    private final IdentityProvider identityProvider;

    /**
     * Unset request logging becomes NONE; unset retrying and hardware id caching are off.
     */
    protected BaseConfiguration(final ConfigurationBuilder<?, ?> builder) {
        this.apiKey = builder.getApiKey();
        this.sharedKey = builder.getSharedKey();
        this.productCode = builder.getProductCode();
        this.serviceURL = builder.getServiceURL();
        this.requestLogging = builder.getRequestLogging() == null ? Logger.Level.NONE : builder.getRequestLogging();
        this.enableRetrying = Boolean.TRUE.equals(builder.getEnableRetrying());
        this.cacheHardwareID = Boolean.TRUE.equals(builder.getCacheHardwareID());
        this.identityProvider = builder.getIdentityProvider();
    }

    /**
     * The licence API's base address: the service URL without a trailing slash, followed by
     * /api/v1. Null while no service URL is set.
     */
    public String getApiUrl() {
        if (serviceURL == null) {
            return null;
        }
        return serviceURL.replaceAll("/+$", "") + API_PATH;
    }
}
