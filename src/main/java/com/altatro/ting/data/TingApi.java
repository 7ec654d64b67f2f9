/*
 * Wraps the listening service's HTTP API as a process-wide singleton that init builds and
 * sharedInstance returns. Every call is enqueued on the inherited OkHttp client, and results come
 * back through request objects or callbacks. Most list fetches share one flow. A successful or 504
 * response goes to the request object's process method. If the state is then 2, it is switched to
 * 3 and the same fetch is sent again. Any other outcome reruns the request object. Single-item
 * fetches parse JSON with the inherited mapper and report through ResultCallback, while writes and
 * downloads report through StatusCallback and may persist results to SharedPreferences, the
 * content provider or files under MediaCacheManager paths.
 */
package com.altatro.ting.data;

import okio.BufferedSink;
import okio.Okio;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Interceptor.Chain;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.altatro.dict.DictApi;
import com.altatro.dict.task.ResultCallback;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.HtmlTextExtractor;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.io.model.Log;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.model.TingNoteModel;
import com.altatro.ting.io.request.ArticlesRequest;
import com.altatro.ting.io.request.CategoriesRequest;
import com.altatro.ting.io.request.ChannelWithArticlesRequest;
import com.altatro.ting.io.request.ChannelsRequest;
import com.altatro.ting.io.request.ChannelsWithArticlesRequest;
import com.altatro.ting.io.request.HomepageRequest;
import com.altatro.ting.io.request.StringRequest;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.NoteContract;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.DateUtils;
import com.altatro.ting.util.LogUtils;
import com.altatro.ting.util.MediaCacheManager;
import com.altatro.ting.util.UserManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.util.List;

/**
 * httpClient, buildRequest, jsonMapper, appContext and the media-type constants are used here
 * without being declared, so they come from DictApi; every method below goes through them.
 */
public class TingApi extends DictApi {
    /**
     * Stays null until init runs, and sharedInstance returns it as is; response callbacks reach
     * the JSON mapper through sharedInstance(), so init must run before any fetch that parses a
     * body.
     */
    private static TingApi shared;
    /**
     * False at construction and set true only by the 48-hour shortcut in downloadCommonResources;
     * once true, that method completes at once for the rest of the process.
     */
    public boolean commonResourceReady;

    public static TingApi sharedInstance() {
        return shared;
    }

    /**
     * The zone name from DateUtils replaces %s exactly as returned, with no quoting added around
     * it.
     */
    private static final String TIMEZONE_JSON = "{timezone:%s}";

    private static final String TAG = LogUtils.getClassTag(TingApi.class);
    private TingApi(Context context) {
        super(context);
        commonResourceReady = false;
    }

    /**
     * Only the first call creates the instance; later calls, even with another context, keep the
     * first one.
     */
    public static void init(Context context) {
        if(shared == null) {
            shared = new TingApi(context);
        }
    }

