package com.zallavik.identity;

import com.zallavik.BaseConfiguration;

/**
 * Factory class to instantiate proper cache object based on configuration.
 */

public class DeviceCacheFactory {


    /**
     * Both branches wrap the same configured identity provider. Only the cache-hardware-ID flag
     * decides which wrapper is returned.
     */
    public static DeviceIdentity create(BaseConfiguration configuration) {
        if (configuration.isCacheHardwareID()) {
            return new HardwareIdCache(configuration.getIdentityProvider());
        } else {
            return new DirectHardwareId(configuration.getIdentityProvider());
        }
    }
}
