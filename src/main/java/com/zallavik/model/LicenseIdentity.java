package com.zallavik.model;

import lombok.Value;

/**
 * The licence key a licence is known by.
 */
@Value
public class LicenseIdentity {

    String identity;
}
