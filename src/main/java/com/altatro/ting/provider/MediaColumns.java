/*
 * Column names for per-article media information and its translation state.
 */
package com.altatro.ting.provider;

interface MediaColumns {

    String mediaArticleId = "media_artid";
    String mediaInfo = "media_info";
    String mediaTranslateState = "media_translate_state";


}
