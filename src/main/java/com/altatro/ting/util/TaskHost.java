package com.altatro.ting.util;

/**
 * Owner of a LoadTask or PlaceholderTask; the tasks only keep a reference to it.
 */
public interface TaskHost {
}
