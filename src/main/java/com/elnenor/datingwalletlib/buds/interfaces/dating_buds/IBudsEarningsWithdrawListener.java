package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IBudsEarningsWithdrawListener {

    /**
     * Withdrawal request with the amount as a string plus an int id.
     */
    void onWithdraw(String money, int id);

}
