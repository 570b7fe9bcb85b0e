/*
 * Checks that DeviceCacheFactory picks the hardware-id wrapper from the configuration. With
 * cacheHardwareID it returns HardwareIdCache, which asks the identity provider once; without it,
 * it returns DirectHardwareId, which asks on every call. The default automatic strategy must give
 * a stable id of 64 lowercase hex characters.
 */
package com.zallavik.identity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallavik.ZallaVikConfiguration;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DeviceCacheFactoryTest {

    @Test
    void cacheAsksProviderOnceAndDirectEachTime() {
        // The counter shows how many times the provider has run; for example, HW-2 comes from the
        // second call.
        final AtomicInteger calls = new AtomicInteger();
        final ZallaVikConfiguration.ClientConfigurationBuilder builder = ZallaVikConfiguration.builder()
            .identityProvider(() -> "HW-" + calls.incrementAndGet());

        final DeviceIdentity cache = DeviceCacheFactory.create(builder.cacheHardwareID(true).build());
        assertInstanceOf(HardwareIdCache.class, cache);
        assertEquals("HW-1", cache.getHardwareId());
        assertEquals("HW-1", cache.getHardwareId());

        // The same builder and counter are reused, so the direct wrapper's first call gets HW-2,
        // because the cache already used HW-1.
        final DeviceIdentity direct = DeviceCacheFactory.create(builder.cacheHardwareID(false).build());
        assertInstanceOf(DirectHardwareId.class, direct);
        assertEquals("HW-2", direct.getHardwareId());
        assertEquals("HW-3", direct.getHardwareId());
    }

    @Test
    void autoHardwareIdIsStableOnThisMachine() {
        final DeviceIdentity identity = DeviceCacheFactory.create(ZallaVikConfiguration.builder().build());

        final String hardwareId = identity.getHardwareId();
        assertTrue(hardwareId.matches("[0-9a-f]{64}"), hardwareId);
        // The factory's result equals a direct call to AUTO_HARDWARE_ID, so the default
        // configuration uses that strategy and repeated calls give the same id.
        assertEquals(hardwareId, HardwareIdStrategy.AUTO_HARDWARE_ID.getHardwareId());
    }
}
