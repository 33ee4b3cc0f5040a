package com.elnenor.missionhall.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {

    /** An amount in yuan with two decimals, rounded half up: 5 gives "5.00". */
    public static String dealMoney(double money) {
        return new BigDecimal(String.valueOf(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
