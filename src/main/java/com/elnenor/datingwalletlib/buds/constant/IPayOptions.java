/*
 * Integer codes, 0 to 2, one for each payment option.
 */
package com.elnenor.datingwalletlib.buds.constant;

public interface IPayOptions {
    int WALLET_BALANCE_PAY = 0;
    int ALI_PAY = 1;
    int WECHAT_PAY = 2;
}
