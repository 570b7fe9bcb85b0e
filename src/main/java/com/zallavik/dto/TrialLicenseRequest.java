package com.zallavik.dto;

import lombok.Builder;
import lombok.Getter;

/**
 * Asks for a trial licence key for this device.
 */
@Getter
@Builder
public class TrialLicenseRequest {

    private final String hardwareId;
    private final String product;
}
