/*
 * Lists the request kinds ApiUrlUtil.parseAction can assign to an API URL.
 */
package com.altatro.ting.util;

public enum ActionType {
    ACTION_MEDIA_HomePage,
    ACTION_MEDIA_ArticleList,
    ACTION_CHANNEL_ChannelSync,
    ACTION_CHANNEL_CateList,
    ACTION_CHANNEL_ChannelList,
    ACTION_NOT_Define,
}
