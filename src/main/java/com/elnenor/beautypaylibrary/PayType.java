/*
 * Names the three payment methods as enum constants, spelled as declared.
 */
package com.elnenor.beautypaylibrary;

/**
 * @description 支付方式
 */
public enum PayType {
    ALIPAY, WEICAHT, YIWANGTONG
}
