/*
 * Serves the app's SQLite tables (channels, articles, categories, log info, alarms, recordings and
 * notes) through content URIs under the package-name authority. onCreate initialises
 * ContentConfig, registers the URI patterns and opens TingDatabaseHelper, and each later call maps
 * its URI to a match code. query runs hand-written SQL for a few derived lists and builds the rest
 * with QueryBuilder. update and delete share queryBuilderForUri, and insert writes straight into
 * the table. Most writes notify observers of the request URI, and applyBatch runs a list of
 * operations inside one database transaction.
 */
package com.altatro.ting.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.util.QueryBuilder;
import com.altatro.ting.util.LogUtils;

import java.util.ArrayList;

public class TingContentProvider extends ContentProvider {
    //URI ID
    private static final int CHANNELS = 100;
    /**
     * Codes are grouped by hundreds per table: 1xx channels, 2xx articles, 3xx categories, 500 log
     * info, 6xx recordings, 7xx alarms and 8xx notes. They only need to be distinct, since a
     * switch rejects duplicate case labels.
     */
    private static final int CHANNEL_ID = 101;
    private static final int CHANNELS_CACHED = 102;
    private static final int CHANNELS_SUBSCRIBED = 103;
    private static final int CHANNELS_RANDOM = 104;
    private static final int ARTICLES = 200;
    private static final int ARTICLE_ID = 201;
    private static final int ARTICLES_CHANNEL = 203;
    private static final int ARTICLES_PENDING_CACHE = 204;
    private static final int ARTICLES_MY_RECORDING = 205;
    private static final int ARTICLES_SELECT = 206;
    private static final int CATEGORIES = 300;
    private static final int CATEGORY_ID = 301;
    private static final int LOGINFO = 500;
    private static final int RECORDINGS = 600;
    private static final int RECORDINGS_SENTENCE = 601;
    private static final int ALARMS = 700;
    private static final int ALARM_ID = 701;
    private static final int NOTES = 800;
    private static final int PENDING_NOTES = 801;
    /**
     * Created in onCreate, and if that throws it stays null. Every later database call then fails
     * with NullPointerException: query swallows it into a null cursor, while insert, update and
     * delete let it escape.
     */
    private TingDatabaseHelper databaseHelper;
    /**
     * Static and filled only by onCreate. The static queryBuilderForUri reads it, so update and
     * delete need onCreate to have run first.
     */
    private static UriMatcher uriMatcher;


