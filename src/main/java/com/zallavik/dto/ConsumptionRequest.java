package com.zallavik.dto;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Adds consumptions counted on this device to the licence.
 */
@Getter
@SuperBuilder
public class ConsumptionRequest extends LicenseRequest {

    private final int consumptions;
}
