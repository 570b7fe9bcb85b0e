/*
 * Checks ZallaVikConfiguration's builder: values left unset get fixed defaults, and a grace period
 * outside 0 to 5 days makes building throw ConfigurationException.
 */
package com.zallavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zallavik.identity.HardwareIdStrategy;
import com.zallavik.model.exceptions.validation.ConfigurationException;

import feign.Logger;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ZallaVikConfigurationTest {

    @Test
    void unsetValuesGetTheirDefaults() {
        // Only the service URL is set, so every other assertion sees a default.
        final ZallaVikConfiguration configuration = ZallaVikConfiguration.builder()
            .serviceURL("http://127.0.0.1:8081/")
            .build();

        assertFalse(configuration.isOfflineMode());
        assertFalse(configuration.isEnablePeriodicCheck());
        assertEquals(Duration.ofHours(1), configuration.getCheckPeriod());
        assertEquals(0, configuration.getGracePeriodDays());
        assertEquals(HardwareIdStrategy.AUTO_HARDWARE_ID, configuration.getIdentityProvider());
        assertFalse(configuration.isEnableRetrying());
        assertFalse(configuration.isCacheHardwareID());
        assertEquals(Logger.Level.NONE, configuration.getRequestLogging());
        // The API URL adds api/v1 to the service URL; the trailing slash given here is not
        // doubled.
        assertEquals("http://127.0.0.1:8081/api/v1", configuration.getApiUrl());
    }

    @Test
    void gracePeriodBoundsAreInclusive() {
        // Both ends, 0 and 5, are accepted, and one step outside either end, -1 or 6, is refused.
        assertEquals(0, ZallaVikConfiguration.builder().gracePeriodDays(0).build().getGracePeriodDays());
        assertEquals(5, ZallaVikConfiguration.builder().gracePeriodDays(5).build().getGracePeriodDays());
        assertThrows(ConfigurationException.class, () -> ZallaVikConfiguration.builder().gracePeriodDays(-1).build());
        assertThrows(ConfigurationException.class, () -> ZallaVikConfiguration.builder().gracePeriodDays(6).build());
    }
}
