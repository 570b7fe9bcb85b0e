/*
 * Checks the hardware description: the current machine's MachineInfo has a hostname and an OS
 * version, isVM is true only when vmInfo has text, and VMDetector names known hypervisors from
 * vendor and product strings.
 */
package com.zallavik.internal.hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HardwareInfoTest {

    @Test
    void describesThisMachine() {
        final MachineInfo machineInfo = HardwareInfo.getMachineInfo();

        assertFalse(machineInfo.getHostname() == null || machineInfo.getHostname().isBlank());
        assertFalse(machineInfo.getOsVersion().isBlank());
    }

    @Test
    void vmOnlyWithVmInfo() {
        // Null and empty vmInfo both mean not a VM, while any text, such as KVM, means a VM.
        assertFalse(MachineInfo.builder().build().isVM());
        assertFalse(MachineInfo.builder().vmInfo("").build().isVM());
        assertTrue(MachineInfo.builder().vmInfo("KVM").build().isVM());
    }

    @Test
    void knownHypervisorsAreNamed() {
        assertEquals("QEMU", VMDetector.identifyVM("QEMU", "Standard PC (Q35 + ICH9, 2009)"));
        assertEquals("Hyper-V", VMDetector.identifyVM("Microsoft Corporation", "Virtual Machine"));
        // An unrecognised vendor and model give an empty string, not null.
        assertEquals("", VMDetector.identifyVM("Dell Inc.", "PowerEdge R740"));
    }
}
