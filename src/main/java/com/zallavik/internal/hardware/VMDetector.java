package com.zallavik.internal.hardware;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import oshi.SystemInfo;
import oshi.hardware.ComputerSystem;

/**
 * Names the hypervisor this machine runs under, from the computer system's manufacturer and
 * model.
 */
public final class VMDetector {

    /**
     * Lower-case text found in a manufacturer or model, and the hypervisor it names.
     */
    private static final Map<String, String> HYPERVISORS = new LinkedHashMap<>();

    static {
        HYPERVISORS.put("vmware", "VMware");
        HYPERVISORS.put("virtualbox", "VirtualBox");
        HYPERVISORS.put("innotek", "VirtualBox");
        HYPERVISORS.put("kvm", "KVM");
        HYPERVISORS.put("qemu", "QEMU");
        HYPERVISORS.put("bochs", "Bochs");
        HYPERVISORS.put("xen", "Xen");
        HYPERVISORS.put("virtual machine", "Hyper-V");
        HYPERVISORS.put("parallels", "Parallels");
        HYPERVISORS.put("amazon ec2", "Amazon EC2");
        HYPERVISORS.put("google compute engine", "Google Compute Engine");
    }

    private VMDetector() {
    }

    /**
     * @return the hypervisor's name, or "" on bare metal
     */
    public static String identifyVM() {
        final ComputerSystem computerSystem = new SystemInfo().getHardware().getComputerSystem();
        return identifyVM(computerSystem.getManufacturer(), computerSystem.getModel());
    }

    static String identifyVM(final String manufacturer, final String model) {
        final String system = (manufacturer + " " + model).toLowerCase(Locale.ROOT);
        return HYPERVISORS.entrySet().stream()
            .filter(hypervisor -> system.contains(hypervisor.getKey()))
            .map(Map.Entry::getValue)
            .findFirst()
            .orElse("");
    }
}
