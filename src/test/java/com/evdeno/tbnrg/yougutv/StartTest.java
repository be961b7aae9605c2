/*
 * Checks the static wiring in GSDKJNI once AppTestBase has set up activity: the platform is a
 * YouguTVPlatform whose pay provider is a TelnorelPayProvider, the activity and a UnityPlayer view
 * are stored, and PayManager holds the app id sample-app.
 */
package com.evdeno.tbnrg.yougutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garreren.gsdk.GSDKJNI;
import com.telnorel.pay.PayManager;
import com.telnorel.pay.TelnorelPayProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launchJoinsThePlatformAndThePayProviderToGSDKJNI() {
        assertTrue(GSDKJNI.PlatformImpl instanceof YouguTVPlatform);
        assertSame(activity, GSDKJNI.Activity);
        assertTrue(GSDKJNI.View instanceof UnityPlayer);
        assertTrue(GSDKJNI.PlatformImpl.PayProvider instanceof TelnorelPayProvider);
        assertEquals("sample-app", PayManager.AppIDStr);
    }
}
