/*
 * Holds one public string key and its value, with no behaviour.
 */
package app.tracking.support;

public class KeyValue {
    public String key;
    public String value;
}
