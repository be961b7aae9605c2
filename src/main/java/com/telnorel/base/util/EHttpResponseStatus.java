/*
 * Whether an HTTP request got a 200 reply; I/O errors also end as Failed.
 */
package com.telnorel.base.util;

public enum EHttpResponseStatus {
    Succeed,
    Failed
}
