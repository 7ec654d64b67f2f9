/*
 * Holds the process-wide native handles for the dictionary engine and declares the native
 * functions that take them. The handles are opaque long values that their getters create lazily,
 * with zero meaning not yet created; creating one first creates those it depends on, so the order
 * is SQL database, then customize, then dictionary library, then cg. init stores the application
 * context and reads the Chinese-script preference that the customize handle is built with, and it
 * has to run before any getter that needs a context. dealloc frees all four handles in one call
 * and resets them and the context, after which the next getter call builds fresh handles and init
 * works again.
 */
package com.altatro.dict.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.altatro.dict.CategoryItem;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.DBIndex;
import com.altatro.dict.DicInfo;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.OlnEntry;
import com.altatro.dict.ui.widget.ExplainItem;

import java.util.ArrayList;
import java.util.Vector;

public class JniApi {

    /**
     * Set only by the first init call and cleared by dealloc; ptr_Customize and ptr_SqlDb read
     * preferences and open the database through it, and SpeechUtil reads its speech preferences
     * through it too.
     */
    public static Context appcontext = null;

    public static boolean isCht = false;

    static {
        // Runs when the class is first initialized, so the native library is loaded before any
        // native method here can be called.
        System.loadLibrary("_jni_dict");
    }

    private static long _ptr_DicLib = 0;

    private static long _ptr_cg = 0;

    public static long _ptr_Customize = 0;

    private static long _ptr_sqldb = 0;

    public static void init(Context context) {
        // Later calls are ignored while a context is held, so the preference below is read once
        // per init and dealloc cycle.
        if (appcontext == null) {
            appcontext = context;
            // Read before the customize handle below is created, which takes the isCht value.
            isCht = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tool_general_cht", false);
            // The customize handle is built eagerly only when storage and the main path are ready;
            // otherwise it is created on the first ptr_Customize call, possibly by way of
            // ptr_DicLib.
            if (LocalStorage.storageAvailable()) {
                if (LocalStorage.sharedInstance().MAIN_PATH_SUCCESS) {
                    ptr_Customize();
                }
            }
        }
    }

    /**
     * The handles are static, so finalizing any one JniApi instance frees them for every user of
     * the class, not just that instance.
     */
    @Override
    protected void finalize() throws Throwable {
        dealloc();
        super.finalize();
    }

    public static void dealloc() {
        // Passes all four handles, zero ones included, in a single native call, then zeroes every
        // field so each getter builds a new handle next time.
        dealloc(_ptr_Customize, _ptr_DicLib, _ptr_cg, _ptr_sqldb);
        _ptr_Customize = 0;
        _ptr_DicLib = 0;
        _ptr_cg = 0;
        _ptr_sqldb = 0;
        appcontext = null;
    }

    public static long ptr_DicLib() {
        if (_ptr_DicLib == 0) {
            // Called first so the customize handle, and through it the SQL handle, exist before
            // the library is built; the call in the argument below then returns the cached value.
            ptr_Customize();
            _ptr_DicLib = initLib(ptr_Customize(), ptr_SqlDb());
        }
        return _ptr_DicLib;
    }

    public static long ptr_cg() {
        if (_ptr_cg == 0) {
            // Built from the dictionary library handle and so creates the whole chain if needed;
            // for example, a first ptr_cg call on a fresh state creates the SQL, customize,
            // library and cg handles in that order.
            _ptr_cg = initCg(ptr_DicLib());
        }
        return _ptr_cg;
    }

