package com.garreren.gsdk.core.account;

import com.telnorel.base.util.Util;

public class AccountInfo {
    public boolean LoggedIn = false;
    public String UID = "";
    public String Username = "";
    public String Password = "";
    public boolean Binded = false;
    public int ServerID = 0;
    public String CharacterID = "";

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
