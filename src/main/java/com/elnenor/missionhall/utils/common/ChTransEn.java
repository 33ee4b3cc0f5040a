/*
 * Percent-encodes, as UTF-8, each character whose UTF-8 form takes more than one byte, keeps the
 * rest unchanged, then prints and returns the result; a null input is caught and yields "".
 */
package com.elnenor.missionhall.utils.common;

import java.net.URLEncoder;

@Deprecated
public class ChTransEn {
    //将中文转化成utf-8的16进制数字
    public static String utf8Togb2312(String str) {
        String strUtf8 = "";
        try {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // Example: "a中" keeps "a" and turns 中 into its three UTF-8 bytes, each written as
                // %XX.
                if (("" + c).getBytes("utf-8").length > 1 && c != ':' && c != '/') {
                    strUtf8 += URLEncoder.encode("" + c, "utf-8");
                } else {
                    strUtf8 += c;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println(strUtf8);
        }
        return strUtf8;
    }


}
