package com.zallavik.identity;

import com.zallavik.IdentityProvider;

import lombok.RequiredArgsConstructor;

/**
 * Asks the identity provider for the hardware id on every call.
 */
@RequiredArgsConstructor
public class DirectHardwareId implements DeviceIdentity {

    private final IdentityProvider identityProvider;

    @Override
    public String getHardwareId() {
        return identityProvider.getHardwareId();
    }
}
