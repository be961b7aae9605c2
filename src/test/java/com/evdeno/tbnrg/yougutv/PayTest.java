/*
 * Drives payments end to end as Unity would: it calls GSDKJNI, opens each screen the app starts,
 * sets an order's status on the test server and reads the JSON messages sent to Unity. Each test
 * starts from a fresh server, an empty message list and a launched MainActivity. As these tests
 * show, server status 2 ends a pay as Status 0 with a check order, and status 100 ends it as
 * Status 1.
 */
package com.evdeno.tbnrg.yougutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.garreren.gsdk.GSDKJNI;
import com.telnorel.base.util.CryptoUtil;
import com.telnorel.pay.PayManager;
import com.telnorel.pay.R;
import com.telnorel.pay.activity.PayMethodPickActivity;
import com.telnorel.pay.activity.STFHuanlvWebPayActivity;
import com.telnorel.pay.model.EPayResultStatus;
import com.telnorel.pay.model.PayInfo;
import com.telnorel.pay.model.PayResultInfo;
import com.telnorel.pay.model.impl.PayMethodHuanlv;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {
    /**
     * Pay option as Unity passes it: a prop named Gem priced 6, with prop, user and server ids.
     */
    private static final String OPTION = "{\"PropName\":\"Gem\",\"PriceInCurrency\":6,\"PropID\":\"gem6\",\"UserID\":\"u1\",\"ServerID\":\"s1\"}";

    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    /** Starts a payment as Unity does and picks the method on the pick screen. */
    private static STFHuanlvWebPayActivity payWith(int button) {
        GSDKJNI.StartPayWithGUI(OPTION, "{}");
        open(PayMethodPickActivity.class).findViewById(button).performClick();
        return open(STFHuanlvWebPayActivity.class);
    }

    @Test
    public void paidPaymentReachesUnityWithItsCheckOrder() throws Exception {
        // The check order is also handed to Unity, which the OnJavaReturnCheckOrder assertion
        // below relies on.
        GSDKJNI.SetReturnCheckOrder();
        GSDKJNI.StartPayWithGUI(OPTION, "{}");
        PayMethodPickActivity pick = open(PayMethodPickActivity.class);
        assertEquals(View.VISIBLE, pick.findViewById(R.id.btnhuanlvPay).getVisibility());
        pick.findViewById(R.id.btnAliPay).performClick();
        STFHuanlvWebPayActivity web = open(STFHuanlvWebPayActivity.class);
        String order = PayManager.getCurPayInfo().getAppOrder();
        // The loaded page is fetched as another device would fetch it, and it must name the app
        // order.
        String pageUrl = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(get(pageUrl).contains(order));

        // Marking the order 2 on the server ends the poll; the pay reaches Unity as Status 0 with
        // a check order starting CK.
        server.setOrderStatus(order, 2);
        JSONObject result = new JSONObject(awaitMessage("OnJavaPayResult"));
        assertEquals(0, result.getInt("Status"));
        String checkOrder = result.getString("OrderIDStr");
        assertTrue(checkOrder.startsWith("CK"));
        assertEquals(checkOrder, message("OnJavaReturnCheckOrder"));
        assertTrue(web.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        GSDKJNI.StartCheckOrder(checkOrder);
        assertEquals(0, new JSONObject(awaitMessage("OnJavaCheckOrderResult")).getInt("Status"));
    }

    @Test
    public void paymentCancelledByTheServerIsCancelled() throws Exception {
        payWith(R.id.btnWXPay);
        // Status 100 on the server ends the pay as Status 1 and shows the cancel toast.
        server.setOrderStatus(PayManager.getCurPayInfo().getAppOrder(), 100);
        assertEquals(1, new JSONObject(awaitMessage("OnJavaPayResult")).getInt("Status"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnThePickScreenAndOnTheWebScreenCancels() throws Exception {
        GSDKJNI.StartPayWithGUI(OPTION, "{}");
        open(PayMethodPickActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, back());
        assertEquals(1, new JSONObject(awaitMessage("OnJavaPayResult")).getInt("Status"));

        // Clears the first cancel so that awaitMessage cannot return it for the second one.
        com.unity3d.player.UnityPlayer.SentMessages.clear();
        payWith(R.id.btnCardPay).onKeyDown(KeyEvent.KEYCODE_BACK, back());
        assertEquals(1, new JSONObject(awaitMessage("OnJavaPayResult")).getInt("Status"));
    }

    @Test
    public void anOrderThatThePayAPIRefusesEndsThePayment() {
        PayInfo payInfo = new PayInfo();
        payInfo.setPropPrice("6");
        // With an empty app order, the reply from the pay API ends the pay through the Pay
        // callback with FailedToParseCreateOrderResult, and no web screen starts.
        payInfo.setAppOrder("");
        PayResultInfo[] result = new PayResultInfo[1];
        PayManager.Pay(activity, payInfo, payResultInfo -> result[0] = payResultInfo);
        open(PayMethodPickActivity.class).findViewById(R.id.btnhuanlvPay).performClick();
        idleUntil(() -> result[0] != null);
        assertEquals(EPayResultStatus.FailedToParseCreateOrderResult, result[0].Status);
        assertNull(started(STFHuanlvWebPayActivity.class));
    }

    @Test
    public void anOrderThatTheGameServerRefusesFailsWithItsMessage() throws Exception {
        // A price of 0 with no prop id fails as Status 2 with the server's text, before any pick
        // screen opens.
        GSDKJNI.StartPayWithGUI("{\"PropName\":\"Gem\",\"PriceInCurrency\":0}", "{}");
        JSONObject result = new JSONObject(awaitMessage("OnJavaPayResult"));
        assertEquals(2, result.getInt("Status"));
        assertEquals("no prop or price for the order", result.getString("InternalErrorStr"));
        assertNull(started(PayMethodPickActivity.class));
    }

    @Test
    public void malformedOptionJsonFailsThePayAndStartsNothing() throws Exception {
        // For truncated JSON, the test idles a fixed second so that any late message arrives, then
        // reads the last result directly.
        GSDKJNI.StartPayWithGUI("{\"PropName\":", "{}");
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(2, new JSONObject(message("OnJavaPayResult")).getInt("Status"));
        assertNull(started(PayMethodPickActivity.class));
    }

    @Test
    public void checkOrderOfAnUnknownOrderCarriesTheError() throws Exception {
        // A check order that the server does not know ends as Status 2 with its error text.
        GSDKJNI.StartCheckOrder("CK-none");
        JSONObject result = new JSONObject(awaitMessage("OnJavaCheckOrderResult"));
        assertEquals(2, result.getInt("Status"));
        assertEquals("unknown order CK-none", result.getString("InternalErrorStr"));
    }

    @Test
    public void checkOrderStatusToastsThePayAPIAnswer() throws Exception {
        payWith(R.id.btnAliPay);
        String order = PayManager.getCurPayInfo().getAppOrder();
        // The raw pay API answer is shown as a toast, with data.status 0 before payment; the order
        // is then paid so that the open poll ends.
        PayManager.CheckOrderStatus(activity, order);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, new JSONObject(ShadowToast.getTextOfLatestToast()).getJSONObject("data").getInt("status"));
        server.setOrderStatus(order, 2);
        awaitMessage("OnJavaPayResult");
    }

    @Test
    public void exchangeComesFromThePayProvider() {
        assertEquals(1f, GSDKJNI.GetExchangeRate(), 0f);
        assertEquals("Currency", GSDKJNI.GetExchangeName());
    }

    @Test
    public void createOrderRequestIsSignedWithTheSortedValuesAndTheSecret() throws Exception {
        // Keys sort a before b; values are URL-encoded only in the pair form (& as %26, space as
        // +); the MD5 check uses the known digest of abc.
        Map<String, String> args = new TreeMap<String, String>();
        args.put("b", "x y");
        args.put("a", "1&2");
        assertEquals("a=1%262&b=x+y", CryptoUtil.UrlArgMapToSortString(args));
        assertEquals("1&2x y", CryptoUtil.UrlArgMapValuesToSortString(args));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.MD5("abc"));

        PayInfo payInfo = new PayInfo();
        payInfo.setPropPrice("6");
        payInfo.setAppOrder("s1-gem6-1");
        Uri request = Uri.parse(new PayMethodHuanlv().ComposeCreateOrderRequest(payInfo));
        Map<String, String> sent = new TreeMap<String, String>();
        for (String name : request.getQueryParameterNames()) {
            sent.put(name, request.getQueryParameter(name));
        }
        String token = sent.remove("token");
        // The token is the MD5 of all the other argument values, joined in key order, with the
        // secret appended.
        assertEquals(CryptoUtil.MD5(CryptoUtil.UrlArgMapValuesToSortString(sent) + "sample-secret"), token);
        assertEquals("huanlv", sent.get("paytype"));
    }
}
