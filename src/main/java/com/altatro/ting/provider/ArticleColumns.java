/*
 * Column names for article rows, added to the shared item columns. The provider lists
 * offline_cache = 1 as pending cache and treats offline_cache = 2 as a cached article when listing
 * channels.
 */
package com.altatro.ting.provider;

public interface ArticleColumns extends ItemColumns {

    String lastOpenTime = "last_open_time";
    String openCount = "open_count";
    String offlineCache = "offline_cache"; //缓存状态：1等待缓存，2缓存完成
    String offlineCacheRetry = "offline_cache_retry";
    String offlineCacheTime ="offline_cache_time";
    String hasTranslation = "has_translation";
    String translation = "translation";
    String translationUpdateTime = "translation_update_time";
    String duration = "duration";
    String liked = "liked";
    String lastPlayPosition = "last_play_position";



}
