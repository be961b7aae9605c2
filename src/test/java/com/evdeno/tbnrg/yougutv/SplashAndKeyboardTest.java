/*
 * Robolectric tests of start-up and of the engine view's keyboard report. The splash tests edit
 * the package manager's copy of the manifest meta-data and rerun dbad.OnApplicationCreate so that
 * it reads the data again. They then build MainActivity and check whether a SplashAdActivity start
 * followed. The last test feeds UnityPlayer.reportSoftInput three inputs and checks the text and
 * closed flag the player keeps and whether the keyboard stays shown.
 */
package com.evdeno.tbnrg.yougutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.SyteVan.SplashAdActivity;
import com.SyteVan.dbad;
import com.garreren.gsdk.GSDKJNI;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashAndKeyboardTest extends AppTestBase {

    @Test
    public void launchShowsTheSplashWhichClosesWithTheAdAndSwallowsBack() {
        SplashAdActivity splash = open(SplashAdActivity.class);
        // The splash is expected to be finishing as soon as open returns, with no wait between
        // launch and close.
        assertTrue(splash.isFinishing());
        assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void adsTurnedOffInTheManifestStartNoSplash() throws Exception {
        // Puts the string "false", not a boolean, into the installed package's meta-data; the edit
        // only matters once OnApplicationCreate below reads it again.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("Open_DBAd", "false");
        dbad.OnApplicationCreate(activity.getApplication());
        // Called before MainActivity is built, so the assertion after the build concerns only what
        // that build starts.
        started(SplashAdActivity.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(started(SplashAdActivity.class));
    }

    @Test
    public void noMetaDataStartsTheAppAndNumericAdKeysStillOpenTheSplash() {
        ApplicationInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        Bundle metaData = info.metaData;
        // With the meta-data removed, this step passes only if OnApplicationCreate returns without
        // throwing; nothing else is asserted for it.
        info.metaData = null;
        dbad.OnApplicationCreate(activity.getApplication());

        // The keys are ints here, and the splash is still expected to start after the rerun below.
        metaData.putInt("DBAd_Appkey", 1234);
        metaData.putInt("DBAd_Appsecret", 5678);
        info.metaData = metaData;
        dbad.OnApplicationCreate(activity.getApplication());
        started(SplashAdActivity.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(started(SplashAdActivity.class));
    }

    @Test
    public void softKeyboardReportReachesTheEngine() {
        UnityPlayer player = (UnityPlayer) GSDKJNI.View;
        player.reportSoftInput(false, "abc", 1);
        assertEquals("abc", player.NativeInputString);
        assertTrue(player.NativeSoftInputClosed);

        UnityPlayer fresh = new UnityPlayer(activity);
        // A new player given null text and status 0 is expected to keep its defaults: null text
        // and a closed flag still false.
        fresh.reportSoftInput(false, null, 0);
        assertNull(fresh.NativeInputString);
        assertFalse(fresh.NativeSoftInputClosed);

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(fresh, 0);
        // With the keyboard shown for this player, a report with hide set is expected to hide it
        // and leave the text unset.
        fresh.reportSoftInput(true, "hidden", 0);
        assertFalse(shadowOf(inputMethodManager).isSoftInputVisible());
        assertNull(fresh.NativeInputString);
    }
}
