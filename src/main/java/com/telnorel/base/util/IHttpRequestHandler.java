/*
 * Callback that receives the outcome of one HttpRequestTask request.
 */
package com.telnorel.base.util;

public interface IHttpRequestHandler {
    void Callback(HttpResponseInfo httpResponseInfo);
}
