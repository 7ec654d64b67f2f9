/*
 * Marker annotation with no members, applied to several TingArticleModel fields.
 */
package com.altatro.ting.io.model;

public @interface LocalVarable {
}
