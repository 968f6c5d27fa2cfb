/*
 * Callback interface that hands back one string result through onResult.
 */
package callback;

public interface StringCallback {
    void onResult(final String value);
}
