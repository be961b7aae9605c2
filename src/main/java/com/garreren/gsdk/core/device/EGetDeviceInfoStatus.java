/*
 * Device-info outcome: Succeed (0) comes from DeviceProvider, NotSupported (1) from PlatformBase
 * when it has no provider.
 */
package com.garreren.gsdk.core.device;

public enum EGetDeviceInfoStatus {
    Succeed(0),
    NotSupported(1);

    private final int id;
    EGetDeviceInfoStatus(int id) { this.id = id; }
    public int getValue() { return id; }
}
