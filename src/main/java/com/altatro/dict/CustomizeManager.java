/*
 * Wraps the native customize store (history, study lists, ratings, categories, sync data) behind
 * static calls that pass JniApi's native handles, and runs the account sync as an HTTP POST. The
 * shared CountFetchTask.running flag ties sync and section loading together. sync() sets it while
 * its request is in flight. syncInBackground and the six-argument loadSections do nothing while it
 * is set. A successful sync frees the cached section list, so the next getSectionsPtr call
 * rebuilds it from the stored list and order preferences. The last sync time kept in shared
 * preferences decides whether autoSyncIfNeeded starts a new sync.
 */
package com.altatro.dict;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.altatro.dict.util.CountFetchTask;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.ApiUrlUtil;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class CustomizeManager
{
    public final static int NO_LIST_TYPE = -1;
    public final static int LIST_TYPE_DEFAULT = 0;

    public final static int NO_ORDER_TYPE = -1;
    public final static int ORDER_TYPE_DEFAULT = 0;

    /**
     * ORDER_TYPE_2 is the order used by the one-argument loadSections, and the fallback when no
     * order preference is stored.
     */
    public final static int ORDER_TYPE_1 = 1;
    public final static int ORDER_TYPE_2 = 2;

    /**
     * SECTION_TYPE_0 is passed in the list-type position of the native section query by
     * loadSections(long).
     */
    public final static int SECTION_TYPE_0 = 0;
    public final static int SECTION_TYPE_1 = 1;
    public final static int SECTION_TYPE_2 = 2;

    /**
     * Fixed id given to the category that createDefaultCategory adds and then marks as the
     * default.
     */
    public final static int DEFAULT_CATEGORY_ID = -95271984;

    /**
     * Shared-preference keys that getSectionsPtr reads for the list type and order type of the
     * cached section list; when a key is absent it uses LIST_TYPE_DEFAULT and ORDER_TYPE_2.
     */
    static public final String PREF_LIST_TYPE = "PREF_CustomizeListType";
    static public final String PREF_ORDER_TYPE = "PREF_CustomizeOrderType";

    private static CustomizeManager instance;

    /**
     * Calls LocalStorage.sharedInstance() before checking storageAvailable(). If storage is
     * missing it throws a plain Exception and leaves instance null, so a later call checks storage
     * again and may then create the instance.
     */
    public static CustomizeManager getInstance() throws Exception
    {
        if (instance == null)
        {
            com.altatro.dict.LocalStorage.sharedInstance();
            if (!com.altatro.dict.LocalStorage.storageAvailable())
                throw new Exception("No External Storage Found");
            instance = new CustomizeManager();
        }
        return instance;
    }

    /**
     * Reads one customize record from the native store by its native record pointer recptr.
     */
    public static com.altatro.dict.CustomizeListItem getCustomizeItem(long recptr)
    {
        return com.altatro.dict.util.JniApi.getCustomizeItem(com.altatro.dict.util.JniApi.ptr_Customize(), recptr);
    }

    /****** Actions ***/
    public static boolean addHistory(com.altatro.dict.DBIndex anIndex)
    {
        // Records the lookup in native history using the customize, dictionary and cg handles; the
        // native outcome is not checked, and the method returns true unconditionally.
        com.altatro.dict.util.JniApi.addHistory(com.altatro.dict.util.JniApi.ptr_Customize(), com.altatro.dict.util.JniApi.ptr_DicLib(), com.altatro.dict.util.JniApi.ptr_cg(), anIndex);
        return true;
    }

    /**
     * Adds the entry to study category anStudyCategory; returns false without touching the native
     * store when the index or its word is null.
     */
    public static boolean addStudyList(com.altatro.dict.DBIndex anIndex, int anStudyCategory)
    {
        if (anIndex != null && anIndex.word != null)
        {
            com.altatro.dict.util.JniApi.addStudyList(com.altatro.dict.util.JniApi.ptr_Customize(), com.altatro.dict.util.JniApi.ptr_DicLib(), com.altatro.dict.util.JniApi.ptr_cg(), anIndex, anStudyCategory);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Clears the stored study rating for the entry; a null index or word gives false and no native
     * call.
     */
    public static boolean eraseStudyRate(com.altatro.dict.DBIndex anIndex)
    {
        if (anIndex == null || anIndex.word == null)
            return false;
        com.altatro.dict.util.JniApi.eraseStudyRate(com.altatro.dict.util.JniApi.ptr_Customize(), anIndex);
        return true;
    }

    /**
     * Only s is checked: null or empty returns false, while e and c are passed to the native store
     * unchecked.
     */
    public static boolean addStudySentence(String s, String e, String c)
    {
        if (TextUtils.isEmpty(s))
            return false;
        com.altatro.dict.util.JniApi.addStudySentence(com.altatro.dict.util.JniApi.ptr_Customize(), s, e, c);
        return true;
    }

    /**
     * Erases a rating by word alone: the DBIndex carries just the word and a fixed RecordType of
     * -9999 instead of a looked-up record type. Returns true unconditionally.
     */
    public static boolean eraseStudyRateByWord(String aword)
    {
        com.altatro.dict.DBIndex dbIndex = new com.altatro.dict.DBIndex();
        dbIndex.word = aword;
        dbIndex.RecordType = -9999;
        com.altatro.dict.util.JniApi.eraseStudyRate(com.altatro.dict.util.JniApi.ptr_Customize(), dbIndex);
        return true;
    }

    /**
     * Returns the native rating and category for the entry's word and record type, or null when
     * the index or word is null.
     */
    public static com.altatro.dict.CustomizeListItem getStudyRatingAndCategory(com.altatro.dict.DBIndex anIndex)
    {
        if (anIndex == null || anIndex.word == null)
            return null;

        return com.altatro.dict.util.JniApi.getStudyRatingAndCategory(com.altatro.dict.util.JniApi.ptr_Customize(), anIndex.word, anIndex.RecordType);
    }

    public static String getLastSyncTime()
    {
        return com.altatro.dict.util.JniApi.getLastSyncTime(com.altatro.dict.util.JniApi.ptr_Customize());
    }

    /**
     * Asks native code for the count, then fills one fresh CategoryItem per position 0 to count-1,
     * so the list keeps the native order; a count of 0 gives an empty list.
     */
    public static ArrayList<com.altatro.dict.CategoryItem> getCategories()
    {
        int count = com.altatro.dict.util.JniApi.getCusCategoryCount(com.altatro.dict.util.JniApi.ptr_Customize());
        ArrayList<com.altatro.dict.CategoryItem> res = new ArrayList<com.altatro.dict.CategoryItem>();
        for (int i = 0; i < count; ++i)
        {
            com.altatro.dict.CategoryItem catItem = new com.altatro.dict.CategoryItem();
            com.altatro.dict.util.JniApi.getCusCategoryItemAtPos(com.altatro.dict.util.JniApi.ptr_Customize(), i, catItem);
            res.add(catItem);
        }
        return res;
    }

    /**
     * Adds a category with DEFAULT_CATEGORY_ID and the localized default name, then marks that
     * same id as the default, in that order.
     */
    public static void createDefaultCategory()
    {
        com.altatro.dict.CategoryItem catItem = new com.altatro.dict.CategoryItem();
        catItem.id = DEFAULT_CATEGORY_ID;
        catItem.name = com.altatro.dict.util.JniApi.appcontext.getString(ResourceIds.default_category_name);

        com.altatro.dict.util.JniApi.addStudyCategoryItem(com.altatro.dict.util.JniApi.ptr_Customize(), catItem);
        com.altatro.dict.util.JniApi.makeStudyCategoryItemDefault(com.altatro.dict.util.JniApi.ptr_Customize(), DEFAULT_CATEGORY_ID);
    }

    /**
     * Runs the native section query with ORDER_TYPE_2, no favourite filter, an empty folder and
     * folder key -1. It hands in aSectionPtr and returns the handle the query gives back. Unlike
     * the six-argument overload, it neither checks the sync flag nor changes sectionsPtr.
     */
    public static long loadSections(long aSectionPtr)// long ptr
    {
        return com.altatro.dict.util.JniApi.getCustomizeSections(com.altatro.dict.util.JniApi.ptr_Customize(), CustomizeManager.ORDER_TYPE_2, SECTION_TYPE_0, false, "", -1, aSectionPtr, false);
    }

    /**
     * only clears the stored account credentials
     */
    public static void clearAccount()
    {
        // Blanks user name, password and access token in the native app settings and clears VIP
        // status; sync() then reports not logged in because it needs a non-empty access token.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(com.altatro.dict.util.JniApi.appcontext);
        SharedPreferences.Editor editor = pref.edit();

        com.altatro.dict.util.JniApi.setAppSetting("tool_auth_UserName", "");
        com.altatro.dict.util.JniApi.setAppSetting("tool_auth_Password", "");
        com.altatro.dict.util.JniApi.setAppSetting("tool_auth_AccessToken", "");

        UserManager.setVip(false);

        editor.commit();
    }

    public static void autoSyncIfNeeded()
    {
        // Acts only when the autosync preference is on and the network is reachable.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(com.altatro.dict.util.JniApi.appcontext);
        boolean autoSync = pref.getBoolean("tool_sync_autosync", false);
        if (autoSync && ApiUrlUtil.isNetworkAvailable(com.altatro.dict.util.JniApi.appcontext))
        {
            Date now = new Date();
            long nowTime = now.getTime();
            Long lastTime = pref.getLong("tool_sync_lastsynctime", 0);
            // 60 * 10 * 1000 ms is ten minutes. A last sync 5 minutes ago gives 300000, which is
            // not above 600000, so nothing runs. A missing timestamp defaults to 0, so the first
            // check syncs.
            if (nowTime - lastTime > 60 * 10 * 1000)
            {
                // SYNC now!
                com.altatro.dict.util.HtmlTextExtractor.execute(new com.altatro.dict.util.CountFetchTask(null));
            }
        }
    }

    /**
     * Starts a CountFetchTask with the callback unless one is marked running; in that case this
     * call does nothing and does not invoke cb.
     */
    public static void syncInBackground(com.altatro.dict.util.ResultCallback<Integer> cb)
    {
        if (!CountFetchTask.running)
        {
            com.altatro.dict.util.HtmlTextExtractor.execute(new com.altatro.dict.util.CountFetchTask(cb));
        }
    }

    /**
     * Reports the outcome as a ResourceIds message id instead of throwing: not logged in, nothing
     * to sync, succeeded, failed, unauthorized or network error.
     */
    public int sync()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(com.altatro.dict.util.JniApi.appcontext);
        String userId = com.altatro.dict.util.JniApi.getAppSetting("tool_auth_UserId");
        String accessToken = com.altatro.dict.util.JniApi.getAppSetting("tool_auth_AccessToken");
        // Both the user id and the access token must be non-empty before anything else happens.
        if (userId.length() == 0 || accessToken.length() == 0)
        {
            return ResourceIds.sync_not_logged_in;
        }
        SharedPreferences.Editor editor = pref.edit();
        // The sync time is stored before any data is read or sent. The autosync ten-minute window
        // therefore counts from this attempt, even when it ends with nothing to sync or a failure.
        Date now = new Date();
        editor.putLong("tool_sync_lastsynctime", now.getTime());
        editor.commit();
        // Payload produced by the native store for upload; null or empty ends the sync here.
        String xPara = com.altatro.dict.util.JniApi.getSyncDataBase64(com.altatro.dict.util.JniApi.ptr_Customize());
        if (xPara == null || xPara.length() == 0)
        {
            return ResourceIds.sync_nothing_to_sync;
        }
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpost = new HttpPost("https://api.lexicon-service.example/api/v2/customize/sync");
        // The authorization header is computed from the request URI.
        httpost.addHeader("Authorization", ApiUrlUtil.getAuthHeader(httpost.getURI()));

        HttpResponse resp;

        try
        {
            // CountFetchTask.running is a busy flag shared with syncInBackground and loadSections.
            // If a sync is already in flight, this call reports failure and leaves the flag as it
            // is.
            if (CountFetchTask.running == true)
                return ResourceIds.sync_failed;

            CountFetchTask.running = true;
            List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);

            nvps.add(new BasicNameValuePair("productid", com.altatro.dict.util.JniApi.appcontext.getString(ResourceIds.product_id)));
            nvps.add(new BasicNameValuePair("version", AppUiUtils.getAppVersionName(com.altatro.dict.util.JniApi.appcontext)));
            nvps.add(new BasicNameValuePair("device", "android"));
            nvps.add(new BasicNameValuePair("langid", com.altatro.dict.util.JniApi.appcontext.getString(ResourceIds.lang_id)));
            nvps.add(new BasicNameValuePair("bundleid", com.altatro.dict.util.JniApi.appcontext.getPackageName()));

            nvps.add(new BasicNameValuePair("msgz", xPara));

            // UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an IOException
            // and so lands in the network-error branch.
            httpost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            resp = httpClient.execute(httpost);
            // The flag is cleared as soon as the request returns, before the status is checked,
            // and also in both catch blocks.
            CountFetchTask.running = false;
            if (resp.getStatusLine().getStatusCode() == 200)
            {
                String strResult = EntityUtils.toString(resp.getEntity());
                // On success the cached section list is freed and zeroed before the response is
                // parsed, so the next getSectionsPtr call rebuilds it from the updated store.
                com.altatro.dict.util.JniApi.freeCusSectionsPtr(sectionsPtr);
                sectionsPtr = 0;
                boolean result = com.altatro.dict.util.JniApi.parseSyncResult(strResult, com.altatro.dict.util.JniApi.ptr_Customize());

                return result ? ResourceIds.sync_succeeded : ResourceIds.sync_failed;
            }
            else if (resp.getStatusLine().getStatusCode() == 401)
            {
                // A 401 clears the same three credentials and VIP status as clearAccount, then
                // returns unauthorized.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(com.altatro.dict.util.JniApi.appcontext);
                SharedPreferences.Editor prefEditor = prefs.edit();
                com.altatro.dict.util.JniApi.setAppSetting("tool_auth_UserName", "");
                com.altatro.dict.util.JniApi.setAppSetting("tool_auth_Password", "");
                com.altatro.dict.util.JniApi.setAppSetting("tool_auth_AccessToken", "");

                UserManager.setVip(false);

                prefEditor.commit();

                return ResourceIds.sync_unauthorized;
            }
        }
        catch (ClientProtocolException e1)
        {
            CountFetchTask.running = false;
            return ResourceIds.sync_network_error;
        }
        catch (IOException e1)
        {
            CountFetchTask.running = false;
            return ResourceIds.sync_network_error;
        }

        // Reached for any status other than 200 or 401.
        return ResourceIds.sync_failed;
    }

    /**
     * Parses a sync response obtained elsewhere into the native store and returns the native parse
     * result.
     */
    public static boolean applySyncResult(String sz)
    {
        return com.altatro.dict.util.JniApi.parseSyncResult(sz, com.altatro.dict.util.JniApi.ptr_Customize());
    }

    /**
     * Native handle to the cached section list; 0 means none is loaded. getSectionsPtr loads it
     * lazily, while releaseSections and a successful sync free it and reset it to 0.
     */
    private static long sectionsPtr = 0;

    public static long getSectionsPtr()
    {
        {
            // With no stored preferences the lazy load queries LIST_TYPE_DEFAULT and ORDER_TYPE_2.
            // loadSections skips the query while a sync is running, so this can still return 0.
            if (sectionsPtr == 0)
            {
                SharedPreferences myAppPrefs = PreferenceManager.getDefaultSharedPreferences(com.altatro.dict.util.JniApi.appcontext);
                int LT = myAppPrefs.getInt(com.altatro.dict.CustomizeManager.PREF_LIST_TYPE, com.altatro.dict.CustomizeManager.LIST_TYPE_DEFAULT);
                int OT = myAppPrefs.getInt(com.altatro.dict.CustomizeManager.PREF_ORDER_TYPE, com.altatro.dict.CustomizeManager.ORDER_TYPE_2);

                CustomizeManager.loadSections(OT, LT, false, "", -1, false);
            }
            return sectionsPtr;
        }
    }

    /**
     * Skipped entirely while CountFetchTask.running is set, which keeps the previous handle.
     * Otherwise the current handle is passed to the native query and replaced by the one it
     * returns.
     */
    public static void loadSections(int anOrderType, int aListType, boolean favouriteOnly, String sFolderAt, long folderKey, boolean forHistory)
    {
        if (!CountFetchTask.running)
        {
            sectionsPtr = com.altatro.dict.util.JniApi.getCustomizeSections(com.altatro.dict.util.JniApi.ptr_Customize(), anOrderType, aListType, favouriteOnly, sFolderAt, folderKey, sectionsPtr, false);
        }
    }

    /**
     * Frees the native section list and zeroes the handle so getSectionsPtr reloads it on next
     * use.
     */
    public static void releaseSections()
    {
        com.altatro.dict.util.JniApi.freeCusSectionsPtr(sectionsPtr);
        sectionsPtr = 0;
    }

    /**
     * Prefers the profile nickname and falls back to the user name when the nickname is empty.
     */
    public static String getNickname()
    {
        String nickname = com.altatro.dict.util.JniApi.getAppSetting("tool_auth_profile_nickname");
        if (nickname.length() == 0)
            nickname = com.altatro.dict.util.JniApi.getAppSetting("tool_auth_UserName");
        return nickname;
    }

    /**
     * Returns every customize detail the native store holds for the word and record type.
     */
    public static CustomizeListItem getCustomizeInfo(String word, int recordType)
    {
        return com.altatro.dict.util.JniApi.getAllCustomizeInfo(com.altatro.dict.util.JniApi.ptr_Customize(), word, recordType);
    }
}
