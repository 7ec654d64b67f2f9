/*
 * Enumerates four display states, with SHOW_ALL first in ordinal order.
 */
package com.altatro.ting.data;

public enum DisplayMode {
	SHOW_ALL,
	SHOW_TAP,
	HIDE,
	SHOW_ONLY
}
