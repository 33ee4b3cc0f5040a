/*
 * Adds and subtracts through BigDecimal built from each double's shortest string form, so 0.1 +
 * 0.2 gives 0.3 rather than 0.30000000000000004. Also formats numbers with thousands separators
 * and fixed decimals.
 */
package com.elnenor.datingwalletlib.frame.utils.financial_math_util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/** Money arithmetic in BigDecimal and its display with thousands separators. */
public class FinancialCalculationUtil {
    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /** 1234567.5 gives "1,234,567.50". */
    public static String thousandthPlaceNumFormat(double number) {
        // With no setScale, DecimalFormat rounds half-even here, so 2.345 gives "2.34" and 2.355
        // gives "2.36".
        return new DecimalFormat("#,##0.00").format(BigDecimal.valueOf(number));
    }

    public static String thousandthPlaceNumFormat(String number) {
        try {
            return thousandthPlaceNumFormat(Double.parseDouble(number));
        } catch (RuntimeException e) {
            // Null or non-numeric text formats as "0.00".
            return thousandthPlaceNumFormat(0);
        }
    }

    /** 1234.567 gives "1,234.56". */
    public static String thousandthPlaceNumFormatAndKeepUpTwoDecimalPlaces(double number) {
        return new DecimalFormat("#,##0.00").format(BigDecimal.valueOf(number).setScale(2, RoundingMode.DOWN));
    }

    /** 1234.9 gives "1,234". */
    public static String thousandthPlaceNumFormatAndKeepUpInt(double number) {
        return new DecimalFormat("#,##0").format(BigDecimal.valueOf(number).setScale(0, RoundingMode.DOWN));
    }

    /** "8.50" gives "8.5", "8.0" gives "8". */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') > 0) {
            // Runs only when a dot follows at least one character, so "100" keeps its zeros and
            // ".50" is left as it is.
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }
}
