/*
 * Titled, typed group holding an array of Category items.
 */
package com.altatro.ting.util;

public final class CategoryList {
    public String title;
    public String type;
    public Category[] items;
}
