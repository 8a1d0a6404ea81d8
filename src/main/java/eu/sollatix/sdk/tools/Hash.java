/*
 * Computes a message digest of a string's encoded bytes and renders it as uppercase hex, two
 * characters per byte; sha1 fixes SHA-1 over UTF-8.
 */
package eu.sollatix.sdk.tools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {
    public static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    public static final String SHA_1 = "SHA-1";
    public static final String UTF_8 = "UTF-8";

    @Nullable
    public static String sha1(@NonNull String s) {
        try {
            return encode(s, SHA_1, UTF_8);
        } catch (UnsupportedEncodingException e) {
            // Returns null instead of throwing when UTF-8 is unavailable.
            return null;
        }
    }

    @Nullable
    public static String encode(@NonNull String s, @NonNull String algorithm, @NonNull String encoding) throws UnsupportedEncodingException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algorithm);
            md.update(s.getBytes(encoding));
            byte[] aMessageDigest = md.digest();
            return printHexBinary(aMessageDigest);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name yields null, while an unknown encoding name propagates as
            // UnsupportedEncodingException.
            return null;
        }
    }

    public static String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length*2);
        for (byte b : data) {
            // The mask drops sign bits from the shift, e.g. byte -95: -95 >> 4 is -6, & 0xF gives
            // 10, so 'A'; then -95 & 0xF gives 1, so '1'.
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }
}