    /**
     * Posts the device time zone to the check-in endpoint and runs the given runnable once the
     * server accepts it.
     */
    public static boolean checkIn(final Runnable runnable) {
        try {
            String content = String.format(TIMEZONE_JSON, DateUtils.getTimeZoneName());
            Request request = buildRequest("https://api.listen.example/api/v3/user/checkin")
                    .post(RequestBody.create(JSON_MEDIA_TYPE, content)).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Response r) throws IOException {
                    String status = r.code() + ":" + r.body().string();
                    // The runnable runs only on an exact 200, and it runs on OkHttp's callback
                    // thread rather than the caller's, so UI work inside it must post to the main
                    // thread.
                    if (r.code() == 200) {
                        runnable.run();
                    }
                }
            });
            // Both paths return true, so the result never tells the caller whether the request was
            // built or sent.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Fetches the homepage with the request's state passed to buildRequest. Success or a 504 hands
     * the response to request.process. A state of 2 then triggers one more pass with state 3. A
     * non-success status reruns the request object.
     */
    public final void fetchHomepage(final HomepageRequest request) {
        try {
            Request r = buildRequest("http://api.listen.example/api/v4/ting/homepage", request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    // A network failure reruns the request object unless this was already the
                    // state-3 pass, so a failed second pass is dropped quietly.
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    // A 504 is handled exactly like a success, so process must cope with that
                    // response as well.
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                        // State is set to 3 before the recursive call, so the second pass repeats
                        // again only if process puts 2 back.
                        if (request.state == 2) {
                            request.state = 3;
                            fetchHomepage(request);
                        }
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same two-pass flow as fetchHomepage against the categories endpoint; here an
     * exception while building the request is printed instead of swallowed.
     */
    public final void fetchCategories(final CategoriesRequest request) {
        try {
            Request r = buildRequest("http://api.listen.example/api/v4/ting/categories", request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            fetchCategories(request);
                        }
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches with the keyword URL-encoded into the query, for example "a b" becomes an encoded
     * query value. There is a single pass only, and a network failure neither reruns the request
     * nor signals anything.
     */
    public final void searchArticles(final StringRequest request) {
        try {
            Request r = buildRequest(String.format("http://api.listen.example/api/v4/ting/search?keyword=%s"
                    , HtmlTextExtractor.urlEncode(request.key)), request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is always built with 0 and 999, giving ".../channel/uploads/0?page_size=999".
     */
    public final void fetchChannelUploads(final ChannelsRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/channel/uploads/%d?page_size=%d",
                0, 999, request.page);
        try {
            Request r = buildRequest(url, request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    // With a ChannelsRequest, a failure reruns the request unless it is both
                    // loaded and on the state-3 pass; for example, loaded with state 2 still
                    // reruns, and state 3 but not yet loaded also reruns.
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            fetchChannelUploads(request);
                        }
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: board "week", type 1 and page 20 build ".../leaderboards/week/1?page_size=20"; the
     * page value fills the page_size parameter.
     */
    public final void fetchLeaderboard(final String board, final ChannelsRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/leaderboards/%s/%d?page_size=%d",
                board, request.type, request.page);
        try {
            Request r = buildRequest(url, request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            // The second pass reuses the same board, so both passes hit the same
                            // leaderboard URL.
                            fetchLeaderboard(board, request);
                        }
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls buildRequest without a state and makes a single pass; a 504 still goes to process like
     * a success.
     */
    public final void fetchHotWords(final StringRequest request) {
        try {
            Request r = buildRequest("http://api.listen.example/api/v4/ting/search/hotword").build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the v3 user profile in a single pass with no state, rerunning the request object on
     * failure unless its state is 3.
     */
    public final void fetchProfile(final StringRequest request) {
        try {
            Request r = buildRequest("http://api.listen.example/api/v3/user/profile").build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same two-pass flow as fetchHomepage for the tag list.
     */
    public final void fetchTags(final StringRequest request) {
        try {
            Request r = buildRequest("http://api.listen.example/api/v4/ting/tags", request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            fetchTags(request);
                        }
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: cacheKey "abc", type 2, page 20 and limit 1 build
     * ".../channels/abc/2?page_size=20&open_action=1", so limit fills open_action.
     */
    public final void fetchChannelArticles(final ChannelsRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/channels/%s/%d?page_size=%d&open_action=%d",
                request.cacheKey, request.type, request.page, request.limit);
        try {
            final Request r = buildRequest(url, request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            fetchChannelArticles(request);
                        }
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one article by uuid and maps the body to TingArticleModel. The callback gets false
     * with null on a network failure, a non-2xx status or an exception while building the request.
     */
    public final void fetchArticle(String uuid,
                                   final ResultCallback<TingArticleModel> callback) {
        String url = String.format("http://api.listen.example/api/v4/ting/article/%s", uuid);
        try {
            Request r = buildRequest(url).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    callback.onResult(false, null);
                }

                @Override
                public void onResponse(final Response r) throws IOException {
                    if (r.isSuccessful()) {
                        String result = r.body().string();
                        TingArticleModel article = sharedInstance().jsonMapper.readValue(result, TingArticleModel.class);
                        callback.onResult(true, article);
                    } else {
                        callback.onResult(false, null);
                    }
                }
            });
        } catch (Exception e) {
            callback.onResult(false, null);
        }
    }

    /**
     * Posts the uuid list as a JSON array, for example ["u1","u2"], and maps the reply to an array
     * of TingArticleModel.
     */
    public final void fetchArticles(List<String> uuids,
                                    final ResultCallback<TingArticleModel[]> callback) {
        try {
            String json = shared.jsonMapper.writeValueAsString(uuids);

            Request r = buildRequest("http://api.listen.example/api/v4/ting/articles")
                    .post(RequestBody.create(JSON_MEDIA_TYPE, json)).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    // Unlike the other single-item fetches, the callback may be null here, and
                    // every invocation is guarded.
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }

                @Override
                public void onResponse(final Response r) throws IOException {
                    if (!r.isSuccessful()) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                        return;
                    }
                    String result = r.body().string();
                    TingArticleModel[] articles = sharedInstance().jsonMapper.readValue(result, TingArticleModel[].class);
                    if (callback != null) {
                        callback.onResult(true, articles);
                    }
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors fetchArticle for a channel: any failure path reports false with null, and a 2xx body
     * is mapped to TingChannelModel.
     */
    public final void fetchChannel(String uuid,
                                   final ResultCallback<TingChannelModel> callback) {
        String url = String.format("http://api.listen.example/api/v4/ting/channel/%s", uuid);
        try {
            Request r = buildRequest(url).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    callback.onResult(false, null);
                }

                @Override
                public void onResponse(final Response r) throws IOException {
                    if (r.isSuccessful()) {
                        String result = r.body().string();
                        TingChannelModel channel = sharedInstance().jsonMapper.readValue(result, TingChannelModel.class);
                        callback.onResult(true, channel);
                    } else {
                        callback.onResult(false, null);
                    }
                }
            });
        } catch (Exception e) {
            callback.onResult(false, null);
        }
    }

    /**
     * Pages articles with cacheKey, type and page in the path and query, using the two-pass flow
     * and the loaded-or-not-state-3 rule on failure.
     */
    public final void fetchArticlePage(final ArticlesRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/articles/%s/%d?page_size=%d",
                request.cacheKey, request.type, request.page);
        try {
            final Request r = buildRequest(url, request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            fetchArticlePage(request);
                        }
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles a like: the type parameter is the inverse of originalState, so originalState true
     * sends type=false and stores liked=false locally.
     */
    public final void setArticleLiked(final String id,
                                      final boolean originalState,
                                      final StatusCallback callback) {
        String url = String.format("http://api.listen.example/api/v4/ting/likearticle?id=%s&type=%s",
                id, originalState ? "false" : "true");
        String changeTo = " " + url;
        try {
            Request r = buildRequest(url).post(RequestBody.create(TEXT_MEDIA_TYPE, "")).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (callback != null)
                        callback.onComplete(false, null);
                }

                @Override
                public void onResponse(final Response r) {
                    // Any HTTP response, whatever its status, writes the new liked value to the
                    // article row and reports success; only a network failure reports false.
                    ContentValues cv = new ContentValues(1);
                    cv.put("liked", !originalState);
                    appContext.getContentResolver().update(ArticleContract.buildArticleUri(id), cv, null, null);
                    if (callback != null)
                        callback.onComplete(true, null);
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always requests ".../article/likes/0?page_size=999" in a single pass; a failure reruns the
     * request object unless its state is 3.
     */
    public final void fetchArticleLikes(final ChannelWithArticlesRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/article/likes/%d?page_size=%d",
                0, 999);
        try {
            Request r = buildRequest(url, request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: type 1 and page 20 build ".../channel/subscribes/1?page_size=20"; this uses the
     * two-pass flow with the loaded rule.
     */
    public final void fetchChannelSubscribes(final ChannelsRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/channel/subscribes/%d?page_size=%d"
                , request.type, request.page);
        try {
            Request r = buildRequest(url, request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            fetchChannelSubscribes(request);
                        }
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends channel.subscribed as the type unchanged, unlike setArticleLiked, which inverts its
     * flag, so the caller must set the wanted value on the model before calling.
     */
    public final void setChannelSubscribed(TingChannelModel channel,
                                           final StatusCallback callback) {
        try {
            String type = channel.subscribed ? "true" : "false";
            Request request = buildRequest(String.format("http://api.listen.example/api/v4/ting/subscribechannel?id=%s&type=%s"
                    , channel.uuid, type)).post(RequestBody.create(null, new byte[0])).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException throwable) {
                    callback.onComplete(false, null);
                }

                @Override
                public void onResponse(final Response response) {
                    // Every HTTP response counts as success and nothing is written locally; only a
                    // network failure reports false.
                    callback.onComplete(true, null);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Adds a sub parameter naming the package channel when one exists, then returns whatever
     * fetchString gives for that URL.
     */
    public final String fetchAppVersion() {
        String url = "http://api.listen.example/api/v2/appsupport/checkversion";
        if (AppUiUtils.hasPackageChannel(appContext))
            url = url + "?sub=" + AppUiUtils.getChannelFromPackage(appContext);
        return fetchString(url);
    }

    /**
     * Sends stored media logs in one batch and removes them locally only after the server accepts
     * the batch.
     */
    public final void uploadMediaLog() {
        List<Log> logs = TingDataStore.getLogs(appContext.getContentResolver());
        // Logs are sent in batches of at least five entries.
        if (logs == null || logs.size() < 5)
            return;
        // Log bodies are joined verbatim between brackets, so five entries b1 to b5 become
        // "[b1,b2,b3,b4,b5]"; each body must already be a valid array element.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < logs.size(); i++) {
            builder.append(logs.get(i).logBody);
            if (i != logs.size() - 1) {
                builder.append(",");
            }
        }
        builder.append("]");
        try {

            Request request = buildRequest("http://api.listen.example/api/v3/media/medialog")
                    .post(RequestBody.create(TEXT_MEDIA_TYPE, builder.toString())).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException throwable) {
                }

                @Override
                public void onResponse(Response response) {
                    // A failure or non-2xx status leaves the logs in place, so the next call
                    // resends them together with newer ones.
                    if (response.isSuccessful()) {
                        TingDataStore.clearLogs(appContext.getContentResolver());
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Makes sure the shared web resources are unpacked under the media directory. It may download
     * a zip of them, and it reports true on every path, even when that download and its fallback
     * fail.
     */
    public final void downloadCommonResources(final StatusCallback callback) {
        if (commonResourceReady) {
            callback.onComplete(true, null);
            return;
        }
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean changed = false;
        // A stored version other than 610 is overwritten at once and marks the resources as
        // changed, which skips the 48-hour window and forces a download.
        if (sp.getInt("common_resource_version", 0) != 610) {
            changed = true;
            sp.edit().putInt("common_resource_version", 610).commit();
        }
        String filePath = MediaCacheManager.getCommonZipPath();
        // The existence of the inner min.js path decides whether resources are already unpacked,
        // whether the stored hash is sent and whether a 404 counts as up to date.
        final File innerResource = new File(MediaCacheManager.getInnerMinJsPath());
        // Once the resources are in place, the server is asked again only after 48 hours.
        if (!changed && innerResource.exists()) {
            long updateDate = sp.getLong("common_resource_check_date_610", 0);
            // 1000*60*60*48 is 172,800,000 ms; a check stored 10 hours ago passes the test and
            // finishes at once without any network call.
            if (System.currentTimeMillis() - updateDate < 1000 * 60 * 60 * 48) {
                commonResourceReady = true;
                callback.onComplete(true, null);
                return;
            }
        }
        String md5 = sp.getString("common_resource_zip_md5", "");
        final boolean finalChanged = changed;
        // The query carries the stored zip hash only when the inner file exists; otherwise the
        // parameter is sent empty, so the server has no hash to compare.
        downloadFileAsync(String.format("https://api.listen.example/api/v3/media/common_res?md5=%s", innerResource.exists() ? md5 : ""), filePath, new StatusCallback() {
            @Override
            public void onComplete(boolean success, String error) {
                if (success) {
                    try {
                        File tmpFile = new File(MediaCacheManager.getCommonZipPath());
                        // The hash is taken from the downloaded zip before unpacking, and the hash
                        // and check time are saved only after the unzip returns; an exception in
                        // any step falls through to the fallback below.
                        String md5 = MediaCacheManager.computeMd5Hex(tmpFile.getPath());
                        JniApi.unZipFile(tmpFile.getPath(), MediaCacheManager.mediaDir, true, "");
                        sp.edit().putString("common_resource_zip_md5", md5).commit();
                        sp.edit().putLong("common_resource_check_date_610", System.currentTimeMillis()).commit();
                        callback.onComplete(true, null);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // downloadFileAsync reports a 404 as the string "404"; with resources already
                    // present, this is taken as up to date and only restarts the 48-hour window.
                    if (innerResource.exists() && "404".equals(error)) {
                        sp.edit().putLong("common_resource_check_date_610", System.currentTimeMillis()).commit();
                        callback.onComplete(true, null);
                        return;
                    }
                }
                // The fallback unpacks the bundled copy only when the version changed or nothing
                // is unpacked, so an older unpacked set is otherwise kept.
                if (finalChanged || !innerResource.exists()) {
                    MediaCacheManager.extractCommonResource();
                }
                callback.onComplete(true, null);
            }
        }, null);
    }

    /**
     * Loads the sentence translation for an article and stores it through TingDataStore.
     */
    public final void fetchSentenceTranslation(final TingArticleModel article,
                                               final StatusCallback callback) {
        boolean request = false;
        // A stored translation is reported at once and refreshed when older than two hours.
        if (!TextUtils.isEmpty(article.translation)) {
            callback.onComplete(true, null);
            if (System.currentTimeMillis() - article.translation_update_time < 1000 * 60 * 60 * 2)
                return;
            request = true;
        }
        String url = String.format("http://api.listen.example/api/v4/ting/sentence/%s", article.uuid);
        try {
            final boolean finalRequest = request;
            Request r = buildRequest(url).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    // On a background refresh the callback has already fired, so failures and
                    // successes are not reported a second time.
                    if (!finalRequest)
                        callback.onComplete(false, null);
                }

                @Override
                public void onResponse(final Response r) throws IOException {
                    if (r.isSuccessful()) {
                        // The raw response body becomes the translation text and is saved through
                        // the content resolver; a non-2xx status leaves the article unchanged.
                        article.translation = r.body().string();
                        TingDataStore.saveTranslation(appContext.getContentResolver(), article);
                    }
                    if (!finalRequest)
                        callback.onComplete(true, null);
                }
            });
        } catch (Exception e) {
            if (!request)
                callback.onComplete(false, null);
        }
    }

    /**
     * Returns without touching the request object when no user is logged in, so the caller gets no
     * result at all; otherwise fetches ".../notes/0?page_size=999" in a single pass.
     */
    public final void fetchArticleNotes(final ChannelsWithArticlesRequest request) {
        if (!UserManager.isLoggedIn())
            return;
        String url = String.format("http://api.listen.example/api/v4/ting/article/notes/%d?page_size=%d",
                0, 999);
        try {
            Request r = buildRequest(url, request.state).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void onResponse(final Response r) {
                    if (r.isSuccessful() || r.code() == 504) {
                        request.process(r);
                    } else {
                        request.run();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no user is logged in, this returns before any request and the callback is never called.
     */
    public final void fetchNote(String uuid, final ResultCallback<TingNoteModel> callback) {
        if (!UserManager.isLoggedIn())
            return;
        String url = "http://api.listen.example/api/v4/ting/note/" + uuid;
        try {
            Request r = buildRequest(url).build();
            httpClient.newCall(r).enqueue(new Callback() {
                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    callback.onResult(false, null);
                }

                @Override
                public void onResponse(final Response r) throws IOException {
                    if (r.isSuccessful()) {
                        String result = r.body().string();
                        // The note is built by the TingNoteModel constructor from the raw JSON
                        // string rather than by the inherited mapper.
                        TingNoteModel note = new TingNoteModel(result);
                        callback.onResult(true, note);
                    } else {
                        callback.onResult(false, null);
                    }
                }
            });
        } catch (Exception e) {
            callback.onResult(false, null);
        }
    }

    /**
     * Posts the note as JSON and, on a 2xx reply, clears need_update on the note row keyed by
     * article_id; a failure leaves the row unchanged.
     */
    public final void uploadNote(final TingNoteModel note) {
        try {
            String json = note.toJson();
            Request request = buildRequest("http://api.listen.example/api/v4/ting/note")
                    .post(RequestBody.create(JSON_MEDIA_TYPE, json)).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException throwable) {
                }

                @Override
                public void onResponse(Response response) {
                    if (response.isSuccessful()) {
                        ContentValues cv = new ContentValues();
                        cv.put("need_update", false);
                        JniApi.appcontext.getContentResolver().update(NoteContract.noteUri(note.article_id), cv, null, null);
                    }
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the download when the archive zip already exists at its final path. This is sound only
     * because downloadFileAsync places the file there after a complete write.
     */
    public final void downloadArchive(final TingArticleModel article,
                                      final StatusCallback callback) {
        String filePath = MediaCacheManager.getArticleZipPath(article.uuid, true);
        File file = new File(filePath);
        if (file.exists()) {
            callback.onComplete(true, null);
            return;
        }
        // The article's item_type goes into the type parameter alongside its uuid.
        String url = String.format("https://api.listen.example/api/v4/ting/archive/%s?type=%d"
                , article.uuid, article.item_type);
        downloadFileAsync(url, filePath, new StatusCallback() {
            @Override
            public void onComplete(boolean success, String error) {
                callback.onComplete(success, error);
            }
        }, null);
    }

    /**
     * Reports success at once if the mp3 file exists; otherwise it downloads asynchronously,
     * feeding progress to the listener when one is given.
     */
    public final void downloadMp3(final TingArticleModel article,
                                  final StatusCallback callback,
                                  final ProgressListener listener) {
        File file = MediaCacheManager.getMp3File(article.uuid, true);
        if (file.exists()) {
            callback.onComplete(true, null);
            return;
        }
        String url = String.format("https://api.listen.example/api/v3/media/mp3/%s", article.uuid);
        downloadFileAsync(url, file.getPath(), new StatusCallback() {
            @Override
            public void onComplete(boolean success, String error) {
                callback.onComplete(success, error);
            }
        }, listener);
    }

    /**
     * Downloads synchronously with execute, so it blocks the calling thread and must not run on
     * Android's main thread.
     */
    public final boolean downloadFile(String url,
                                      String path,
                                      final ProgressListener listener) throws IOException, URISyntaxException {
        boolean success = false;
        File file = new File(path);
        Request request = buildRequest(url).build();
        OkHttpClient client = httpClient;
        if (listener != null) {
            // A cloned client carries the progress interceptor so that the shared client's
            // interceptor list stays unchanged for every other call.
            client = httpClient.clone();
            client.networkInterceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), listener))
                            .build();
                }
            });
        }
        Response response = client.newCall(request).execute();
        // The body is written straight to the target path, and a non-2xx reply returns false
        // without creating the file.
        if (response.isSuccessful()) {
            success = true;
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(response.body().source());
            sink.close();
        }
        return success;
    }

    /**
     * Cancels only calls tagged "downloadSingleFileASync", which downloadFileAsync sets;
     * synchronous downloadFile calls and API requests are not affected.
     */
    public static void cancelDownloads() {
        httpClient.cancel("downloadSingleFileASync");
    }

    /**
     * Downloads url to path on OkHttp's dispatcher and reports the outcome with an error string
     * that callers branch on.
     */
    private void downloadFileAsync(final String url,
                                   final String path,
                                   final StatusCallback callback,
                                   final ProgressListener listener) {
        try {
            // Tagged so that cancelDownloads() can cancel it.
            final Request request = buildRequest(url, 4).tag("downloadSingleFileASync").build();
            OkHttpClient client = httpClient;
            if (listener != null) {
                client = httpClient.clone();
                client.networkInterceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                });
            }

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException throwable) {
                    callback.onComplete(false, throwable.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    switch (response.code()) {
                        case 200: {
                            // Writing to path + "_tmp" and renaming afterwards means the final
                            // path appears only after a full write, which the existence checks in
                            // downloadArchive and downloadMp3 rely on.
                            File tmpFile = new File(path + "_tmp");
                            BufferedSink sink = Okio.buffer(Okio.sink(tmpFile));
                            sink.writeAll(response.body().source());
                            sink.close();
                            tmpFile.renameTo(new File(path));
                            callback.onComplete(true, null);
                            break;
                        }
                        // 401 and 402 both report "402", 403 reports "403" and 404 reports "404";
                        // the callback's error string carries only the code, not the message.
                        case 401:
                        case 402: {
                            String errorMsg = url + response.message();
                            callback.onComplete(false, String.valueOf(402));
                            break;
                        }
                        case 403: {
                            String errorMsg = url + response.message();
                            callback.onComplete(false, String.valueOf(403));
                            break;
                        }
                        case 404: {
                            String errorMsg = url + response.message();
                            callback.onComplete(false, String.valueOf(404));
                            break;
                        }
                        // A 504 and every other status report a null error, which
                        // downloadCommonResources treats as a plain failure rather than the 404
                        // case.
                        case 504:
                        default: {
                            callback.onComplete(false, null);
                        }
                    }
                }
            });
        } catch (URISyntaxException e) {
            callback.onComplete(false, null);
        }
    }

    /**
     * Refreshes the signed-in user's info and VIP flag. When the user id setting is null, it
     * reports true without any request.
     */
    public final void fetchUserInfo(final StatusCallback callback) {
        if (JniApi.getAppSetting("tool_auth_UserId") == null) {
            callback.onComplete(true, null);
            return;
        }
        try {
            Request request = buildRequest("http://api.listen.example/api/v2/auth/UserInfo", 4).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException throwable) {
                    callback.onComplete(false, null);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The raw JSON is stored under key_user_info before parsing, so it is saved
                    // even if the parse afterwards throws.
                    if (response != null && response.isSuccessful()) {
                        String result = response.body().string();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("key_user_info", result);
                        editor.commit();

                        JsonNode rootNode = sharedInstance().jsonMapper.readTree(result);
                        // With Jackson, path returns a missing node when istingvip is absent, and
                        // asBoolean on that node gives false.
                        Boolean isTingVip = rootNode.path("istingvip").asBoolean();
                        UserManager.setVip(isTingVip);
                        // The reported success is the VIP flag itself, so a valid reply for a
                        // non-VIP user still reports false.
                        callback.onComplete(isTingVip, null);
                    } else {
                        callback.onComplete(false, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
