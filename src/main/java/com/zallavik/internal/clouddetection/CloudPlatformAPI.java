package com.zallavik.internal.clouddetection;

import com.zallavik.internal.dto.AzureRequest;

import feign.Headers;
import feign.QueryMap;
import feign.RequestLine;

/**
 * API definition of Cloud Platform Metadata endpoints. Right now AWS and Azure is covered.
 */
public interface CloudPlatformAPI {

    @RequestLine("GET /latest/meta-data/instance-id")
    String getAwsInstanceId();

    /**
     * The Azure metadata endpoint requires the Metadata header. Its query parameters come from the
     * AzureRequest map.
     */
    @RequestLine("GET /metadata/instance/compute/vmId")
    @Headers("Metadata: true")
    String getAzureInstanceId(@QueryMap AzureRequest azureRequest);
}
