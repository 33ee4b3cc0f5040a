/*
 * Reads int and string columns from a Cursor and turns any exception, such as a bad column index
 * or a closed cursor, into a fallback: 0 or an empty string for the plain getters, and the
 * caller's value for the OrDefault variants.
 */
package frame.util;

import android.database.Cursor;

public class CursorUtil {

    public static int getInt(Cursor cursor, int column) {
        try {
            return cursor.getInt(column);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getString(Cursor cursor, int column) {
        try {
            return cursor.getString(column);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getIntOrDefault(Cursor cursor, int column, int defValue) {
        try {
            return cursor.getInt(column);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getStringOrDefault(Cursor cursor, int column, String defValue) {
        try {
            return cursor.getString(column);
        } catch (Exception e) {
            return defValue;
        }
    }
}
