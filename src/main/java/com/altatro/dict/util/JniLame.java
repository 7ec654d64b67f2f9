/*
 * Loads the mp3lame native library when the class is initialized and exposes one public entry
 * point, encode, which hands both paths to the native PCM encoder and drops its int result.
 */
package com.altatro.dict.util;

public class JniLame {

    static {
        System.loadLibrary("mp3lame");
    }

    private static native int encodeFile(String srcWavPath, String destMp3Path);

    private static native int encodePCM(String srcWavPath, String destMp3Path);

    private static native void initEncoder(int in_nc, int samplerate, int out_samplerate, int brate, int save_wave);

    private static native void destroyEncoder();

    public static void encode(String srcWavPath, String destMp3Path) {
        encodePCM(srcWavPath, destMp3Path);
    }
}
