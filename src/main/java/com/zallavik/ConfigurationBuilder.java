package com.zallavik;

import feign.Logger;

import lombok.Getter;
import lombok.ToString;

/**
 * Generic builder holding the settings shared by every configuration.
 *
 * @param <T> the configuration that is built
 * @param <B> the concrete builder, returned by each setter
 */
@Getter
@ToString
public abstract class ConfigurationBuilder<T, B extends ConfigurationBuilder<T, B>> {

    private String apiKey;
    private String sharedKey;
    private String productCode;
    private String serviceURL;
    private Logger.Level requestLogging;
    private Boolean enableRetrying;
    private Boolean cacheHardwareID;
    private IdentityProvider identityProvider;

    /**
     * @param apiKey api key sent with every signed request
     * @return the builder
     */
    public B apiKey(final String apiKey) {
        this.apiKey = apiKey;
        return self();
    }

    /**
     * @param sharedKey key that signs requests and encrypts the licence file
     * @return the builder
     */
    public B sharedKey(final String sharedKey) {
        this.sharedKey = sharedKey;
        return self();
    }

    /**
     * @param productCode code of the licensed product
     * @return the builder
     */
    public B productCode(final String productCode) {
        this.productCode = productCode;
        return self();
    }

    /**
     * @param serviceURL address of the licence server, e.g. https://licensing.example.com
     * @return the builder
     */
    public B serviceURL(final String serviceURL) {
        this.serviceURL = serviceURL;
        return self();
    }

    /**
     * @param requestLogging how much of each request Feign logs
     * @return the builder
     */
    public B requestLogging(final Logger.Level requestLogging) {
        this.requestLogging = requestLogging;
        return self();
    }

    /**
     * @param enableRetrying retry failed requests to the licence server
     * @return the builder
     */
    public B enableRetrying(final Boolean enableRetrying) {
        this.enableRetrying = enableRetrying;
        return self();
    }

    /**
     * @param cacheHardwareID compute the hardware id once and keep it
     * @return the builder
     */
    public B cacheHardwareID(final boolean cacheHardwareID) {
        this.cacheHardwareID = cacheHardwareID;
        return self();
    }

    /**
     * @param identityProvider source of this device's hardware id
     * @return the builder
     */
    public B identityProvider(final IdentityProvider identityProvider) {
        this.identityProvider = identityProvider;
        return self();
    }

    protected abstract B self();

    public abstract T build();
}
