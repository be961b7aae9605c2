package com.garreren.gsdk.core;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361792;
        public static final int activity_vertical_margin = 2131361793;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361794;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131361796;
        public static final int item_touch_helper_swipe_escape_velocity = 2131361795;
    }
    public static final class id {
        public static final int buttonsure = 2131427352;
        public static final int fragmentContainer = 2131427343;
        public static final int ivQRCode = 2131427330;
        public static final int text = 2131427351;
        public static final int textView2 = 2131427331;
        public static final int webView = 2131427353;
    }
    public static final class layout {
        public static final int activity_wx_login_picture = 2130903042;
        public static final int activity_yougubaselib_single_fragment = 2130903047;
        public static final int base_befor_pay_test_a = 2130903053;
        public static final int fragment_yougubaselib_web_page = 2130903054;
    }
    public static final class string {
        public static final int qdzf = 2130968742;
        public static final int zfts = 2130968741;
    }
    public static final class style {
        public static final int WX_AppTheme = 2131034116;
        public static final int TelnorelBeforPay_AppTheme = 2131034115;
    }
}
