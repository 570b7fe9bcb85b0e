/*
 * Collects a snapshot of the local machine through OSHI and packs it into an immutable
 * MachineInfo. It holds the hostname, an OS description, the VM detection result, and the first
 * network interface that has an IPv4 address.
 */
package com.zallavik.internal.hardware;

import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.NetworkIF;
import oshi.software.os.OperatingSystem;

public final class HardwareInfo {

  /**
   * Fetch information about current machine.
   *
   * @return {@link MachineInfo} instance
   */
  public static MachineInfo getMachineInfo() {
    SystemInfo systemInfo = new SystemInfo();
    List<NetworkIF> networkIFs = systemInfo.getHardware().getNetworkIFs();
    OperatingSystem os = systemInfo.getOperatingSystem();
    String hostname = os.getNetworkParams().getHostName();

    MachineInfo.MachineInfoBuilder machineInfoBuilder = MachineInfo.builder();
    machineInfoBuilder.hostname(hostname);
    // The parts are joined with single spaces, so any null part appears as the text "null".
    String osVersion =
        os.getManufacturer()
            + " "
            + os.getFamily()
            + " "
            + os.getVersionInfo().getCodeName()
            + " "
            + os.getVersionInfo().getVersion();
    machineInfoBuilder.osVersion(osVersion);
    machineInfoBuilder.vmInfo(VMDetector.identifyVM());

    // The label lets the break leave both loops at the first non-null IPv4 address, and if none is
    // found the IP and MAC stay unset.
    search:
    for (NetworkIF netInterface : networkIFs) {
      for (String ip : netInterface.getIPv4addr()) {
        if (ip != null) {
          machineInfoBuilder.ipAddresses(ip);
          machineInfoBuilder.macAddress(netInterface.getMacaddr());
          break search;
        }
      }
    }
    return machineInfoBuilder.build();
  }
}
