/*
 * Looks up the cloud instance id by calling the metadata server at the configured IP through a
 * Feign client. One shared instance is created on first use, and its client is rebuilt with a new
 * timeout before each lookup. A refused connection becomes MetadataServiceBlockedException, and
 * any other retryable failure becomes NotCloudPlatformException. The auto lookup tries AWS, then
 * Azure, then falls back to the hardware id key.
 */
package com.zallavik.internal.services;

import com.zallavik.identity.HardwareIdStrategy;
import com.zallavik.internal.clouddetection.CloudPlatformAPI;
import com.zallavik.internal.clouddetection.MetaServerAPIFactory;
import com.zallavik.internal.config.AzureConfig;
import com.zallavik.internal.config.MetadataServerIp;
import com.zallavik.internal.dto.AzureRequest;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.MetadataServiceBlockedException;
import com.zallavik.model.exceptions.infrastructure.cloudcheck.NotCloudPlatformException;

import feign.Feign;
import feign.Request;
import feign.RetryableException;

import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

/**
 * Queries the cloud metadata server for the AWS or Azure instance id.
 */
public class CloudPlatformService {

    /**
     * Replaced on each timeout change, so the timeout set by the last lookup stays in effect for
     * later calls.
     */
    private CloudPlatformAPI api;
    private final MetadataServerIp config;
    private final Feign.Builder apiBuilder;

    private static CloudPlatformService instance;

    /**
     * Constructor for the internal API.
     *
     * @param config the metadata server IP configuration
     */
    private CloudPlatformService(MetadataServerIp config) {
        this.config = config;
        apiBuilder = MetaServerAPIFactory.getCloudPlatformApiBuilder();
        // Starts with 500 ms connect and read timeouts and without following redirects.
        api = apiBuilder
                .options(new Request.Options(500, TimeUnit.MILLISECONDS, 500, TimeUnit.MILLISECONDS, false))
                .target(CloudPlatformAPI.class, config.getIpAddress());
    }

    /**
     * Built on first call with a default MetadataServerIp and returned unchanged afterwards.
     */
    public static CloudPlatformService getInstance() {
        if (instance == null) {
            instance = new CloudPlatformService(new MetadataServerIp());
        }
        return instance;
    }


    public String getAzureInstanceId() {
        AzureConfig azureConfig = new AzureConfig();
        try {
            setConnectionTimeout(2000);
            return api.getAzureInstanceId(new AzureRequest(azureConfig.getApiVersion(), azureConfig.getFormat()));
        } catch (RetryableException e) {
            // The class must be exactly ConnectException, not a subclass. The message checked
            // comes from the cause's own cause; when that is missing it reads as empty, so the
            // NotCloudPlatformException branch is taken.
            if (e.getCause().getClass().equals(ConnectException.class) &&
                    getCauseMessage(e).startsWith("Connection refused")) {
                throw new MetadataServiceBlockedException(e);
            }
            throw new NotCloudPlatformException("Could not connect to Azure metadata server.", e);
        }
    }

    public String getAwsInstanceId() {
        try {
            setConnectionTimeout(2000);
            return api.getAwsInstanceId();
        } catch (RetryableException e) {
            if (e.getCause().getClass().equals(ConnectException.class) &&
                    getCauseMessage(e).startsWith("Connection refused")) {
                throw new MetadataServiceBlockedException(e);
            }
            throw new NotCloudPlatformException("Could not connect to AWS metadata server.", e);
        }
    }

    public String getAutoInstanceId() {
        try {
            // Short probe. The Azure fallback below reuses this 500 ms client.
            setConnectionTimeout(500);
            return api.getAwsInstanceId();
        } catch (Exception e) {
            try {
                AzureConfig azureConfig = new AzureConfig();
                return api.getAzureInstanceId(new AzureRequest(azureConfig.getApiVersion(), azureConfig.getFormat()));
            } catch (Exception ex) {
                return HardwareIdStrategy.AUTO_HARDWARE_ID.getKey();
            }
        }
    }

    /**
     * The builder and target address stay the same; only the connect and read timeouts change.
     */
    private void setConnectionTimeout(long millis) {
        api = apiBuilder
                .options(new Request.Options(millis, TimeUnit.MILLISECONDS, millis, TimeUnit.MILLISECONDS, false))
                .target(CloudPlatformAPI.class, config.getIpAddress());
    }

    /**
     * A null anywhere in the chain is caught and gives "", which never starts with "Connection
     * refused".
     */
    private String getCauseMessage(Exception e) {
        try {
            return e.getCause().getCause().getMessage();
        } catch(NullPointerException ex) {
            return "";
        }
    }



}