    /**
     * Registers the same patterns as onCreate. UriMatcher takes the first child that matches in
     * insertion order, so literal segments such as channels/random and articles/channel are added
     * before the * pattern at the same level. Otherwise channels/random would resolve to
     * CHANNEL_ID.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = ContentConfig.getAuthority();
        matcher.addURI(authority, "channels", CHANNELS);
        matcher.addURI(authority, "channels/random", CHANNELS_RANDOM);
        matcher.addURI(authority, "channels/cached", CHANNELS_CACHED);
        matcher.addURI(authority, "channels/subscribe", CHANNELS_SUBSCRIBED);
        matcher.addURI(authority, "channels/*", CHANNEL_ID);
        matcher.addURI(authority, "articles", ARTICLES);
        matcher.addURI(authority, "articles/pending_cache", ARTICLES_PENDING_CACHE);
        matcher.addURI(authority, "articles/my_recording", ARTICLES_MY_RECORDING);
        matcher.addURI(authority, "articles/channel/*", ARTICLES_CHANNEL);
        matcher.addURI(authority, "articles/select", ARTICLES_SELECT);
        matcher.addURI(authority, "articles/*", ARTICLE_ID);
        matcher.addURI(authority, "categories", CATEGORIES);
        matcher.addURI(authority, "categories/*", CATEGORY_ID);
        matcher.addURI(authority, "loginfo", LOGINFO);
        matcher.addURI(authority, "alarms", ALARMS);
        matcher.addURI(authority, "alarms/*", ALARM_ID);
        matcher.addURI(authority, "recordings/*/*", RECORDINGS_SENTENCE);
        matcher.addURI(authority, "recordings/*", RECORDINGS);
        matcher.addURI(authority, "pending_notes", PENDING_NOTES);
        matcher.addURI(authority, "notes/*", NOTES);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Must run first, because getAuthority below throws until initialize has set the
        // authority, and the contract classes' CONTENT_URI fields need the base URI.
        ContentConfig.initialize(getContext());
        // Same registrations as buildUriMatcher, in the same order, so literals are still tried
        // before wildcards.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = ContentConfig.getAuthority();
        matcher.addURI(authority, "channels", CHANNELS);
        matcher.addURI(authority, "channels/random", CHANNELS_RANDOM);
        matcher.addURI(authority, "channels/cached", CHANNELS_CACHED);
        matcher.addURI(authority, "channels/subscribe", CHANNELS_SUBSCRIBED);
        matcher.addURI(authority, "channels/*", CHANNEL_ID);
        matcher.addURI(authority, "articles", ARTICLES);
        matcher.addURI(authority, "articles/pending_cache", ARTICLES_PENDING_CACHE);
        matcher.addURI(authority, "articles/my_recording", ARTICLES_MY_RECORDING);
        matcher.addURI(authority, "articles/channel/*", ARTICLES_CHANNEL);
        matcher.addURI(authority, "articles/select", ARTICLES_SELECT);
        matcher.addURI(authority, "articles/*", ARTICLE_ID);
        matcher.addURI(authority, "categories", CATEGORIES);
        matcher.addURI(authority, "categories/*", CATEGORY_ID);
        matcher.addURI(authority, "loginfo", LOGINFO);
        matcher.addURI(authority, "alarms", ALARMS);
        matcher.addURI(authority, "alarms/*", ALARM_ID);
        matcher.addURI(authority, "recordings/*/*", RECORDINGS_SENTENCE);
        matcher.addURI(authority, "recordings/*", RECORDINGS);
        matcher.addURI(authority, "pending_notes", PENDING_NOTES);
        matcher.addURI(authority, "notes/*", NOTES);
        uriMatcher = matcher;
        // If either step throws, the error is only printed, databaseHelper stays null and onCreate
        // still returns true.
        try {
            JniApi.init(getContext().getApplicationContext());
            databaseHelper = new TingDatabaseHelper(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // A dir type describes a list and an item type a single row. CHANNELS_RANDOM counts as an
        // item because its query returns at most one row. Any code not listed, including NO_MATCH,
        // throws UnsupportedOperationException.
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                type = "vnd.android.cursor.dir/vnd.altatro.ting.channel";
                break;
            case CHANNELS_CACHED:
                type = "vnd.android.cursor.dir/vnd.altatro.ting.channel";
                break;
            case CHANNELS_RANDOM:
                type = "vnd.android.cursor.item/vnd.altatro.ting.channel";
                break;
            case CHANNEL_ID:
                type = "vnd.android.cursor.item/vnd.altatro.ting.channel";
                break;
            case ARTICLES:
                type = "vnd.android.cursor.dir/vnd.altatro.ting.article";
                break;
            case ARTICLES_SELECT:
                type = "vnd.android.cursor.dir/vnd.altatro.ting.article";
                break;
            case ARTICLES_CHANNEL:
                type = "vnd.android.cursor.dir/vnd.altatro.ting.article";
                break;
            case ARTICLE_ID:
                type = "vnd.android.cursor.item/vnd.altatro.ting.article";
                break;
            case ARTICLES_PENDING_CACHE:
                type = "vnd.android.cursor.dir/vnd.altatro.ting.article";
                break;
            case ARTICLES_MY_RECORDING:
                type = "vnd.android.cursor.dir/vnd.altatro.ting.article";
                break;
            case CATEGORIES:
                type = CategoryContract.CONTENT_TYPE_DIR;
                break;
            case CATEGORY_ID:
                type = CategoryContract.CONTENT_TYPE_ITEM;
                break;
            case LOGINFO:
                type = LogContract.CONTENT_TYPE_DIR;
                break;
            case RECORDINGS:
                type = RecordingContract.CONTENT_TYPE_DIR;
                break;
            case RECORDINGS_SENTENCE:
                type = RecordingContract.CONTENT_TYPE_ITEM;
                break;
            case ALARMS:
                type = "vnd.android.cursor.dir/vnd.altatro.ting.alarms";
                break;
            case ALARM_ID:
                type = "vnd.android.cursor.item/vnd.altatro.ting.alarms";
                break;
            case PENDING_NOTES:
                type = NoteContract.CONTENT_TYPE_DIR;
                break;
            // Both note codes report the list type, since one article id can match many note rows.
            case NOTES:
                type = NoteContract.CONTENT_TYPE_DIR;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Stays null when anything below throws. Unknown URIs, SQL errors and a missing helper are
        // all printed by the outer catch and reach the caller as a null cursor, not as an
        // exception.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            final int match = uriMatcher.match(uri);
            switch (match) {
                // The cases down to CHANNELS_CACHED use raw SQL. projection becomes the
                // comma-separated select list, and selection and sortOrder are not applied.
                case ARTICLES_MY_RECORDING: {
                    // articles that have at least one recording
                    StringBuilder tmpstr = new StringBuilder();
                    SQLiteQueryBuilder.appendColumns(tmpstr, projection);
                    // An article with several recordings still appears once, since IN only tests
                    // membership.
                    cursor = db.rawQuery("SELECT " + tmpstr.toString() + " FROM ting_articles where uuid in (SELECT article_id from ting_recordings)", null);
                    break;
                }
                case PENDING_NOTES: {
                    StringBuilder tmpstr = new StringBuilder();
                    SQLiteQueryBuilder.appendColumns(tmpstr, projection);
                    // need_update is the whole condition, so rows where it is NULL or 0 are left
                    // out and any other value counts as pending.
                    cursor = db.rawQuery("SELECT " + tmpstr.toString() + " FROM ting_notes where " + NoteContract.needUpdate, null);
                    break;
                }
                case CHANNELS_RANDOM: {
                    StringBuilder tmpstr = new StringBuilder();
                    SQLiteQueryBuilder.appendColumns(tmpstr, projection);
                    // Shuffles all channels and keeps one row, and an empty channel table gives an
                    // empty cursor.
                    cursor = db.rawQuery("SELECT " + tmpstr.toString() + " FROM ting_channels ORDER BY RANDOM() LIMIT 1", null);
                    break;
                }
                case ARTICLES_SELECT: {
                    // selectionArgs holds the uuids of the articles to select
                    StringBuilder tmpstr = new StringBuilder();
                    SQLiteQueryBuilder.appendColumns(tmpstr, projection);
                    StringBuilder s = new StringBuilder();
                    s.append("(");
                    // One placeholder per uuid, then a literal 0 closes the list. Three uuids give
                    // (?, ?, ?, 0) and an empty array gives (0). selectionArgs must not be null.
                    for (int i = 0; i < selectionArgs.length; i++) {
                        s.append("?, ");
                    }
                    s.append("0)");
                    cursor = db.rawQuery("SELECT " + tmpstr.toString() + " FROM ting_articles where uuid in " + s.toString(), selectionArgs);
                    break;
                }
                case CHANNELS_CACHED: {
                    // channels that have fully cached articles
                    StringBuilder tmpstr = new StringBuilder();
                    SQLiteQueryBuilder.appendColumns(tmpstr, projection);
                    // Returns each channel once if it has at least one article with offline_cache
                    // = 2, the cache-complete state.
                    cursor = db.rawQuery("SELECT " + tmpstr.toString() + " FROM ting_channels WHERE uuid in (SELECT parent_uuid FROM ting_articles WHERE offline_cache = 2 ORDER BY create_time DESC)", null);
                    break;
                }
                default: {
                    // All other codes get a table and a fixed filter taken from the URI in the
                    // inner switch, before the shared query below.
                    final QueryBuilder builder = new QueryBuilder();
                    final QueryBuilder selected;
                    switch (match) {
                        case CHANNELS: {
                            selected = builder.table("ting_channels");
                            break;
                        }
                        case CHANNEL_ID: {
                            final String channelId = ChannelContract.getChannelId(uri);
                            selected = builder.table("ting_channels")
                                    .where("uuid=?", channelId);
                            break;
                        }
                        case CHANNELS_SUBSCRIBED: {
                            // Subscribed channels are those whose subscribed column equals 1.
                            selected = builder.table("ting_channels")
                                    .where(ChannelContract.subscribed + "= ? ", "1");
                            break;
                        }
                        case ARTICLES: {
                            selected = builder.table("ting_articles");
                            break;
                        }
                        case ARTICLE_ID: {
                            final String articleId = ArticleContract.getArticleId(uri);
                            selected = builder.table("ting_articles").where("uuid =? ", articleId);
                            break;
                        }
                        case ARTICLES_CHANNEL: {
                            final String channelId = ArticleContract.getChannelId(uri);
                            selected = builder.table("ting_articles").where("parent_uuid =? ", channelId);
                            break;
                        }
                        case ARTICLES_PENDING_CACHE: {
                            // offline_cache = 1 is the waiting-for-cache state.
                            selected = builder.table("ting_articles")
                                    .where(ArticleColumns.offlineCache + " = ?", "1");
                            break;
                        }
                        case ALARM_ID: {
                            final String alarmId = AlarmContract.getAlarmId(uri);
                            // Alarms are addressed by _id, the numeric row id, while channels and
                            // articles use uuid.
                            selected = builder.table("alarms").where("_id=?", alarmId);
                            break;
                        }
                        case ALARMS: {
                            selected = builder.table("alarms");
                            break;
                        }
                        case CATEGORIES: {
                            selected = builder.table("ting_categories");
                            break;
                        }
                        case CATEGORY_ID: {
                            // Categories are addressed by category_id, not by _id.
                            final String category_id = CategoryContract.getCategoryId(uri);
                            selected = builder.table("ting_categories")
                                    .where(CategoryContract.categoryId + "=?", category_id);
                            break;
                        }
                        case LOGINFO: {
                            selected = builder.table("loginfo");
                            break;
                        }
                        case RECORDINGS: {
                            // For recordings/<articleId>, path segment 1 is the article id.
                            final String articleId = uri.getPathSegments().get(1);
                            selected = builder.table("ting_recordings")
                                    .where(RecordingContract.articleId + "=?", articleId);
                            break;
                        }
                        case NOTES: {
                            // Unlike update and delete, query has no special all value, so
                            // notes/all filters on article_id = 'all'.
                            final String articleId = uri.getPathSegments().get(1);
                            selected = builder.table("ting_notes")
                                    .where(NoteContract.articleId + " =?", articleId);
                            break;
                        }
                        // Codes without a case here, such as RECORDINGS_SENTENCE, throw, and the
                        // outer catch turns that into a null cursor.
                        default: {
                            throw new UnsupportedOperationException("Unknown uri: "
                                    + uri);
                        }
                    }
                    // The caller's selection and args are added to the URI filter through the same
                    // builder, and projection and sortOrder go to the final query.
                    cursor = selected
                            .where(selection, selectionArgs)
                            .query(db, projection, sortOrder);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // There is no try block here, unlike query, so a missing helper, an unknown URI or a
        // failing insertOrThrow reaches the caller.
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        Uri outUri = null;
        switch (match) {
            case ARTICLES: {
                // CONFLICT_REPLACE removes any row that clashes on a unique key and inserts the
                // new one, so inserting again with an existing key replaces that row instead of
                // failing.
                db.insertWithOnConflict("ting_articles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Notifies observers of the request URI without asking for a network sync.
                getContext().getContentResolver().notifyChange(uri, null, false);
                // The returned URI comes from the uuid value in values, not from the new row id.
                outUri = ArticleContract.buildArticleUri(values.getAsString("uuid"));
                break;
            }
            case RECORDINGS_SENTENCE: {
                // Returns null, and observers of the sentence URI are notified.
                db.insertWithOnConflict("ting_recordings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            case NOTES: {
                // Note inserts send no change notification and return null.
                db.insertWithOnConflict("ting_notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case CHANNELS: {
                // Channels, like articles, replace an existing row with the same key and return a
                // URI built from the uuid value.
                db.insertWithOnConflict("ting_channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                getContext().getContentResolver().notifyChange(uri, null, false);
                outUri = ChannelContract.buildChannelUri(values.getAsString("uuid"));
                break;
            }
            case CATEGORIES: {
                db.insertWithOnConflict("ting_categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                getContext().getContentResolver().notifyChange(uri, null, false);
                // Category URIs use category_id from values, not the row id.
                outUri = CategoryContract.categoryUri(values.getAsString(CategoryContract.categoryId));
                break;
            }
            case LOGINFO: {
                // insertOrThrow raises SQLException on failure, and the method returns null for
                // log rows.
                db.insertOrThrow("loginfo", null, values);
                getContext().getContentResolver().notifyChange(uri, null, false);
                break;
            }
            case ALARMS: {
                // message is the nullColumnHack, so empty values still insert a row with message
                // set to NULL.
                long rowId = db.insertOrThrow("alarms", "message", values);
                if (rowId < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                String message = "Added alarm rowId = " + rowId;
                // Alarms are the only inserts addressed by row id, as alarms/<rowId>, and
                // observers of that new URI are notified instead of the request URI.
                outUri = ContentUris.withAppendedId(AlarmContract.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(outUri, null);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return outUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        // Resolves the table and the URI filter. Codes it does not list, such as ARTICLES_CHANNEL
        // or CHANNELS_SUBSCRIBED, throw UnsupportedOperationException to the caller.
        final QueryBuilder builder = queryBuilderForUri(uri);
        int result = builder.where(selection, selectionArgs).update(db, values);
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final String logHeader = "delete(uri=" + uri + ")";
        LogUtils.logMethodEntry();
        final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        // Shares update's URI mapping, so notes/all applies no article filter and only the
        // caller's selection limits the delete.
        final QueryBuilder builder = queryBuilderForUri(uri);
        int result = builder.where(selection, selectionArgs).delete(db);
        getContext().getContentResolver().notifyChange(uri, null, false);
        return result;
    }

    /**
     * Maps a URI to a table and a URI-derived filter for update and delete. It differs from the
     * query mapping: it handles RECORDINGS_SENTENCE and the all value for notes, and it lacks the
     * article-by-channel, pending-cache and subscribed-channel codes.
     */
    private static QueryBuilder queryBuilderForUri(Uri uri) {
        final int match = uriMatcher.match(uri);
        final QueryBuilder builder = new QueryBuilder();
        final QueryBuilder selected;
        switch (match) {
            case ARTICLES: {
                selected = builder.table("ting_articles");
                break;
            }
            case ARTICLE_ID: {
                final String articleId = ArticleContract.getArticleId(uri);
                selected = builder.table("ting_articles")
                        .where("uuid=?", articleId);
                break;
            }
            case CHANNELS: {
                selected = builder.table("ting_channels");
                break;
            }
            case CHANNEL_ID: {
                final String channelId = ChannelContract.getChannelId(uri);
                selected = builder.table("ting_channels")
                        .where("uuid=?", channelId);
                break;
            }
            case ALARM_ID: {
                final String alarmId = AlarmContract.getAlarmId(uri);
                selected = builder.table("alarms").where("_id=?", alarmId);
                break;
            }
            case ALARMS: {
                selected = builder.table("alarms");
                break;
            }
            case CATEGORIES: {
                selected = builder.table("ting_categories");
                break;
            }
            case CATEGORY_ID: {
                final String category_id = CategoryContract.getCategoryId(uri);
                selected = builder.table("ting_categories")
                        .where(CategoryContract.categoryId + "=?", category_id);
                break;
            }
            case LOGINFO: {
                selected = builder.table("loginfo");
                break;
            }
            case RECORDINGS: {
                final String articleId = uri.getPathSegments().get(1);
                selected = builder.table("ting_recordings")
                        .where(RecordingContract.articleId + " =?", articleId);
                break;
            }
            case RECORDINGS_SENTENCE: {
                final String articleId = uri.getPathSegments().get(1);
                // recordings/abc/3 splits into [recordings, abc, 3], giving article_id = abc AND
                // sentence_index = 3.
                final String sentenceIndex = uri.getPathSegments().get(2);
                selected = builder.table("ting_recordings")
                        .where(RecordingContract.articleId + " =? AND " + RecordingContract.sentenceIndex + " = ?", articleId, sentenceIndex);
                break;
            }
            case NOTES: {
                final String articleId = uri.getPathSegments().get(1);
                // all selects the whole notes table, and any other segment is an article id.
                if (articleId.equals("all")) {
                    selected = builder.table("ting_notes");
                } else {
                    selected = builder.table("ting_notes").where(NoteContract.articleId + " =?", articleId);
                }
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return selected;
    }

    /**
     * Covers the same cases as query's fallback branch, but the caller supplies the match code, so
     * uriMatcher is not consulted here. It includes the article-by-channel, pending-cache and
     * subscribed-channel codes, has no RECORDINGS_SENTENCE case and treats notes/all as a literal
     * article id.
     */
    private static QueryBuilder queryBuilderForMatch(Uri uri, int match) {
        final QueryBuilder builder = new QueryBuilder();
        final QueryBuilder selected;
        switch (match) {
            case ARTICLES: {
                selected = builder.table("ting_articles");
                break;
            }
            case ARTICLE_ID: {
                final String articleId = ArticleContract.getArticleId(uri);
                selected = builder.table("ting_articles")
                        .where("uuid =? ", articleId);
                break;
            }
            case ARTICLES_CHANNEL: {
                final String channelId = ArticleContract.getChannelId(uri);
                selected = builder.table("ting_articles")
                        .where("parent_uuid =? ", channelId);
                break;
            }
            case ARTICLES_PENDING_CACHE: {
                selected = builder.table("ting_articles")
                        .where(ArticleColumns.offlineCache + " = ?", "1");
                break;
            }
            case CHANNELS: {
                selected = builder.table("ting_channels");
                break;
            }
            case CHANNELS_SUBSCRIBED: {
                selected = builder.table("ting_channels")
                        .where(ChannelContract.subscribed + "= ? ", "1");
                break;
            }
            case CHANNEL_ID: {
                final String channelId = ChannelContract.getChannelId(uri);
                selected = builder.table("ting_channels")
                        .where("uuid=?", channelId);
                break;
            }
            case ALARM_ID: {
                final String alarmId = AlarmContract.getAlarmId(uri);
                selected = builder.table("alarms").where("_id=?", alarmId);
                break;
            }
            case ALARMS: {
                selected = builder.table("alarms");
                break;
            }
            case CATEGORIES: {
                selected = builder.table("ting_categories");
                break;
            }
            case CATEGORY_ID: {
                final String category_id = CategoryContract.getCategoryId(uri);
                selected = builder.table("ting_categories")
                        .where(CategoryContract.categoryId + "=?", category_id);
                break;
            }
            case LOGINFO: {
                selected = builder.table("loginfo");
                break;
            }
            case RECORDINGS: {
                final String articleId = uri.getPathSegments().get(1);
                selected = builder.table("ting_recordings")
                        .where(RecordingContract.articleId + "=?", articleId);
                break;
            }
            case NOTES: {
                final String articleId = uri.getPathSegments().get(1);
                selected = builder.table("ting_notes")
                        .where(NoteContract.articleId + " =?", articleId);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return selected;
    }



    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results = null;
        try {
            SQLiteDatabase db;
            db = databaseHelper.getWritableDatabase();
            // Each operation's insert, update or delete on this provider reaches the same helper
            // database, so all of them fall inside this transaction.
            db.beginTransaction();
            try {
                // results has one slot per operation, in operation order.
                int numOperations = operations.size();
                results = new ContentProviderResult[numOperations];
                for (int i = 0; i < numOperations; i++) {
                    // Each operation gets the results filled so far, so it can take
                    // back-references to an earlier result, such as an insert's URI or a count.
                    results[i] = operations.get(i).apply(this, results, i);
                }
                // Reached only when every operation succeeded. Otherwise endTransaction rolls back
                // everything done in the batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // OperationApplicationException passes through unchanged. Any other exception,
            // including one from a null helper, is wrapped in one, so callers see a single failure
            // type.
            if (e instanceof OperationApplicationException) {
                throw (OperationApplicationException) e;
            }
            throw new OperationApplicationException(e);
        }
        return results;
    }
}
