package com.altatro.dict.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The evaluator's PCM recording is turned into the sentence's MP3 (RecordingViewHolder's step). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // EudicApplication does not compile yet
public class RecordingEncodeTest {
    @Test
    public void pcmRecordingBecomesMp3() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File pcm = new File(dir, "temp.pcm");
        File mp3 = new File(dir, "uuid_0.mp3");
        byte[] data = new byte[16000 * 2]; // one second, 16 kHz 16-bit mono
        for (int i = 0; i < data.length / 2; i++) {
            short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        Files.write(pcm.toPath(), data);

        JniLame.encode(pcm.getPath(), mp3.getPath());

        byte[] out = Files.readAllBytes(mp3.toPath());
        assertTrue("mp3 of " + out.length + " bytes", out.length > 1000 && out.length < data.length);
        assertEquals(0xFF, out[0] & 0xFF); // MPEG audio frame sync
        assertEquals(0xE0, out[1] & 0xE0);
    }
}
