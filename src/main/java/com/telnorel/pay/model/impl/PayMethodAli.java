package com.telnorel.pay.model.impl;

/** 支付宝: creates its order on the pay API with its own pay type, then pays on the web pay screen as Huanlv does. */
public class PayMethodAli extends PayMethodHuanlv {
    public PayMethodAli() {
        // Only these five arguments set this method apart from the other web-pay ones.
        super("ali", "ali", "PT311", "ZFBZF", "ali");
    }
}
