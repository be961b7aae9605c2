/*
 * Restore-password outcome; NotSupported, value 1, is what PlatformBase answers when there is no
 * restore screen.
 */
package com.garreren.gsdk.core.account.restorePass;

public enum ERestorePassStatus {
    NotSupported(1);

    private final int id;
    ERestorePassStatus(int id) { this.id = id; }
    public int getValue() { return id; }
}
