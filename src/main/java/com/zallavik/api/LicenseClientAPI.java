/*
 * Declares the licence server calls as a Feign interface, one method per HTTP verb and path. Feign
 * builds the implementation, turns the request objects into a body or query parameters, and
 * decodes each answer into the declared return type.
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

import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.List;

/**
 * Licence server endpoints, relative to the configured API URL. POST bodies are JSON, GET
 * requests carry their request object as snake_case query parameters.
 */
public interface LicenseClientAPI {

    /**
     * Activation answers with the signed licence data itself, while check_license wraps it in a
     * CheckResponse with the installation file and status flags.
     */
    @RequestLine("POST /activate_license")
    LicenseData activateLicence(ActivationRequest activationRequest);

    /**
     * The answer body is returned as plain text, not decoded into an object.
     */
    @RequestLine("POST /deactivate_license")
    String deactivateLicence(LicenseRequest licenseRequest);

    @RequestLine("GET /check_license")
    CheckResponse checkLicense(@QueryMap ActivationRequest activationRequest);

    @RequestLine("GET /versions")
    List<Version> versions(@QueryMap LicenseRequest licenseRequest);

    @RequestLine("GET /installation_file")
    InstallationFile installationFile(@QueryMap LicenseRequest licenseRequest);

    @RequestLine("POST /track_device_variables")
    void trackVariables(VariableRequest variableRequest);

    /**
     * Nothing is read from the answer, so the caller learns only success or an exception.
     */
    @RequestLine("POST /add_consumption")
    void addConsumption(ConsumptionRequest consumptionRequest);

    @RequestLine("POST /add_feature_consumption")
    void addFeatureConsumption(FeatureConsumptionRequest consumptionRequest);

    @RequestLine("GET /trial_key")
    UnactivatedTrialLicense trialKey(@QueryMap TrialLicenseRequest trialRequest);

    /**
     * The argument fills the {product} placeholder: product code example gives GET
     * /product_details?product=example.
     */
    @RequestLine("GET /product_details?product={product}")
    Product productDetails(@Param("product") String product);
}
