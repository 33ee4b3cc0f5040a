/*
 * Single-method check that tells callers whether some condition currently holds.
 */
package com.elnenor.frame.callback2;

/**
 * 条件校验器
 */
public interface Validator {

    boolean isValid();

}
