/*
 * Page id strings, each value being the constant name with PAGE_ replaced by P320_ and any _ALT
 * suffix dropped. Like EventIds, they follow the B, M, P, L segment pattern, but with no F
 * segment.
 */
package cn.garmevio.pMix.statistics;

/**
 * 页面ID
 */
public class PageIds {
	public static final String PAGE_B01_M01_P01_L1 = "P320_B01_M01_P01_L1";
	public static final String PAGE_B01_M01_P02_L1 = "P320_B01_M01_P02_L1";
	public static final String PAGE_B01_M01_P03_L1 = "P320_B01_M01_P03_L1";
	public static final String PAGE_B01_M01_P04_L1 = "P320_B01_M01_P04_L1";
	/**
	 * The M88, M86, M84 and M85 entries are declared out of numeric order; only the string values
	 * matter.
	 */
	public static final String PAGE_B01_M88_P01_L1 = "P320_B01_M88_P01_L1";
	public static final String PAGE_B01_M86_P01_L1 = "P320_B01_M86_P01_L1";
	public static final String PAGE_B01_M84_P01_L1 = "P320_B01_M84_P01_L1";
	public static final String PAGE_B01_M85_P01_L1 = "P320_B01_M85_P01_L1";
	public static final String PAGE_B01_M84_P02_L1 = "P320_B01_M84_P02_L1";
	public static final String PAGE_B01_M84_P03_L1 = "P320_B01_M84_P03_L1";
	public static final String PAGE_B01_M03_P01_L1 = "P320_B01_M03_P01_L1";
	public static final String PAGE_B01_M03_P02_L1 = "P320_B01_M03_P02_L1";
	/**
	 * PAGE_B02_M03_P03_L1_ALT holds the same string, so the two names report the same page; they
	 * are the only B02 ids here.
	 */
	public static final String PAGE_B02_M03_P03_L1 = "P320_B02_M03_P03_L1";
	public static final String PAGE_B02_M03_P03_L1_ALT = "P320_B02_M03_P03_L1";
	public static final String PAGE_B01_M02_P01_L1 = "P320_B01_M02_P01_L1";
	public static final String PAGE_B01_M02_P01_L11 = "P320_B01_M02_P01_L11";
	public static final String PAGE_B01_M02_P01_L12 = "P320_B01_M02_P01_L12";
	public static final String PAGE_B01_M02_P01_L13 = "P320_B01_M02_P01_L13";
	/**
	 * L131 is its own value after L13; a prefix match on ..._L13 would include it, and the same
	 * happens with L15 and L151 to L153.
	 */
	public static final String PAGE_B01_M02_P01_L131 = "P320_B01_M02_P01_L131";
	public static final String PAGE_B01_M02_P01_L14 = "P320_B01_M02_P01_L14";
	public static final String PAGE_B01_M02_P01_L15 = "P320_B01_M02_P01_L15";
	public static final String PAGE_B01_M02_P01_L151 = "P320_B01_M02_P01_L151";
	public static final String PAGE_B01_M02_P01_L152 = "P320_B01_M02_P01_L152";
	public static final String PAGE_B01_M02_P01_L153 = "P320_B01_M02_P01_L153";
	public static final String PAGE_B01_M02_P02_L1 = "P320_B01_M02_P02_L1";
	public static final String PAGE_B01_M02_P03_L1 = "P320_B01_M02_P03_L1";
	public static final String PAGE_B01_M02_P03_L12 = "P320_B01_M02_P03_L12";
	/**
	 * The only B03 page; EventIds has matching entries from _F00 to _F04 for it.
	 */
	public static final String PAGE_B03_M02_P04_L1 = "P320_B03_M02_P04_L1";
}
