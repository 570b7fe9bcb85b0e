/*
 * Wraps license data from the server, plus consumption counts recorded locally and not yet
 * reported, and enforces consumption limits. Each increase updates the local counters under one
 * lock shared by all instances, persists the object through the repository, and then checks the
 * limit. syncConsumptions pushes the pending counts to the service and clears them. Expiry is
 * judged first from the flags of the last remote check and otherwise from the license data.
 */
package com.zallavik;

import com.zallavik.dto.CheckResponse;
import com.zallavik.internal.services.LicenseRepository;
import com.zallavik.internal.services.LicenseService;
import com.zallavik.model.InstallationFile;
import com.zallavik.model.LicenseFeature;
import com.zallavik.model.LicenseIdentity;
import com.zallavik.model.LicenseType;
import com.zallavik.model.Product;
import com.zallavik.model.exceptions.ZallaVikException;
import com.zallavik.model.exceptions.validation.ConsumptionException;
import com.zallavik.model.exceptions.validation.LicenseExpiredException;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.FieldDefaults;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
public class License {

    private LicenseData data;
    private final LicenseIdentity identity;
    private final InstallationFile installationFile;
    private final Product product;
    /**
     * Static, so every License instance in the process serializes its counter updates and syncs
     * through this single monitor.
     */
    private static volatile Object LOCK = new Object();
    private ZonedDateTime lastCheck;
    private ZonedDateTime lastUsage;
    private final String hardwareId;
    private int localConsumptions;
    @Builder.Default
    private Map<String, Integer> localFeatureConsumptions = defaultLocalFeatureConsumptions();
    /**
     * Transient fields are skipped by Java serialization; the repository and service are handed
     * over explicitly by createFromCheck.
     */
    private transient LicenseRepository repository;
    private transient LicenseService service;
    private Boolean remoteExpired;
    private Boolean active;
    private Boolean enabled;

    /**
     * Builds a fresh instance from the check response's data and status flags, carries over
     * identity, product, hardware id, service and repository, and stamps lastCheck with the
     * current time.
     */
    public static License createFromCheck(License license, CheckResponse checkResponse) {
        return License.builder()
                .data(checkResponse.getData())
                .identity(license.identity)
                .product(license.product)
                .hardwareId(license.hardwareId)
                .lastCheck(ZonedDateTime.now())
                .service(license.service)
                .repository(license.repository)
                .remoteExpired(checkResponse.isExpired())
                .active(checkResponse.isLicenseActive())
                .enabled(checkResponse.isLicenseEnabled())
                .build();
    }

    public int getMaxActivations() {
        return data.getMaxActivations();
    }

    public int getMaxConsumptions() {
        return data.getMaxConsumptions();
    }

    /**
     * Adds the server-side total to the pending local count, e.g. 8 reported plus 3 pending gives
     * 11.
     */
    public int getTotalConsumptions() {
        return data.getTotalConsumptions() + localConsumptions;
    }

    public int getTimesActivated() {
        return data.getTimesActivated();
    }

    public void increaseConsumption() {
        increaseConsumption(1);
    }

    /**
     * The repository save happens before the limit test, so an exceeding count stays stored. For
     * example, max 10, total 9 and increment 2 stores 11 and then throws.
     */
    public void increaseConsumption(int increment) {
        if (!data.getLicenseType().equals(LicenseType.CONSUMPTION)) {
            throw new ZallaVikException("Invalid operation, requires a CONSUMPTION type of license.");
        }
        synchronized (LOCK) {
            this.localConsumptions += increment;
            repository.save(this);
            if (getTotalConsumptions() > getMaxConsumptions()) {
                throw new ConsumptionException();
            }
        }
    }

    public void increaseFeatureConsumption(String feature) {
        increaseFeatureConsumption(feature, 1);
    }

    public void syncConsumptions() {
        if (!data.getLicenseType().equals(LicenseType.CONSUMPTION)) {
            throw new ZallaVikException("Invalid operation, requires a CONSUMPTION type of license.");
        }
        // This test runs outside the lock and returns early when nothing is pending, so the
        // service is not called.
        if (this.localConsumptions == 0 && this.localFeatureConsumptions.size() == 0) {
            return;
        }
        synchronized (LOCK) {
            if (this.localConsumptions != 0) {
                this.service.addConsumption(identity, this.localConsumptions);
            }
            for (Map.Entry<String, Integer> featureConsumption : this.localFeatureConsumptions.entrySet()) {
                this.service.addFeatureConsumption(identity, featureConsumption.getKey(), featureConsumption.getValue());
            }
            // Counters are cleared only after every service call returns; if one throws, the
            // pending counts stay and are saved neither cleared nor resent.
            this.localConsumptions = 0;
            this.localFeatureConsumptions = new HashMap<>();
            repository.save(this);
        }

    }

    public void increaseFeatureConsumption(String featureCode, int increment) {
        // At least one feature of type "consumption" must exist before any feature code is looked
        // up.
        if (data.getProductFeatures().stream().noneMatch(t -> "consumption".equals(t.getFeatureType()))) {
            throw new ZallaVikException("The license must have product features defined in order to use feature consumption.");
        }
        final Optional<LicenseFeature> productFeature = data.getProductFeatures().stream().filter(t -> t.getCode().equals(featureCode))
                .findFirst();
        if (!productFeature.isPresent()) {
            throw new ZallaVikException("Feature " + featureCode + " is not activated or does not exist: ");
        }

        synchronized (LOCK) {
            LicenseFeature feature = productFeature.get();
            Integer localFeatureConsumption = this.localFeatureConsumptions.getOrDefault(featureCode, 0);
            localFeatureConsumption += increment;
            this.localFeatureConsumptions.put(featureCode, localFeatureConsumption);
            repository.save(this);
            // The limit includes counts already reported plus everything pending for this code.
            // With total 4, max 5 and 1 pending, an increment of 1 stores 2 and throws because 6
            // exceeds 5.
            if (feature.getTotalConsumptions() + localFeatureConsumption > feature.getMaxConsumption()) {
                throw new ConsumptionException(featureCode);
            }
        }

    }

    /**
     * When a remote check set remoteExpired, a remote expiry, an inactive license or a disabled
     * license each count as expired. Otherwise the result falls back to the license data's own
     * expiry.
     */
    public boolean isExpired() {
        if (this.remoteExpired != null) {
            if (remoteExpired) {
                return true;
            } else if (!active || !enabled) {
                return true;
            }
        }

        return data.isExpired();
    }

    public long daysRemaining() {
        return data.daysRemaining();
    }

    /**
     * Counts whole elapsed days, truncated, so 47 hours since the last check gives 1.
     */
    public long daysPassedSinceLastCheck() {
        return ChronoUnit.DAYS.between(lastCheck, ZonedDateTime.now());
    }

    public void localCheck() {
        // The service check runs first, and the expiry test then reads the state it leaves behind.
        service.checkLicenseLocal(this);
        if (isExpired()) {
            throw new LicenseExpiredException();
        }
    }

    /**
     * Replaces the Lombok getter: an explicitly set product wins, and otherwise the product
     * details in the license data are used.
     */
    public Product getProduct(){
        if(product != null){
            return this.product;
        }
        return data.getProductDetails();
    }

    /**
     * Supplies the builder default, so built instances start with an empty mutable map that
     * increaseFeatureConsumption can put into.
     */
    private static Map<String, Integer> defaultLocalFeatureConsumptions() {
        return new HashMap<>();
    }
}
