/*
 * Throws NullPointerException when the argument is null, and otherwise returns it unchanged.
 */
package zN.zN.zN.gov.z.imageloader;

import java.util.Objects;

public final class Preconditions {

    public static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }
}
