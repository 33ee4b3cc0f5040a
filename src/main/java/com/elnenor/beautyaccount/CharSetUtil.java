package com.elnenor.beautyaccount;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharSetUtil {
    /**
     * Matches the literal escape text, e.g. backslash, 'u', 4E2D, not an already decoded
     * character.
     */
    public static Pattern p = Pattern.compile("\\\\u([0-9a-fA-F]{4})");//匹配Unicode字符
    public static String decodeUnicode(String data) {
        Charset set = Charset.forName("UTF-16");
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
            //String转换成Integer,再转换成bytes[],再decode()实现解码
            int code = Integer.valueOf(matcher.group(1),16);
            // Example: 0x4E2D gives bytes 4E 2D 00 00. The trailing zero pair decodes to U+0000,
            // which trim() removes. An escape for a space or control character also comes out
            // empty.
            byte[] bytes = new byte[4];
            bytes[0] = (byte) ((code >> 8) & 0xFF);
            bytes[1] = (byte) (code  & 0xFF);
            sb.append(String.valueOf(set.decode(ByteBuffer.wrap(bytes))).trim());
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
