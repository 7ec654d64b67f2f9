/*
 * Static data layer over the app's content provider for channels, articles, notes, recordings,
 * logs and ads. It combines cursor queries with TingApi requests whose results come back through
 * the small callback classes in this package. Lookups answer from the database first and fetch
 * only when a row is missing or stale, while several list methods answer twice, once locally and
 * once from the server. Offline caching is tracked in the offline_cache, offline_cache_retry and
 * offline_cache_time columns. Batch caching shares the static batchIndex, batchSuccessCount,
 * batchRunning and handler, so only one batch can advance at a time.
 */
package com.altatro.ting.data;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.altatro.dict.task.ResultCallback;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.AdResponseModel;
import com.altatro.ting.io.model.Log;
import com.altatro.ting.io.model.RecordingModel;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.model.TingChannelWithArticlesModel;
import com.altatro.ting.io.model.TingNoteModel;
import com.altatro.ting.io.request.ArticlesRequest;
import com.altatro.ting.io.request.ChannelWithArticlesRequest;
import com.altatro.ting.io.request.ChannelsRequest;
import com.altatro.ting.io.request.ChannelsWithArticlesRequest;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.provider.ChannelContract;
import com.altatro.ting.provider.ContentConfig;
import com.altatro.ting.provider.LogContract;
import com.altatro.ting.provider.NoteContract;
import com.altatro.ting.provider.RecordingContract;
import com.altatro.ting.service.OfflineCacheService;
import com.altatro.ting.util.MediaCacheManager;
import com.altatro.ting.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TingDataStore{
    /**
     * Single-entry memory cache, filled only by getArticle's local lookup; articles fetched from
     * the server are not stored here. It is replaced only when a different uuid is read from the
     * database, so later writes to the same row are not reread by getArticle.
     */
    private static TingArticleModel cachedArticle = null;

    /**
     * Answers from the memory cache, then the database, then the server. The first two answer
     * before returning; the server case answers later through ArticleFetchCallback, which also
     * saves the article.
     */
    public static void getArticle(ContentResolver resolver,String uuid,ResultCallback<TingArticleModel> callback)
    {
        if(cachedArticle != null && cachedArticle.uuid.equals(uuid))
        {
            callback.onResult(true,cachedArticle);
            return;
        }
        TingArticleModel model = TingDataStore.queryArticle(resolver,uuid);
        if(model != null)
        {
            cachedArticle = model;
            callback.onResult(true, model);
            return;
        }
        // not stored locally, so fetch it
        TingApi.sharedInstance().fetchArticle(uuid, new ArticleFetchCallback(resolver,callback));
    }

    /**
     * Returns the stored articles of a channel, newest first, when there are at least count of
     * them. Otherwise it requests up to 999 from the server, and ArticleListCallback falls back to
     * the stored list if the server sends nothing. For example, 12 stored with count 15 triggers a
     * request.
     */
    public static void getArticlesByChannel(final ContentResolver resolver, String parent_uuid, int count, final ResultCallback<ArrayList<TingArticleModel>> callback) {
        final ArrayList<TingArticleModel> models = TingDataStore.getArticlesOfChannel(resolver,parent_uuid);
        // 如果数据库内存储数量 >=课程数量，直接返回
        if(models.size() >= count)
        {
            callback.onResult(true,models);
            return;
        }
        ArticlesRequest request = new ArticlesRequest(JniApi.appcontext, 0, parent_uuid, 0, 999,
            new ArticleListCallback(callback, models) );
        // The answer arrives later through ArticleListCallback, either as the server list or as
        // the local fallback.
        TingApi.sharedInstance().fetchArticlePage(request);
    }

    /**
     * The same local-first pattern as getArticle, without the memory cache. A channel fetched from
     * the server is saved by ChannelFetchCallback, which calls back only on success.
     */
    public static void getChannel(ContentResolver resolver,String parent_uuid,ResultCallback<TingChannelModel> callback) {
        TingChannelModel model = TingDataStore.queryChannel(resolver, parent_uuid);
        if(model != null)
        {
            callback.onResult(true, model);
            return;
        }
        // not stored locally, so fetch it
        TingApi.sharedInstance().fetchChannel(parent_uuid, new ChannelFetchCallback(resolver,callback));
    }



    /**
     * The uuid "-1" asks for any channel. When a network is available, it takes the first row of
     * ChannelContract.RANDOM_URI; offline, it takes the first channel from getChannels. Offline
     * with no cached channel, the callback is never called. Any other uuid goes through
     * getChannel.
     */
    public static void loadChannel(Context mContext,String channel_uuid,final ResultCallback<TingChannelModel> callback) {
        if(channel_uuid.equals("-1"))
        {
            if(MediaCacheManager.isNetworkAvailable(mContext))
            {
                Cursor c = mContext.getContentResolver().query(ChannelContract.RANDOM_URI, TingChannelModel.PROJECTION, null, null, null);
                TingChannelModel model = null;
                if (c != null && c.moveToFirst()) {
                    model = new TingChannelModel(c);
                }
                // success is false with a null model when the query yields no row.
                callback.onResult(model != null, model);
            }
            else
            {
                List<TingChannelModel> models = getChannels(mContext.getContentResolver());
                if(models.size() > 0) {
                    callback.onResult(true, models.get(0));
                }
            }
        }
        else
        {
            getChannel(mContext.getContentResolver(), channel_uuid, callback);
        }

    }

    private static TingChannelModel queryFirstChannel(ContentResolver resolver) {
        Cursor c = resolver.query(ChannelContract.RANDOM_URI, TingChannelModel.PROJECTION, null, null, null);
        TingChannelModel model = null;
        if (c != null && c.moveToFirst()) {
            model = new TingChannelModel(c);
        }
        return model;
    }


    /**
     * Groups the articles from ArticleContract.getMyRecordingUri() by parent_uuid, then loads
     * those channels and attaches each channel's list. It answers before returning, with success
     * true, or with false and null if any step throws.
     */
    public static void loadChannelsWithArticles(ContentResolver resolver, ResultCallback<List<TingChannelWithArticlesModel>> callback) {
        Cursor c = null;
        List<TingChannelWithArticlesModel> channels = new ArrayList<TingChannelWithArticlesModel>();
        try {
            // The first cursor holds the articles; c is reused for the channel query below.
            c = resolver.query(ArticleContract.getMyRecordingUri(), TingArticleModel.PROJECTION, null,null,null);
            Map<String,List<TingArticleModel>> articles =  new HashMap<String,List<TingArticleModel>>();
            if (c != null && c.moveToFirst()) {
                do {
                    TingArticleModel model = new TingArticleModel(c);
                    if(!articles.containsKey(model.parent_uuid))
                    {
                        articles.put(model.parent_uuid,new ArrayList<TingArticleModel>());
                    }
                    articles.get(model.parent_uuid).add(model);
                }while(c.moveToNext());

            }
            // Closed here because c is about to be reassigned; the finally block then closes only
            // the channel cursor.
            if (c != null) {
                c.close();
            }
            // Builds one placeholder per channel uuid, so the uuids are bound as arguments rather
            // than placed in the SQL. For example, two channels give "uuid in (?,?)" with both
            // uuids as selection arguments.
            StringBuilder buf = new StringBuilder();
            List<String> selectionArgs = new ArrayList<String>();
            int index = 0;
            Iterator channelIter = articles.keySet().iterator();
            while(channelIter.hasNext()) {
                String uuid = (String) channelIter.next();
                if (index > 0)
                {
                    buf.append(",");
                }
                buf.append("?");
                selectionArgs.add(uuid);
                index++;
            }
            String selectCondition = "uuid in (" + buf.toString() + ")";
            c = resolver.query(ChannelContract.CONTENT_URI, TingChannelModel.PROJECTION, selectCondition,selectionArgs.toArray(new String[selectionArgs.size()]),"");
            if (c != null && c.moveToFirst()) {
                do{
                    TingChannelWithArticlesModel  model = new TingChannelWithArticlesModel(c);
                    // Channel rows are selected by the same uuids that key the map, so each lookup
                    // finds the grouped list.
                    List<TingArticleModel> articleList = articles.get(model.uuid);
                    model.articles = articleList.toArray(new TingArticleModel[articleList.size()]);
                    channels.add(model);
                }while (c.moveToNext());


            }
            callback.onResult(true,channels);
        }catch ( Exception e )  {
            e.printStackTrace();
            callback.onResult(false,null);
        } finally {
            if (c != null) {
                c.close();
            }

        }
    }

    /**
     * Requests the channels-with-articles data through fetchArticleNotes; reload selects buffer
     * type 4, otherwise 0. ChannelsWithArticlesCallback delivers a non-empty result to the caller.
     */
    public static void fetchChannelsWithArticles(Context mContext,boolean reload,ResultCallback<List<TingChannelWithArticlesModel>> callback) {
        int buffer_type = reload ? 4 : 0;
        ChannelsWithArticlesRequest request = new ChannelsWithArticlesRequest(mContext, buffer_type,
                        new ChannelsWithArticlesCallback(callback)
        );
        TingApi.sharedInstance().fetchArticleNotes(request);
    }

    private static void initEmptyList() {
        new ArrayList<TingChannelWithArticlesModel>();
    }


    /**
     * Answers twice. The first answer comes before the request is sent, from the liked articles in
     * the database, grouped by channel as in loadChannelsWithArticles and ordered by create_time
     * descending within each channel. The second comes through LikedChannelsCallback when
     * fetchArticleLikes returns, so callers must accept the later call replacing the first.
     */
    public static void fetchLikedArticles(Context mContext,boolean reload,ResultCallback<List<TingChannelWithArticlesModel>> callback) {
        Cursor c = null;
        List<TingChannelWithArticlesModel> channels = new ArrayList<TingChannelWithArticlesModel>();
        try {
            c = mContext.getContentResolver().query(ArticleContract.CONTENT_URI, TingArticleModel.PROJECTION, "liked = 1",null,"create_time DESC");
            Map<String,List<TingArticleModel>> articles =  new HashMap<String,List<TingArticleModel>>();
            if (c != null && c.moveToFirst()) {
                do {
                    TingArticleModel model = new TingArticleModel(c);
                    if(!articles.containsKey(model.parent_uuid))
                    {
                        articles.put(model.parent_uuid,new ArrayList<TingArticleModel>());
                    }
                    articles.get(model.parent_uuid).add(model);
                }while(c.moveToNext());

            }
            if (c != null) {
                c.close();
            }
            StringBuilder buf = new StringBuilder();
            List<String> selectionArgs = new ArrayList<String>();
            int index = 0;
            Iterator channelIter = articles.keySet().iterator();
            while(channelIter.hasNext()) {
                String uuid = (String) channelIter.next();
                if (index > 0)
                {
                    buf.append(",");
                }
                buf.append("?");
                selectionArgs.add(uuid);
                index++;
            }
            String selectCondition = "uuid in (" + buf.toString() + ")";
            c = mContext.getContentResolver().query(ChannelContract.CONTENT_URI, TingChannelModel.PROJECTION, selectCondition,selectionArgs.toArray(new String[selectionArgs.size()]),"");
            if (c != null && c.moveToFirst()) {
                do{
                    TingChannelWithArticlesModel  model = new TingChannelWithArticlesModel(c);
                    List<TingArticleModel> articleList = articles.get(model.uuid);
                    model.articles = articleList.toArray(new TingArticleModel[articleList.size()]);
                    channels.add(model);
                }while (c.moveToNext());


            }
            callback.onResult(true,channels);
        }catch ( Exception e )  {
            e.printStackTrace();
            callback.onResult(false,null);
        } finally {
            if (c != null) {
                c.close();
            }

        }
        // The remote request is sent even when the local query failed.
        int buffer_type = reload ? 4 : 0;
        ChannelWithArticlesRequest request = new ChannelWithArticlesRequest(mContext, buffer_type,
                new LikedChannelsCallback(callback)
        );
        TingApi.sharedInstance().fetchArticleLikes(request);
    }
    /**
     * Caches every locally liked article for offline use through startBatchCache, which reports
     * progress and a closing message to callback. Must be called on a thread with a Looper.
     */
    public static void loadLikedArticles(final Activity activity, final Listener callback) {
        // Resolves to the private overload, which reads only the local database and calls back
        // before returning.
        loadLikedArticles(activity, new ResultCallback<List<TingChannelWithArticlesModel>>() {
            @Override
            public void onResult(boolean isSuccess, List<TingChannelWithArticlesModel> channels) {
                // A failed or empty local read leaves the list empty, and startBatchCache then
                // reports the finished message at once with a count of 0.
                List<TingArticleModel> list = new ArrayList<TingArticleModel>();
                if (channels != null) {
                    for (TingChannelWithArticlesModel channel : channels) {
                        for (TingArticleModel article : channel.articles) {
                            list.add(article);
                        }
                    }
                }
                // Reset before starting, because BatchCacheRunnable and BatchCacheStepCallback
                // read and advance these shared static counters.
                batchIndex = 0;
                batchSuccessCount = 0;
                startBatchCache(activity.getContentResolver(), list, callback);
            }
        });
    }

    /**
     * Local-only form of the liked query in fetchLikedArticles. It sends no server request, so its
     * callback fires exactly once.
     */
    private static void loadLikedArticles(Context mContext,ResultCallback<List<TingChannelWithArticlesModel>> callback) {
        Cursor c = null;
        List<TingChannelWithArticlesModel> channels = new ArrayList<TingChannelWithArticlesModel>();
        try {
            c = mContext.getContentResolver().query(ArticleContract.CONTENT_URI, TingArticleModel.PROJECTION, "liked = 1",null,"create_time DESC");
            Map<String,List<TingArticleModel>> articles =  new HashMap<String,List<TingArticleModel>>();
            if (c != null && c.moveToFirst()) {
                do {
                    TingArticleModel model = new TingArticleModel(c);
                    if(!articles.containsKey(model.parent_uuid))
                    {
                        articles.put(model.parent_uuid,new ArrayList<TingArticleModel>());
                    }
                    articles.get(model.parent_uuid).add(model);
                }while(c.moveToNext());

            }
            if (c != null) {
                c.close();
            }
            StringBuilder buf = new StringBuilder();
            List<String> selectionArgs = new ArrayList<String>();
            int index = 0;
            Iterator channelIter = articles.keySet().iterator();
            while(channelIter.hasNext()) {
                String uuid = (String) channelIter.next();
                if (index > 0)
                {
                    buf.append(",");
                }
                buf.append("?");
                selectionArgs.add(uuid);
                index++;
            }
            String selectCondition = "uuid in (" + buf.toString() + ")";
            c = mContext.getContentResolver().query(ChannelContract.CONTENT_URI, TingChannelModel.PROJECTION, selectCondition,selectionArgs.toArray(new String[selectionArgs.size()]),"");
            if (c != null && c.moveToFirst()) {
                do{
                    TingChannelWithArticlesModel  model = new TingChannelWithArticlesModel(c);
                    List<TingArticleModel> articleList = articles.get(model.uuid);
                    model.articles = articleList.toArray(new TingArticleModel[articleList.size()]);
                    channels.add(model);
                }while (c.moveToNext());


            }
            callback.onResult(true,channels);
        }catch ( Exception e )  {
            e.printStackTrace();
            callback.onResult(false,null);
        } finally {
            if (c != null) {
                c.close();
            }

        }
    }

    /**
     * Answers first with the subscribed channels stored locally, or with false and null if the
     * query throws. It answers again through ChannelArrayCallback once fetchChannelSubscribes
     * returns. reload selects buffer type 4, otherwise 0.
     */
    public static void fetchChannels(Context mContext,boolean reload,ResultCallback<List<TingChannelModel>> callback)
    {
        Cursor c = null;
        List<TingChannelModel> channels = new ArrayList<TingChannelModel>();
        try {
            c = mContext.getContentResolver().query(ChannelContract.SUBSCRIBE_URI, TingChannelModel.PROJECTION, null,null,null);

            if (c != null && c.moveToFirst()) {
                do{
                    TingChannelModel model = new TingChannelModel(c);
                    channels.add(model);
                }while (c.moveToNext());

            }
            callback.onResult(true,channels);
        }catch ( Exception e )  {
            e.printStackTrace();
            callback.onResult(false,null);
        } finally {
            if (c != null) {
                c.close();
            }

        }
        int buffer_type = reload ? 4 : 0;
        ChannelsRequest request =
                new ChannelsRequest(mContext, buffer_type, null, 0, 0, 9999, true,
                new ChannelArrayCallback(callback)
        );
        // Sent even when the local query failed; the caller must handle both answers.
        TingApi.sharedInstance().fetchChannelSubscribes(request);
    }

    private static void loadChannels(Context mContext,ResultCallback<List<TingChannelModel>> callback) {
        Cursor c = null;
        List<TingChannelModel> channels = new ArrayList<TingChannelModel>();
        try {
            c = mContext.getContentResolver().query(ChannelContract.SUBSCRIBE_URI, TingChannelModel.PROJECTION, null,null,null);

            if (c != null && c.moveToFirst()) {
                do{
                    TingChannelModel model = new TingChannelModel(c);
                    channels.add(model);
                }while (c.moveToNext());

            }
            callback.onResult(true,channels);
        }catch ( Exception e )  {
            e.printStackTrace();
            callback.onResult(false,null);
        } finally {
            if (c != null) {
                c.close();
            }

        }
    }


    /**
     * Setting last_open_time to 0 removes every article from getRecentArticles and
     * getLastOpenedArticle, which select only rows with last_open_time > 0.
     */
    public static void resetLastOpenTime(ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put("last_open_time",0);
        resolver.update(ArticleContract.CONTENT_URI, values, "last_open_time > 0", null);
    }
    /**
     * The same reset for one article, so that article alone drops out of the recent list.
     */
    public static void resetLastOpenTimeOf(ContentResolver resolver,String uuid) {
        ContentValues values = new ContentValues();
        values.put("last_open_time",0);
        resolver.update(ArticleContract.CONTENT_URI, values, "uuid = ?", new String[]{uuid});
    }

    /**
     * Returns up to 100 opened articles, most recent first; the LIMIT is carried in the sort order
     * argument. On a query error it returns the rows read so far, possibly none.
     */
    public static List<TingArticleModel> getRecentArticles(ContentResolver resolver) {
        Cursor c = null;
        ArrayList<TingArticleModel> models = new ArrayList<TingArticleModel>();
        try {
            c = resolver.query(ArticleContract.CONTENT_URI, TingArticleModel.PROJECTION,
                    "last_open_time > 0", null,
                    "last_open_time DESC LIMIT 100");
            if (c != null && c.moveToFirst()) {
                do {
                    TingArticleModel model = new TingArticleModel(c);
                    models.add(model);
                } while (c.moveToNext());

            }
        } catch ( Exception e )  {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return models;
    }

    /**
     * Most recently opened article, or null when no row has last_open_time > 0 or the query fails;
     * LIMIT 1 leaves a single row for the loop.
     */
    public static TingArticleModel getLastOpenedArticle(ContentResolver resolver) {
        Cursor c = null;
        TingArticleModel model = null;
        try {
            c = resolver.query(ArticleContract.CONTENT_URI, TingArticleModel.PROJECTION,
                    "last_open_time > 0", null,
                    "last_open_time DESC LIMIT 1");
            if (c != null && c.moveToFirst()) {
                do {
                    model = new TingArticleModel(c);
                } while (c.moveToNext());

            }
        } catch ( Exception e )  {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return model;
    }

    /**
     * Toggles the in-memory flag before the server call, so the caller's model already shows the
     * new state and ChannelSubscribeCallback writes that state to the database. Calling it twice
     * flips the flag back.
     */
    public static void setChannelSubscribed(ContentResolver resolver,TingChannelModel model,StatusCallback callback) {
        model.subscribed = !model.subscribed;
        TingApi.sharedInstance().setChannelSubscribed(model,new ChannelSubscribeCallback(model,resolver,callback));
    }

    /**
     * Resets per-user state: recent-open times, subscriptions, likes and all notes. The last three
     * steps each have their own try block, so one failing update does not stop the others.
     */
    public static void clearUserData(ContentResolver resolver) {
        resetLastOpenTime(resolver);
        try {
            ContentValues values = new ContentValues();
            values.put("subscribed",false);
            resolver.update(ChannelContract.CONTENT_URI, values, "subscribed = 1", null);
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ContentValues values2 = new ContentValues();
            values2.put("liked",false);
            resolver.update(ArticleContract.CONTENT_URI, values2, "liked = 1", null);
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            resolver.delete(NoteContract.noteUri("all"), null, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one insert per non-null article, after copying the locally kept columns (offline
     * cache state, open count, last open time and translation) from any stored row, so a server
     * copy does not wipe them. The batch is applied only when merge is true. With false, the
     * models are still changed in memory but nothing is written.
     */
    public static void saveArticles(ContentResolver contentResolver,TingArticleModel[]articles,boolean merge)
    {
        final ArrayList<ContentProviderOperation> operations
        = new ArrayList<ContentProviderOperation>();
        for(TingArticleModel m:articles)
        {
            if(m == null) continue;
            // copy old value before save
            TingArticleModel old = queryArticle(contentResolver,m.uuid);
            if(old!=null) {
                m.offline_cache = old.offline_cache;
                m.offline_cache_time = old.offline_cache_time;
                m.offline_cache_retry = old.offline_cache_retry;
                m.open_count = old.open_count;
                m.last_open_time = old.last_open_time;

                m.translation = old.translation;
                m.translation_lines = old.translation_lines;
                m.translation_update_time = old.translation_update_time;
            }
            ContentValues values = new ContentValues();
            m.writeContentValues(values);
            // The merged values go in as an insert; how an existing uuid row is resolved is left
            // to the provider.
            operations.add(ContentProviderOperation.newInsert(
                    ArticleContract.CONTENT_URI)
                    .withValues(values)
                    .build());
        }
        if(merge)
        {
            try {
                // A failed batch is only logged, and the caller is not told.
                contentResolver.applyBatch(ContentConfig.getAuthority(), operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Inserts every channel in one batch. Unlike saveArticles, no stored columns are copied over
     * first.
     */
    public static void saveChannels(ContentResolver contentResolver,TingChannelModel[]channels)
    {
        final ArrayList<ContentProviderOperation> operations
                = new ArrayList<ContentProviderOperation>();
        for(TingChannelModel m:channels)
        {
            ContentValues values = new ContentValues();
            m.writeContentValues(values);
            operations.add(ContentProviderOperation.newInsert(
                    ChannelContract.CONTENT_URI)
                    .withValues(values)
                    .build());
        }

        try {
            contentResolver.applyBatch(ContentConfig.getAuthority(), operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Articles of one channel, newest first, read through the channel-scoped article URI. On error
     * it returns whatever was read before it.
     */
    public static ArrayList<TingArticleModel> getArticlesOfChannel(ContentResolver resolver, String uuid) {
        Cursor c = null;
        ArrayList<TingArticleModel> models = new ArrayList<TingArticleModel>();
        try {
            c = resolver.query(ArticleContract.buildChannelUri(uuid), TingArticleModel.PROJECTION, null,null,"create_time DESC");
            if (c != null && c.moveToFirst()) {
                do{
                    TingArticleModel model = new TingArticleModel(c);
                    models.add(model);
                }while (c.moveToNext());

            }
        }catch ( Exception e )  {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return models;
    }

    /**
     * The uuids are passed only as selection arguments, with no selection string; matching them is
     * left to the provider behind getSelectUri(). Results are newest first.
     */
    public static ArrayList<TingArticleModel> getArticlesByUuids(ContentResolver resolver, String[] uuids) {
        Cursor c = null;
        ArrayList<TingArticleModel> models = new ArrayList<TingArticleModel>();
        try {
            c = resolver.query(ArticleContract.getSelectUri(), TingArticleModel.PROJECTION, null,uuids,"create_time DESC");
            if (c != null && c.moveToFirst()) {
                do{
                    TingArticleModel model = new TingArticleModel(c);
                    models.add(model);
                }while (c.moveToNext());

            }
        }catch ( Exception e )  {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return models;
    }

    /**
     * Returns the first row for the uuid, or null when there is none. A query error is logged and
     * also gives null, so callers cannot tell the two cases apart.
     */
    public static TingArticleModel queryArticle(ContentResolver resolver, String uuid) {
        Cursor c = null;
        TingArticleModel model = null;
        try
        {
            c = resolver.query(ArticleContract.buildArticleUri(uuid), TingArticleModel.PROJECTION, null, null, null);
            if(c != null && c.moveToFirst())
            {
                model = new TingArticleModel(c);
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            return null;
        } finally {
            if(c!=null) {
                c.close();
            }

        }
        return model;
    }

    /**
     * Channel counterpart of queryArticle, with the same null result for a missing row and for an
     * error.
     */
    public static TingChannelModel queryChannel(ContentResolver resolver, String uuid) {
        Cursor c = null;
        TingChannelModel model = null;
        try
        {
            c = resolver.query(ChannelContract.buildChannelUri(uuid), TingChannelModel.PROJECTION, null, null, null);
            if(c != null && c.moveToFirst())
            {
                model = new TingChannelModel(c);
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            return null;
        } finally {
            if(c!=null) {
                c.close();
            }

        }
        return model;
    }

    /**
     * Builds, without applying, the same insert that saveChannels makes, for callers that assemble
     * their own batches.
     */
    public static ContentProviderOperation toChannelOperation(final TingChannelModel channel) {
        ContentValues values = new ContentValues();
        channel.writeContentValues(values);
        return ContentProviderOperation.newInsert(ChannelContract.CONTENT_URI).withValues(values).build();
    }

    /**
     * Article counterpart of toChannelOperation. Unlike saveArticles, it does not carry over the
     * stored offline cache, open or translation columns.
     */
    public static ContentProviderOperation toArticleOperation(final TingArticleModel model) {
        ContentValues values = new ContentValues();
        model.writeContentValues(values);
        return ContentProviderOperation.newInsert(ArticleContract.CONTENT_URI).withValues(values).build();
    }

    /**
     * Updates the model in place and writes only these two columns, so the caller's object and the
     * row stay in step. For example, open_count 3 becomes 4 in both.
     */
    public static void recordOpen(ContentResolver resolver, TingArticleModel article) {
        ContentValues values = new ContentValues();
        article.open_count ++;
        article.last_open_time = System.currentTimeMillis();
        values.put("open_count",article.open_count);
        values.put("last_open_time",article.last_open_time);
        resolver.update(ArticleContract.buildArticleUri(article.uuid), values, null, null);
    }

    /**
     * Writes only last_play_position and leaves the rest of the row as it is.
     */
    public static void savePlayPosition(ContentResolver resolver,TingArticleModel article) {
        ContentValues values = new ContentValues();
        values.put("last_play_position", article.last_play_position);
        resolver.update(ArticleContract.buildArticleUri(article.uuid), values, null, null);
    }

    /**
     * If JniApi.getData gives null, the translation column keeps its old value, but
     * translation_update_time is still set to now.
     */
    public static void saveTranslation(ContentResolver resolver,TingArticleModel article) {
        ContentValues values = new ContentValues();
        byte[]data = JniApi.getData(article.translation);
        if(data != null) {
            values.put("translation", data);
        }
        values.put("translation_update_time",System.currentTimeMillis());
        resolver.update(ArticleContract.buildArticleUri(article.uuid), values, null, null);
    }

    /**
     * Calls downloadCommonResources and continues in ArticleSyncCallback with forceSync set to
     * true.
     */
    public static void syncArticle(ContentResolver resolver,TingArticleModel article,boolean forceUpload,StatusCallback callback) {
        TingApi.sharedInstance().downloadCommonResources(new ArticleSyncCallback(article,true,resolver,callback));
    }

    /**
     * Notes are read only for a logged-in user with a non-null article; otherwise the callback is
     * never called. A stored note that is still fresh is answered locally. A missing or stale one
     * is fetched and merged by NoteFetchCallback. A missing or empty note text never reaches the
     * callback.
     */
    public static void getNote(ContentResolver resolver,TingArticleModel article,ResultCallback<TingNoteModel> callback) {
        if(article == null)
        {
            return;
        }

        if(!UserManager.isLoggedIn())
        {
            return;
        }
        Cursor c = null;
        // One-element array, so NoteFetchCallback can see the local note and replace it.
        final TingNoteModel[] models = new TingNoteModel[1];
        models[0] = null;
        try {
            c = resolver.query(NoteContract.noteUri(article.uuid),TingNoteModel.PROJECTION,null,null,null);
            if (c != null && c.moveToFirst()) {
                models[0] = new TingNoteModel(c);
            }
        } catch ( Exception e )  {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }
        // Fresh means within 30 minutes of client_timestamp. For example, a note stored 31 minutes
        // ago triggers a fetch, while one stored 10 minutes ago is answered from the database.
        if(models[0] == null || (System.currentTimeMillis() - models[0].client_timestamp > DateUtils.MINUTE_IN_MILLIS * 30))
        {
            TingApi.sharedInstance().fetchNote(article.uuid, new NoteFetchCallback(models, resolver, callback));
        }
        else
        {
            if(models[0] != null && !TextUtils.isEmpty(models[0].note))
            {
                callback.onResult(true, models[0]);
            }
        }
    }

    /**
     * getNote that stores the note in article.note; the listener hears only when getNote calls
     * back.
     */
    public static void loadNote(ContentResolver resolver, final TingArticleModel article, final TingStoreListener listener) {
        getNote(resolver, article, new ResultCallback<TingNoteModel>() {
            @Override
            public void onResult(boolean isSuccess, TingNoteModel note) {
                if (isSuccess) {
                    article.note = note;
                }
                listener.onComplete(isSuccess);
            }
        });
    }

    /**
     * Callback with only a success flag, used by loadNote.
     */
    public interface TingStoreListener {
        void onComplete(boolean succeeded);
    }

    // saves the note to the local database; notes without an article id are skipped
    public static void saveNote(ContentResolver resolver,TingNoteModel note) {
        if(note.article_id == null)
        {
            return;
        }
        ContentValues values = new ContentValues();
        note.writeContentValues(values);
        // insert is used for both new and changed notes; how an existing note row is handled is
        // left to the provider behind noteUri.
        resolver.insert(NoteContract.noteUri(note.article_id),values);
    }
    

    /**
     * Uploads every note that the provider lists as pending, with one uploadNote call each. A
     * query error stops the loop and is only logged.
     */
    public static void syncAllNotes(ContentResolver resolver) {

        Cursor c = null;
        try {
            c = resolver.query(NoteContract.pendingNotesUri(), TingNoteModel.PROJECTION,null,null,null);
            if (c != null && c.moveToFirst()) {
                do{
                    TingNoteModel model = new TingNoteModel(c);
                    TingApi.sharedInstance().uploadNote(model);
                }while (c.moveToNext());

            }
        }catch ( Exception e )  {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }

    }

    /**
     * Starts caching a single article. Unless isCached() holds, it marks the article pending
     * (offline_cache 1, retry 0, time now), shows a started toast and starts OfflineCacheService
     * with ACTION_SYNC. It returns true only when it started. A null article returns false with no
     * toast.
     */
    public static boolean cacheArticle(ContentResolver resolver,TingArticleModel article) {
        if(article == null)
        {
            return false;
        }
        if(!article.isCached())
        {
            article.offline_cache = 1;
            article.offline_cache_retry = 0;
            // offline_cache_time orders the queue: getNextOfflineArticle takes the oldest pending
            // row first.
            article.offline_cache_time = System.currentTimeMillis();
            updateOfflineCache(resolver,article);
            Context context = JniApi.appcontext;
            String text = String.format(context.getString(ResourceIds.offline_cache_started),article.title);
            Toast.makeText(context,text, Toast.LENGTH_SHORT).show();
            // The service is started after the row is written, so it can find the article as
            // pending.
            Intent i = new Intent(Intent.ACTION_SYNC, null, context, OfflineCacheService.class);
            context.startService(i);
            return true;
        }
        else
        {
            Toast.makeText(JniApi.appcontext,ResourceIds.offline_cache_exists, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    /**
     * Gives an uncached article offline_cache 3, which getNextOfflineArticle does not select, then
     * calls OfflineCacheService.refreshIfCurrent with it. Returns false, writing nothing, when
     * isCached() holds.
     */
    public static boolean queueOfflineCache(ContentResolver resolver,TingArticleModel article)
    {
        if(!article.isCached()) {
            article.offline_cache = 3;
            updateOfflineCache(resolver, article);
            OfflineCacheService.refreshIfCurrent(article);
            return true;
        }
        return false;
    }
    /**
     * Marks each found article with item_type 0 as pending, in one batch, and counts it; articles
     * already cached keep their stored values but are still counted. Other item types and uuids
     * with no row are not counted, which BatchCacheCallback reports as skipped. The service is
     * started even when nothing was marked.
     */
    public static int cacheArticles(ContentResolver resolver,String[] uuids) {
        int count = 0;
        final ArrayList<TingArticleModel> articles = getArticlesByUuids(resolver,uuids);
        final ArrayList<ContentProviderOperation> operations
                = new ArrayList<ContentProviderOperation>();
        for(TingArticleModel m:articles) {
            if(m.item_type == 0) {
                if(!m.isCached()) {
                    m.offline_cache = 1;
                    m.offline_cache_retry = 0;
                    m.offline_cache_time = System.currentTimeMillis();
                }
                ContentValues values = new ContentValues();
                // The three columns are written back even for already cached rows, which then keep
                // their existing values.
                values.put("offline_cache",m.offline_cache);
                values.put("offline_cache_retry",m.offline_cache_retry);
                values.put("offline_cache_time",m.offline_cache_time);
                operations.add(ContentProviderOperation.newUpdate(ArticleContract.buildArticleUri(m.uuid))
                        .withValues(values)
                        .build());
                count ++;
            }
        }
        try {
            // A failed batch is only logged, and the returned count still includes its rows.
            resolver.applyBatch(ContentConfig.getAuthority(), operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context context = JniApi.appcontext;
        Intent i = new Intent(Intent.ACTION_SYNC, null, context, OfflineCacheService.class);
        context.startService(i);
        return count;
    }


    /**
     * Loads the channel's articles, fetching when fewer than child_count are stored, and hands
     * them to BatchCacheCallback, which marks them for caching and reports a message.
     */
    public static void cacheChannel(ContentResolver resolver, TingChannelModel channel, StatusCallback iCallback) {
        getArticlesByChannel(resolver,channel.uuid,channel.child_count,new BatchCacheCallback(resolver,iCallback));
    }

    /**
     * Resets the model fields to match what clearOfflineCache writes to the row, so the caller's
     * object no longer shows the old cache state.
     */
    public static void clearArticleCache(ContentResolver resolver, TingArticleModel article) {
        article.offline_cache = 0;
        article.offline_cache_retry = 0;
        article.offline_cache_time = 0L;
        clearOfflineCache(resolver, new String[]{article.uuid});
    }

    /**
     * Only articles in this channel with offline_cache 2 are cleared; pending ones stay queued.
     */
    public static void clearChannelCache(ContentResolver resolver, TingChannelModel channel) {
        List<TingArticleModel> articles = getCachedArticles(resolver, channel);
        List<String> uuids = new ArrayList<String>();
        for(TingArticleModel m:articles) {
            uuids.add(m.uuid);
        }
        clearOfflineCache(resolver, uuids.toArray(new String[uuids.size()]));
    }

    /**
     * Deletes each article's media files first, then resets the three cache columns for all given
     * uuids in one batch. An empty array applies an empty batch.
     */
    public static void clearOfflineCache(ContentResolver resolver, String[] uuids) {
        final ArrayList<ContentProviderOperation> operations
                = new ArrayList<ContentProviderOperation>();
        for(int i=0;i<uuids.length;i++) {
            String uuid = uuids[i];
            MediaCacheManager.deleteArticle(uuid);
            ContentValues values = new ContentValues();
            values.put("offline_cache",0);
            values.put("offline_cache_retry",0);
            values.put("offline_cache_time",0);
            operations.add(ContentProviderOperation.newUpdate(ArticleContract.buildArticleUri(uuid))
                    .withValues(values)
                    .build());
        }
        try {
            resolver.applyBatch(ContentConfig.getAuthority(), operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets finished rows (offline_cache 2) in the database only; unlike clearOfflineCache, this
     * method does not call MediaCacheManager.
     */
    public static void clearCachedArticles(ContentResolver resolver) {
        try {
            ContentValues values = new ContentValues();
            values.put("offline_cache",0);
            values.put("offline_cache_retry",0);
            values.put("offline_cache_time",0);
            resolver.update(ArticleContract.CONTENT_URI, values, "offline_cache = 2", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same reset for pending rows (offline_cache 1), which empties the queue that
     * getNextOfflineArticle reads.
     */
    public static void clearPendingArticles(ContentResolver resolver) {
        try {
            ContentValues values = new ContentValues();
            values.put("offline_cache",0);
            values.put("offline_cache_retry",0);
            values.put("offline_cache_time",0);
            resolver.update(ArticleContract.CONTENT_URI, values, "offline_cache = 1", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared batch state: batchIndex is the position of the next article in the current list, and
     * batchSuccessCount counts successes so far. Callers reset both before startBatchCache.
     */
    static int batchIndex,batchSuccessCount;
    /**
     * Created lazily by startBatchCache on the thread that first calls it, and reused afterwards
     * for every BatchCacheRunnable post.
     */
    static Handler handler;
    /**
     * True while one article of the batch is being cached. BatchCacheRunnable waits while it is
     * set, and BatchCacheStepCallback clears it.
     */
    static boolean batchRunning;
    /**
     * With a null list, or an index already at the end, it reports the finished message at once;
     * otherwise it posts a BatchCacheRunnable. For example, an empty list with the counters reset
     * gives the finished message with 0. The first call needs a thread with a Looper for new
     * Handler().
     */
    static void startBatchCache(final ContentResolver resolver, final List<TingArticleModel> list, final  Listener callback) {
        if(list == null || batchIndex >= list.size())
        {
            Context context = JniApi.appcontext;
            String text = String.format(context.getString(ResourceIds.batch_cache_finished),batchSuccessCount);
            callback.onResult(true, text);
        }
        else
        {
            if(handler == null)
            {
                handler = new Handler();
            }
            handler.post(new BatchCacheRunnable(list, resolver, callback));
        }
    }


    static void markCacheRetry(ContentResolver resolver,TingArticleModel article) {
        // Counts one failed attempt. While retry is 3 or less, it is incremented and the time set
        // to now, which moves the article to the back of the getNextOfflineArticle order. Once it
        // exceeds 3, offline_cache becomes 0 and the article leaves the queue. Starting from 0,
        // the fifth failure resets it.
        if(article.offline_cache_retry > 3)
        {
            article.offline_cache = 0;
            article.offline_cache_retry = 0;
        }
        else
        {
            article.offline_cache_retry ++;
            article.offline_cache_time = System.currentTimeMillis();
        }
        updateOfflineCache(resolver,article);
    }

    public static int retryLimit = 2;

    /**
     * Starts the callback chain for one article: getChannel for its parent, then
     * ArticleCacheCallback, ArticleCacheStepCallback, ArticleCacheConfirmCallback and
     * ArticleCacheFinishCallback, which updates the cache columns and calls callback.
     */
    public static void cacheArticleWithRetry(final ContentResolver resolver,final TingArticleModel article,final StatusCallback callback, final ProgressListener iCallback) {
        getChannel(resolver, article.parent_uuid, new ArticleCacheCallback(article, resolver, callback, iCallback));
    }

    /**
     * Oldest pending article by offline_cache_time, or null when none is pending or the query
     * fails.
     */
    public static TingArticleModel getNextOfflineArticle(ContentResolver resolver) {
        Cursor c = null;
        TingArticleModel model = null;
        try {
            c = resolver.query(ArticleContract.CONTENT_URI, TingArticleModel.PROJECTION, " offline_cache = 1 ", null, "offline_cache_time ASC");
            if (c != null && c.moveToFirst()) {
                model = new TingArticleModel(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return model;
    }

    /**
     * Writes the model's three cache columns to its row and returns true whatever the update
     * affected.
     */
    public static boolean updateOfflineCache(ContentResolver resolver,TingArticleModel article) {
        ContentValues values = new ContentValues();
        values.put("offline_cache",article.offline_cache);
        values.put("offline_cache_retry",article.offline_cache_retry);
        values.put("offline_cache_time",article.offline_cache_time);
        resolver.update(ArticleContract.buildArticleUri(article.uuid), values, null, null);
        return true;
    }

    /**
     * Row count of the provider's pending-cache URI; 0 when there are no rows or the query fails.
     */
    public static int countArticles(final ContentResolver contentResolver) {
        Cursor c = null;
        try {
            c = contentResolver.query(ArticleContract.getPendingCacheUri(), null,null,null,null);
            if (c != null && c.moveToFirst()) {
                return c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }
    /**
     * Counts the rows of ChannelContract.CACHED_URI, reading only the _ID column; an error gives
     * 0.
     */
    public static int countChannels(final ContentResolver contentResolver) {
        try {
            Cursor c = contentResolver.query(ChannelContract.CACHED_URI, new String[]{BaseColumns._ID},null,null,null);
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finished articles across all channels, meaning rows with offline_cache 2.
     */
    public static int countCachedArticles(final ContentResolver contentResolver) {
        try {
            Cursor c = contentResolver.query(ArticleContract.CONTENT_URI, new String[]{BaseColumns._ID},"offline_cache = 2",null,null);
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finished articles of one channel; getChannels stores this count as each channel's
     * child_count.
     */
    public static int countCachedArticlesOf(final ContentResolver contentResolver,String uuid) {
        try {
            Cursor c = contentResolver.query(ArticleContract.CONTENT_URI, new String[]{BaseColumns._ID},"offline_cache = 2 AND parent_uuid = ?",new String[]{uuid},null);
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finished articles of one channel as models, in provider order; clearChannelCache uses them
     * to choose what to delete.
     */
    public static List<TingArticleModel> getCachedArticles(final ContentResolver resolver, TingChannelModel model) {
        Cursor c = null;
        List<TingArticleModel> models = new ArrayList<TingArticleModel>();
        try {
            c = resolver.query(ArticleContract.CONTENT_URI, TingArticleModel.PROJECTION, "offline_cache = 2 AND parent_uuid = ?", new String[]{model.uuid}, null );
            if (c != null && c.moveToFirst()) {
                do{
                    TingArticleModel m = new TingArticleModel(c);
                    models.add(m);
                }while (c.moveToNext());

            }
        }catch ( Exception e )  {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return models;
    }

    /**
     * Channels from ChannelContract.CACHED_URI, with child_count replaced by the number of
     * finished articles. Such models therefore no longer carry the count that cacheChannel
     * compares against.
     */
    public static List<TingChannelModel> getChannels(final ContentResolver resolver) {
        Cursor c = null;
        List<TingChannelModel> models = new ArrayList<TingChannelModel>();
        try {
            c = resolver.query(ChannelContract.CACHED_URI, TingChannelModel.PROJECTION, null, null, "ORDER BY create_time DESC");
            if (c != null && c.moveToFirst()) {
                do{
                    TingChannelModel m = new TingChannelModel(c);
                    // One extra count query per channel row.
                    m.child_count = countCachedArticlesOf(resolver,m.uuid);
                    models.add(m);
                }while (c.moveToNext());

            }
        }catch ( Exception e )  {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return models;
    }

    /**
     * Finds the article zip files, derives each uuid from a file name by dropping its last
     * character, and moves the media file from getMp3Path to getMp3File(uuid, false). It keeps the
     * uuid if getMp3File(uuid, true) exists. The kept uuids are fetched, and ArticleImportCallback
     * saves them and starts a batch cache.
     */
    public static void migrateCacheFiles(final Activity activity,final Listener callback) {
        List<File>zipFiles = MediaCacheManager.listArticleZipFiles();
        List<String>uuids = new ArrayList<String>();
        for(File f:zipFiles)
        {
            // Each file is handled in its own try, so one failing file is skipped without stopping
            // the rest.
            try {
                String name = f.getName();
                // For example, a file named abcX gives the uuid abc.
                String uuid = name.substring(0, name.length()-1);
                File mp3File = new File(MediaCacheManager.getMp3Path(uuid));
                if(mp3File.exists())
                {
                    mp3File.renameTo(MediaCacheManager.getMp3File(uuid, false));
                }
                mp3File = MediaCacheManager.getMp3File(uuid, true);
                if(mp3File.exists())
                {
                    uuids.add(uuid);
                }
            }catch (Exception e){

            }
        }
        // The listener hears nothing if the fetch returns no articles, because
        // ArticleImportCallback returns early on null.
        TingApi.sharedInstance().fetchArticles(uuids,  new ArticleImportCallback(activity, callback));
    }

    /**
     * Removes the article's recording rows and their files; the article row and its offline cache
     * are left as they are.
     */
    public static void deleteArticleFiles(final ContentResolver resolver,final TingArticleModel article) {
        resolver.delete(RecordingContract.articleRecordingsUri(article.uuid), null, null);
        MediaCacheManager.deleteRecordingFiles(article.uuid);
    }

    /**
     * Stores one sentence's evaluation, keyed in the URI by article and sentence index.
     */
    public static void saveRecording(final ContentResolver resolver,final RecordingModel recording,final String article_id) {
        ContentValues values = new ContentValues();
        values.put("article_id",article_id);
        values.put("sentence_index",recording.index);
        values.put("evaluation_result",recording.evaluation_result);
        values.put("evaluation_score",recording.score);

        resolver.insert(RecordingContract.recordingUri(article_id,recording.index), values);
    }

    /**
     * Copies stored score and evaluation_result into the caller's list by sentence_index. Rows
     * whose index is past the end of the list are ignored; for example, with 5 recordings a stored
     * index of 7 is skipped. Recordings with no stored row keep their values.
     */
    public static void loadRecordings(final ContentResolver resolver,final String article_id,final List<RecordingModel> recordings) {
        Cursor c = resolver.query(RecordingContract.articleRecordingsUri(article_id), RecordingModel.PROJECTION, null, null, "sentence_index");
        if (c != null && c.moveToFirst()) {
            do {
                RecordingModel r = new RecordingModel(c);
                if(r.index < recordings.size())
                {
                    RecordingModel model = recordings.get(r.index);
                    model.score = r.score;
                    model.evaluation_result = r.evaluation_result;
                }
            }while(c.moveToNext())   ;
        }
        if (c != null) {
            c.close();
        }

    }

    /**
     * Appends a log row; any failure is ignored, so logging never throws to the caller.
     */
    public static void logMessage(final ContentResolver resolver,String message) {
        try {
            ContentValues values = new ContentValues();
            values.put("log_body",message);
            resolver.insert(LogContract.CONTENT_URI, values);
        }catch (Exception e)
        {

        }
    }

    /**
     * Returns log bodies, newest first by _ID, read from column 1 of the projection. With fewer
     * than 5 rows it returns an empty list.
     */
    public static ArrayList<Log> getLogs(final ContentResolver contentResolver) {
        ArrayList<Log> logs = new ArrayList<Log>();
        Cursor c = contentResolver.query(LogContract.CONTENT_URI, Log.LogsQuery.PROJECTION, null, null, BaseColumns._ID + " DESC");

        if(c== null || c.getCount() < 5)  return logs;

        if (c.moveToFirst()) {
            do {
                Log l = new Log();
                l.logBody = c.getString(1);
                logs.add(l);
            }while(c.moveToNext())   ;
        }

        c.close();
        return logs;
    }

    /**
     * Deletes every log row.
     */
    public static void clearLogs(final ContentResolver contentResolver) {
        contentResolver.delete(LogContract.CONTENT_URI, null, null);
    }

    /**
     * Ad configuration read by getAdPosition and getSettingAds; both loop over it, so it must be
     * set before either is called.
     */
    public static AdResponseModel[] adItems;

    /**
     * Position of the first ad whose type matches, or "-1" when none does.
     */
    public static String getAdPosition(String type) {
        for(int i=0;i<adItems.length;i++)
        {
            if(adItems[i].type.equals(type))
            {
                return adItems[i].position;
            }
        }
        return "-1";
    }

    /**
     * All ads of type "setting", or null rather than an empty list when there are none.
     */
    public static ArrayList<AdResponseModel> getSettingAds() {
        ArrayList<AdResponseModel> settings = new ArrayList<AdResponseModel>();
        for(int i=0;i<adItems.length;i++)
        {
            if(adItems[i].type.equals("setting"))
            {
                settings.add(adItems[i]);
            }
        }
        return settings.size() == 0 ? null : settings;
    }
}
