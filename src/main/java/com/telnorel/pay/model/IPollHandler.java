/*
 * Callback that receives the outcome of polling an order's status.
 */
package com.telnorel.pay.model;

public interface IPollHandler {
    void PollCallback(PollResultInfo pollResultInfo);
}
