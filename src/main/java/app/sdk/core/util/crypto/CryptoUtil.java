/*
 * Turns a passphrase of any length into a 128-bit AES key and puts a fresh random IV with each
 * cipher text, so equal plaintexts encrypt differently.
 */
package app.sdk.core.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a random IV in front of the cipher text; the whole is Base64 text.
 */
public final class CryptoUtil {
    private static final String KEY = "com.jr.ysqy.mi.secure.prefs";
    private static final int IV_SIZE = 16;

    public static String getKey() {
        return KEY;
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // The output is the 16 IV bytes followed by the cipher text; for example, a 5-byte UTF-8
        // plaintext pads to one 16-byte block, giving 32 bytes before Base64.
        byte[] out = Arrays.copyOf(iv, IV_SIZE + body.length);
        System.arraycopy(body, 0, out, IV_SIZE, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        // The first 16 decoded bytes are the IV and the rest is decrypted; input shorter than 16
        // bytes makes the length negative, so doFinal throws.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_SIZE))
                .doFinal(in, IV_SIZE, in.length - IV_SIZE);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // The SHA-256 digest of the passphrase is cut to its first 16 bytes, which gives an
        // AES-128 key whatever the passphrase length.
        byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
