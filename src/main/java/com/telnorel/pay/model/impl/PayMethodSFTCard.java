package com.telnorel.pay.model.impl;

/** 盛付通充值卡: creates its order on the pay API with its own pay type, then pays on the web pay screen as Huanlv does. */
public class PayMethodSFTCard extends PayMethodHuanlv {
    public PayMethodSFTCard() {
        // Its constructor arguments alone tell this method apart from the others.
        super("sft", "card", "PT004", "CARD", "sft");
    }
}
