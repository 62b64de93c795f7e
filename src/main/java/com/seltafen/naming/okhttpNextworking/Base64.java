package com.seltafen.naming.okhttpNextworking;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) on one line.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
