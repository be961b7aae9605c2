/*
 * Bind modes with a numeric value; Login, value 0, is the only one.
 */
package com.garreren.gsdk.core.account.bind;

public enum EAccountBindMode {
    Login(0);

    private final int id;
    EAccountBindMode(int id) { this.id = id; }
    public int getValue() { return id; }
}
