/*
 * Declares a final class with no members beyond Java's implicit constructor.
 */
package com.altatro.ting.resources;

public final class EmptyHolderD {}
