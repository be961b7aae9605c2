/*
 * Account data a WX login returns; LoggedIn starts false and the strings start null.
 */
package com.garreren.gsdk.core.account.WXLogin;

public class WXLoginAccountInfo {
    public boolean LoggedIn = false;
    public String Game;
    public String AccountID;
    public String AccountName;
    public String LoginTime;
}