    public static long ptr_Customize() {
        if (_ptr_Customize == 0) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appcontext);
            // Font size is stored as a string preference and parsed here, defaulting to "100"; a
            // value that is not a decimal integer throws NumberFormatException and leaves the
            // handle at zero.
            int font_size = Integer.parseInt(sp.getString("tool_exp_font", "100"));
            String style = sp.getString("tool_exp_style", "default");
            // Passes a fixed user string and the isCht value read in init; later changes to either
            // preference have no effect until dealloc frees this handle and it is rebuilt.
            _ptr_Customize = initCus(ptr_SqlDb(), "12345678", font_size, style, isCht);
        }
        return _ptr_Customize;
    }

    public static long ptr_SqlDb() {
        if (_ptr_sqldb == 0) {
            // The database handle is created from the stored application context, so init has to
            // have run first.
            _ptr_sqldb = initSqlDb(appcontext);
        }
        return _ptr_sqldb;
    }

    public static boolean setAppSetting(String name, String value) {
        // The public setting helpers supply the SQL handle themselves, creating it on first use,
        // and forward to the private native overloads of the same name.
        return setAppSetting(ptr_SqlDb(), name, value);
    }

    public static String getAppSetting(String name) {
        return getAppSetting(ptr_SqlDb(), name);
    }

    // native key functions
    public static native int getHistoryCount(long ptr);

    public static native void getHistoryList(long ptr, ArrayList<ExplainItem> list);

    public static native String getAnnoHighlight(DBIndex idx_key, long ptr_DicLib, long ptr_sqldb, long ptr_cus);

    public static native String getAnnoNote(DBIndex idx_key, long ptr_DicLib, long ptr_sqldb, long ptr_cus);

    public static native boolean addAnnoHighlight(long ptr_DicLib, long ptr_sqldb, long ptr_cus, DBIndex idx, String sentence);

    public static native boolean eraseAnnoHighlight(long ptr_DicLib, long ptr_sqldb, long ptr_cus, DBIndex idx);

    public static native boolean setAnnoNote(long ptr_DicLib, long ptr_sqldb, long ptr_cus, DBIndex idx, String note);

    public static native String getLastSyncTime(long ptr);

    public static native String getSyncDataBase64(long ptr);

    public static native boolean parseSyncResult(String ret, long ptr);

    public static native boolean processOlnExplain(long ptr, OlnEntry t);

    public static native int writeSoundFile(String css, long ptr);

    public static native String getHTMLExplain(long ptr, long ptr_Customize, DBIndex idx, Vector<String> css, Vector<OlnEntry> keys, boolean isCg, int iLevel);

    public static native byte[] getData(String file_name);

    public static native String sendData(byte[] data);

    public static native boolean searchWord(long p1, long p2, long p3, String search_text, ArrayList<ExplainItem> list, boolean option, int[] out_values);

    // native functions
    public static native long initLib(long ptr, long sqldb);

    public static native long initCg(long cg);

    public static native long initCus(long ptr, String user, int font_size, String style, boolean cht);

    public static native long initSqlDb(Context context);

    /**
     * Only reached through dealloc(), which zeroes the fields right after this native call.
     */
    private static native long dealloc(long ptr, long ptr_DicLib, long ptr_cg, long ptr_sqldb);

    private static native boolean setAppSetting(long ptr, String name, String value);

    private static native String getAppSetting(long ptr, String name);

    public static native void setContext(Context context);

    public static native int getWhichCg(int idx);

    public static native String getCGOrgVerb(long p2, int idx);

    public static native String getCGSpeechLine(long dic_lib_ptr, long ptr, DBIndex idx);

    public static native String getCGExplain(long dic_lib_ptr, long ptr, DBIndex idx, int max_length);

    public static native String webApiTimeStamp();

    public static native String signUrlPath(String url_path);

    public static native String getTranslationHTML();

    public static native String h(String text);

    public static native String getApiKey(String name, String token);

    public static native String getApiSecret(String name, String token);

    public static native long addStudyList(long p, long p2, long customize, DBIndex idx, int category);

    public static native boolean clearCusList(long ptr, int list_id);

    public static native void addStudySentence(long ptr, String p2, String p3, String p4);

    public static native int getStudyListItemCount(long ptr, long ptr2);

    public static native long eraseItemInList(long p, long p2, int p3, int category_id, int mode);

    public static native boolean getFirstDicIdx(long p1, long p2, String search_text, boolean isRequestComeFormSearch, DBIndex out_idx_, boolean mCgOnly);

    public static native String getLightpeekExplain(long p, long p2, String word, boolean fast_query, boolean sql_query, DBIndex idx_key);

    public static native CustomizeListItem getStudyRatingAndCategory(long p, String word, int dict_id);

    public static native CustomizeListItem getCustomizeItem(long ptr, long ptr2);

    public static native CustomizeListItem getAllCustomizeInfo(long ptr, String word, int dict_id);

    public static native String getCompactExplain(long p1, long p2, String word, DBIndex idx_key, boolean isCg, boolean simple_mode);

    public static native String getCompactExplainFast(long p, String word, boolean simple_mode);

    public static native String getHTMLExplainJson(long dic_lib_ptr, String type, Vector<String> css, Vector<OlnEntry> keys, boolean isCg, int iLevel);

    public static native String getCGExplainJson(String type, String index_json, boolean isCg);

    public static native long addHistory(long p, long p2, long customize, DBIndex idx);

    public static native boolean resetDatabaseSyncRecord(long ptr);

    public static native boolean resetDatabaseForLogout(long ptr);

    public static native DBIndex findCG(long ptr, String word);

    public static native long getCustomizeSections(long ptr, int mode, int group_id, boolean pIsCG, String orderby_str, long dic_lib_ptr, long sql_db_ptr, boolean pIsCG_if_not_search_mode);

    public static native long getCgList(Vector<String> cg_list, long dic_lib_on_ptr);

    public static native void reloadHTMLTemplate(int mode, String type_value_id);

    public static native boolean removeStudyCategoryItem(long ptr, long category_ptr);

    public static native boolean addStudyCategoryItem(long ptr, CategoryItem item);

    public static native boolean setStudyCateogry(long ptr, CustomizeListItem items);

    public static native boolean makeStudyCategoryItemDefault(long ptr, long category_ptr);

    public static native String getMainDicVer(long ptr);

    public static native int getMainDicId(long ptr);

    public static native ArrayList<DicInfo> getLocalExpList(long ptr);

    public static native boolean deleteLib(int idx, long p);

    public static native boolean isBuildInLib(int idx);

    public static native ArrayList<DicInfo> getSearchableDicList(long dicLibOnPtr);

    public static native ArrayList<DicInfo> getSpeechList(long dicLibOnPtr, ArrayList<String> info);

    public static native boolean saveLocalExpList(ArrayList<DicInfo> dictOpenList, long ptrDicLib);

    public static native boolean saveSpeechList(ArrayList<DicInfo> infoList, long ptrDicLib);

    public static native boolean isR(long ptr);

    public static native void saveOnlyAppConfig(long ptr);

    public static native boolean exportXMLFile(String fn, long ptr);

    public static native void freeCusSectionsPtr(long ptr);

    public static native int CusSectionsSize(long ptr);

    public static native boolean CusSectionsListObjectAtPos(long ptr, int le_pos, int row, CustomizeListItem list_item, long sql_ptr, long customize_ptr);

    public static native int CusSectionsListCountAtPos(long ptr, int le_pos);

    public static native String CusSectionsNameAtPos(long ptr, int index);

    public static native int getCusCategoryCount(long ptr);

    public static native boolean getCusCategoryItemAtPos(long ptr, int row, CategoryItem category_item);

    public static native int expOrderIndex(long ptr, int at_index);

    public static native int getAnnoListCount(long ptr);

    public static native byte[] getMp3Data(String word, int dict_id, long ptr);

    public static native boolean unZipFile(String in_file, String outPath, boolean isCG, String zipPassword);

    public static native String CGCategoeryClicked(long ptr, int row);

    public static native DBIndex getBestMatchDBIndex(long p1, long p2, String search_text, boolean isCg);

    public static native long eraseStudyRate(long ptr, DBIndex cg_idx);

    public static native String simplize(String htmlcontent);

    public static native String traditionalize(String htmlcontent);

    public static native String parsePhonic(String line, boolean isVoiceLine);

}
