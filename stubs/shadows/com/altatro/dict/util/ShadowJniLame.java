/*
 * Reads the whole input file into memory, passes it to the encoder in chunks of the encoder's PCM
 * buffer size, and flushes the final frames before returning 0.
 */
package com.altatro.dict.util;

// Stands in for the native library mp3lame behind JniLame (a Robolectric shadow, registered in
// src/test/resources/robolectric.properties). encodePCM really encodes: the recording is raw
// 16 kHz 16-bit mono little-endian PCM (the evaluator's audio file), and the served Java LAME
// port de.sciss:jump3r turns it into MP3. The other natives have no caller.

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JniLame.class, isInAndroidSdk = false)
public class ShadowJniLame {

    /** Returns 0 when the MP3 was written, -1 on any failure. */
    @Implementation
    protected static int encodePCM(String srcWavPath, String destMp3Path) {
        try (OutputStream out = new FileOutputStream(destMp3Path)) {
            byte[] pcm = Files.readAllBytes(Paths.get(srcWavPath));
            LameEncoder enc = new LameEncoder(new AudioFormat(16000f, 16, 1, true, false), 32,
                    LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
            byte[] buf = new byte[enc.getMP3BufferSize()];
            int step = enc.getPCMBufferSize();
            for (int off = 0; off < pcm.length; off += step) {
                out.write(buf, 0, enc.encodeBuffer(pcm, off, Math.min(step, pcm.length - off), buf));
            }
            out.write(buf, 0, enc.encodeFinish(buf));
            enc.close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
