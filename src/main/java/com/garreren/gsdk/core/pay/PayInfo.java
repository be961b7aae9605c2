/*
 * A purchase as the pay side sees it; StartGetOrder sends most of these fields to the order
 * server. Defaults are empty strings, price 0 and exchange rate 1.
 */
package com.garreren.gsdk.core.pay;

import com.telnorel.base.util.Util;

public class PayInfo {
    public String PropName = "";
    public long PriceInCurrency = 0;
    public String PropID = "";
    public long ExchangeRate = 1;
    public String UserID = "";
    public String UserAccount = "";
    public String ServerID = "";
    public String PropDesc = "";
    public String CallbackExtraInfo = "";

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
