package com.zallavik;

import com.zallavik.model.LicenseFeature;
import com.zallavik.model.LicenseType;
import com.zallavik.model.Product;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Licence data signed and sent by the licence server.
 */
@Data
public class LicenseData {

    private String licenseSignature;
    private ZonedDateTime validityPeriod;
    private LicenseType licenseType;
    private int maxActivations;
    private int timesActivated;
    private int maxConsumptions;
    private int totalConsumptions;
    private List<LicenseFeature> productFeatures;
    private Product productDetails;

    /**
     * Empty when the server sent no features.
     */
    public List<LicenseFeature> getProductFeatures() {
        if (productFeatures == null) {
            productFeatures = new ArrayList<>();
        }
        return productFeatures;
    }

    /**
     * True once the validity period has passed; a licence without one never expires.
     */
    public boolean isExpired() {
        return validityPeriod != null && validityPeriod.isBefore(ZonedDateTime.now());
    }

    /**
     * Whole days until the validity period ends, or Long.MAX_VALUE without one.
     */
    public long daysRemaining() {
        if (validityPeriod == null) {
            return Long.MAX_VALUE;
        }
        return ChronoUnit.DAYS.between(ZonedDateTime.now(), validityPeriod);
    }
}
