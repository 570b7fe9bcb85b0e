/*
 * Implements LicenseClientAPI for offline mode by making every call fail at once with
 * ZallaVikException, without network access and without reading its arguments.
 * LicenseClientApiFactory.buildFeign returns this class instead of a Feign client when the
 * configuration's offline mode is on, so code in that mode must work from license data it already
 * holds.
 */
package com.zallavik.api;

import com.zallavik.LicenseData;
import com.zallavik.dto.ActivationRequest;
import com.zallavik.dto.CheckResponse;
import com.zallavik.dto.ConsumptionRequest;
import com.zallavik.dto.FeatureConsumptionRequest;
import com.zallavik.dto.LicenseRequest;
import com.zallavik.dto.TrialLicenseRequest;
import com.zallavik.dto.UnactivatedTrialLicense;
import com.zallavik.dto.VariableRequest;
import com.zallavik.model.InstallationFile;
import com.zallavik.model.Product;
import com.zallavik.model.Version;
import com.zallavik.model.exceptions.ZallaVikException;

import java.util.List;

/**
 * Offline mode: every API call fails.
 */
public class OfflineLicenseClientApi implements LicenseClientAPI {

    /**
     * Every method in this class throws ZallaVikException with the same message. Nothing is
     * returned, queued or cached, so callers in offline mode must handle the exception on each
     * call.
     */
    @Override
    public LicenseData activateLicence(final ActivationRequest activationRequest) {
        // All ten methods throw the same message, so the message alone does not show which call
        // failed; only the stack trace does.
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    @Override
    public String deactivateLicence(final LicenseRequest licenseRequest) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    @Override
    public CheckResponse checkLicense(final ActivationRequest activationRequest) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    @Override
    public List<Version> versions(final LicenseRequest licenseRequest) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    @Override
    public InstallationFile installationFile(final LicenseRequest licenseRequest) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    /**
     * Void methods throw as well, so even calls whose result is ignored, such as tracking
     * variables or adding consumption, must be guarded.
     */
    @Override
    public void trackVariables(final VariableRequest variableRequest) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    @Override
    public void addConsumption(final ConsumptionRequest consumptionRequest) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    @Override
    public void addFeatureConsumption(FeatureConsumptionRequest consumptionRequest) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    @Override
    public UnactivatedTrialLicense trialKey(final TrialLicenseRequest trialRequest) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

    /**
     * The product name is not read, so a null or empty name gets the same exception.
     */
    @Override
    public Product productDetails(String product) {
        throw new ZallaVikException("Offline mode, cannot call APIs");
    }

}
