/*
 * String constants giving an earnings money flow's direction: incoming or outgoing.
 */
package com.elnenor.datingwalletlib.buds.constant;

public interface IBudsEarningsMoneyFlow {
    String INCOME = "INCOME";
    String OUTCOME = "OUTCOME";
}
