package com.altatro.ting.util.widget;

/**
 * The toolbar a LoadTask was started from; the task only keeps a reference to it.
 */
public class ToolbarWidget {
}
