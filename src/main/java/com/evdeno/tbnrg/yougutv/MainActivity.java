/*
 * Makes a UnityPlayer the whole content view, then hands the activity and that player to GSDKJNI
 * (through a new platform), WXLoginManager and dbad, in that order.
 */
package com.evdeno.tbnrg.yougutv;

import android.app.Activity;
import android.os.Bundle;

import com.SyteVan.dbad;
import com.garreren.gsdk.GSDKJNI;
import com.garreren.gsdk.core.account.WXLogin.WXLoginManager;
import com.unity3d.player.UnityPlayer;

/** The launcher: the Unity player as content, and the GSDK joined to it. */
public class MainActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        GSDKJNI.Initialize(new YouguTVPlatform(this, mUnityPlayer));
        WXLoginManager.Initialize(this, mUnityPlayer);
        dbad.openSplashAd(this, mUnityPlayer);
    }
}
