/*
 * The pay methods the pay flow knows: Ali and the SFT variants.
 */
package com.telnorel.pay.model;

public enum EPayMethod {
    Ali,
    SFT_WX,
    SFT_Card,
    SFT_Bank,
    SFT_huanlv
}
