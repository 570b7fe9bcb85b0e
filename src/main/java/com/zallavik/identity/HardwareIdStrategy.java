/*
 * Computes the hardware id as a hash of this machine's MAC address and hostname, so the id stays
 * stable only while both stay the same.
 */
package com.zallavik.identity;

import com.zallavik.IdentityProvider;
import com.zallavik.internal.hardware.HardwareInfo;
import com.zallavik.internal.hardware.MachineInfo;
import com.zallavik.model.exceptions.ZallaVikException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.encoders.Hex;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Ways of computing this device's hardware id.
 */
@Getter
@RequiredArgsConstructor
public enum HardwareIdStrategy implements IdentityProvider {

    /**
     * SHA-256 hex digest of this machine's MAC address and hostname.
     */
    AUTO_HARDWARE_ID("AUTO");

    /**
     * Short key naming the strategy.
     */
    private final String key;

    @Override
    public String getHardwareId() {
        final MachineInfo machineInfo = HardwareInfo.getMachineInfo();
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The two values are joined with no separator: MAC aa:bb and host h1 give aa:bbh1, so
            // a change to either changes the id.
            final String source = machineInfo.getMacAddress() + machineInfo.getHostname();
            // A SHA-256 digest is 32 bytes, which gives 64 lowercase hex characters.
            return Hex.toHexString(digest.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is for a runtime that
            // breaks that rule.
            throw new ZallaVikException("Could not compute hardware id", e);
        }
    }
}
