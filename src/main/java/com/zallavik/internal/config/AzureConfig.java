package com.zallavik.internal.config;

import lombok.Getter;

/**
 * Query settings of Azure's instance metadata service.
 */
@Getter
public class AzureConfig {

    private final String apiVersion = "2021-02-01";
    private final String format = "text";
}
