/*
 * Formats amounts by truncating toward zero, never rounding: dealMoney keeps exactly two decimals,
 * dealMoneyWithOut keeps at most two, and dealInteger keeps none. The String versions first go
 * through parse, which maps null, blank or non-numeric text to 0.
 */
package com.elnenor.datingwalletlib.frame.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Money as shown: two decimals (yuan), or a whole number (counts). */
public class MoneyUtils {
    public static String dealMoney(double money) {
        // 9.999 gives "9.99", 5 gives "5.00" and -1.239 gives "-1.23".
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    public static String dealMoney(String money) {
        return dealMoney(parse(money));
    }

    public static String dealMoneyWithOut(String money) {
        return dealMoneyWithOut(parse(money));
    }

    /** Two decimals at most, without trailing zeros: 12.50 gives "12.5". */
    public static String dealMoneyWithOut(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    public static String dealInteger(String number) {
        return BigDecimal.valueOf(parse(number)).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    public static String dealInteger(double number) {
        // Goes through the string form, so the double is printed and parsed again before
        // truncation; 7.9 gives "7".
        return dealInteger(String.valueOf(number));
    }

    private static double parse(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
