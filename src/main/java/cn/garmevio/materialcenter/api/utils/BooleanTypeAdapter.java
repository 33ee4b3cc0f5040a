/*
 * Lets Gson read booleans sent as JSON booleans, numbers or strings, and writes them back as plain
 * JSON booleans or null.
 */
package cn.garmevio.materialcenter.api.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean>{
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        Boolean result;
        switch (peek) {
            case BOOLEAN:
                 result = in.nextBoolean();
                 break;
            // Any nonzero integer is true, e.g. 1 or -1; nextInt throws NumberFormatException for
            // a value such as 1.5.
            case NUMBER:
                int i = in.nextInt();
                result = i != 0;
                break;
            // parseBoolean is true only for "true" in any letter case, so "1" or "yes" read as
            // false.
            case STRING:
                String str = in.nextString();
                result = Boolean.parseBoolean(str);
                break;
            case NULL:
                in.nextNull();
                result = null;
                break;
            // Arrays and objects land here and fail the whole parse.
            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
        }
        return result;
    }
}
