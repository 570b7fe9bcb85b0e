/*
 * Builds a Feign builder for metadata calls with a default OkHttp client, logging under
 * CloudPlatformService and CloudPlatformErrorDecoder for errors. Callers must still target it at
 * an interface and URL.
 */
package com.zallavik.internal.clouddetection;

import com.zallavik.internal.services.CloudPlatformService;

import feign.Feign;
import feign.okhttp.OkHttpClient;
import feign.slf4j.Slf4jLogger;

/**
 * Factory class for {@link CloudPlatformService} API requests.
 */
public class MetaServerAPIFactory {

    public static Feign.Builder getCloudPlatformApiBuilder() {
        return Feign.builder()
                .client(new OkHttpClient(new okhttp3.OkHttpClient.Builder().build()))
                .logger(new Slf4jLogger(CloudPlatformService.class))
                .errorDecoder(new CloudPlatformErrorDecoder());
    }
}
