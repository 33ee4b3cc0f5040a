/*
 * Integer codes held as public constants whose names spell out their own values. The class has no
 * logic, so callers compare or switch on these ints directly. Apart from 103, which appears twice,
 * every value here is distinct, so two different names never collide in a switch.
 */
package cn.garmevio.pMix.framework;

public class ActivityCodes {
    /**
     * This run covers 48 to 61 in order, with 140 and 141 placed after 48 and 49. None of these
     * overlap the 1–19, 41–47 or 100–131 groups further down.
     */
    public static final int CODE_48 = 48;
    public static final int CODE_140 = 140;
    public static final int CODE_49 = 49;
    public static final int CODE_141 = 141;
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_55 = 55;
    public static final int CODE_56 = 56;
    public static final int CODE_57 = 57;
    public static final int CODE_58 = 58;
    public static final int CODE_59 = 59;
    public static final int CODE_60 = 60;
    public static final int CODE_61 = 61;
    /**
     * 70 and 72 to 75 form their own group, and 71 has no constant.
     */
    public static final int CODE_70 = 70;
    public static final int CODE_72 = 72;
    public static final int CODE_73 = 73;
    public static final int CODE_74 = 74;
    public static final int CODE_75 = 75;
    /**
     * Equals CODE_103_ALT below. Java rejects a switch that lists both as case labels because they
     * are the same constant value, so use only one of them per switch.
     */
    public static final int CODE_103 = 103;

    /**
     * From here the lines alternate a code from 100–131 with a small one: 1 to 19 sit beside 106
     * to 124, and further down 41 to 47 sit beside 125 to 131.
     */
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    /**
     * Same value as CODE_103, so comparing a code against either name gives the same result.
     */
    public static final int CODE_103_ALT = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_1 = 1;
    public static final int CODE_106 = 106;
    public static final int CODE_2 = 2;
    public static final int CODE_107 = 107;
    public static final int CODE_3 = 3;
    public static final int CODE_108 = 108;
    public static final int CODE_4 = 4;
    public static final int CODE_109 = 109;
    public static final int CODE_5 = 5;
    public static final int CODE_110 = 110;
    public static final int CODE_6 = 6;
    public static final int CODE_111 = 111;
    public static final int CODE_7 = 7;
    public static final int CODE_112 = 112;

    public static final int CODE_8 = 8;
    public static final int CODE_113 = 113;
    public static final int CODE_9 = 9;
    public static final int CODE_114 = 114;
    public static final int CODE_10 = 10;
    public static final int CODE_115 = 115;
    public static final int CODE_11 = 11;
    public static final int CODE_116 = 116;
    public static final int CODE_12 = 12;
    public static final int CODE_117 = 117;
    public static final int CODE_13 = 13;
    public static final int CODE_118 = 118;
    public static final int CODE_14 = 14;
    public static final int CODE_119 = 119;
    public static final int CODE_15 = 15;
    public static final int CODE_120 = 120;
    public static final int CODE_16 = 16;
    public static final int CODE_121 = 121;
    public static final int CODE_17 = 17;
    public static final int CODE_122 = 122;
    public static final int CODE_18 = 18;
    public static final int CODE_123 = 123;
    public static final int CODE_19 = 19;
    public static final int CODE_124 = 124;

    public static final int CODE_41 = 41;
    public static final int CODE_125 = 125;
    public static final int CODE_42 = 42;
    public static final int CODE_126 = 126;
    public static final int CODE_43 = 43;
    public static final int CODE_127 = 127;
    public static final int CODE_44 = 44;
    public static final int CODE_128 = 128;
    public static final int CODE_45 = 45;
    public static final int CODE_129 = 129;
    public static final int CODE_46 = 46;
    public static final int CODE_130 = 130;
    public static final int CODE_47 = 47;
    public static final int CODE_131 = 131;
}
