/*
 * Shared fixed display text for the credit module, held as static constants.
 */
package com.elnenor.integration.constants;

/**
 * 积分模块相关的静态文本常量。
 */
public class CreditLabels {

    public static final String MY_POINTS = "我的积分";

    public static final String OPEN = "开启";

    public static final String CLOSE = "关闭";

    public static final String POINT_RULES = "积分规则";
}
