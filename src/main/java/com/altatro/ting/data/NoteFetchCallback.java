/*
 * Handles the server note that getNote requests. models is the one-element array that getNote
 * filled from the local store, so a newer note replaces it in place.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.io.model.TingNoteModel;

final class NoteFetchCallback implements ResultCallback<TingNoteModel> {
    final TingNoteModel[] models;
    final ContentResolver resolver;
    final ResultCallback callback;

    NoteFetchCallback(TingNoteModel[] models,ContentResolver resolver,ResultCallback callback) {
        this.models = models;
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, TingNoteModel object) {
        // The note is saved only when none was stored or the server timestamp changed.
        if(success && (models[0] == null || object.server_timestamp != models[0].server_timestamp)) {
            models[0] = object;
            TingDataStore.saveNote(resolver,models[0]);
        }
        // As in getNote, a missing or empty note never reaches the caller.
        if(models[0] != null && !TextUtils.isEmpty(models[0].note))
        {
            callback.onResult(true, models[0]);
        }
    }
}
