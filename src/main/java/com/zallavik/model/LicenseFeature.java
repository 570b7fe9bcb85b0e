/*
 * Immutable Lombok value: feature code, type and consumption limits.
 */
package com.zallavik.model;

import lombok.Value;

@Value
public class LicenseFeature {

    String code;
    String featureType;
    int maxConsumption;
    int totalConsumptions;
}
