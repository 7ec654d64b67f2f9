/*
 * Subclasses implement finishTranslate. StartTranslate packs the text, both languages and the
 * request id into a TranslationResult and hands it to a TranslateTask on the thread pool, and
 * getTranslation fills in its result from Translator.
 */
package com.altatro.dict.util;

import com.altatro.ting.util.Translator;

/**
 * Machine translation of a text off the UI thread; finishTranslate receives the result
 * (result.result is null when the translation failed).
 */
public abstract class TranslationUtil {

    public abstract void finishTranslate(TranslationResult result);

    public void StartTranslate(String langFrom, String langTo, String text, String requestId) {
        new TranslateTask(this).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,
                new TranslationResult(this, text, langFrom, langTo, requestId));
    }

    /**
     * On any exception the trace is printed and the same object comes back without result
     * assigned, so the request id still reaches the caller.
     */
    static TranslationResult getTranslation(TranslationResult request) {
        try {
            request.result = Translator.fetchTranslation(request.source, request.langFrom, request.langTo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
