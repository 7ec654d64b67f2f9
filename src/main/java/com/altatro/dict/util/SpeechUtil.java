/*
 * Plays pronunciations through one shared instance, choosing on each call between mp3 voice
 * libraries, online speech fetched by a background task, and an Android text-to-speech engine. The
 * list of speech sources and the TTS engine are static, so they are shared across every context
 * passed to shareInstance. The list comes from the native dictionary library through JniApi, so
 * JniApi has to be initialized first. Online requests run in SpeechFetchTask, and a delayed
 * ShowProgressDialogTask shows the progress dialog; both are given this instance, and stopReadiing
 * and finalize abort the request held in httppost.
 */
package com.altatro.dict.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.altatro.dict.ApiConstants;
import com.altatro.dict.DBIndex;
import com.altatro.dict.DicInfo;
import com.altatro.dict.DictionaryManager;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.AppUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.methods.HttpPost;

public class SpeechUtil extends SpeechUtilBase {

    private static SpeechUtil mInstance = null;

    ProgressDialog mProgressDialog = null;
    Context mContext = null;
    HttpPost httppost = null;
    private static ArrayList<DicInfo> mSpeechDictList = new ArrayList<DicInfo>();

    public static TextToSpeech mTTS = null;

    /**
     * Dictionary ids passed to playMp3 for text that carries the _us_ or _uk_ marker.
     */
    private static int DICT_MP3LibID_US = 4005;
    private static int DICT_MP3LibID_UK = 4010;

