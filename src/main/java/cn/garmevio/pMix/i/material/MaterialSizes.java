/*
 * Holds two integer size constants, 50 and 150, and nothing else.
 */
package cn.garmevio.pMix.i.material;

public class MaterialSizes {
    public static final int SIZE_SMALL = 50;
    public static final int SIZE_LARGE = 150;

}
