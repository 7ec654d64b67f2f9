/*
 * Answers word lookups by choosing, per call, between the native dictionary library reached
 * through JniApi handles and remote DictApi requests, based on isLookupEnabled. Local answers are
 * computed synchronously and handed straight to the callback or listener. Remote answers go out as
 * request objects that carry the callback. An empty native result can trigger a machine
 * translation to Chinese, whose text is spliced into the entry description. It also plays
 * pronunciations: WAV files found or extracted on disk through short-lived players, and MP3 bytes
 * through one shared static player backed by a temporary file.
 */
package com.altatro.dict;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.altatro.dict.io.httprequest.CompactWordExplainRequest;
import com.altatro.dict.io.httprequest.WordExplainRequest;
import com.altatro.dict.io.httprequest.WordIndexRequest;
import com.altatro.dict.model.HtmlExplain;
import com.altatro.dict.ui.widget.ExplainItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

public final class DictionaryManager
{
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_HTML = 1;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_3 = 3;
    public static final int FLAG_4 = 4;
    public static final int FLAG_5 = 5;
    public static final int FLAG_6 = 6;

    /**
     * True only when LocalStorage.MAIN_DB_TYPE is 1.
     */
    public static Boolean isMainDb()
    {
        return LocalStorage.MAIN_DB_TYPE == 1;
    }

    /**
     * Evaluated once when the class loads, so JniApi.appcontext must already be set by then or
     * class initialization fails.
     */
    private static boolean isEnglish = JniApi.appcontext.getString(ResourceIds.dict_lang).equals("en");

