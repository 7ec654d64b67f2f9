package com.altatro.ting.data;

import a.e;
import a.o;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.b.a.ac;
import com.b.a.ad;
import com.b.a.aj;
import com.b.a.al;
import com.b.a.am;
import com.b.a.l;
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

public class TingApi extends DictApi {
    private static TingApi instance2;
    public boolean commonResourceReady;

    public static TingApi getInstance2() {
        return instance2;
    }

    private static final String TIMEZONE_JSON = "{timezone:%s}";

    private static final String TAG = LogUtils.getClassTag(TingApi.class);
    private TingApi(Context context) {
        super(context);
        commonResourceReady = false;
    }

    public static void init(Context context) {
        if(instance2 == null) {
            instance2 = new TingApi(context);
        }
    }

    public static boolean checkIn(final Runnable runnable) {
        try {
            String content = String.format(TIMEZONE_JSON, DateUtils.getTimeZoneName());
            aj request = buildRequest("https://api.listen.example/api/v3/user/checkin")
                    .a(al.a(JSON_MEDIA_TYPE, content)).d();
            httpClient.a(request).a(new l() {
                @Override
                public void a(aj request, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void a(am r) throws IOException {
                    String status = r.c() + ":" + r.h().g();
                    if (r.c() == 200) {
                        runnable.run();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void fetchHomepage(final HomepageRequest request) {
        try {
            aj r = buildRequest("http://api.listen.example/api/v4/ting/homepage", request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
                        request.process(r);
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

    public final void fetchWordExplain(final CategoriesRequest request) {
        try {
            aj r = buildRequest("http://api.listen.example/api/v4/ting/categories", request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            fetchWordExplain(request);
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

    public final void searchArticles(final StringRequest request) {
        try {
            aj r = buildRequest(String.format("http://api.listen.example/api/v4/ting/search?keyword=%s"
                    , HtmlTextExtractor.encode(request.key)), request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void fetchChannelUploads(final ChannelsRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/channel/uploads/%d?page_size=%d",
                0, 999, request.page);
        try {
            aj r = buildRequest(url, request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void fetchLeaderboard(final String board, final ChannelsRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/leaderboards/%s/%d?page_size=%d",
                board, request.type, request.page);
        try {
            aj r = buildRequest(url, request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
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

    public final void fetchHotWords(final StringRequest request) {
        try {
            aj r = buildRequest("http://api.listen.example/api/v4/ting/search/hotword").d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void fetchProfile(final StringRequest request) {
        try {
            aj r = buildRequest("http://api.listen.example/api/v3/user/profile").d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void fetchTags(final StringRequest request) {
        try {
            aj r = buildRequest("http://api.listen.example/api/v4/ting/tags", request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void fetchChannelArticles(final ChannelsRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/channels/%s/%d?page_size=%d&open_action=%d",
                request.cacheKey, request.type, request.page, request.limit);
        try {
            final aj r = buildRequest(url, request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void fetchArticle(String uuid,
                                   final ResultCallback<TingArticleModel> callback) {
        String url = String.format("http://api.listen.example/api/v4/ting/article/%s", uuid);
        try {
            aj r = buildRequest(url).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    callback.onResult(false, null);
                }

                @Override
                public void a(final am r) throws IOException {
                    if (r.d()) {
                        String result = r.h().g();
                        TingArticleModel article = getInstance2().jsonMapper.readValue(result, TingArticleModel.class);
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

    public final void fetchArticles(List<String> uuids,
                                    final ResultCallback<TingArticleModel[]> callback) {
        try {
            String json = instance2.jsonMapper.writeValueAsString(uuids);

            aj r = buildRequest("http://api.listen.example/api/v4/ting/articles")
                    .a(al.a(JSON_MEDIA_TYPE, json)).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }

                @Override
                public void a(final am r) throws IOException {
                    String result = r.h().g();
                    TingArticleModel[] articles = getInstance2().jsonMapper.readValue(result, TingArticleModel[].class);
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

    public final void fetchChannel(String uuid,
                                   final ResultCallback<TingChannelModel> callback) {
        String url = String.format("http://api.listen.example/api/v4/ting/channel/%s", uuid);
        try {
            aj r = buildRequest(url).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    callback.onResult(false, null);
                }

                @Override
                public void a(final am r) throws IOException {
                    if (r.d()) {
                        String result = r.h().g();
                        TingChannelModel channel = getInstance2().jsonMapper.readValue(result, TingChannelModel.class);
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

    public final void fetchWordList(final ArticlesRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/articles/%s/%d?page_size=%d",
                request.cacheKey, request.type, request.page);
        try {
            final aj r = buildRequest(url, request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
                        request.process(r);
                        if (request.state == 2) {
                            request.state = 3;
                            fetchWordList(request);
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

    public final void setArticleLiked(final String id,
                                      final boolean originalState,
                                      final StatusCallback callback) {
        String url = String.format("http://api.listen.example/api/v4/ting/likearticle?id=%s&type=%s",
                id, originalState ? "false" : "true");
        String changeTo = " " + url;
        try {
            aj r = buildRequest(url).a(al.a(TEXT_MEDIA_TYPE, "")).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (callback != null)
                        callback.onComplete(false, null);
                }

                @Override
                public void a(final am r) {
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

    public final void fetchArticleLikes(final ChannelWithArticlesRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/article/likes/%d?page_size=%d",
                0, 999);
        try {
            aj r = buildRequest(url, request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void fetchChannelSubscribes(final ChannelsRequest request) {
        String url = String.format("http://api.listen.example/api/v4/ting/channel/subscribes/%d?page_size=%d"
                , request.type, request.page);
        try {
            aj r = buildRequest(url, request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (!request.loaded || request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void setChannelSubscribed(TingChannelModel channel,
                                           final StatusCallback callback) {
        try {
            String type = channel.subscribed ? "true" : "false";
            aj request = buildRequest(String.format("http://api.listen.example/api/v4/ting/subscribechannel?id=%s&type=%s"
                    , channel.uuid, type)).a(al.a(null, new byte[0])).d();
            httpClient.a(request).a(new l() {
                @Override
                public void a(aj request, IOException throwable) {
                    callback.onComplete(false, null);
                }

                @Override
                public void a(final am response) {
                    callback.onComplete(true, null);
                }
            });
        } catch (Exception e) {
        }
    }

    public final String fetchAppVersion() {
        String url = "http://api.listen.example/api/v2/appsupport/checkversion";
        if (AppUiUtils.hasPackageChannel(appContext))
            url = url + "?sub=" + AppUiUtils.getChannelFromPackage(appContext);
        return fetchString(url);
    }

    public final void uploadMediaLog() {
        List<Log> logs = TingDataStore.getLogs(appContext.getContentResolver());
        // Logs are sent in batches of at least five entries.
        if (logs == null || logs.size() < 5)
            return;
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

            aj request = buildRequest("http://api.listen.example/api/v3/media/medialog")
                    .a(al.a(TEXT_MEDIA_TYPE, builder.toString())).d();
            httpClient.a(request).a(new l() {
                @Override
                public void a(aj request, IOException throwable) {
                }

                @Override
                public void a(am response) {
                    TingDataStore.clearLogs(appContext.getContentResolver());
                }
            });
        } catch (Exception e) {
        }
    }

    public final void downloadCommonResources(final StatusCallback callback) {
        if (commonResourceReady) {
            callback.onComplete(true, null);
            return;
        }
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        boolean changed = false;
        if (sp.getInt("common_resource_version", 0) != 610) {
            changed = true;
            sp.edit().putInt("common_resource_version", 610).commit();
        }
        String filePath = MediaCacheManager.getCommonZipPath();
        final File innerResource = new File(MediaCacheManager.getInnerMinJsPath());
        // Once the resources are in place, the server is asked again only after 48 hours.
        if (!changed && innerResource.exists()) {
            long updateDate = sp.getLong("common_resource_check_date_610", 0);
            if (System.currentTimeMillis() - updateDate < 1000 * 60 * 60 * 48) {
                commonResourceReady = true;
                callback.onComplete(true, null);
                return;
            }
        }
        String md5 = sp.getString("common_resource_zip_md5", "");
        final boolean finalChanged = changed;
        downloadFileAsync(String.format("https://api.listen.example/api/v3/media/common_res?md5=%s", innerResource.exists() ? md5 : ""), filePath, new StatusCallback() {
            @Override
            public void onComplete(boolean success, String error) {
                if (success) {
                    try {
                        File tmpFile = new File(MediaCacheManager.getCommonZipPath());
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
                    if (innerResource.exists() && "404".equals(error)) {
                        sp.edit().putLong("common_resource_check_date_610", System.currentTimeMillis()).commit();
                        callback.onComplete(true, null);
                        return;
                    }
                }
                if (finalChanged || !innerResource.exists()) {
                    MediaCacheManager.extractCommonResource();
                }
                callback.onComplete(true, null);
            }
        }, null);
    }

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
            aj r = buildRequest(url).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (!finalRequest)
                        callback.onComplete(false, null);
                }

                @Override
                public void a(final am r) throws IOException {
                    if (r.d()) {
                        article.translation = r.h().g();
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

    public final void fetchCompactExplain(final ChannelsWithArticlesRequest request) {
        if (!UserManager.isLoggedIn())
            return;
        String url = String.format("http://api.listen.example/api/v4/ting/article/notes/%d?page_size=%d",
                0, 999);
        try {
            aj r = buildRequest(url, request.state).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    if (request.state != 3) {
                        request.run();
                    }
                }

                @Override
                public void a(final am r) {
                    if (r.d() || r.c() == 504) {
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

    public final void fetchNote(String uuid, final ResultCallback<TingNoteModel> callback) {
        if (!UserManager.isLoggedIn())
            return;
        String url = "http://api.listen.example/api/v4/ting/note/" + uuid;
        try {
            aj r = buildRequest(url).d();
            httpClient.a(r).a(new l() {
                @Override
                public void a(aj request1, IOException e) {
                    callback.onResult(false, null);
                }

                @Override
                public void a(final am r) throws IOException {
                    if (r.d()) {
                        String result = r.h().g();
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

    public final void uploadNote(final TingNoteModel note) {
        try {
            String json = note.toJson();
            aj request = buildRequest("http://api.listen.example/api/v4/ting/note")
                    .a(al.a(JSON_MEDIA_TYPE, json)).d();
            httpClient.a(request).a(new l() {
                @Override
                public void a(aj request, IOException throwable) {
                }

                @Override
                public void a(am response) {
                    if (response.d()) {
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

    public final void downloadArchive(final TingArticleModel article,
                                      final StatusCallback callback) {
        String filePath = MediaCacheManager.getArticleZipPath(article.uuid, true);
        File file = new File(filePath);
        if (file.exists()) {
            callback.onComplete(true, null);
            return;
        }
        String url = String.format("https://api.listen.example/api/v4/ting/archive/%s?type=%d"
                , article.uuid, article.item_type);
        downloadFileAsync(url, filePath, new StatusCallback() {
            @Override
            public void onComplete(boolean success, String error) {
                callback.onComplete(success, error);
            }
        }, null);
    }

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

    public final boolean downloadFile(String url,
                                      String path,
                                      final ProgressListener listener) throws IOException, URISyntaxException {
        boolean success = false;
        File file = new File(path);
        aj request = buildRequest(url).d();
        am response = httpClient.a(request).a();
        if (listener != null) {
            httpClient.w().add(new ac() {
                @Override
                public am a(ad chain) throws IOException {
                    am originalResponse = chain.a(chain.b());
                    return originalResponse.i()
                            .a(new ProgressResponseBody(originalResponse.h(), listener))
                            .a();
                }
            });
        }
        if (response.d()) {
            success = true;
            e sink = o.a(o.b(file));
            sink.a(response.h().c());
            sink.close();
        }
        return success;
    }

    public static void cancelDownloads() {
        httpClient.a("downloadSingleFileASync");
    }

    private void downloadFileAsync(final String url,
                                   final String path,
                                   final StatusCallback callback,
                                   final ProgressListener listener) {
        try {
            // Tagged so that cancelDownloads() can cancel it.
            final aj request = buildRequest(url, 4).a((Object) "downloadSingleFileASync").d();
            if (listener != null) {
                httpClient.w().add(new ac() {
                    @Override
                    public am a(ad chain) throws IOException {
                        am originalResponse = chain.a(chain.b());
                        return originalResponse.i()
                                .a(new ProgressResponseBody(originalResponse.h(), listener))
                                .a();
                    }
                });
            }

            httpClient.a(request).a(new l() {
                @Override
                public void a(aj request, IOException throwable) {
                    callback.onComplete(false, throwable.getMessage());
                }

                @Override
                public void a(am response) throws EOFException, FileNotFoundException, InterruptedIOException, ProtocolException {
                    switch (response.c()) {
                        case 200:
                        case 504: {
                            File tmpFile = new File(path + "_tmp");
                            e sink = o.a(o.b(tmpFile));
                            sink.a(response.h().c());
                            sink.close();
                            tmpFile.renameTo(new File(path));
                            callback.onComplete(true, null);
                            break;
                        }
                        case 401:
                        case 402: {
                            String errorMsg = url + response.e();
                            callback.onComplete(false, String.valueOf(402));
                            break;
                        }
                        case 403: {
                            String errorMsg = url + response.e();
                            callback.onComplete(false, String.valueOf(403));
                            break;
                        }
                        case 404: {
                            String errorMsg = url + response.e();
                            callback.onComplete(false, String.valueOf(404));
                            break;
                        }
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

    public final void fetchUserInfo(final StatusCallback callback) {
        if (JniApi.getAppSetting("tool_auth_UserId") == null) {
            callback.onComplete(true, null);
        }
        try {
            aj request = buildRequest("http://api.listen.example/api/v2/auth/UserInfo", 4).d();
            httpClient.a(request).a(new l() {
                @Override
                public void a(aj request, IOException throwable) {
                    callback.onComplete(false, null);
                }

                @Override
                public void a(am response) throws IOException {
                    if (response != null && response.d()) {
                        String result = response.h().g();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("key_user_info", result);
                        editor.commit();

                        JsonNode rootNode = getInstance2().jsonMapper.readTree(result);
                        Boolean isTingVip = rootNode.path("istingvip").asBoolean();
                        UserManager.setVip(isTingVip);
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
