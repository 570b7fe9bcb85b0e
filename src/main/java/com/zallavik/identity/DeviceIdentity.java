package com.zallavik.identity;

/**
 * This device's identity, as {@link DeviceCacheFactory} provides it.
 */
public interface DeviceIdentity {

    /**
     * @return this device's hardware id
     */
    String getHardwareId();
}
