package com.zallavik.dto;

import com.zallavik.LicenseData;
import com.zallavik.model.InstallationFile;

import lombok.Data;

/**
 * The licence server's answer to a licence check.
 */
@Data
public class CheckResponse {

    private LicenseData data;
    private InstallationFile file;
    private boolean expired;
    private boolean licenseActive;
    private boolean licenseEnabled;
}
