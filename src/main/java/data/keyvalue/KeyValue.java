/*
 * Mutable pair of a string key and a string value, with public fields and plain getters and
 * setters.
 */
package data.keyvalue;

public class KeyValue {
    public String key;
    public String value;

    public void setValue(String value) {
        this.value = value;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getValue() {
        return value;
    }
    public String getKey() {
        return key;
    }
}
