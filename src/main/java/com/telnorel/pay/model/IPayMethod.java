/*
 * Hooks for one pay method: it is told when it is picked, builds the create-order request and
 * parses its reply.
 */
package com.telnorel.pay.model;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface IPayMethod {
    void OnPayMethodDecided();

    String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException;

    CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException;
}
