package com.telnorel.base.util;

/** Whether the device is on a network; the platform sets it from the device's connectivity when it starts. */
public class JudgeInternal {
    /**
     * Starts false, so a read before the platform sets it means no network.
     */
    public static boolean isNetWork = false;
}
