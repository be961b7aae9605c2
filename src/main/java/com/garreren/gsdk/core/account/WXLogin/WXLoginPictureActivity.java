/*
 * Shows the QR bitmap handed over by NewIntent, colours parts of the instruction text, and starts
 * login polling when created. The login ends when polling reports success or when the back key is
 * pressed. In both cases the activity finishes and passes the result to
 * WXLoginManager.FinishCurrentLogin. onDestroy stops the poll timer whatever the reason the
 * activity closes.
 */
package com.garreren.gsdk.core.account.WXLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreren.gsdk.core.R;

public class WXLoginPictureActivity extends Activity {


    /**
     * Static, so NewIntent has to be called before this activity starts. The image is not stored
     * in the intent.
     */
    private static Bitmap picturebitmap;
    private ImageView ivQRCode;


    public static Intent NewIntent(Context context, Bitmap bitmap) {
        Intent intent = new Intent(context, WXLoginPictureActivity.class);
        picturebitmap = bitmap;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login_picture);

        ivQRCode = findViewById(R.id.ivQRCode);
        ivQRCode.setImageBitmap(picturebitmap);


        TextView textView = findViewById(R.id.textView2);
        SpannableStringBuilder builder = new SpannableStringBuilder(
                textView.getText().toString());

        ForegroundColorSpan oneSpan = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan twoSpan = new ForegroundColorSpan(0xff00ddff);
        ForegroundColorSpan threeSpan = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan fourSpan = new ForegroundColorSpan(0xff00ddff);
        // The spans cover offsets 0–7, 7–11, 11–13 and 13–20 and switch between white and a second
        // colour. The layout text must be at least 20 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        builder.setSpan(oneSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(twoSpan, 7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(threeSpan, 11, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(fourSpan, 13, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);

        // When polling succeeds, this screen closes and the success goes on to the handler from
        // startWXLoginAccount.
        WXLoginManager.PollLoginStatus(this, new IWXLoginHandler() {
            @Override
            public void CallBack(WXLoginResultInfo wxloginresultinfo) {
                finish();
                WXLoginManager.FinishCurrentLogin(wxloginresultinfo);

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports Cancelled through FinishCurrentLogin, which also stops the poll timer, and
        // then still passes the key event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
            wxloginresultinfo.Status = WXLoginResultStatus.Cancelled;
            WXLoginManager.FinishCurrentLogin(wxloginresultinfo);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling when the activity is destroyed, so no timer keeps running after the screen
        // is gone.
        WXLoginManager.cleanPollTimer();
    }

}
