/*
 * Tests the WeChat QR login that GSDKJNI starts, with wx-login.example answered by StandInServer
 * through the JVM's HTTP proxy properties. A scan is a GET that stores an account under a uuid,
 * and the login then finds that account. Results come back as the OnJavaWXLoginResult or
 * OnJavaLoginResult message. The tests check its Status: 0 after a scan, 1 after BACK, and 2 or 4
 * when answers cannot be read or the server is down.
 */
package com.evdeno.tbnrg.yougutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreren.gsdk.GSDKJNI;
import com.garreren.gsdk.core.account.WXLogin.DeviceUuidFactory;
import com.garreren.gsdk.core.account.WXLogin.WXLoginPictureActivity;
import com.garreren.gsdk.core.R;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class WXLoginTest extends AppTestBase {

    /**
     * The server stores a new account under this uuid with AccountName set to name, so later login
     * checks for that uuid are answered as logged in; name is not URL-encoded, so it must stay
     * plain text.
     */
    private static void scan(String uuid, String name) throws IOException {
        get("http://wx-login.example/wx/scan?uuid=" + uuid + "&name=" + name);
    }

    @Test
    public void qrScreenShowsAndAScanOfTheDeviceLogsIn() throws Exception {
        GSDKJNI.StartWXLoginWithGUI();
        WXLoginPictureActivity screen = open(WXLoginPictureActivity.class);
        assertNotNull(((ImageView) screen.findViewById(R.id.ivQRCode)).getDrawable());
        Spanned hint = (Spanned) ((TextView) screen.findViewById(R.id.textView2)).getText();
        assertEquals(4, hint.getSpans(0, hint.length(), ForegroundColorSpan.class).length);

        scan(DeviceUuidFactory.uuid.toString(), "Li");
        JSONObject result = new JSONObject(awaitMessage("OnJavaWXLoginResult"));
        assertEquals(0, result.getInt("Status"));
        assertEquals("Li", result.getJSONObject("AccountInfo").getString("AccountName"));
        // The server only echoes the request's game argument, so dwdb comes from the client's
        // side.
        assertEquals("dwdb", result.getJSONObject("AccountInfo").getString("Game"));
        assertTrue(screen.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedDeviceIsLoggedInWithoutTheQRScreen() throws Exception {
        scan(DeviceUuidFactory.uuid.toString(), "Wang");
        // The scan comes first, so the first check already finds the account and no QR screen is
        // opened.
        GSDKJNI.StartWXLoginWithGUI();
        JSONObject result = new JSONObject(awaitMessage("OnJavaWXLoginResult"));
        assertEquals(0, result.getInt("Status"));
        assertEquals("Wang", result.getJSONObject("AccountInfo").getString("AccountName"));
        assertNull(started(WXLoginPictureActivity.class));
    }

    @Test
    public void backOnTheQRScreenCancelsAndALaterScanReportsNothing() throws Exception {
        GSDKJNI.StartWXLoginWithGUI();
        WXLoginPictureActivity screen = open(WXLoginPictureActivity.class);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, new JSONObject(message("OnJavaWXLoginResult")).getInt("Status"));
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());

        scan(DeviceUuidFactory.uuid.toString(), "Late");
        // Four seconds of idling give any still-running poll time to see the late scan; the
        // expected Status stays 1.
        long end = System.currentTimeMillis() + 4000;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, new JSONObject(message("OnJavaWXLoginResult")).getInt("Status"));
    }

    @Test
    public void aClosedQRScreenPollsNoMore() throws Exception {
        GSDKJNI.StartWXLoginWithGUI();
        // Destroys the QR screen before any scan, so no later poll should send a result.
        openController(WXLoginPictureActivity.class).pause().stop().destroy();

        scan(DeviceUuidFactory.uuid.toString(), "Late");
        long end = System.currentTimeMillis() + 4000;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(message("OnJavaWXLoginResult"));
    }

    @Test
    public void loginAnswersThatCannotBeReadFailTheLogin() throws Exception {
        // Each row is {answer to every path but qr-login, answer to qr-login, expected Status}: a
        // not-logged-in answer with an unreadable or data-less qr-login answer gives 2, and a
        // logged-in answer without data gives 4.
        String[][] cases = {{"{\"stauts\":0}", "{bad", "2"}, {"{\"stauts\":0}", "{\"stauts\":1}", "2"}, {"{\"stauts\":1}", "", "4"}};
        String[] answers = new String[2];
        HttpServer badAnswers = answering(path -> answers[path.endsWith("qr-login") ? 1 : 0]);
        try {
            for (String[] answer : cases) {
                // Cleared for each row so that the awaited message belongs to this row, not to the
                // one before.
                UnityPlayer.SentMessages.clear();
                answers[0] = answer[0];
                answers[1] = answer[1];
                GSDKJNI.StartWXLoginWithGUI();
                assertEquals(Integer.parseInt(answer[2]), new JSONObject(awaitMessage("OnJavaWXLoginResult")).getInt("Status"));
            }
        } finally {
            // start() keeps the one running server and always resets http.proxyHost and
            // http.proxyPort to it, so later tests reach it again.
            badAnswers.stop(0);
            StandInServer.start();
        }
    }

    @Test
    public void aServerThatAnswersNothingFailsTheLogin() throws Exception {
        serverDown();
        try {
            GSDKJNI.StartWXLoginWithGUI();
            assertEquals(4, new JSONObject(awaitMessage("OnJavaWXLoginResult")).getInt("Status"));
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void loginWithGUILogsTheAccountProviderInWithTheWeChatAccount() throws Exception {
        scan(DeviceUuidFactory.uuid.toString(), "Zhao");
        // Server id and character id are set before the login so that they show up in the reported
        // AccountInfo.
        GSDKJNI.SetServerID(7);
        GSDKJNI.SetCharacterID("hero");
        GSDKJNI.StartLoginWithGUI();
        JSONObject account = new JSONObject(awaitMessage("OnJavaLoginResult")).getJSONObject("AccountInfo");
        assertTrue(account.getBoolean("LoggedIn"));
        assertEquals("Zhao", account.getString("Username"));
        assertEquals(7, account.getInt("ServerID"));
        assertEquals("hero", account.getString("CharacterID"));
        // The UID in the login result is also what GetYiJieUseId returns; after a failed login it
        // is empty.
        assertEquals(account.getString("UID"), GSDKJNI.GetYiJieUseId());
    }

    @Test
    public void aFailedWeChatLoginLogsNoAccountIn() throws Exception {
        serverDown();
        try {
            GSDKJNI.StartLoginWithGUI();
            JSONObject result = new JSONObject(awaitMessage("OnJavaLoginResult"));
            assertEquals(4, result.getInt("Status"));
            assertEquals(false, result.getJSONObject("AccountInfo").getBoolean("LoggedIn"));
            assertEquals("", GSDKJNI.GetYiJieUseId());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void changedUuidIsKeptAndNeedsANewScan() throws Exception {
        String old = DeviceUuidFactory.uuid.toString();
        scan(old, "Old");
        GSDKJNI.ChangeWXLoginAccountUUID();
        // A new DeviceUuidFactory reads back the changed uuid, so the change is kept and not only
        // held in the static field.
        String changed = new DeviceUuidFactory(activity).GetUUID();
        assertNotEquals(old, changed);
        assertEquals(changed, DeviceUuidFactory.uuid.toString());

        GSDKJNI.StartWXLoginWithGUI();
        WXLoginPictureActivity screen = open(WXLoginPictureActivity.class);
        // Only the new uuid is scanned; the name New in the result shows that the earlier scan of
        // the old uuid is not used.
        scan(changed, "New");
        JSONObject result = new JSONObject(awaitMessage("OnJavaWXLoginResult"));
        assertEquals("New", result.getJSONObject("AccountInfo").getString("AccountName"));
    }
}
