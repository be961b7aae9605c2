package com.telnorel.pay.model.impl;

/** 盛付通微信: creates its order on the pay API with its own pay type, then pays on the web pay screen as Huanlv does. */
public class PayMethodSFTWX extends PayMethodHuanlv {
    public PayMethodSFTWX() {
        // These arguments are all that separate this from the other web-pay methods.
        super("sft", "wx", "PT312", "WXZF", "sft");
    }
}
