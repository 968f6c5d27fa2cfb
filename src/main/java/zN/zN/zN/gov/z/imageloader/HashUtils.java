package zN.zN.zN.gov.z.imageloader;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * A simple utility class that handles a collection
 * of useful hash functions
 *
 */
public class HashUtils {

    public static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * Writes two lowercase hex digits per byte, high nibble first. For example, bytes {0x0F, 0xA0}
     * give "0fa0". The range from start to start plus size must lie within bytes.
     */
    public static String toHexRange(byte[] bytes, int start, int size) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        if (start < 0 || start + size > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] res = new char[size * 2];
        int count = 0;
        for (int i = 0; i < size; i++) {
            // Masking turns a negative byte such as -1 into 255 before the shift.
            int b = bytes[i + start] & 0xFF;
            res[count++] = hexDigits[b >> 4];
            res[count++] = hexDigits[b & 0x0F];
        }

        return new String(res, 0, res.length);
    }

    public static String toHex(byte[] bytes) {
        Objects.requireNonNull(bytes, "bytes is null");
        return toHexRange(bytes, 0, bytes.length);
    }

    /**
     * Returns null for null or empty input and for any failure. Otherwise it returns 32 hex
     * characters of the MD5 over the UTF-8 bytes.
     */
    public static String md5(String str) {
        String res = null;
        try {
            if (str != null && str.length() != 0) {
                MessageDigest msgDigest = MessageDigest.getInstance("MD5");
                msgDigest.update(str.getBytes("UTF-8"));
                byte[] digest = msgDigest.digest();

                res = toHex(digest);
            }

        } catch (Exception ex) {
            // ignore
        }

        return res;
    }

}
