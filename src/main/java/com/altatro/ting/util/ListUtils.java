/*
 * A varargs helper that clears several lists in one call.
 */
package com.altatro.ting.util;

import java.util.List;

public final class ListUtils {
    /** Clears every list that is not null. */
    public static void clearAll(List<?>... lists) {
        for (List<?> list : lists) {
            // Calling it with no lists clears nothing.
            if (list != null) list.clear();
        }
    }
}
