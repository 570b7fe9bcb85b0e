package com.zallavik.dto;

import lombok.Data;

/**
 * A trial licence key that is not activated yet.
 */
@Data
public class UnactivatedTrialLicense {

    private String licenseKey;
}
