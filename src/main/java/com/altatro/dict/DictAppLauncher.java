/*
 * Opens a per-language companion dictionary app through custom intents, or sends the user to an
 * APK download when that app is missing. A string resource holding a language code selects one of
 * four categories; the category then picks the package, download URL and dialog name, with English
 * as the fallback for any unrecognised value. Word and index lookups start an activity only when
 * something resolves the intent, and otherwise show an install prompt.
 */
package com.altatro.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

/**
 * Helper class to launch Eudic Language Helper App by simple intents and
 * prompt installation when necessary
 *
 */
public final class DictAppLauncher {

    /**
     * The action combined with one LANG_* category addresses the target app's lookup activity.
     */
    public static final String VIEW_ACTION = "com.altatro.dict.intent.action.VIEW";
    public static final String SEARCH_ACTION = "com.altatro.dict.intent.action.SEARCH";

    public static final String LANG_EN_CATEGORY = "com.altatro.dict.intent.category.LANG_EN";
    public static final String LANG_FR_CATEGORY = "com.altatro.dict.intent.category.LANG_FR";
    public static final String LANG_ES_CATEGORY = "com.altatro.dict.intent.category.LANG_ES";
    public static final String LANG_DE_CATEGORY = "com.altatro.dict.intent.category.LANG_DE";

    public static final String TING_VIEW_ACTION = "com.altatro.ting.intent.action.VIEW";
    public static final String TING_LANG_EN_CATEGORY = "com.altatro.ting.intent.category.LANG_EN";
    public static final String TING_LANG_FR_CATEGORY = "com.altatro.ting.intent.category.LANG_FR";
    public static final String TING_LANG_ES_CATEGORY = "com.altatro.ting.intent.category.LANG_ES";
    public static final String TING_LANG_DE_CATEGORY = "com.altatro.ting.intent.category.LANG_DE";

    private static final String OULU_DICT_LABEL = "《欧路词典》";
    private static final String FR_HELPER_LABEL = "《法语助手》";
    private static final String DE_HELPER_LABEL = "《德语助手》";
    private static final String ES_HELPER_LABEL = "《西班牙语助手》";

    private static final String EUDIC_PACKAGE = "com.altatro.eudic";
    private static final String FR_HELPER_PACKAGE = "com.altatro.frhelper";
    private static final String DE_HELPER_PACKAGE = "com.altatro.dehelper";
    private static final String ES_HELPER_PACKAGE = "com.altatro.eshelper";

    private static final String EUDIC_APK_URL = "http://downloads.example/download/eudic.apk";
    private static final String FR_HELPER_APK_URL = "http://downloads.example/download/frhelper.apk";
    private static final String DE_HELPER_APK_URL = "http://downloads.example/download/dehelper.apk";
    private static final String ES_HELPER_APK_URL = "http://downloads.example/download/eshelper.apk";

    private static final String DE_HELPER_NAME = "《德语助手》";
    private static final String FR_HELPER_TITLE = "《法语助手》";
    private static final String OULU_DICT_TITLE = "《欧路词典》";

    private static final String ES_HELPER_NAME = "《西班牙语助手》";

    /**
     * Returns true if the activity was started, or false if the install dialog was shown instead.
     * The word travels as extra "word" together with "ting" = 1.
     */
    public static boolean launchWordSearch(String wordStr, int mLangType, Activity context) {
        final String category = getLangCategory(mLangType, context);
        final Intent result = new Intent(VIEW_ACTION);
        result.addCategory(category);

        result.putExtra("word", wordStr);
        result.putExtra("ting", 1);

        return startOrPromptInstall(result, category, context);
    }

    public static boolean launchIndex(DBIndex idx, int mLangType, Activity context) {
        final Intent result = new Intent(VIEW_ACTION);
        final String category = getLangCategory(mLangType, context);
        result.addCategory(category);

        // The whole index object is sent as the "idx" extra in place of a plain word.
        result.putExtra("idx", idx);
        result.putExtra("ting", 1);

        return startOrPromptInstall(result, category, context);
    }

