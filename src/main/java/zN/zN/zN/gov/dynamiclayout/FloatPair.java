/*
 * Holds two floats as a value whose equality and hash depend on both. equals uses Float.compare,
 * so NaN equals NaN and 0.0f differs from -0.0f. hashCode boxes both floats, so equal pairs always
 * hash alike.
 */
package zN.zN.zN.gov.dynamiclayout;

import java.util.Arrays;

public class FloatPair {
    public float first;
    public float second;

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FloatPair.class != o.getClass()) return false;
        FloatPair floatPair = (FloatPair) o;
        return Float.compare(floatPair.first, first) == 0 &&
                Float.compare(floatPair.second, second) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{first, second});
    }
}
