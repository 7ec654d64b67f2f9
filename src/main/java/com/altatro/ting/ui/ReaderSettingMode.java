package com.altatro.ting.ui;

/**
 * Reordering the constants changes their ordinals.
 */
public enum ReaderSettingMode {
    // 单词等级模式
    WORDLEVELMODE,
    // 重复播放
    STUDYREPEAT,
    // 定时关闭模式
    SLEEPMODE,
    // 切换主题模式
    THEMEMODE,
    // lrc文章模式
    ARTICLELRC;
}
