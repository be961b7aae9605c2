/*
 * Shows a splash ad in its own activity. The activity finishes itself when the ad fails to open,
 * is closed or is clicked, which returns the user to the activity underneath. The back key is held
 * back while the ad is on screen.
 */
package com.SyteVan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.db.android.api.listener.AdListener;
import com.db.android.api.type.SplashAd;

public class SplashAdActivity extends Activity {

    private static String TAG = SplashAdActivity.class.getSimpleName();
    private SplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashAd = new SplashAd(this);
        // The listener is attached before open() is called at the end of onCreate, so the outcome
        // of that open call reaches these callbacks.
        splashAd.setmListener(new AdListener() {

            @Override
            public void onAdOpened(boolean isSuccess) {
                if (isSuccess) {
                    Log.i(TAG, "onAdOpened: isSuccess");
                } else {
                    Log.i(TAG, "onAdOpened: fail");
                    finish();
                }
            }

            @Override
            public void onAdCloseed() {
                Log.i(TAG, "onAdCloseed: ");
                finish();
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick: ");
                finish();
            }
        });
        splashAd.open();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the activity's default back handling, so
            // the back key does not close the ad screen.
            return false; // 禁止点返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the ad object before the activity is torn down; splashAd is always set in
        // onCreate, so it is non-null here.
        splashAd.onClear();
        super.onDestroy();
    }
}
