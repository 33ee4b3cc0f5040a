package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IBudsEarningsWithdrawListener {

    /**
     * Withdrawal request with the amount as a string plus its type: 0 withdraws to the balance,
     * 1 exchanges it for buds.
     */
    void onWithdraw(String money, int type);

}
