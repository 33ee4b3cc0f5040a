package cn.garmevio.materialcenter.api.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lets Gson accept booleans that arrive as numbers or strings. Writing always emits a real JSON
 * boolean or null.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {

        if (value == null) {
            out.nullValue();
        }else{
            out.value(value);
        }

    }

    /**
     * <p>The rule is:
     * <p>{@link JsonToken#NULL} -> null
     * <p>{@link JsonToken#BOOLEAN} -> same
     * <p>
     * {@link JsonToken#NUMBER} -> true if the number is not 0, otherwise false
     * {@link JsonToken#STRING} mapped to its boolean value.
     * All other combinations are illegal.
     *
     * @param in
     */
    @Override
    public Boolean read(JsonReader in) throws IOException {
        // 先看看 是什么类型
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // nextInt throws NumberFormatException for a fractional or out-of-range number
                // such as 1.5. Any whole number other than 0, for example -1 or 2, reads as true.
                int next = in.nextInt();

                    // 是int就是int, 不去管int到底是几
                    return next != 0;

            case STRING:
                // Only "true", in any letter case, gives true. "1", "yes" and "" all give false.
                return Boolean.parseBoolean(in.nextString());
            default:
                // Objects and arrays end up here and throw.
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }
}
