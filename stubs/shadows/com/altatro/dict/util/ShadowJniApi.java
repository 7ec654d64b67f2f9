/*
 * The natives that keep data go through store(), which reads the JSON file on first use and again
 * whenever the application's files folder changes; for most calls, save() then writes the whole
 * store back and its success becomes the boolean or 1/0 that the call returns. Word, history and
 * annotation entries are JSON objects keyed by word, holding a type, a rating, notes and a cats
 * array of category ids, and the app's DBIndex, CustomizeListItem and CategoryItem objects are
 * read and filled through their public fields by reflection. getCustomizeSections copies the
 * matching rows under a new handle taken from a counter. The CusSections calls and
 * freeCusSectionsPtr act on the snapshot whose handle they are given, and eraseItemInList acts on
 * the one built last, so rows must be built before they are read or erased. The init calls return
 * fixed small numbers, and no other call reads them.
 */
package com.altatro.dict.util;

// Stands in for the native library _jni_dict behind JniApi (a Robolectric shadow, registered in
// src/test/resources/robolectric.properties), for the natives the code calls. JniApi's one change:
// its signWebAPIUrl(method, base, secret) declaration, which nothing called, became the
// signUrlPath(String) that ApiUrlUtil calls. Kept for real, in a small JSON store in the app's
// files/ folder (jni_dict.json, so it lasts like a file does): the app settings, the word book
// with its categories and sentences, the history, the annotation list (empty: nothing the code
// calls adds to it), the customize sections built from them, and the sync data. getData/sendData
// store text as UTF-8 bytes, unZipFile unpacks with java.util.zip (no caller sets a password),
// webApiTimeStamp and signUrlPath give the time and a SHA-1 of the path (no secret). The
// dictionary engine itself answers "not found" (null, false, 0, empty list), so lookups take the
// code's online path; traditionalize/parsePhonic hand back their input; getApiKey/getApiSecret
// answer null. JniApi and its parameter classes are named by @ClassName, so this compiles while
// they do not.

import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.altatro.dict.util.JniApi", isInAndroidSdk = false)
public class ShadowJniApi {
    private static final String DBINDEX = "com.altatro.dict.DBIndex";
    private static final String CATEGORY = "com.altatro.dict.CategoryItem";
    private static final String ITEM = "com.altatro.dict.CustomizeListItem";
    private static final long SENTENCE_CATEGORY = 2; // CustomizeListItem.isSentenceLine

    // The store is read again whenever the files/ folder differs from the one it was read from:
    // each test has its own folder, so nothing leaks between tests (Robolectric calls @Resetter
    // only for shadows with a generated ShadowProvider), and within one it lasts like a file.
    private static JSONObject store;
    private static File loaded;
    private static final Map<Long, List<JSONObject>> sections = new HashMap<>();
    private static long lastSections; // handle of the sections built last

    // ---- the store: {settings:{}, words:[], categories:[], history:[], anno:[]} ----

