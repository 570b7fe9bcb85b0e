package com.zallavik.internal.config;

/**
 * Base URL of the cloud metadata server. The system property zallavik.metadataServer names
 * another server, e.g. a local one for tests.
 */
public class MetadataServerIp {

    public static final String PROPERTY = "zallavik.metadataServer";
    private static final String DEFAULT_ADDRESS = "http://169.254.169.254";

    public String getIpAddress() {
        return System.getProperty(PROPERTY, DEFAULT_ADDRESS);
    }
}
