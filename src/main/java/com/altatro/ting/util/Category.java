/*
 * Plain data holder for one category's code, name and description.
 */
package com.altatro.ting.util;

public final class Category {
    public String code;
    public String name;
    public String description;
}
