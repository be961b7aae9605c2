/*
 * Ways that creating an order can end, from success to specific failure points.
 */
package com.telnorel.pay.model;

public enum ECreateOrderStatus {
    Succeed,
    Failed,
    HttpErrorWhenCreateOrder,
    CreateOrderResponseEmpty,
    FailedToParseCreateOrderResponse
}
