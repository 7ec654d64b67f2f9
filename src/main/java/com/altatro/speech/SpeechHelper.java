/*
 * startRecording sets isRecording and starts a worker thread running record; stopRecording only
 * clears the flag, and the loop sees it before its next read. The worker writes raw PCM to pcmPath
 * and posts the start and one volume level per buffer to the listener through a main-looper
 * Handler. After the loop it encodes pcmPath into pcmPath + ".mp3" with JniLame and posts that
 * path. isRecording is volatile because the caller's thread writes it while the worker reads it.
 */
package com.altatro.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.altatro.audio.RecordListener;
import com.altatro.dict.util.JniLame;

import java.io.FileOutputStream;

/**
 * Records the microphone (16 kHz mono PCM) into a file until stopRecording, then encodes it to
 * mp3 beside it and reports that file. The listener is called on the main thread.
 */
public class SpeechHelper {
    private static final int RATE = 16000;
    public volatile boolean isRecording;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void startRecording(final String pcmPath, final RecordListener listener) {
        // A call while a recording runs returns without starting a second one.
        if (isRecording)
            return;
        isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(pcmPath, listener);
            }
        }).start();
    }

    public void stopRecording() {
        isRecording = false;
    }

    private void record(String pcmPath, final RecordListener listener) {
        // Reads are at least 4096 bytes; a smaller or negative (error) minimum from
        // getMinBufferSize also yields 4096.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord rec = null;
        final String mp3Path = pcmPath + ".mp3";
        try {
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            FileOutputStream out = new FileOutputStream(pcmPath);
            rec.startRecording();
            // Level -1 is the start signal in post, sent only once the microphone is running.
            post(listener, -1);
            byte[] buf = new byte[size];
            while (isRecording) {
                int n = rec.read(buf, 0, size);
                if (n <= 0)
                    break;
                out.write(buf, 0, n);
                long sum = 0;
                // Samples are little-endian 16-bit: the low byte is masked, the high byte shifted,
                // and the cast to short restores the sign. The sum of squares is a long so a full
                // buffer cannot overflow it.
                for (int i = 0; i + 1 < n; i += 2) {
                    int v = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    sum += v * v;
                }
                // RMS divided by 2048 maps full scale 32768 to 16; e.g. RMS 5000 gives level 2.
                // The divisor n / 2 is the sample count, at least 1.
                post(listener, (int) (Math.sqrt(sum / Math.max(1, n / 2)) / 2048));
            }
            out.close();
            rec.stop();
            JniLame.encode(pcmPath, mp3Path);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs on both paths: the recorder is released and the flag cleared, so startRecording
            // works again after an error.
            if (rec != null)
                rec.release();
            isRecording = false;
        }
        // Posted only after the mp3 file is written, and it carries the mp3 path, not the PCM
        // path.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordFinish(mp3Path);
            }
        });
    }

    /** level -1 reports the start */
    private void post(final RecordListener listener, final int level) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (level < 0)
                    listener.onRecordStart();
                else
                    listener.onVolumeChanged(level);
            }
        });
    }
}
