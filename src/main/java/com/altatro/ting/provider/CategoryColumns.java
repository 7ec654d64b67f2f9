/*
 * Column names for the ting_categories table. The provider orders categories by category_order and
 * looks up a single category by category_id, not by _id.
 */
package com.altatro.ting.provider;

interface CategoryColumns {
    String categoryId = "category_id";
    String name = "name";
    String description = "description";
    String img = "img";
    String createTime = "createtime";
    String lastUpdateTime = "lastupdatetime";
    String categoryOrder = "category_order";
    String categoryState = "category_state";
    String categoryLanguage = "category_language";
    String categoryLastOpenTime = "category_last_open_time";

}
