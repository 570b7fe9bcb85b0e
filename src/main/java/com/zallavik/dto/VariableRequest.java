package com.zallavik.dto;

import java.util.Map;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Sends this device's variables to the licence server.
 */
@Getter
@SuperBuilder
public class VariableRequest extends LicenseRequest {

    private final Map<String, String> variables;
}
