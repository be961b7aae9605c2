/*
 * Outcome of polling an order, as a single status.
 */
package com.telnorel.pay.model;

public class PollResultInfo {
    public EPollStatus Status;
}
