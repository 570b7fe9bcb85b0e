package com.zallavik.identity;

import com.zallavik.IdentityProvider;

import lombok.RequiredArgsConstructor;

/**
 * Asks the identity provider for the hardware id once and keeps the answer.
 */
@RequiredArgsConstructor
public class HardwareIdCache implements DeviceIdentity {

    private final IdentityProvider identityProvider;
    private String hardwareId;

    @Override
    public String getHardwareId() {
        if (hardwareId == null) {
            hardwareId = identityProvider.getHardwareId();
        }
        return hardwareId;
    }
}
