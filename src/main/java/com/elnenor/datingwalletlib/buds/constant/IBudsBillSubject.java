/*
 * String constants naming bill subject categories; each value is spelled the same as its
 * constant's name.
 */
package com.elnenor.datingwalletlib.buds.constant;

public interface IBudsBillSubject {
    String EARNINGS = "EARNINGS";
    String CONSUME = "CONSUME";
    String AWARD = "AWARD";
    String WITHDRAW = "WITHDRAW";
    String DRAWEARNINGS = "DRAWEARNINGS";

}
