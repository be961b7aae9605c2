/*
 * Shows a screen of payment method buttons for PayManager. Each button carries its EPayMethod as
 * its view tag, so one shared listener serves all four: a tap closes the screen and passes the tag
 * to PayManager.setPayMethod. The HuanLv button is visible only when PayManager.HuanLvPay is set.
 * Pressing back reports the current payment as Cancelled through PayManager.FinishCurrentPay.
 */
package com.telnorel.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.telnorel.pay.PayManager;
import com.telnorel.pay.R;
import com.telnorel.pay.model.EPayMethod;
import com.telnorel.pay.model.EPayResultStatus;
import com.telnorel.pay.model.PayResultInfo;

public class PayMethodPickActivity extends Activity {
    public static String TAG = PayMethodPickActivity.class.getSimpleName();
    private Button btnAliPay;
    private Button btnWXPay;
    private Button btnCardPay;
    private Button huanlvPay;

    public static Intent newIntent(Context context) {
        return new Intent(context, PayMethodPickActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yougupay_pay_method_pick);
        btnAliPay = findViewById(R.id.btnAliPay);
        btnWXPay = findViewById(R.id.btnWXPay);
        btnCardPay = findViewById(R.id.btnCardPay);
        huanlvPay = findViewById(R.id.btnhuanlvPay);

        btnAliPay.setTag(EPayMethod.Ali);
        btnWXPay.setTag(EPayMethod.SFT_WX);
        btnCardPay.setTag(EPayMethod.SFT_Card);
        huanlvPay.setTag(EPayMethod.SFT_huanlv);

        if(PayManager.HuanLvPay) {
            huanlvPay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the button but keeps its space, so the other buttons stay where the
            // layout puts them.
            huanlvPay.setVisibility(View.INVISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the closing, so the chosen method is still handed over
                // after this call.
                PayMethodPickActivity.this.finish();
                PayManager.setPayMethod((EPayMethod)v.getTag());
            }
        };

        btnAliPay.setOnClickListener(listener);
        btnWXPay.setOnClickListener(listener);
        btnCardPay.setOnClickListener(listener);
        huanlvPay.setOnClickListener(listener);
    }
    // 按下返回键时视为取消当前支付
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.Status = EPayResultStatus.Cancelled;
            PayManager.FinishCurrentPay(payResultInfo);
        }
        // super still runs, so the default back handling goes on after the cancel is reported.
        return super.onKeyDown(keyCode, event);
    }
}
