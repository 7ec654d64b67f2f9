/*
 * Wraps the dictionary web API in one lazily created object that sends every call through a single
 * static OkHttp client with a disk cache. The constructor must run before any request is sent,
 * because it fills in the static user-agent and attaches the cache. Every request goes through
 * buildRequest, which adds the auth and agent headers and maps a mode constant to a cache policy.
 * Asynchronous lookups are tagged, and each new lookup first cancels the earlier call with the
 * same tag. Results go to callback classes that receive this instance and the original request.
 */
package com.altatro.dict;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.io.httprequest.CompactWordExplainRequest;
import com.altatro.dict.io.httprequest.WordExplainRequest;
import com.altatro.dict.io.httprequest.WordIndexRequest;
import com.altatro.dict.util.HtmlTextExtractor;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.ApiUrlUtil;
import com.altatro.ting.util.AppUiUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

public class DictApi {
    protected static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * These values double as cacheOptions for buildRequest and as type/mode values on requests:
     * fetchWordList switches on 0 and 1, and fetchWordExplain checks 3.
     */
    public static final int SPELL_SUGGEST_MODE = 0;
    public static final int PREFIX_MODE = 1;
    public static final int EXPLAIN_MODE = 2;
    public static final int LIGHT_PEEK_TYPE = 3;
    public static final int NO_CACHE_MODE = 4;
    private static DictApi instance;

    /**
     * Builds the instance from JniApi.appcontext on first use, so that context must be set before
     * the first call.
     */
    public static DictApi getInstance() {
        if (instance == null) {
            instance = new DictApi(JniApi.appcontext);
        }
        return instance;
    }

    /**
     * Stays empty until a DictApi is constructed. Both agent headers read it each time a request
     * is built, so a request built earlier sends an empty agent.
     */
    public static String userAgent = "";
    public Context appContext;

    /**
     * Shared by every instance and by the static helpers; its cache is attached only by the
     * constructor.
     */
    protected static final OkHttpClient httpClient = new OkHttpClient();
    public ObjectMapper jsonMapper;

