/*
 * Stand-in for the ad network's splash ad (com.db.android.api.type.SplashAd): there are no ads.
 * open() reports a failed open when the ad system was given no key, else an open ad that closes.
 */
package com.db.android.api.type;

import android.content.Context;

import com.db.android.api.AdSystem;
import com.db.android.api.listener.AdListener;

public class SplashAd {
    private AdListener listener;

    public SplashAd(Context context) {
    }

    public void setmListener(AdListener listener) {
        this.listener = listener;
    }

    public void open() {
        if (!AdSystem.isInitialized()) {
            listener.onAdOpened(false);
            return;
        }
        listener.onAdOpened(true);
        listener.onAdCloseed();
    }

    public void onClear() {
        listener = null;
    }
}
