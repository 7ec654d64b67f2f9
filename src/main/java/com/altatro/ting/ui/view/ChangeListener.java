/*
 * A one-method interface, so an anonymous class can implement it.
 */
package com.altatro.ting.ui.view;

/**
 * Registered with CallbackRegistry, which calls refresh() on notifyChanged() and refresh().
 */
public interface ChangeListener {
    void refresh();
}
