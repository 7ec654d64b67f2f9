/*
 * Category item with the base model's fields and nothing added.
 */
package com.altatro.ting.io.model;

public class TingCategoryModel extends TingBaseModel {
}
