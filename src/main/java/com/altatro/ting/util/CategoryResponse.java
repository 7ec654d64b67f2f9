/*
 * Response wrapper whose data field holds one CategoryList.
 */
package com.altatro.ting.util;

public class CategoryResponse {
    public CategoryList data;

}
