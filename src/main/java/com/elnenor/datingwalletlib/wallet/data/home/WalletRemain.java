/*
 * Balance row item. WalletRemainBindView reads the formatted amount straight from the public
 * field.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

public class WalletRemain
{
    public String remainMoney;
    public WalletRemain(String remainMoney)
    {
        this.remainMoney = remainMoney;
    }

    public String getRemainMoney()
    {
        return remainMoney;
    }

    public void setRemainMoney(String remainMoney)
    {
        this.remainMoney = remainMoney;
    }
}
