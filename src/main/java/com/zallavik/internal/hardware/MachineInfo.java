package com.zallavik.internal.hardware;

import lombok.Builder;
import lombok.Value;

/** DTO class for transfer of the machine information. */
@Value
@Builder
public class MachineInfo {

  /** Get MAC address of machine. */
  String macAddress;
  /** Get IP address of machine. */
  String ipAddresses;
  /** Get OS of machine. */
  String osVersion;
  /** Get hostname. */
  String hostname;
  /** Get virtual machine info */
  String vmInfo;

  /**
   * True only when vmInfo is non-null and non-empty. A missing value and an empty one both count
   * as not a VM.
   */
  public boolean isVM() {
    return (vmInfo != null && !"".equals(vmInfo));
  }
}
