/*
 * What PlatformBase needs from a pay provider: initializing, paying through a GUI, checking
 * orders, and the exchange rate and its name.
 */
package com.garreren.gsdk.core.pay;

import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;

public interface IPayProvider {
    void Initialize();

    void StartPayWithGUI(PayInfo payInfo, IPayHandler payHandler);

    void StartCheckOrder(PayInfo payInfo, String orderIDStr, ICheckOrderHandler checkOrderHandler);

    float GetExchangeRate();

    String GetExchangeName();
}
