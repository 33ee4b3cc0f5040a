/*
 * Event id strings. Each value is the constant's name with EVENT_ replaced by P320_, or, for _ALT
 * names, the value of the name without the suffix. Callers such as StatisticsManager.recordEvent
 * can be given a fixed name instead of a literal. Values follow a B, M, P, L, F segment pattern.
 * Constants that share everything up to L form one group, and the trailing F number varies within
 * it.
 */
package cn.garmevio.pMix.statistics;

/**
 * 事件ID
 */
public class EventIds {

	/**
	 * F numbering in this group starts at 01 while several later groups start at F00; the numbers
	 * are only labels, so don't assume every group has an F00.
	 */
	public static final String EVENT_B02_M01_P01_L1_F01 = "P320_B02_M01_P01_L1_F01";
	public static final String EVENT_B02_M01_P01_L1_F02 = "P320_B02_M01_P01_L1_F02";
	public static final String EVENT_B02_M01_P01_L1_F03 = "P320_B02_M01_P01_L1_F03";
	public static final String EVENT_B02_M01_P01_L1_F04 = "P320_B02_M01_P01_L1_F04";
	public static final String EVENT_B02_M01_P01_L1_F05 = "P320_B02_M01_P01_L1_F05";
	/**
	 * This M01 P02 group runs from F00 to F12 without gaps.
	 */
	public static final String EVENT_B02_M01_P02_L1_F00 = "P320_B02_M01_P02_L1_F00";
	public static final String EVENT_B02_M01_P02_L1_F01 = "P320_B02_M01_P02_L1_F01";
	public static final String EVENT_B02_M01_P02_L1_F02 = "P320_B02_M01_P02_L1_F02";
	public static final String EVENT_B02_M01_P02_L1_F03 = "P320_B02_M01_P02_L1_F03";
	public static final String EVENT_B02_M01_P02_L1_F04 = "P320_B02_M01_P02_L1_F04";
	public static final String EVENT_B02_M01_P02_L1_F05 = "P320_B02_M01_P02_L1_F05";
	public static final String EVENT_B02_M01_P02_L1_F06 = "P320_B02_M01_P02_L1_F06";
	public static final String EVENT_B02_M01_P02_L1_F07 = "P320_B02_M01_P02_L1_F07";
	public static final String EVENT_B02_M01_P02_L1_F08 = "P320_B02_M01_P02_L1_F08";
	public static final String EVENT_B02_M01_P02_L1_F09 = "P320_B02_M01_P02_L1_F09";
	public static final String EVENT_B02_M01_P02_L1_F10 = "P320_B02_M01_P02_L1_F10";
	public static final String EVENT_B02_M01_P02_L1_F11 = "P320_B02_M01_P02_L1_F11";
	public static final String EVENT_B02_M01_P02_L1_F12 = "P320_B02_M01_P02_L1_F12";
	public static final String EVENT_B02_M01_P03_L1_F00 = "P320_B02_M01_P03_L1_F00";
	public static final String EVENT_B02_M01_P03_L1_F01 = "P320_B02_M01_P03_L1_F01";
	public static final String EVENT_B02_M01_P04_L1_F00 = "P320_B02_M01_P04_L1_F00";
	public static final String EVENT_B02_M01_P04_L1_F01 = "P320_B02_M01_P04_L1_F01";
	public static final String EVENT_B02_M03_P01_L1_F00 = "P320_B02_M03_P01_L1_F00";
	public static final String EVENT_B02_M03_P01_L1_F01 = "P320_B02_M03_P01_L1_F01";
	public static final String EVENT_B02_M03_P01_L1_F02 = "P320_B02_M03_P01_L1_F02";
	public static final String EVENT_B02_M03_P01_L1_F03 = "P320_B02_M03_P01_L1_F03";
	/**
	 * F01 and F02 are declared before F00 here, as F01 is before F00 in the P04 group below;
	 * declaration order carries no meaning, only the string value does.
	 */
	public static final String EVENT_B02_M03_P02_L1_F01 = "P320_B02_M03_P02_L1_F01";
	public static final String EVENT_B02_M03_P02_L1_F02 = "P320_B02_M03_P02_L1_F02";
	public static final String EVENT_B02_M03_P02_L1_F00 = "P320_B02_M03_P02_L1_F00";
	/**
	 * These values extend PageIds.PAGE_B02_M03_P03_L1 by an _F suffix.
	 */
	public static final String EVENT_B02_M03_P03_L1_F00 = "P320_B02_M03_P03_L1_F00";
	public static final String EVENT_B02_M03_P03_L1_F01 = "P320_B02_M03_P03_L1_F01";
	public static final String EVENT_B02_M03_P04_L1_F01 = "P320_B02_M03_P04_L1_F01";
	public static final String EVENT_B02_M03_P04_L1_F00 = "P320_B02_M03_P04_L1_F00";
	/**
	 * L11 values differ from the L1 ones above only in the L segment.
	 */
	public static final String EVENT_B02_M03_P04_L11_F01 = "P320_B02_M03_P04_L11_F01";
	public static final String EVENT_B02_M03_P04_L11_F02 = "P320_B02_M03_P04_L11_F02";
	public static final String EVENT_B02_M03_P04_L11_F03 = "P320_B02_M03_P04_L11_F03";
	/**
	 * M02 groups are declared as P03, then P02, then P01, and P03 jumps from F01 to F04.
	 */
	public static final String EVENT_B02_M02_P03_L1_F00 = "P320_B02_M02_P03_L1_F00";
	public static final String EVENT_B02_M02_P03_L1_F01 = "P320_B02_M02_P03_L1_F01";
	public static final String EVENT_B02_M02_P03_L1_F04 = "P320_B02_M02_P03_L1_F04";
	public static final String EVENT_B02_M02_P03_L1_F05 = "P320_B02_M02_P03_L1_F05";
	public static final String EVENT_B02_M02_P02_L1_F00 = "P320_B02_M02_P02_L1_F00";
	public static final String EVENT_B02_M02_P02_L1_F01 = "P320_B02_M02_P02_L1_F01";
	public static final String EVENT_B02_M02_P02_L1_F02 = "P320_B02_M02_P02_L1_F02";
	/**
	 * The L1 group of this prefix runs F00 to F09; the L11 to L153 groups of the same prefix
	 * follow it.
	 */
	public static final String EVENT_B02_M02_P01_L1_F00 = "P320_B02_M02_P01_L1_F00";
	public static final String EVENT_B02_M02_P01_L1_F01 = "P320_B02_M02_P01_L1_F01";
	public static final String EVENT_B02_M02_P01_L1_F02 = "P320_B02_M02_P01_L1_F02";
	public static final String EVENT_B02_M02_P01_L1_F03 = "P320_B02_M02_P01_L1_F03";
	public static final String EVENT_B02_M02_P01_L1_F04 = "P320_B02_M02_P01_L1_F04";
	public static final String EVENT_B02_M02_P01_L1_F05 = "P320_B02_M02_P01_L1_F05";
	public static final String EVENT_B02_M02_P01_L1_F06 = "P320_B02_M02_P01_L1_F06";
	public static final String EVENT_B02_M02_P01_L1_F07 = "P320_B02_M02_P01_L1_F07";
	public static final String EVENT_B02_M02_P01_L1_F08 = "P320_B02_M02_P01_L1_F08";
	public static final String EVENT_B02_M02_P01_L1_F09 = "P320_B02_M02_P01_L1_F09";
	/**
	 * The only B03 id among the B02 M02 entries; it differs from its neighbours in the B segment.
	 */
	public static final String EVENT_B03_M02_P01_L1_F01 = "P320_B03_M02_P01_L1_F01";
	public static final String EVENT_B02_M02_P01_L11_F00 = "P320_B02_M02_P01_L11_F00";
	public static final String EVENT_B02_M02_P01_L11_F01 = "P320_B02_M02_P01_L11_F01";
	/**
	 * Same string as EVENT_B02_M02_P01_L11_F01, so both names record an identical event and can't
	 * be told apart once sent; the _ALT suffix exists only in the Java name.
	 */
	public static final String EVENT_B02_M02_P01_L11_F01_ALT = "P320_B02_M02_P01_L11_F01";
	public static final String EVENT_B02_M02_P01_L12_F00 = "P320_B02_M02_P01_L12_F00";
	public static final String EVENT_B02_M02_P01_L12_F01 = "P320_B02_M02_P01_L12_F01";
	public static final String EVENT_B02_M02_P01_L13_F00 = "P320_B02_M02_P01_L13_F00";
	public static final String EVENT_B02_M02_P01_L13_F01 = "P320_B02_M02_P01_L13_F01";
	/**
	 * Duplicates the value of EVENT_B02_M02_P01_L13_F01 in the same way.
	 */
	public static final String EVENT_B02_M02_P01_L13_F01_ALT = "P320_B02_M02_P01_L13_F01";
	/**
	 * L131, L151, L152 and L153 are separate L values, not numbers inside the L13 or L15 groups;
	 * matching by the prefix P320_B02_M02_P01_L13 would also catch L131.
	 */
	public static final String EVENT_B02_M02_P01_L131_F00 = "P320_B02_M02_P01_L131_F00";
	public static final String EVENT_B02_M02_P01_L131_F01 = "P320_B02_M02_P01_L131_F01";
	public static final String EVENT_B02_M02_P01_L14_F00 = "P320_B02_M02_P01_L14_F00";
	public static final String EVENT_B02_M02_P01_L14_F01 = "P320_B02_M02_P01_L14_F01";
	/**
	 * Duplicates the value of EVENT_B02_M02_P01_L14_F01 in the same way.
	 */
	public static final String EVENT_B02_M02_P01_L14_F01_ALT = "P320_B02_M02_P01_L14_F01";
	public static final String EVENT_B02_M02_P01_L15_F00 = "P320_B02_M02_P01_L15_F00";
	public static final String EVENT_B02_M02_P01_L15_F01 = "P320_B02_M02_P01_L15_F01";
	public static final String EVENT_B02_M02_P01_L15_F02 = "P320_B02_M02_P01_L15_F02";
	public static final String EVENT_B02_M02_P01_L15_F03 = "P320_B02_M02_P01_L15_F03";
	public static final String EVENT_B02_M02_P01_L15_F04 = "P320_B02_M02_P01_L15_F04";
	public static final String EVENT_B02_M02_P01_L151_F00 = "P320_B02_M02_P01_L151_F00";
	public static final String EVENT_B02_M02_P01_L151_F01 = "P320_B02_M02_P01_L151_F01";
	public static final String EVENT_B02_M02_P01_L152_F00 = "P320_B02_M02_P01_L152_F00";
	public static final String EVENT_B02_M02_P01_L152_F01 = "P320_B02_M02_P01_L152_F01";
	/**
	 * L152 runs from F00 to F09 with no gaps.
	 */
	public static final String EVENT_B02_M02_P01_L152_F02 = "P320_B02_M02_P01_L152_F02";
	public static final String EVENT_B02_M02_P01_L152_F03 = "P320_B02_M02_P01_L152_F03";
	public static final String EVENT_B02_M02_P01_L152_F04 = "P320_B02_M02_P01_L152_F04";
	public static final String EVENT_B02_M02_P01_L152_F05 = "P320_B02_M02_P01_L152_F05";
	public static final String EVENT_B02_M02_P01_L152_F06 = "P320_B02_M02_P01_L152_F06";
	public static final String EVENT_B02_M02_P01_L152_F07 = "P320_B02_M02_P01_L152_F07";
	public static final String EVENT_B02_M02_P01_L152_F08 = "P320_B02_M02_P01_L152_F08";
	public static final String EVENT_B02_M02_P01_L152_F09 = "P320_B02_M02_P01_L152_F09";
	public static final String EVENT_B02_M02_P01_L153_F00 = "P320_B02_M02_P01_L153_F00";
	public static final String EVENT_B02_M02_P01_L153_F01 = "P320_B02_M02_P01_L153_F01";
	public static final String EVENT_B02_M02_P01_L153_F02 = "P320_B02_M02_P01_L153_F02";
	/**
	 * This group matches PageIds.PAGE_B03_M02_P04_L1 with an _F suffix added; e.g. that page id
	 * plus _F00 gives the value of EVENT_B03_M02_P04_L1_F00.
	 */
	public static final String EVENT_B03_M02_P04_L1_F00 = "P320_B03_M02_P04_L1_F00";
	public static final String EVENT_B03_M02_P04_L1_F01 = "P320_B03_M02_P04_L1_F01";
	public static final String EVENT_B03_M02_P04_L1_F02 = "P320_B03_M02_P04_L1_F02";
	public static final String EVENT_B03_M02_P04_L1_F03 = "P320_B03_M02_P04_L1_F03";
	public static final String EVENT_B03_M02_P04_L1_F04 = "P320_B03_M02_P04_L1_F04";
}
