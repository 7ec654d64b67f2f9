/*
 * Encodes and decodes Base64 in groups of three bytes to four characters, using one fixed
 * alphabet. The decode table is built once in the static block and shared by every caller.
 */
package com.altatro.ting.util;

/**
 * Standard-alphabet Base64 routines for Base64InputStream/Base64OutputStream, plus encode(byte[])
 * for ApiUrlUtil and LogWriter. The options are accepted and not used.
 */
final class Base64 {
    private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /** -9 = invalid, -5 = white space, -1 = '=' padding, else the 6-bit value. */
    private static final byte[] DECODABET = new byte[128];

    static {
        // Every entry starts as invalid; white space, padding and the 64 alphabet characters then
        // overwrite their own entries.
        java.util.Arrays.fill(DECODABET, (byte) -9);
        DECODABET[' '] = DECODABET['\t'] = DECODABET['\n'] = DECODABET['\r'] = -5;
        DECODABET['='] = -1;
        for (int i = 0; i < 64; i++) DECODABET[ALPHABET[i]] = (byte) i;
    }

    static byte[] getDecodabet(int options) {
        return DECODABET;
    }

    static byte[] encode3to4(byte[] b4, byte[] threeBytes, int numSigBytes, int options) {
        return encode3to4(threeBytes, 0, numSigBytes, b4, 0, options);
    }

    static byte[] encode3to4(byte[] src, int srcOffset, int numSigBytes, byte[] dest, int destOffset, int options) {
        int in = 0;
        // Packs up to three bytes into 24 bits, first byte highest. For example, "Ma" (0x4D, 0x61,
        // two significant bytes) gives in = 0x4D6100, whose six-bit groups 19, 22 and 4 become
        // "TWE", followed by "=".
        for (int i = 0; i < numSigBytes; i++) in |= (src[srcOffset + i] & 0xff) << (16 - 8 * i);
        for (int i = 0; i < 4; i++)
            dest[destOffset + i] = i <= numSigBytes ? ALPHABET[(in >>> (18 - 6 * i)) & 0x3f] : (byte) '=';
        return dest;
    }

    /** Returns the number of bytes written (1 to 3). */
    static int decode4to3(byte[] src, int srcOffset, byte[] dest, int destOffset, int options) {
        int out = 0, n = 0;
        // The loop stops at the first '=', so n counts only data characters. "TWE=" gives n = 3
        // and two output bytes.
        while (n < 4 && src[srcOffset + n] != '=') {
            // & 0x7f keeps the index inside the 128-entry table.
            out |= DECODABET[src[srcOffset + n] & 0x7f] << (18 - 6 * n);
            n++;
        }
        for (int i = 0; i < n - 1; i++) dest[destOffset + i] = (byte) (out >>> (16 - 8 * i));
        return n - 1;
    }

    static String encode(byte[] source) {
        // Each started group of three bytes takes four characters. For example, 4 bytes give 8
        // characters, and the last group is padded with "==".
        byte[] out = new byte[(source.length + 2) / 3 * 4];
        for (int i = 0; i < source.length; i += 3) encode3to4(source, i, Math.min(3, source.length - i), out, i / 3 * 4, 0);
        return new String(out);
    }
}
