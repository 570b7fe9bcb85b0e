package com.zallavik;

/**
 * Source of this device's hardware id, chosen in the configuration.
 */
public interface IdentityProvider {

    /**
     * @return the hardware id of the device this library runs on
     */
    String getHardwareId();
}
