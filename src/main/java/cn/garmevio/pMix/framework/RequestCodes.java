/*
 * Request codes 0xff01 (65281) and 0xff03 (65283); both fit in 16 bits.
 */
package cn.garmevio.pMix.framework;

public class RequestCodes {
    public static final int REQUEST_FF01 = 0xff01;
    public static final int REQUEST_FF03 = 0xff03;
}
