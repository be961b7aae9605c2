/*
 * Plain account state whose defaults read as logged out: empty strings, false flags and server ID
 * 0.
 */
package com.garreren.gsdk.core.account;

public class AccountInfo {
    public boolean LoggedIn = false;
    public String UID = "";
    public String Username = "";
    public String Password = "";
    public boolean Binded = false;
    public int ServerID = 0;
    public String CharacterID = "";
}
