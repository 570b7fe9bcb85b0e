package com.zallavik.internal.services;

import com.zallavik.JsonSerialization;
import com.zallavik.License;
import com.zallavik.ZallaVikConfiguration;
import com.zallavik.api.AuthorizationService;
import com.zallavik.api.LicenseClientAPI;
import com.zallavik.api.LicenseClientApiFactory;
import com.zallavik.dto.ConsumptionRequest;
import com.zallavik.dto.FeatureConsumptionRequest;
import com.zallavik.identity.DeviceCacheFactory;
import com.zallavik.identity.DeviceIdentity;
import com.zallavik.model.LicenseIdentity;

/**
 * Licence operations on this device, sent to the licence server or checked locally.
 */
public class LicenseService {

    private final ZallaVikConfiguration configuration;
    private final AuthorizationService authorizationService;
    private final LicenseClientAPI api;
    private final DeviceIdentity deviceIdentity;

    public LicenseService(final ZallaVikConfiguration configuration) {
        this.configuration = configuration;
        this.authorizationService = new AuthorizationService(configuration);
        this.api = LicenseClientApiFactory.buildFeign(configuration, JsonSerialization.createGson(), authorizationService);
        this.deviceIdentity = DeviceCacheFactory.create(configuration);
    }

    /**
     * Adds consumptions counted on this device to the licence on the server.
     */
    public void addConsumption(final LicenseIdentity identity, final int consumptions) {
        api.addConsumption(ConsumptionRequest.builder()
            .licenseKey(identity.getIdentity())
            .hardwareId(deviceIdentity.getHardwareId())
            .product(configuration.getProductCode())
            .consumptions(consumptions)
            .build());
    }

    /**
     * Adds consumptions of one feature counted on this device to the licence on the server.
     */
    public void addFeatureConsumption(final LicenseIdentity identity, final String feature, final int consumptions) {
        api.addFeatureConsumption(FeatureConsumptionRequest.builder()
            .licenseKey(identity.getIdentity())
            .hardwareId(deviceIdentity.getHardwareId())
            .product(configuration.getProductCode())
            .feature(feature)
            .consumptions(consumptions)
            .build());
    }

    /**
     * Verifies the licence's signature for this device.
     *
     * @throws com.zallavik.model.exceptions.ZallaVikException when the signature does not verify
     */
    public void checkLicenseLocal(final License license) {
        authorizationService.verify(license.getIdentity(), deviceIdentity.getHardwareId(), license.getData());
    }
}
