/*
 * Holds the yuan sign, Unicode U+00A5, as a char constant.
 */
package com.elnenor.datingwalletlib.buds.constant;

public class RmbSymbol {
    public static final char RMB_SYMBOL = 0x00A5;
}