    public DictApi(Context context) {
        appContext = context.getApplicationContext();

        final String androidId = Settings.Secure.getString(
                appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The format receives the app name, the version name and ANDROID_ID, in that order.
        userAgent = String.format(context.getString(ResourceIds.userAgentFormat),
                context.getString(ResourceIds.userAgentAppName),
                AppUiUtils.getAppVersionName(context), androidId);

        // 100 * 1024 * 1024 = 104,857,600 bytes under the app cache dir. Each construction
        // installs a new Cache on the shared client.
        final Cache cache = new Cache(appContext.getCacheDir(), 100 * 1024 * 1024);

        httpClient.setCache(cache);

        jsonMapper = new ObjectMapper();
        // Unknown JSON fields are ignored, so extra fields in a response don't fail
        // deserialization.
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }


    public static int getCacheSize() throws IOException {
        // The narrowing cast is harmless here because the 100 MiB limit keeps the size far below
        // Integer.MAX_VALUE.
        return (int) httpClient.getCache().getSize();
    }

    public static void clearCache() {
        try {
            // The IOException is printed and swallowed, so callers cannot tell whether eviction
            // failed.
            httpClient.getCache().evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected static Request.Builder buildRequest(String incompleteUrl) throws URISyntaxException {
        // Mode 0 matches no branch in the two-argument overload, so no cache-control is set.
        return buildRequest(incompleteUrl, 0);
    }

    protected static Request.Builder buildRequest(String incompleteUrl, int cacheOptions)
            throws URISyntaxException {
        // The Authorization value is computed from the same string parsed as a URI, so a malformed
        // URL throws URISyntaxException before any request exists.
        Request.Builder builder = new Request.Builder()
                .url(incompleteUrl)
                .addHeader("Authorization", ApiUrlUtil.getAuthHeader(new URI(incompleteUrl)))
                .addHeader("User-Agent", userAgent)
                .addHeader("EudicUserAgent", userAgent);

        // 1 and 2 keep responses for a year, 4 applies CacheControl.FORCE_NETWORK, 0 and 3 set nothing
        if (cacheOptions == PREFIX_MODE) {
            builder.cacheControl(new CacheControl.Builder()
                    .maxStale(365 * 24 * 3600, TimeUnit.SECONDS)
                    .build());
        } else if (cacheOptions == EXPLAIN_MODE) {
            builder.cacheControl(new CacheControl.Builder()
                    .maxStale(365 * 24 * 3600, TimeUnit.SECONDS)
                    .onlyIfCached()
                    .build());
        } else if (cacheOptions == LIGHT_PEEK_TYPE) {
            // no cache directive
        } else if (cacheOptions == NO_CACHE_MODE) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        return builder;
    }

    /**
     * Runs synchronously on the caller's thread and returns "" both for a non-2xx status and for
     * any exception, so an empty body is indistinguishable from a failure.
     */
    protected static String fetchString(String incompleteUrl) {
        try {
            Request request = buildRequest(incompleteUrl).build();
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (Exception e) { /* Ignore it. */}

        return "";
    }

    public final void downloadAvatar(final StatusCallback callback) {
        try {
            Request request = buildRequest("http://api.dictionary.example/api/v3/user/avatar",
                    0).build();
            // The result arrives later on an OkHttp worker thread; if the URL fails to parse, the
            // callback is never invoked.
            httpClient.newCall(request).enqueue(new AvatarDownloadCallback(this, callback));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    public final void fetchWordList(final WordIndexRequest request) {
        try {
            String url = null;
            // Type 0 builds the spell-suggest URL and type 1 the prefix URL; the word is
            // URL-encoded and the language comes from the langCode resource.
            switch (request.type) {
                case SPELL_SUGGEST_MODE:
                    url = String.format("http://api.dictionary.example/api/v2/dicts/spellsuggest?word=%s&lang=%s",
                            HtmlTextExtractor.urlEncode(request.word),
                            JniApi.appcontext.getString(ResourceIds.langCode));
                    break;
                case PREFIX_MODE:
                    url = String.format("http://api.dictionary.example/api/v2/dicts/prefix?lang=%s&word=%s",
                            JniApi.appcontext.getString(ResourceIds.langCode),
                            HtmlTextExtractor.urlEncode(request.word));
                    break;
            }
            if (JniApi.isCht) {
                // Appending with & is valid because both URLs already carry a query string.
                url += "&ischt=true";
            }
            // Cancels the still-running list lookup so only the latest word's results arrive. The
            // new call is tagged afterwards, so it survives. Caching is always PREFIX_MODE,
            // whatever request.type is.
            httpClient.cancel("getWordList");
            Request httpRequest = buildRequest(url, PREFIX_MODE).tag(
                    "getWordList").build();

            httpClient.newCall(httpRequest).enqueue(new WordListCallback(this, request));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchWordExplain(final WordExplainRequest request) {
        int type = request.mode;
        String url = String.format("http://api.dictionary.example/api/v2/dicts/explain?word=%s&lang=%s",
                HtmlTextExtractor.urlEncode(request.index.word),
                JniApi.appcontext.getString(ResourceIds.langCode));
        // The record id is added only when it is non-empty.
        if (!TextUtils.isEmpty(request.index.olnRecordId)) {
            url += "&recordid=" + HtmlTextExtractor.urlEncode(request.index.olnRecordId);
        }
        // For indices where isCg() is true, the request forces that form by sending RecordType and
        // olnCgformidx.
        if (request.index.isCg()) {
            url += "&forcecg=true&whichcg=" + request.index.RecordType + "&cgformidx=" + request.index.olnCgformidx;
        }
        // request.mode only adds this query parameter; the cache policy below is still
        // PREFIX_MODE.
        if (type == LIGHT_PEEK_TYPE) {
            url += "&type=lightpeek";
        }
        if (JniApi.isCht) {
            url += "&ischt=true";
        }
        try {
            Request httpRequest = buildRequest(url, PREFIX_MODE).tag("getWordExp").build();
            // Cancelling after the build but before enqueue drops earlier explain calls without
            // touching the new one.
            httpClient.cancel("getWordExp");
            httpClient.newCall(httpRequest).enqueue(new WordExplainCallback(this, request));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public final void fetchCompactExplain(final CompactWordExplainRequest request) {
        // Unlike the other lookups, no ischt parameter is added. The separate tag means this call
        // never cancels a full explain, and a full explain never cancels it.
        String url = String.format("http://api.dictionary.example/api/v2/dicts/compactexplain?word=%s&lang=%s",
                HtmlTextExtractor.urlEncode(request.index.word),
                JniApi.appcontext.getString(ResourceIds.langCode));
        try {
            Request httpRequest = buildRequest(url, PREFIX_MODE).tag("getWordCompactExp").build();
            httpClient.cancel("getWordCompactExp");
            httpClient.newCall(httpRequest).enqueue(new CompactExplainCallback(this, request));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

}
