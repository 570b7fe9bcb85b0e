/*
 * Assembles a Feign builder for the ZallaVik HTTP APIs with Gson for JSON in both directions,
 * snake-case query maps, an OkHttp client whose interceptor is built from AuthorizationService,
 * and a retry policy taken from the configuration. Callers still have to call target(), as
 * LicenseClientApiFactory does.
 */
package com.zallavik.api;

import com.google.gson.Gson;
import com.zallavik.BaseConfiguration;
import com.zallavik.internal.services.AuthInterceptor;
import com.zallavik.internal.services.ZallaVikApiRetryer;
import com.zallavik.internal.utils.SnakeCaseEncoder;
import com.zallavik.internal.utils.StashErrorDecoder;

import feign.Feign;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;
import feign.okhttp.OkHttpClient;

/**
 * Feign builder creation
 */
public class ZallaVikApiBuilderFactory {

    public static Feign.Builder createFeign(BaseConfiguration configuration, Gson gson,
                                            AuthorizationService authorizationService) {
        // A single decoder instance serves both successful responses and the error decoder.
        final GsonDecoder gsonDecoder = new GsonDecoder(gson);
        // Retries use fixed settings only when isEnableRetrying is true; otherwise NEVER_RETRY is
        // used, which is the default for ZallaVikConfiguration.
        return Feign.builder()
            .queryMapEncoder(new SnakeCaseEncoder())
            .logLevel(configuration.getRequestLogging())
            .errorDecoder(new StashErrorDecoder(gsonDecoder))
            .client(new OkHttpClient(new okhttp3.OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(authorizationService))
                .build()))
            .retryer(configuration.isEnableRetrying() ? new ZallaVikApiRetryer(5_000L, 20_000L, 4) : ZallaVikApiRetryer.NEVER_RETRY)
            .decoder(gsonDecoder)
            .encoder(new GsonEncoder(gson));
    }
}
