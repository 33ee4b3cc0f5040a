package com.elnenor.datingwalletlib.coupon.utils;

import java.math.BigDecimal;

public class NumberFormatUtil {
    /** A price without trailing zeros: "10.0" gives "10", "9.50" gives "9.5"; bad input is kept. */
    public static String checkPrice(String price) {
        try {
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }
}
