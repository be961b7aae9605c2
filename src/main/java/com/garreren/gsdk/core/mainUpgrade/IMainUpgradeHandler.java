/*
 * Receives whether an upgrade is needed; it is called after any download page has been started.
 */
package com.garreren.gsdk.core.mainUpgrade;

public interface IMainUpgradeHandler {
    void Callback(MainUpgradeResultInfo mainUpgradeResultInfo);
}
