package com.telnorel.pay.model.impl;

/** 盛付通网银: creates its order on the pay API with its own pay type, then pays on the web pay screen as Huanlv does. */
public class PayMethodSFTBank extends PayMethodHuanlv {
    public PayMethodSFTBank() {
        // This class differs from its siblings only in these constructor arguments.
        super("sft", "bank", "PT001", "BANK", "sft");
    }
}
