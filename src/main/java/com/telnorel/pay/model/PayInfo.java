/*
 * Holds one purchase: prop name, description, price as text and the app's order id; only the price
 * and the order id can be read back.
 */
package com.telnorel.pay.model;

public class PayInfo {
    private String propName;
    private String propDescription;
    /**
     * The price is text, such as "6", and is neither checked nor parsed here.
     */
    private String propPrice;
    private String appOrder;

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setPropDescription(String propDescription) {
        this.propDescription = propDescription;
    }

    public String getPropPrice() {
        return propPrice;
    }

    public void setPropPrice(String propPrice) {
        this.propPrice = propPrice;
    }

    public String getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(String appOrder) {
        this.appOrder = appOrder;
    }
}
