package com.elnenor.beautyaccount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharSetUtil {
    /**
     * Matches the literal escape text, e.g. backslash, 'u', 4E2D, not an already decoded
     * character.
     */
    public static Pattern p = Pattern.compile("\\\\u([0-9a-fA-F]{4})");//匹配Unicode字符
    public static String decodeUnicode(String data) {
        //利用正则查找unicode的位置
        Matcher matcher = p.matcher(data);
        StringBuffer sb = new StringBuffer();
        int idx = 0;
        while(matcher.find(idx)){
            int pos = matcher.start();
            //添加没有Unicode码的部分
            if(pos > idx){
                sb.append(data.substring(idx, pos));
            }
            //String转换成Integer,再转换成char实现解码
            int code = Integer.valueOf(matcher.group(1),16);
            // Example: 0x4E2D is appended as the char U+4E2D. Escaped surrogate halves are
            // appended one after another and so form a single character.
            sb.append((char) code);
            idx = matcher.end();
        }
        //添加最后一个unicode码之后剩余的部分
        int end = data.length();
        if(end > idx){
            sb.append(data.substring(idx, end));
        }
        return sb.toString();
    }
}
