package com.zallavik.dto;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Names a licence on this device for the licence server.
 */
@Getter
@SuperBuilder
public class LicenseRequest {

    private final String licenseKey;
    private final String hardwareId;
    private final String product;
}