    public static void openDictApp(int langId, Activity context) {
        final String category = getLangCategory(langId, context);
        // Uses the package's launcher intent. For example, French resolves to FR_HELPER_PACKAGE,
        // and if it is absent, FR_HELPER_APK_URL is opened with ACTION_VIEW.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(getPackageForCategory(category));
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getDownloadUrl(category))));
        }
    }

    /**
     * mLangType is a string resource id whose text is compared exactly. "fr", "de" and "es" map to
     * their categories, while anything else, including "en" or an unexpected value, stays
     * LANG_EN_CATEGORY.
     */
    public static String getLangCategory(int mLangType, Activity context) {
        String langCategory = LANG_EN_CATEGORY;
        String lang = context.getString(mLangType);

        if (lang.equals("fr")) {
            langCategory = LANG_FR_CATEGORY;
        } else if (lang.equals("de")) {
            langCategory = LANG_DE_CATEGORY;
        } else if (lang.equals("es")) {
            langCategory = LANG_ES_CATEGORY;
        }
        return langCategory;
    }

    private static boolean startOrPromptInstall(Intent result, String category,
                                                Activity context) {
        // Counts activities matching both the action and the category; zero means no installed app
        // can handle the lookup.
        int size = context.getPackageManager()
                .queryIntentActivities(result, 0).size();
        if (size > 0) {
            context.startActivity(result);
            return true;
        } else {
            // The category picks the display name for the dialog, falling back to OULU_DICT_TITLE.
            String langName = OULU_DICT_TITLE;
            if (category.equals(LANG_ES_CATEGORY)) {
                langName = ES_HELPER_NAME;
            } else if (category.equals(LANG_FR_CATEGORY)) {
                langName = FR_HELPER_TITLE;
            } else if (category.equals(LANG_DE_CATEGORY)) {
                langName = DE_HELPER_NAME;
            } else {
                langName = OULU_DICT_TITLE;
            }
            AlertDialog ad = new AlertDialog.Builder(context).create();
            ad.setTitle(langName + "尚未安装");
            ad.setMessage(String.format("安装%1$s后可以实现即指即译和生词本同步，是否现在安装？", langName));
            ad.setButton("安装", new InstallClickListener(category, context));
            ad.setCancelable(true);
            ad.setButton2("取消", new CancelInstallClickListener());
            ad.show();

            // Returns as soon as the dialog is shown; the user's choice is handled later by the
            // listeners.
            return false;
        }
    }

    /**
     * Shows the same dialog as the fallback in startOrPromptInstall, without checking for a
     * resolving activity first.
     */
    private static void promptInstall(Activity context, final String category) {

        String langName = OULU_DICT_TITLE;
        if (category.equals(LANG_ES_CATEGORY)) {
            langName = ES_HELPER_NAME;
        } else if (category.equals(LANG_FR_CATEGORY)) {
            langName = FR_HELPER_TITLE;
        } else if (category.equals(LANG_DE_CATEGORY)) {
            langName = DE_HELPER_NAME;
        } else {
            langName = OULU_DICT_TITLE;
        }
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setTitle(langName + "尚未安装");
        ad.setMessage(String.format("安装%1$s后可以实现即指即译和生词本同步，是否现在安装？", langName));
        ad.setButton("安装", new InstallClickListener(category, context));
        ad.setCancelable(true);
        ad.setButton2("取消", new CancelInstallClickListener());
        ad.show();
    }

    /**
     * Package-private. English and any unrecognised category both give EUDIC_APK_URL.
     */
    static String getDownloadUrl(String category) {
        String packageDownloadUrl = EUDIC_APK_URL;
        if (category.equals(LANG_ES_CATEGORY)) {
            packageDownloadUrl = ES_HELPER_APK_URL;
        } else if (category.equals(LANG_FR_CATEGORY)) {
            packageDownloadUrl = FR_HELPER_APK_URL;
        } else if (category.equals(LANG_DE_CATEGORY)) {
            packageDownloadUrl = DE_HELPER_APK_URL;
        } else {
            packageDownloadUrl = EUDIC_APK_URL;
        }
        return packageDownloadUrl;
    }

    /**
     * The checks run in a different order from getDownloadUrl, but each category maps to the
     * matching package.
     */
    private static String getPackageForCategory(String category) {
        String pkgName = EUDIC_PACKAGE;

        if (category.equals(LANG_EN_CATEGORY)) {
            pkgName = EUDIC_PACKAGE;
        } else if (category.equals(LANG_FR_CATEGORY)) {
            pkgName = FR_HELPER_PACKAGE;
        } else if (category.equals(LANG_ES_CATEGORY)) {
            pkgName = ES_HELPER_PACKAGE;
        } else if (category.equals(LANG_DE_CATEGORY)) {
            pkgName = DE_HELPER_PACKAGE;
        }

        return pkgName;
    }

    /**
     * Checks only for the package's launcher intent, not for an activity handling VIEW_ACTION, so
     * it can disagree with startOrPromptInstall.
     */
    public static boolean isAppInstalled(int langId, Activity context) {
        final String category = getLangCategory(langId, context);
        return context.getPackageManager().getLaunchIntentForPackage(getPackageForCategory(category)) != null;
    }

}
