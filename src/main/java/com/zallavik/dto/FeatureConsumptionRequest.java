package com.zallavik.dto;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Adds consumptions of one product feature counted on this device.
 */
@Getter
@SuperBuilder
public class FeatureConsumptionRequest extends LicenseRequest {

    private final String feature;
    private final int consumptions;
}