    private static File file() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "jni_dict.json");
    }

    private static JSONObject store() {
        if (store == null || !file().equals(loaded)) {
            try {
                loaded = file();
                sections.clear();
                store = file().exists() ? new JSONObject(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8)) : new JSONObject();
                for (String k : new String[] {"words", "categories", "history", "anno"}) {
                    if (!store.has(k)) store.put(k, new JSONArray());
                }
                if (!store.has("settings")) store.put("settings", new JSONObject());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return store;
    }

    private static boolean save() {
        try {
            file().getParentFile().mkdirs();
            Files.write(file().toPath(), store().toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONArray list(String name) {
        return store().optJSONArray(name);
    }

    /** Index of the entry for word (and record type, unless type is null) in the list, or -1. */
    private static int find(String name, String word, Integer type) {
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o.optString("word").equals(word) && (type == null || o.optInt("type") == type)) return i;
        }
        return -1;
    }

    private static JSONObject entry(String name, Object idx) {
        String word = (String) get(idx, "word");
        int i = find(name, word, null);
        if (i >= 0) return list(name).optJSONObject(i);
        JSONObject o = new JSONObject();
        put(o, "word", word);
        put(o, "type", get(idx, "RecordType"));
        list(name).put(o);
        return o;
    }

    private static boolean erase(String name, String word) {
        int i = find(name, word, null);
        if (i >= 0) list(name).remove(i);
        return save();
    }

    private static long defaultCategory() {
        JSONArray a = list("categories");
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i).optBoolean("default")) return a.optJSONObject(i).optLong("id");
        }
        return -1;
    }

    private static boolean inCategory(JSONObject o, long category) {
        JSONArray c = o.optJSONArray("cats");
        for (int i = 0; c != null && i < c.length(); i++) {
            if (c.optLong(i) == category) return true;
        }
        return false;
    }

    /** Fills a CustomizeListItem (and its DBIndex) from a stored entry. */
    private static Object fill(Object item, JSONObject o) {
        Object idx = get(item, "idx");
        set(idx, "word", o.optString("word"));
        set(idx, "RecordType", o.optInt("type"));
        set(idx, "description", o.optString("description", null));
        set(item, "rating", o.optInt("rating"));
        set(item, "meta", o.optString("meta", null));
        set(item, "note", o.optString("note", null));
        set(item, "highLight", o.optString("highlight", null));
        @SuppressWarnings("unchecked")
        List<Long> tags = (List<Long>) get(item, "categoryTag");
        JSONArray c = o.optJSONArray("cats");
        for (int i = 0; c != null && i < c.length(); i++) tags.add(c.optLong(i));
        return item;
    }

    // ---- reflection on the app's classes, which this file names only by @ClassName ----

    private static Object get(Object o, String field) {
        try {
            return o.getClass().getField(field).get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Object o, String field, Object value) {
        try {
            o.getClass().getField(field).set(o, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object make(String className) {
        try {
            return Class.forName(className, true, ShadowJniApi.class.getClassLoader()).getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---- the natives, in JniApi's order ----

    @Implementation
    protected static int getHistoryCount(long ptr) {
        return list("history").length();
    }

    @Implementation
    protected static void getHistoryList(long ptr, ArrayList<Object> list) {
        JSONArray a = list("history");
        for (int i = 0; i < a.length(); i++) {
            Object idx = make(DBINDEX);
            set(idx, "word", a.optJSONObject(i).optString("word"));
            set(idx, "RecordType", a.optJSONObject(i).optInt("type"));
            list.add(idx);
        }
    }

    @Implementation
    protected static String getLastSyncTime(long ptr) {
        return null;
    }

    /** The word book as Base64 of its JSON, or "" when it is empty (nothing to sync). */
    @Implementation
    protected static String getSyncDataBase64(long ptr) {
        JSONArray words = list("words");
        return words.length() == 0 ? "" : Base64.encodeToString(words.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Takes a word book in the form getSyncDataBase64 sends (Base64 of a JSON array) as the new one. */
    @Implementation
    protected static boolean parseSyncResult(String ret, long ptr) {
        try {
            put(store(), "words", new JSONArray(new String(Base64.decode(ret, Base64.DEFAULT), StandardCharsets.UTF_8)));
            return save();
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected static int writeSoundFile(String css, long ptr) {
        return 0;
    }

    @Implementation
    protected static String getHTMLExplain(long ptr, long ptr_Customize, @ClassName(DBINDEX) Object idx, Vector<String> css, Vector<Object> keys, boolean isCg, int iLevel) {
        return null;
    }

    @Implementation
    protected static byte[] getData(String file_name) {
        return file_name == null ? null : file_name.getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected static String sendData(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Implementation
    protected static boolean searchWord(long p1, long p2, long p3, String search_text, ArrayList<Object> list, boolean option, int[] out_values) {
        return false;
    }

    @Implementation
    protected static long initLib(long ptr, long sqldb) {
        return 3;
    }

    @Implementation
    protected static long initCg(long cg) {
        return 4;
    }

    @Implementation
    protected static long initCus(long ptr, String user, int font_size, String style, boolean cht) {
        return 2;
    }

    @Implementation
    protected static long initSqlDb(android.content.Context context) {
        store();
        return 1;
    }

    /** Frees nothing: the store lives in its file. */
    @Implementation
    protected static long dealloc(long ptr, long ptr_DicLib, long ptr_cg, long ptr_sqldb) {
        sections.clear();
        return 0;
    }

    @Implementation
    protected static boolean setAppSetting(long ptr, String name, String value) {
        put(store().optJSONObject("settings"), name, value);
        return save();
    }

    /** "" for a setting never set. */
    @Implementation
    protected static String getAppSetting(long ptr, String name) {
        return store().optJSONObject("settings").optString(name, "");
    }

    @Implementation
    protected static String getCGOrgVerb(long p2, int idx) {
        return null;
    }

    @Implementation
    protected static String getCGSpeechLine(long dic_lib_ptr, long ptr, @ClassName(DBINDEX) Object idx) {
        return null;
    }

    @Implementation
    protected static String getCGExplain(long dic_lib_ptr, long ptr, @ClassName(DBINDEX) Object idx, int max_length) {
        return null;
    }

    /** Seconds since 1970. */
    @Implementation
    protected static String webApiTimeStamp() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    /** Hex SHA-1 of the path and query (no secret). */
    @Implementation
    protected static String signUrlPath(String url_path) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(url_path.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected static String getTranslationHTML() {
        return null;
    }

    @Implementation
    protected static String getApiKey(String name, String token) {
        return null;
    }

    @Implementation
    protected static String getApiSecret(String name, String token) {
        return null;
    }

    /** Adds the word to the word book (rated, at least 1), in the default category if there is one. */
    @Implementation
    protected static long addStudyList(long p, long p2, long customize, @ClassName(DBINDEX) Object idx, int category) {
        JSONObject o = entry("words", idx);
        put(o, "rating", Math.max(1, o.optInt("rating")));
        if (!o.has("cats")) {
            JSONArray cats = new JSONArray();
            if (defaultCategory() != -1) cats.put(defaultCategory());
            put(o, "cats", cats);
        }
        return save() ? 1 : 0;
    }

    /** A sentence goes into the word book tagged as a sentence line, with its explanation and meta. */
    @Implementation
    protected static void addStudySentence(long ptr, String p2, String p3, String p4) {
        JSONObject o = new JSONObject();
        put(o, "word", p2);
        put(o, "type", -9999);
        put(o, "description", p3);
        put(o, "meta", p4);
        put(o, "cats", new JSONArray().put(SENTENCE_CATEGORY));
        int i = find("words", p2, null);
        if (i >= 0) list("words").remove(i);
        list("words").put(o);
        save();
    }

    /** Words in the category, or all words for -1. */
    @Implementation
    protected static int getStudyListItemCount(long ptr, long ptr2) {
        int n = 0;
        JSONArray a = list("words");
        for (int i = 0; i < a.length(); i++) {
            if (ptr2 == -1 || inCategory(a.optJSONObject(i), ptr2)) n++;
        }
        return n;
    }

    /** Erases the row at (group p3, child category_id) of the sections last built, from its list. */
    @Implementation
    protected static long eraseItemInList(long p, long p2, int p3, int category_id, int mode) {
        List<JSONObject> rows = sections.get(lastSections);
        if (rows == null || p3 != 0 || category_id < 0 || category_id >= rows.size()) return 0;
        return erase(new String[] {"words", "history", "anno"}[mode], rows.remove(category_id).optString("word")) ? 1 : 0;
    }

    @Implementation
    protected static boolean getFirstDicIdx(long p1, long p2, String search_text, boolean isRequestComeFormSearch, @ClassName(DBINDEX) Object out_idx_, boolean mCgOnly) {
        return false;
    }

    @Implementation
    protected static String getLightpeekExplain(long p, long p2, String word, boolean fast_query, boolean sql_query, @ClassName(DBINDEX) Object idx_key) {
        return null;
    }

    /** The word's entry in the word book, or null when it is not in it. */
    @Implementation
    @ClassName(ITEM)
    protected static Object getStudyRatingAndCategory(long p, String word, int dict_id) {
        int i = find("words", word, null);
        return i < 0 ? null : fill(make(ITEM), list("words").optJSONObject(i));
    }

    @Implementation
    @ClassName(ITEM)
    protected static Object getCustomizeItem(long ptr, long ptr2) {
        return null;
    }

    /** The word's word book entry; an item holding only the word when none. */
    @Implementation
    @ClassName(ITEM)
    protected static Object getAllCustomizeInfo(long ptr, String word, int dict_id) {
        JSONObject o = new JSONObject();
        put(o, "word", word);
        put(o, "type", dict_id);
        int i = find("words", word, null);
        return fill(make(ITEM), i < 0 ? o : list("words").optJSONObject(i));
    }

    @Implementation
    protected static String getCompactExplain(long p1, long p2, String word, @ClassName(DBINDEX) Object idx_key, boolean isCg, boolean simple_mode) {
        return null;
    }

    @Implementation
    protected static String getCompactExplainFast(long p, String word, boolean simple_mode) {
        return null;
    }

    @Implementation
    protected static String getHTMLExplainJson(long dic_lib_ptr, String type, Vector<String> css, Vector<Object> keys, boolean isCg, int iLevel) {
        return null;
    }

    @Implementation
    protected static String getCGExplainJson(String type, String index_json, boolean isCg) {
        return null;
    }

    /** Puts the word first in the history. */
    @Implementation
    protected static long addHistory(long p, long p2, long customize, @ClassName(DBINDEX) Object idx) {
        int i = find("history", (String) get(idx, "word"), null);
        if (i >= 0) list("history").remove(i);
        JSONObject o = new JSONObject();
        put(o, "word", get(idx, "word"));
        put(o, "type", get(idx, "RecordType"));
        JSONArray a = new JSONArray().put(o);
        for (i = 0; i < list("history").length(); i++) a.put(list("history").opt(i));
        put(store(), "history", a);
        return save() ? 1 : 0;
    }

    @Implementation
    @ClassName(DBINDEX)
    protected static Object findCG(long ptr, String word) {
        return null;
    }

    /**
     * Builds one section (named "") of the list group_id (0 word book, 1 history, 2 annotations),
     * limited to category dic_lib_ptr unless it is -1, and to words holding orderby_str when
     * pIsCG is set; the old sections (sql_db_ptr) are freed. Returns the handle of the new ones.
     */
    @Implementation
    protected static long getCustomizeSections(long ptr, int mode, int group_id, boolean pIsCG, String orderby_str, long dic_lib_ptr, long sql_db_ptr, boolean pIsCG_if_not_search_mode) {
        sections.remove(sql_db_ptr);
        List<JSONObject> rows = new ArrayList<>();
        JSONArray a = list(new String[] {"words", "history", "anno"}[group_id == 1 || group_id == 2 ? group_id : 0]);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if ((dic_lib_ptr == -1 || inCategory(o, dic_lib_ptr)) && (!pIsCG || o.optString("word").contains(orderby_str))) rows.add(o);
        }
        sections.put(++lastSections, rows);
        return lastSections;
    }

    /** Removes the category and takes it off every word. */
    @Implementation
    protected static boolean removeStudyCategoryItem(long ptr, long category_ptr) {
        JSONArray a = list("categories");
        for (int i = a.length() - 1; i >= 0; i--) {
            if (a.optJSONObject(i).optLong("id") == category_ptr) a.remove(i);
        }
        JSONArray w = list("words");
        for (int i = 0; i < w.length(); i++) {
            JSONArray c = w.optJSONObject(i).optJSONArray("cats");
            for (int j = c == null ? -1 : c.length() - 1; j >= 0; j--) {
                if (c.optLong(j) == category_ptr) c.remove(j);
            }
        }
        return save();
    }

    /** Adds the category (or renames it, for an id already there); an id of -1 gets a new id. */
    @Implementation
    protected static boolean addStudyCategoryItem(long ptr, @ClassName(CATEGORY) Object item) {
        long id = (Long) get(item, "id");
        JSONArray a = list("categories");
        long next = 1;
        JSONObject o = null;
        for (int i = 0; i < a.length(); i++) {
            next = Math.max(next, a.optJSONObject(i).optLong("id") + 1);
            if (a.optJSONObject(i).optLong("id") == id) o = a.optJSONObject(i);
        }
        if (id == -1) {
            id = Math.max(next, SENTENCE_CATEGORY + 1);
            set(item, "id", id);
        }
        if (o == null) {
            o = new JSONObject();
            put(o, "id", id);
            a.put(o);
        }
        put(o, "name", get(item, "name"));
        return save();
    }

    /** The word's categories become those of the item; the word is added when missing. */
    @Implementation
    protected static boolean setStudyCateogry(long ptr, @ClassName(ITEM) Object items) {
        JSONObject o = entry("words", get(items, "idx"));
        put(o, "cats", new JSONArray((List<?>) get(items, "categoryTag")));
        return save();
    }

    @Implementation
    protected static boolean makeStudyCategoryItemDefault(long ptr, long category_ptr) {
        JSONArray a = list("categories");
        for (int i = 0; i < a.length(); i++) {
            put(a.optJSONObject(i), "default", a.optJSONObject(i).optLong("id") == category_ptr);
        }
        return save();
    }

    @Implementation
    protected static String getMainDicVer(long ptr) {
        return null;
    }

    @Implementation
    protected static ArrayList<Object> getSearchableDicList(long dicLibOnPtr) {
        return new ArrayList<>();
    }

    @Implementation
    protected static ArrayList<Object> getSpeechList(long dicLibOnPtr, ArrayList<String> info) {
        return new ArrayList<>();
    }

    @Implementation
    protected static void freeCusSectionsPtr(long ptr) {
        sections.remove(ptr);
    }

    @Implementation
    protected static int CusSectionsSize(long ptr) {
        return sections.containsKey(ptr) ? 1 : 0;
    }

    @Implementation
    protected static boolean CusSectionsListObjectAtPos(long ptr, int le_pos, int row, @ClassName(ITEM) Object list_item, long sql_ptr, long customize_ptr) {
        List<JSONObject> rows = sections.get(ptr);
        if (rows == null || le_pos != 0 || row < 0 || row >= rows.size()) return false;
        fill(list_item, rows.get(row));
        return true;
    }

    @Implementation
    protected static int CusSectionsListCountAtPos(long ptr, int le_pos) {
        return sections.containsKey(ptr) && le_pos == 0 ? sections.get(ptr).size() : 0;
    }

    @Implementation
    protected static String CusSectionsNameAtPos(long ptr, int index) {
        return sections.containsKey(ptr) && index == 0 ? "" : null;
    }

    @Implementation
    protected static int getCusCategoryCount(long ptr) {
        return list("categories").length();
    }

    @Implementation
    protected static boolean getCusCategoryItemAtPos(long ptr, int row, @ClassName(CATEGORY) Object category_item) {
        JSONObject o = list("categories").optJSONObject(row);
        if (o == null) return false;
        set(category_item, "id", o.optLong("id"));
        set(category_item, "name", o.optString("name"));
        set(category_item, "isDefault", o.optBoolean("default"));
        return true;
    }

    @Implementation
    protected static int getAnnoListCount(long ptr) {
        return list("anno").length();
    }

    @Implementation
    protected static byte[] getMp3Data(String word, int dict_id, long ptr) {
        return null;
    }

    /** Unpacks the zip into outPath (made when missing); false when anything fails. */
    @Implementation
    protected static boolean unZipFile(String in_file, String outPath, boolean isCG, String zipPassword) {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(new File(in_file).toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(outPath, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected static String CGCategoeryClicked(long ptr, int row) {
        return null;
    }

    @Implementation
    @ClassName(DBINDEX)
    protected static Object getBestMatchDBIndex(long p1, long p2, String search_text, boolean isCg) {
        return null;
    }

    /** Takes the word out of the word book. */
    @Implementation
    protected static long eraseStudyRate(long ptr, @ClassName(DBINDEX) Object cg_idx) {
        return erase("words", (String) get(cg_idx, "word")) ? 1 : 0;
    }

    @Implementation
    protected static String traditionalize(String htmlcontent) {
        return htmlcontent;
    }

    @Implementation
    protected static String parsePhonic(String line, boolean isVoiceLine) {
        return line;
    }
}
