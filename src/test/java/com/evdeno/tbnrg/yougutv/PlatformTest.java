/*
 * Checks the platform answers that GSDKJNI gives Unity: app info, version upgrade, device info,
 * the GUIs offered, account flags, relaunch and exit, and account verification for each kind of
 * server reply. Each test starts from a freshly launched MainActivity and test server. The
 * verification test swaps in other servers through the http.proxyPort property and restarts the
 * usual server afterwards.
 */
package com.evdeno.tbnrg.yougutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.garreren.gsdk.GSDKJNI;
import com.garreren.gsdk.core.account.AccountProviderBase;
import com.garreren.gsdk.core.account.WXLogin.DeviceUuidFactory;
import com.garreren.gsdk.core.account.verifyAccount.EVerifyAccountStatus;
import com.garreren.gsdk.core.account.verifyAccount.VerifyAccountInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class PlatformTest extends AppTestBase {

    @Test
    public void appInfoStartsWithThePlatformsOwnAndASetOneIsGivenBackUntilAValidSet() {
        // Until it is set, app info is the platform's own; valid JSON replaces it, and invalid
        // JSON keeps the last value.
        assertEquals("{\"PlatformName\":\"YouguTV\",\"AppVersion\":\"1.0\"}", GSDKJNI.GetGSDKAppInfoJson());
        GSDKJNI.SetGSDKAppInfoJson("{\"ResVersion\":\"1.2\"}");
        assertEquals("{\"ResVersion\":\"1.2\"}", GSDKJNI.GetGSDKAppInfoJson());
        GSDKJNI.SetGSDKAppInfoJson("{bad");
        assertEquals("{\"ResVersion\":\"1.2\"}", GSDKJNI.GetGSDKAppInfoJson());
    }

    @Test
    public void anOlderInstallOpensTheDownloadAndOthersNeedNoUpgrade() throws Exception {
        // VersionCode 2 needs an upgrade here and opens its download URL in a view intent;
        // VersionCode 1 and bad JSON need no upgrade and open nothing.
        GSDKJNI.StartMainVerUpgrade("{\"VersionCode\":2,\"DownloadURL\":\"http://game-account.example/app.apk\"}");
        JSONObject result = new JSONObject(message("OnJavaMainUpgradeResult"));
        assertTrue(result.getBoolean("NeedUpgrade"));
        assertEquals("http://game-account.example/app.apk", result.getString("DownloadURL"));
        assertEquals("http://game-account.example/app.apk", downloadOpened());

        GSDKJNI.StartMainVerUpgrade("{\"VersionCode\":1,\"DownloadURL\":\"http://game-account.example/app.apk\"}");
        assertFalse(new JSONObject(message("OnJavaMainUpgradeResult")).getBoolean("NeedUpgrade"));
        GSDKJNI.StartMainVerUpgrade("{bad");
        assertFalse(new JSONObject(message("OnJavaMainUpgradeResult")).getBoolean("NeedUpgrade"));
        assertNull(downloadOpened());
    }

    /** The URL of the download view that was started, or null. */
    private static String downloadOpened() {
        String url = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            url = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getDataString() : url;
        }
        return url;
    }

    @Test
    public void deviceInfoHasTheModelTheOsAndTheDeviceUuid() throws Exception {
        assertTrue(GSDKJNI.APIAvailableGetDeviceInfo());
        JSONObject info = new JSONObject(GSDKJNI.GetDeivceInfo());
        assertEquals(0, info.getInt("Status"));
        assertEquals(Build.MODEL, info.getString("DeviceModel"));
        assertEquals(Build.VERSION.RELEASE, info.getString("OSVersion"));
        assertEquals(DeviceUuidFactory.uuid.toString(), info.getString("DeviceUUID"));
    }

    @Test
    public void onlyLoginIsOfferedAndRestorePassIsNotSupported() throws Exception {
        assertTrue(GSDKJNI.GuiAvailableLogin());
        assertFalse(GSDKJNI.GuiAvailableRegist());
        assertFalse(GSDKJNI.GuiAvailableChangePass());
        assertFalse(GSDKJNI.GuiAvailableRestorePass());
        assertFalse(GSDKJNI.GuiAvailableChangeAccount());
        // Restoring the password is not supported, and the call answers Status 1 without waiting.
        GSDKJNI.StartRestorePassWithGUI();
        assertEquals(1, new JSONObject(message("OnJavaRestorePassResult")).getInt("Status"));
    }

    @Test
    public void accountStateAndFlagsComeFromThePlatform() {
        assertTrue(GSDKJNI.SupportPlatformAccount());
        assertEquals("YouguTVAccountProvider", GSDKJNI.GetAccountProviderName());
        assertTrue(GSDKJNI.GetIsPayTwoConfirmation());
        assertEquals("", GSDKJNI.GetYiJieUseId());
        assertTrue(GSDKJNI.IsInternalNetworkPlatform());

        // After the active network is removed and MainActivity is launched again,
        // IsInternalNetworkPlatform turns false, so the flag is read from connectivity at launch.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(GSDKJNI.IsInternalNetworkPlatform());
    }

    @Test
    public void relaunchStartsTheLauncherOnTopAndExitingFinishes() {
        GSDKJNI.RelaunchGame();
        Intent relaunch = started(MainActivity.class);
        // Relaunch starts MainActivity with CLEAR_TOP, so the screens above it are dropped rather
        // than stacked.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        GSDKJNI.OnAppExiting();
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs the HYSG verification for user 42 and idles the main looper until its callback fills
     * the slot.
     */
    private static VerifyAccountInfo verify(String session) {
        VerifyAccountInfo[] result = new VerifyAccountInfo[1];
        ((AccountProviderBase) GSDKJNI.PlatformImpl.AccountProvider).StartVerifyAccount_HYSG("42", session, info -> result[0] = info);
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void verifyAccountAnswersForEachKindOfServerReply() throws Exception {
        AccountProviderBase provider = (AccountProviderBase) GSDKJNI.PlatformImpl.AccountProvider;
        // The plain StartVerifyAccount hands the session straight back as the Token.
        provider.StartVerifyAccount("42", "session-1", info -> assertEquals("session-1", info.Token));

        VerifyAccountInfo ok = verify("session-1");
        assertEquals(EVerifyAccountStatus.Succeed, ok.Status);
        assertFalse(ok.Token.isEmpty());
        assertTrue(ok.ExtraJson.has("ServerTime"));
        // A session that differs only by &2 gets a different token.
        assertNotEquals(ok.Token, verify("session-1&2").Token);

        // The server refuses an empty session as PHPError with code 0 and its text.
        VerifyAccountInfo refused = verify("");
        assertEquals(EVerifyAccountStatus.PHPError, refused.Status);
        assertEquals(0, refused.InternalErrorCode);
        assertEquals("empty session", refused.ErrorMsg);

        // A server that answers every path with broken JSON gives JSONError; a port with nothing
        // listening gives InternalError.
        HttpServer badJson = answering(path -> "{bad");
        try {
            assertEquals(EVerifyAccountStatus.JSONError, verify("session-1").Status);
            serverDown();
            assertEquals(EVerifyAccountStatus.InternalError, verify("session-1").Status);
        } finally {
            badJson.stop(0);
            // Restarting the usual test server points the hosts back at it for later tests,
            // whether or not the checks passed.
            StandInServer.start();
        }
    }
}