    /**
     * Local lookup is off only for the main database with a non-English dictionary language. Main
     * database with en gives true, main database with any other language gives false, and any
     * other database gives true.
     */
    public static Boolean isLookupEnabled()
    {
        if (isMainDb())
        {
            if (isEnglish)
                return true;
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Empty string rather than null when local lookup is off.
     */
    public static String getMainDicVersion()
    {
        if (isLookupEnabled())
            return JniApi.getMainDicVer(JniApi.ptr_DicLib());
        else
            return "";
    }

    public static ArrayList<DicInfo> getSpeechDicList(ArrayList<String> soundFiles)
    {
        return JniApi.getSpeechList(JniApi.ptr_DicLib(), soundFiles);
    }

    /**
     * The native call fills the list in place; 50 is only the starting capacity.
     */
    public static ArrayList<ExplainItem> getHistoryItems()
    {
        ArrayList<ExplainItem> historyListItems = new ArrayList<ExplainItem>(50);
        JniApi.getHistoryList(JniApi.ptr_Customize(), historyListItems);
        return historyListItems;
    }

    /**
     * Null for a null or empty word. With lookup off no search is made, and the result carries
     * only the word, so callers get a bare index rather than null.
     */
    public static DBIndex findBestMatch(String aword, boolean needStemWord)
    {
        if (aword == null || aword.length() == 0)
            return null;
        if (isLookupEnabled())
            return JniApi.getBestMatchDBIndex(JniApi.ptr_DicLib(), JniApi.ptr_cg(), aword, false);
        else
        {
            DBIndex dbIndex = new DBIndex();
            dbIndex.word = aword;
            return dbIndex;
        }
    }

    /**
     * Returns false without a native call for an empty word or when lookup is off. Otherwise
     * native code fills fillinobj, and its boolean result is returned.
     */
    public static boolean hasFirstDicIndex(String searchedWord, boolean checkLemma, DBIndex fillinobj)
    {
        if (searchedWord == null || searchedWord.length() == 0 || !isLookupEnabled())
            return false;
        return JniApi.getFirstDicIdx(JniApi.ptr_DicLib(), JniApi.ptr_cg(), searchedWord, true, fillinobj, false);
    }

    /**
     * When lookup is off, or the compact explanation is null or empty, the localized
     * no-explanation string is returned instead.
     */
    public static String getExplainText(String aword, boolean checkLemma, DBIndex dbIndex)
    {
        String summaryExp = null;
        if (isLookupEnabled())
            summaryExp = JniApi.getCompactExplain(JniApi.ptr_DicLib(), JniApi.ptr_cg(), aword, dbIndex, checkLemma, JniApi.isCht);
        if (TextUtils.isEmpty(summaryExp))
            summaryExp = JniApi.appcontext.getString(ResourceIds.no_explain_found);
        return summaryExp;
    }

    /**
     * The fresh DBIndex is not returned, only the text; null when lookup is off.
     */
    public static String getCompactExplainText(String text)
    {
        if (isLookupEnabled())
            return JniApi.getCompactExplain(JniApi.ptr_DicLib(), JniApi.ptr_cg(), text, new DBIndex(), false, JniApi.isCht);
        else
            return null;
    }

    /**
     * Native fast path that takes no cg handle; null when lookup is off.
     */
    public static String getFastExplainText(String text)
    {
        if (isLookupEnabled())
            return JniApi.getCompactExplainFast(JniApi.ptr_DicLib(), text, JniApi.isCht);
        else
            return null;
    }

    /**
     * The local branch with a found explanation answers before this method returns. The
     * machine-translation and remote branches answer later through the callback.
     */
    public static void lookupWord(final Activity context, final String aWord, boolean needMakeFirstWordUpper, final boolean isReviewing, final LookupCallback callback)
    {
        DBIndex SearchedWord = new DBIndex();
        SearchedWord.word = aWord;

        if (isLookupEnabled())// if we can use local storage, load database
        {
            DBIndex dbIndex = new com.altatro.dict.DBIndex();
            // dbIndex is filled by the native call, and its description is copied to SearchedWord
            // even when the explanation comes back empty.
            String sumExp = JniApi.getCompactExplain(JniApi.ptr_DicLib(), JniApi.ptr_cg(), SearchedWord.word, dbIndex, false, JniApi.isCht);
            SearchedWord.description = dbIndex.description;
            if (TextUtils.isEmpty(sumExp))
            {
                // With no local explanation, the word is machine-translated from the dictionary
                // language to zh-CN.
                String from = JniApi.appcontext.getString(ResourceIds.dict_lang);
                String to = "zh-CN";
                try
                {
                    com.altatro.ting.util.translation.MTranslate mTranslate = new com.altatro.ting.util.translation.MTranslate(context)
                    {
                        protected void onTranslateFinished(DBIndex index, String ServerData)
                        {
                            // An empty server reply produces no callback at all, and a reply with
                            // empty mydata produces onError. Otherwise the $$MACHINE$$ placeholder
                            // in the description is replaced by the reply, so "x $$MACHINE$$" with
                            // reply "y" becomes "x y", and mydata is passed as the explanation.
                            if (ServerData.length() != 0)
                            {
                                if (!TextUtils.isEmpty(mydata))
                                {
                                    index.description = index.description.replace("$$MACHINE$$", ServerData);
                                    callback.onResult(true, index, mydata);
                                }
                                else
                                {
                                    callback.onError();
                                }
                            }
                        }
                    };
                    mTranslate.StartTranslate(from, to, SearchedWord.word, UUID.randomUUID().toString());
                }
                catch (Exception e)
                {
                    // Exceptions from creating or starting the translation are only printed, so
                    // the callback is not called in that case.
                    e.printStackTrace();
                }
            }
            else
            {
                callback.onResult(true, dbIndex, sumExp);
            }
        }
        else
        // remote logic
        {
            if (!TextUtils.isEmpty(SearchedWord.description))
            {
                callback.onResult(true, SearchedWord, SearchedWord.description);
                return;
            }
            // Remote mode: the CompactWordExplainRequest carries the callback and answers when the
            // server replies.
            DictApi.getInstance().fetchCompactExplain(new CompactWordExplainRequest(context, SearchedWord, false, callback));
        }

    }

    /**
     * Follows the same flow as lookupWord, but starts from an existing index and writes the local
     * description into the caller's object.
     */
    public static void lookupIndex(final Activity context, final DBIndex index, final boolean isReviewing, boolean useOnlineTranslation, final LookupCallback callback)
    {
        if (isLookupEnabled())// if we can use local storage, load database
        {
            DBIndex dbIndex = new com.altatro.dict.DBIndex();
            String sumExp = JniApi.getCompactExplain(JniApi.ptr_DicLib(), JniApi.ptr_cg(), index.word, dbIndex, false, JniApi.isCht);
            index.description = dbIndex.description;
            // Translation runs only when the local text is empty and useOnlineTranslation is set.
            // With it unset, an empty result still goes to onResult with success true and the
            // empty or null text.
            if (TextUtils.isEmpty(sumExp) && useOnlineTranslation)
            {
                String from = JniApi.appcontext.getString(ResourceIds.dict_lang);
                String to = "zh-CN";
                try
                {
                    com.altatro.ting.util.translation.MTranslate mTranslate = new com.altatro.ting.util.translation.MTranslate(context)
                    {
                        protected void onTranslateFinished(DBIndex aindex, String ServerData)
                        {
                            if (ServerData.length() != 0)
                            {
                                if (!TextUtils.isEmpty(mydata))
                                {
                                    aindex.description = aindex.description.replace("$$MACHINE$$", ServerData);
                                    callback.onResult(true, aindex, mydata);
                                }
                                else
                                {
                                    callback.onError();
                                }
                            }
                        }
                    };
                    mTranslate.StartTranslate(from, to, index.word, UUID.randomUUID().toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                callback.onResult(true, dbIndex, sumExp);
            }
        }
        else
        // remote logic
        {
            // An index that already has a description is answered from it without a request.
            if (!TextUtils.isEmpty(index.description))
            {
                callback.onResult(true, index, index.description);
                return;
            }
            DictApi.getInstance().fetchCompactExplain(new CompactWordExplainRequest(context, index, isReviewing, callback));
        }

    }

    public static void loadHtmlExplain(final Activity activity, DBIndex index, int needSpeak, final ExplainCallback callback)
    {
        if (isLookupEnabled())// if we can use local storage, load database
        {
            HtmlExplain result = new HtmlExplain();
            // The native call returns the HTML and fills result.expSection and result.olnData in
            // place; the callback fires before this method returns.
            result.html = JniApi.getHTMLExplain(JniApi.ptr_DicLib(), JniApi.ptr_cg(), index, result.expSection, result.olnData, JniApi.isCht, needSpeak);
            callback.onLoaded(result);
        }
        else
        {
            DictApi.getInstance().fetchWordExplain(new WordExplainRequest(activity, index, needSpeak, callback));
        }
    }

    public static void loadLightpeekExplain(final Activity context, final String searchedWord, DBIndex coreIndex, final ExplainCallback callback)
    {
        DBIndex sobj = new DBIndex();
        sobj.word = searchedWord;
        // An empty word returns without any callback.
        if (TextUtils.isEmpty(searchedWord))
            return;
        if (isLookupEnabled())// if we can use local storage, load database
        {
            HtmlExplain result = new HtmlExplain();
            result.html = JniApi.getLightpeekExplain(JniApi.ptr_DicLib(), JniApi.ptr_cg(), searchedWord, JniApi.isCht, true, coreIndex);
            callback.onLoaded(result);
        }
        else
        // remote logic
        {
            DictApi dictApi = DictApi.getInstance();
            // Analyze searchWord, if there is an anchor, keep it on the index
            DBIndex LemmaSearchWord = new DBIndex();
            String mRealInput = searchedWord;
            // Only a '#' after the first character splits the input: "run#2" keeps "run" as the
            // word and "#2" as anchorPos, while "#2" is left whole.
            int anchorPos = mRealInput.indexOf('#');
            if (anchorPos > 0)
            {
                LemmaSearchWord.anchorPos = mRealInput.substring(anchorPos);
                mRealInput = mRealInput.substring(0, anchorPos);
            }

            // fall back to the best match when no first dictionary index is found
            if (!DictionaryManager.hasFirstDicIndex(mRealInput, true, LemmaSearchWord))
                LemmaSearchWord = DictionaryManager.findBestMatch(mRealInput, false);

            dictApi.fetchWordExplain(new WordExplainRequest(context, LemmaSearchWord, 3, callback));
        }

    }

    public static void loadCgExplain(Activity activity, DBIndex index, int isReview, final ExplainCallback callback)
    {
        if (isLookupEnabled())// if we can use local storage, load database
        {
            HtmlExplain result = new HtmlExplain();
            // isReview goes to the native CG explanation; the remote request passes 0 in its
            // place.
            result.html = JniApi.getCGExplain(JniApi.ptr_DicLib(), JniApi.ptr_cg(), index, isReview);
            callback.onLoaded(result);
        }
        else
        // remote logic
        {
            DictApi.getInstance().fetchWordExplain(new WordExplainRequest(activity, index, 0, callback));
        }
    }

    /**
     * Remote mode returns an unresolved index holding the word, RecordType 0 and lazyLoad set.
     */
    public static DBIndex findCgIndex(String entry)
    {
        if (isLookupEnabled())
            return JniApi.findCG(JniApi.ptr_cg(), entry);
        else
        {
            DBIndex dbIndex = new DBIndex();
            dbIndex.word = entry;
            dbIndex.RecordType = 0;
            dbIndex.lazyLoad = true;
            return dbIndex;
        }
    }

    /**
     * mRealInput must not be null. The anchor stays on LemmaSearchWord only when hasFirstDicIndex
     * finds an entry. The best-match fallback returns a different index, which is null for empty
     * input.
     */
    public static DBIndex findDbIndex(String mRealInput)
    {
        DBIndex LemmaSearchWord = new DBIndex();
        // Analyze searchWord, if there is an anchor, keep it on the index
        int anchorPos = mRealInput.indexOf('#');
        if (anchorPos > 0)
        {
            LemmaSearchWord.anchorPos = mRealInput.substring(anchorPos);
            mRealInput = mRealInput.substring(0, anchorPos);
        }

        // fall back to the best match when no first dictionary index is found
        if (!DictionaryManager.hasFirstDicIndex(mRealInput, true, LemmaSearchWord))
            LemmaSearchWord = DictionaryManager.findBestMatch(mRealInput, false);

        return LemmaSearchWord;
    }

    /**
     * Gives the same result as findCgIndex for the same text.
     */
    public static DBIndex findCgEntry(String str)
    {
        if (isLookupEnabled())
        {
            return JniApi.findCG(JniApi.ptr_cg(), str);
        }
        else
        {
            DBIndex dbIndex = new DBIndex();
            dbIndex.word = str;
            dbIndex.RecordType = 0;
            dbIndex.lazyLoad = true;
            return dbIndex;
        }
    }

    public static String getCgCategory(int catId)
    {
        return JniApi.CGCategoeryClicked(JniApi.ptr_cg(), catId);
    }

    /**
     * Swaps the extension for .wav, so "snd/word.ogg" becomes "snd/word.wav"; soundPath must
     * contain a dot, or substring throws. An existing WAV plays directly. Otherwise native code
     * writes the sound, and a file of the same name is looked for in the temp directory; nothing
     * plays if it is absent.
     */
    public static void playWordSound(String soundPath)
    {
        String path = soundPath.substring(0, soundPath.lastIndexOf(".")) + ".wav";
        File wavFile = new File(path);
        if (wavFile.exists())
        {
            playFile(wavFile.getAbsolutePath());
            return;
        }
        JniApi.writeSoundFile(soundPath, JniApi.ptr_DicLib());
        File tmpSndFile = new File(LocalStorage.getTempPath(), wavFile.getName());
        if (tmpSndFile.exists())
        {
            playFile(tmpSndFile.getAbsolutePath());
        }
    }

    /**
     * Each call uses its own MediaPlayer, which is released when playback completes or when setup
     * fails.
     */
    public static void playFile(String path)
    {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                mp.release();
            }
        });
        try
        {
            player.setDataSource(path);
            player.prepare();
            player.start();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            player.release();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            player.release();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            player.release();
        }
    }

    /**
     * State used by playMp3Bytes: the temp file being played and the single player for MP3 data. A
     * new call stops and releases the previous player first.
     */
    static String playingPath;
    static MediaPlayer mediaPlayer;

    /**
     * Returns false for empty data and true once playback starts. The bytes are first written to a
     * temp file prefixed "mpy" in the temp directory, since setDataSource is given a path. The
     * completion listener releases the player and deletes that file.
     */
    public static boolean playMp3Bytes(byte[] mp3)
    {
        boolean ret = false;
        if (mp3.length > 0)
        {
            try
            {
                File bufferplay_file = File.createTempFile("mpy", ".mp3", new File(LocalStorage.getTempPath()));

                playingPath = bufferplay_file.getAbsolutePath();
                FileOutputStream mpy = new FileOutputStream(bufferplay_file);
                mpy.write(mp3, 0, mp3.length);
                mpy.flush();
                mpy.close();

                if (mediaPlayer != null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        if (playingPath != null)
                            new File(playingPath).delete();
                    }
                });

                mediaPlayer.setDataSource(playingPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                ret = true;
            }
            catch (Exception e)
            {
                // On any failure the temp file is deleted and the player released, leaving
                // mediaPlayer null.
                e.printStackTrace();
                new File(playingPath).delete();
                if (mediaPlayer != null)
                {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
        return ret;
    }

    public static boolean playMp3(String word, int dct, Context context)
    {
        // Fetches MP3 bytes for word and dct from the native library and plays them through
        // playMp3Bytes.
        byte[] mp3 = JniApi.getMp3Data(word, dct, JniApi.ptr_DicLib());
        return playMp3Bytes(mp3);
    }

    /**
     * Empty string when lookup is off.
     */
    public static String getCgOrgVerb(int opt)
    {
        if (isLookupEnabled())
            return JniApi.getCGOrgVerb(JniApi.ptr_cg(), opt);
        else
            return "";
    }

    public static String getTranslationHtml()
    {
        JniApi.ptr_DicLib();
        return JniApi.getTranslationHTML();
    }

    /**
     * Null, not an empty list, when lookup is off.
     */
    public static ArrayList<DicInfo> getSearchableDicList()
    {
        if (isLookupEnabled())
            return JniApi.getSearchableDicList(JniApi.ptr_DicLib());
        else
            return null;
    }

    /**
     * Returns without calling the listener for an empty word or when no library path is set; no
     * branch here calls onStart.
     */
    public static void searchWord(Activity context, String searchedWord, int[] dicIds, int isTranslation, final DictionarySearchListener listener)
    {
        if (searchedWord == null || searchedWord.length() == 0 || LocalStorage.getLibraryPath() == null)
        {
            return;
        }

        if (isLookupEnabled())//
        {
            ArrayList<ExplainItem> indexList = new ArrayList<ExplainItem>(0);

            // When native search reports false and the word is longer than two characters, a
            // placeholder entry for the typed word with Tag -8 is put first: "abc" gets one, "ab"
            // does not.
            if (!JniApi.searchWord(JniApi.ptr_DicLib(), JniApi.ptr_cg(), JniApi.ptr_Customize(), searchedWord, indexList, JniApi.isCht, null) && searchedWord.length() > 2)
            {
                DBIndex indexPerfect = new DBIndex();
                indexPerfect.word = searchedWord;
                indexPerfect.Tag = -8;
                indexList.add(0, indexPerfect);
            }

            // For traditional Chinese each result word is converted in place; every item must be a
            // DBIndex for the cast to succeed.
            if (JniApi.isCht)
            {
                for (ExplainItem obj : indexList)
                {
                    com.altatro.dict.DBIndex index = (com.altatro.dict.DBIndex) obj;
                    index.word = com.altatro.dict.util.JniApi.traditionalize(index.word);
                }
            }
            listener.onResult(indexList);
        }
        else
        {
            // Remote mode fetches the list through a WordIndexRequest, which calls the listener.
            DictApi.getInstance().fetchWordList(new WordIndexRequest(context, searchedWord, 1, listener));
        }
    }

    /**
     * The word is URL-encoded as UTF-8 (a space becomes "+") and placed with the dictionary
     * language into the image endpoint; isLarge appends a large-size query. Any failure yields an
     * empty string.
     */
    public static String getImageUrl(String word, boolean isLarge)
    {
        try
        {
            word = String.format("http://api.lexicon-service.example/api/v2/dicts/%1$s/image/%2$s", JniApi.appcontext.getString(ResourceIds.dict_lang), URLEncoder.encode(word, "UTF-8"));
            if (isLarge)
            {
                word = word + "?size=large";
            }
            return word;
        }
        catch (Exception e)
        {
            // ignore
        }
        return "";
    }

    public static int counter = 0;
}
