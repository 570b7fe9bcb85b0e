package com.zallavik.internal.dto;

import feign.Param;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Query parameters of the Azure metadata request.
 */
@Getter
@AllArgsConstructor
public class AzureRequest {

    @Param("api-version")
    private final String apiVersion;
    @Param("format")
    private final String format;
}
