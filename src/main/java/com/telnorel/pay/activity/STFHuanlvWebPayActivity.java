/*
 * Shows the pay page in a WebView while PayManager polls the current order; when the poll reports,
 * the screen closes and hands the result to PayManager. It is opened through the Intent from
 * NewIntent, whose extras give the URL, the title and whether to POST the given body. Pressing
 * back ends the current pay as Cancelled.
 */
package com.telnorel.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnorel.base.util.Util;
import com.telnorel.pay.PayManager;
import com.telnorel.pay.R;
import com.telnorel.pay.model.EPayResultStatus;
import com.telnorel.pay.model.IPollHandler;
import com.telnorel.pay.model.PayResultInfo;
import com.telnorel.pay.model.PollResultInfo;

import java.nio.charset.StandardCharsets;

/** The web pay screen: shows the pay page and polls the order until the pay API reports it ended. */
public class STFHuanlvWebPayActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_POST_DATA = "postData";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IS_POST = "isPost";

    /**
     * When isPost is true, postData must be non-null, because onCreate turns it into bytes.
     */
    public static Intent NewIntent(Context context, String url, String postData, String title, boolean isPost) {
        Intent intent = new Intent(context, STFHuanlvWebPayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_POST_DATA, postData);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_POST, isPost);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yougupay_sft_huanlv_pay);
        Intent intent = getIntent();
        if (!Util.StringIsNullOrEmpty(intent.getStringExtra(EXTRA_TITLE))) {
            setTitle(intent.getStringExtra(EXTRA_TITLE));
        }
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra(EXTRA_URL);
        if (intent.getBooleanExtra(EXTRA_IS_POST, false)) {
            webView.postUrl(url, intent.getStringExtra(EXTRA_POST_DATA).getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }

        // Polling starts with the screen, so each creation starts a poll; the callback closes the
        // screen before the result is processed.
        PayManager.PollOrderStatus(this, new IPollHandler() {
            @Override
            public void PollCallback(PollResultInfo pollResultInfo) {
                finish();
                PayManager.ProcessPollResult(pollResultInfo);
            }
        });
    }

    // 按下返回键时视为取消当前支付
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.Status = EPayResultStatus.Cancelled;
            PayManager.FinishCurrentPay(payResultInfo);
        }
        // Calling super keeps Android's default back handling once the pay has been cancelled.
        return super.onKeyDown(keyCode, event);
    }
}
