/*
 * Keeps one shared, lazily created registry of ChangeListener objects. Code adds and removes
 * listeners, and notifyChanged or refresh calls refresh on each one in the order it was added;
 * both methods do exactly the same thing.
 */
package com.altatro.ting.ui.view;

import java.util.ArrayList;
import java.util.List;

public final class CallbackRegistry {
    private static CallbackRegistry instance = null;
    /**
     * Duplicates are allowed, so a listener added twice is refreshed twice, and removeListener
     * drops only its first occurrence.
     */
    List<ChangeListener> listeners = new ArrayList();

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    public final void addListener(ChangeListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(ChangeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * A listener must not add or remove listeners from inside refresh, because changing the
     * ArrayList during this for-each loop throws ConcurrentModificationException.
     */
    public final void notifyChanged() {
        for (ChangeListener listener : this.listeners) {
            listener.refresh();
        }
    }

    public final void refresh() {
        for (ChangeListener listener : this.listeners) {
            listener.refresh();
        }
    }
}
