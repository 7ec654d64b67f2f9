/*
 * Study-list category keyed by id (-1 until set); count asks JniApi for its items and toString
 * appends a default marker.
 */
package com.altatro.dict;

import com.altatro.dict.util.JniApi;

public class CategoryItem {
    public String name;
    public long id = -1;
    public boolean isDefault;

    public int count() {
        return JniApi.getStudyListItemCount( JniApi.ptr_Customize(), id );
    }

    @Override
    public String toString() {
        if ( isDefault )
            return name + " (默认)";
        return name;
    }

}
