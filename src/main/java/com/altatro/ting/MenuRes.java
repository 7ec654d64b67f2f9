/*
 * Menu resource ids under camel-case names; each equals the generated id of its snake-case menu
 * file.
 */
package com.altatro.ting;

/**
 * Menus the code inflates.
 */
public final class MenuRes {
    public static final int articleDelete = R.menu.article_delete;
    public static final int articleSelection = R.menu.article_selection;
    public static final int clockContextMenu = R.menu.clock_context_menu;
    public static final int login = R.menu.login;
}
