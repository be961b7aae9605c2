/* Stand-in for the ad network's listener (com.db.android.api.listener.AdListener). */
package com.db.android.api.listener;

public interface AdListener {
    void onAdOpened(boolean isSuccess);

    void onAdCloseed();

    void onAdClick();
}