    public static SpeechUtil shareInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SpeechUtil(context);
        }
        // The context is replaced on every call, so toasts, mp3 playback and dialogs use the
        // latest caller's context; the source list is not reloaded here.
        mInstance.setContext(context);
        return mInstance;
    }

    private SpeechUtil(Context context) {
        mContext = context;
        refreshEnginedList();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void refreshEnginedList() {
        ArrayList<String> info = CollectionPrefs.loadList(mContext, ApiConstants.ttsInfoKey);
        mSpeechDictList = JniApi.getSpeechList(JniApi.ptr_DicLib(), info);
        // Shutting the engine down after the list is reloaded forces tryRead to build a new TTS
        // engine for the current entries.
        TTSShutdown();
    }

    @Override
    protected void finalize() throws Throwable {
        if (httppost != null)
            httppost.abort();
        super.finalize();
    }

    public void tryRead(String text, boolean force_read_online, boolean fbreaded_engine) {

        if (text.contains("_uk_")) {
            // Keeps the text from index 5 on, so when the marker starts the string its four
            // characters plus the next one are dropped; if the UK mp3 library cannot play it, the
            // online UK voice is used.
            text = text.substring(5);
            if (!DictionaryManager.playMp3(text, DICT_MP3LibID_UK, mContext)) {
                readOnlineLine(text, "en_uk_male", force_read_online);
            }
        } else if (text.contains("_us_")) {
            text = text.substring(5);
            if (!DictionaryManager.playMp3(text, DICT_MP3LibID_US, mContext)) {
                readOnlineLine(text, "en_us_female", force_read_online);
            }
        } else {
            // With no sources loaded, only a normal read falls back to the online US voice; when
            // fbreaded_engine is set, nothing is played.
            if (mSpeechDictList == null || mSpeechDictList.size() == 0) {
                if (!fbreaded_engine) {
                    // read online
                    readOnlineLine(text, "en_us_female", force_read_online);
                }
                return;
            } else {
                Iterator<DicInfo> iter = mSpeechDictList.iterator();
                while (iter.hasNext()) {
                    DicInfo info = iter.next();
                    // type 15 is a text-to-speech engine, 14 an online voice, 12 and 13 mp3 dictionaries
                    if (fbreaded_engine || info.dicType != 15) {
                        if (!fbreaded_engine && info.dicType == 14) {
                            readOnlineLine(text, info.DicPath, force_read_online);
                            break;
                        } else if (info.dicType == 13
                                || info.dicType == 12) {
                            // A failed mp3 moves on to the next entry; the failure is shown as a
                            // toast only when fbreaded_engine is set.
                            if (!DictionaryManager.playMp3(text, info.dictID, mContext)) {
                                if (fbreaded_engine) {
                                    Toast.makeText(mContext, ResourceIds.speechPlayFailed, Toast.LENGTH_SHORT).show();
                                }
                            } else
                                break;
                        }
                    } else {
                        if (mTTS == null) {
                            // When there is no engine yet, one is created and the loop stops; the
                            // text, the entry and the flag go to SpeakOnInitListener along with
                            // this instance, because a TextToSpeech cannot speak until its init
                            // callback has run.
                            mTTS = getTextToSpeechByEngine(mContext,
                                    new SpeakOnInitListener(this, text, info, force_read_online), info);
                            break;
                        }

                        if (TTSSpeak(text, info)) {
                            break;
                        }
                    }
                }
            }
        }

        return;
    }

    public void tryRead(final DBIndex dbindex, boolean force_read_online) {
        if (dbindex != null) {
            // Cg entries use the native speech line only while lookup is enabled; any other entry,
            // or a null or empty line, reads the word itself.
            if (dbindex.isCg() && DictionaryManager.isLookupEnabled()) {
                String ret = JniApi.getCGSpeechLine(JniApi.ptr_DicLib(), JniApi.ptr_cg(), dbindex);
                String read_disc = ret;
                if (read_disc == null || read_disc.length() == 0)
                    read_disc = dbindex.word;
                tryRead(read_disc, force_read_online, false);
            } else {
                tryRead(dbindex.word, force_read_online, false);
            }
        }
    }

    @JavascriptInterface
    public void tryRead(String text) {
        tryRead(text, false, false);
    }

    @JavascriptInterface
    public void stopReadiing() {
        if (httppost != null)
            httppost.abort();
    }

    public void readOnlineLine(String text, final String voice, boolean isAutoRead) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext);
        // The speed comes from preferences through JniApi.appcontext, defaulting to 0, and is sent
        // as a string with an empty offcode.
        int fprev_setting = prefs.getInt(ApiConstants.speechSpeedKey, 0);
        readOnlineLine(text, voice, String.valueOf(fprev_setting), "", isAutoRead);
    }

    public void readOnlineLine(final String query, final String voice, final String prev_setting, final String offcode,
            boolean isAutoRead) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From API 11 on, the thread-pool executor keeps fetches from queuing behind other
                // AsyncTasks on the serial default; the task parameters are query, voice, speed
                // and offcode, in that order.
                new SpeechFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query, voice,
                        prev_setting, offcode);
            } else {
                new SpeechFetchTask(this).execute(query, voice, prev_setting, offcode);
            }
            // isAutoRead is the force_read_online flag passed through from tryRead; any exception
            // here is dropped without a message.
            if (isAutoRead)
                showProgressDialog(mContext);
        } catch (Exception e) {
        }
    }

    public void tryTestSpeakSpeedByEngine(final String text, final DicInfo engine, boolean isOnline, Activity activity) {
        if (engine == null)
            return;
        try {
            if (isOnline) {
                showProgressDialog(activity);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            int fprev_setting = prefs.getInt(ApiConstants.speechSpeedKey, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new SpeechFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text,
                        String.valueOf(engine.DicPath), String.valueOf(fprev_setting));
            } else {
                new SpeechFetchTask(this).execute(text, String.valueOf(engine.DicPath),
                        String.valueOf(fprev_setting));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean TTSSpeak(String text, DicInfo engine_info) {
        return TTSSpeakTestByTTS(mTTS, engine_info, text);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean TTSSpeakTestByTTS(final TextToSpeech tts_engine, final DicInfo engine_info, String text) {
        if (tts_engine != null) {
            try {
                // Only on API 8 to 13 is the engine chosen here by package name; from API 14 the
                // engine is fixed when getTextToSpeechByEngine builds it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    tts_engine.setEngineByPackageName(engine_info.DicPath);
                HashMap<String, String> myHashRender = new HashMap<String, String>();
                myHashRender.put(engine_info.DicPath, engine_info.DicName);
                // Returns true only when speak reports SUCCESS; a null engine or any exception
                // gives false, which makes tryRead try the next source.
                if (tts_engine.speak(text, TextToSpeech.QUEUE_FLUSH, myHashRender) == TextToSpeech.SUCCESS)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static TextToSpeech getTextToSpeechByEngine(Context context, TextToSpeech.OnInitListener listener,
            DicInfo engine_info) {
        if (AppUiUtils.isSdkAtLeast14() && engine_info != null)
            return new TextToSpeech(context, listener, engine_info.DicPath);
        else
            return new TextToSpeech(context, listener);
    }

    public void showProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        final Handler handler = new Handler();
        // The dialog object is created now, but ShowProgressDialogTask shows it after 2000 ms on
        // the calling thread's looper, which new Handler() requires.
        handler.postDelayed(new ShowProgressDialogTask(this, context), 2000);
    }

    /**
     * 停止播放
     */
    public static void TTSStop() {

        try {
            if (mTTS != null) {
                mTTS.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放并释放资源
     */
    public static void TTSShutdown() {
        try {
            if (mTTS != null) {
                mTTS.shutdown();
                // Clearing the field makes the next TTS read in tryRead create a new engine.
                mTTS = null;
            }
        } catch (Exception e) {
        }
    }

}
