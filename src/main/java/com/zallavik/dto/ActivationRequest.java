package com.zallavik.dto;

import lombok.experimental.SuperBuilder;

/**
 * Activates or checks a licence on this device.
 */
@SuperBuilder
public class ActivationRequest extends LicenseRequest {
}
