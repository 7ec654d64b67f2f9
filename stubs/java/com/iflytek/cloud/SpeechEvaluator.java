// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: a plain evaluator that
// scores from the text and the recorded audio, not speech recognition.
// Recording: startEvaluating records 16 kHz 16-bit mono PCM from the microphone until stopEvaluating(), until
// "vad_eos" ms of silence after the voice began ("vad_bos" ms with no voice at all), or after "speech_timeout"
// ms when that is above 0; the PCM is written to "ise_audio_path" when that is set. cancel() drops the result.
// Score rule: a sample is voiced when its magnitude is over 1000. The words of the text (split at white space,
// outer punctuation dropped) share the audio in equal consecutive parts; a word scores 5.0 x the share of
// voiced samples in its part, and the sentence scores the mean of its words (0.0 without words), with one
// decimal. The listener gets onResult once (isLast true) with:
// <xml_result><read_sentence content="TEXT" total_score="F"><word content="W" total_score="F">
// <syll content="W" total_score="F"/></word>...</read_sentence></xml_result> (no line breaks, values XML-escaped).
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeechEvaluator {
    private static final int RATE = 16000;
    private static final int VOICED = 1000;
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean evaluating;
    private volatile boolean stopped;
    private volatile boolean cancelled;

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    public void stopEvaluating() {
        stopped = true;
    }

    public void cancel(boolean isCancel) {
        cancelled = true;
        stopped = true;
    }

    public void startEvaluating(byte[] text, String parameters, final EvaluatorListener listener) {
        if (evaluating) {
            return;
        }
        evaluating = true;
        stopped = false;
        cancelled = false;
        String encoding = params.get("text_encoding");
        final String sentence = new String(text, Charset.forName(encoding != null ? encoding : "utf-8"));
        new Thread(() -> record(sentence, listener), "evaluator").start();
    }

    private void record(String sentence, EvaluatorListener listener) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        AudioRecord recorder = null;
        try {
            int size = Math.max(3200, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
            main.post(listener::onBeginOfSpeech);
            int bos = number("vad_bos", 5000), eos = number("vad_eos", 1800), timeout = number("speech_timeout", -1);
            int quietMs = 0, totalMs = 0;
            boolean heard = false;
            byte[] buffer = new byte[3200];
            while (!stopped) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n <= 0) {
                    break;
                }
                pcm.write(buffer, 0, n);
                int peak = 0;
                for (int i = 0; i + 1 < n; i += 2) {
                    peak = Math.max(peak, Math.abs(sample(buffer, i)));
                }
                final int volume = peak * 30 / 32768;
                final byte[] chunk = Arrays.copyOf(buffer, n);
                main.post(() -> listener.onVolumeChanged(volume, chunk));
                totalMs += n / 32;
                quietMs = peak > VOICED ? 0 : quietMs + n / 32;
                heard |= peak > VOICED;
                if (quietMs >= (heard ? eos : bos) || (timeout > 0 && totalMs >= timeout)) {
                    break;
                }
            }
            String path = params.get("ise_audio_path");
            if (path != null) {
                try (OutputStream out = new FileOutputStream(path)) {
                    pcm.writeTo(out);
                }
            }
        } catch (Exception e) {
            evaluating = false;
            if (!cancelled) {
                main.post(() -> listener.onError(new SpeechError("recording failed: " + e)));
            }
            return;
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
        evaluating = false;
        if (!cancelled) {
            final EvaluatorResult result = new EvaluatorResult(resultXml(sentence, pcm.toByteArray()));
            main.post(() -> {
                listener.onEndOfSpeech();
                listener.onResult(result, true);
            });
        }
    }

    private int number(String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int sample(byte[] pcm, int i) {
        return (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
    }

    static String resultXml(String sentence, byte[] pcm) {
        List<String> words = new ArrayList<>();
        for (String w : sentence.trim().split("\\s+")) {
            w = w.replaceAll("^\\p{Punct}+|\\p{Punct}+$", "");
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        int samples = pcm.length / 2;
        double sum = 0;
        StringBuilder body = new StringBuilder();
        for (int w = 0; w < words.size(); w++) {
            int from = (int) ((long) samples * w / words.size()), to = (int) ((long) samples * (w + 1) / words.size());
            int voiced = 0;
            for (int i = from; i < to; i++) {
                if (Math.abs(sample(pcm, 2 * i)) > VOICED) {
                    voiced++;
                }
            }
            double score = to > from ? 5.0 * voiced / (to - from) : 0;
            sum += score;
            String word = escape(words.get(w)), s = format(score);
            body.append("<word content=\"").append(word).append("\" total_score=\"").append(s).append("\"><syll content=\"")
                    .append(word).append("\" total_score=\"").append(s).append("\"/></word>");
        }
        return "<xml_result><read_sentence content=\"" + escape(sentence) + "\" total_score=\""
                + format(words.isEmpty() ? 0 : sum / words.size()) + "\">" + body + "</read_sentence></xml_result>";
    }

    private static String format(double score) {
        return String.format(Locale.US, "%.1f", score);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
