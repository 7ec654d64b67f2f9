/*
 * Creates and migrates the SQLite database that stores channels, articles, categories, recordings,
 * logs, sentence data, alarms and notes. The framework calls onCreate for a new file and onUpgrade
 * when the stored version is below DATABASE_VERSION. Both methods build their DDL with
 * StringBuilder, and the channels and articles tables share the column list from
 * getItemColumnsSql. onUpgrade checks version thresholds in ascending order and wraps each step in
 * try/catch, so a failing statement, such as creating a table that already exists, is skipped and
 * later steps still run. Three public helpers repeat groups of those upgrade steps outside the
 * version check.
 */
package com.altatro.ting.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.altatro.ting.util.MediaCacheManager;

public final class TingDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "eudic_ting.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a lower stored value
     * leads to onUpgrade with that value as oldV. Raising it needs a matching oldV branch in
     * onUpgrade, or existing installs keep their old schema.
     */
    private static final int DATABASE_VERSION = 63;

    /**
     * Keeps the caller's own context, not the DatabaseContext wrapper handed to the superclass.
     */
    private Context context;

    /**
     * Constructor for DatabaseHelper.
     *
     * @param context to use to open or create the database
     */
    public TingDatabaseHelper(Context context) {
        // The superclass receives a DatabaseContext wrapping the caller's context and takes the
        // path from MediaCacheManager.getDbPath() as the database name. Passing null for the
        // cursor factory gives the default cursors.
        super(new DatabaseContext(context), MediaCacheManager.getDbPath(), null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns the column definitions shared by the channels and articles tables: an autoincrement
     * _id, a required uuid and the rest of ItemColumns. The string ends with a comma after
     * action_data, so the caller must append at least one more column or constraint before the
     * closing parenthesis. Every caller here appends its own columns and then a UNIQUE clause.
     */
    public static String getItemColumnsSql() {
        return
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        ItemColumns.UUID + " TEXT NOT NULL," +
                        ItemColumns.PARENT_UUID + " TEXT," +
                        ItemColumns.TITLE + " BLOB," +
                        ItemColumns.SPECIAL_TITLE + " TEXT," +
                        ItemColumns.EXCERPT + " TEXT," +
                        ItemColumns.CREATE_TIME + " INT," +
                        ItemColumns.UPDATE_TIME + " INT," +
                        ItemColumns.HAS_IMAGE + " INTEGER NOT NULL DEFAULT 0," +
                        ItemColumns.IMAGE_URL_THUMBNAIL + " TEXT," +
                        ItemColumns.IMAGE_URL_ORIGIN + " TEXT," +
                        ItemColumns.LANGUAGE + " TEXT," +
                        ItemColumns.SOURCE_URL + " TEXT," +
                        ItemColumns.CHILD_COUNT + " INT," +
                        ItemColumns.DOWNLOAD_COUNT + " INT," +
                        ItemColumns.PURCHASE_TYPE + " INTEGER DEFAULT 0," +
                        ItemColumns.USER_PURCHASE_STATUS + " INTEGER DEFAULT 0," +
                        ItemColumns.META + " TEXT," +
                        ItemColumns.ITEM_TYPE + " INTEGER DEFAULT 0," +
                        ItemColumns.ITEM_ACTION + " INTEGER DEFAULT 0," +
                        ItemColumns.ACTION_DATA + " TEXT," +
                        "";

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each CREATE TABLE gets a fresh StringBuilder and runs at once. The indexes come last
        // because each one names a table that must already exist.
        StringBuilder b = new StringBuilder();
        b.append("CREATE TABLE ");
        b.append(TableNames.TABLE_CHANNELS);
        b.append(" (");
        b.append(getItemColumnsSql());
        // Channel-only columns follow the shared list; subscribed cannot be null and defaults to
        // 0.
        b.append("subscribed").append(" INTEGER NOT NULL DEFAULT 0,");
        b.append("subscribe_time").append(" INT,");
        // ON CONFLICT REPLACE makes an insert with an existing uuid delete the old row and store
        // the new one instead of failing. Unless the insert supplies _id, AUTOINCREMENT gives the
        // new row a fresh _id, so an _id held from before no longer finds it.
        b.append("UNIQUE (");
        b.append(ItemColumns.UUID);
        b.append(") ON CONFLICT REPLACE)");
        db.execSQL(b.toString());

        b = new StringBuilder();
        b.append("CREATE TABLE ");
        b.append(TableNames.TABLE_ARTICLES);
        b.append(" (");
        b.append(getItemColumnsSql());
        // Article-only columns. last_play_position is also added at the end of the table by the
        // version-63 upgrade, so a new install and a database upgraded from below 61 end with the
        // same columns in the same order.
        b.append("last_open_time").append(" INT,");
        b.append("open_count").append(" INT DEFAULT 0,");
        b.append("offline_cache").append(" INT DEFAULT 0,");
        b.append("offline_cache_retry").append(" INT DEFAULT 0,");
        b.append("offline_cache_time").append(" INT,");
        b.append("has_translation").append(" INTEGER DEFAULT 0,");
        b.append("translation").append("  BLOB,");
        b.append("translation_update_time").append("  INT,");
        b.append("duration").append(" INT,");
        b.append("liked").append(" INTEGER DEFAULT 0,");
        b.append("last_play_position").append(" INT,");
        b.append("UNIQUE (");
        b.append(ItemColumns.UUID);
        b.append(") ON CONFLICT REPLACE)");
        db.execSQL(b.toString());


        b = new StringBuilder();
        b.append("CREATE TABLE ");
        b.append(TableNames.TABLE_CATEGORIES);
        b.append(" (");
        // Categories use category_id as the REPLACE key. img, name and description are NOT NULL,
        // so an insert missing any of them fails.
        b.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        b.append("category_id TEXT NOT NULL,");
        b.append("img TEXT NOT NULL,");
        b.append("name TEXT NOT NULL,");
        b.append("description TEXT NOT NULL,");
        b.append("createtime INT,");
        b.append("lastupdatetime INT,");
        b.append("category_order INTEGER NOT NULL DEFAULT 0,");
        b.append("category_state INTEGER NOT NULL DEFAULT 0,");
        b.append("category_language TEXT,");
        b.append("category_last_open_time INT,");
        b.append("UNIQUE (");
        b.append("category_id");
        b.append(") ON CONFLICT REPLACE)");
        db.execSQL(b.toString());


        b = new StringBuilder();
        b.append("CREATE TABLE ");
        b.append(TableNames.TABLE_RECORDINGS);
        b.append(" (");
        // This table has no table-level UNIQUE clause. The recording_id index below enforces
        // uniqueness on (article_id, sentence_index) with no ON CONFLICT clause, so a duplicate
        // insert fails instead of replacing, unless the insert names its own conflict algorithm.
        b.append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        b.append("article_id").append(" TEXT NOT NULL,");
        b.append("evaluation_result").append(" TEXT,");
        b.append("evaluation_score").append(" INT,");
        // No trailing comma, because this is the last column before the closing parenthesis.
        b.append("sentence_index").append(" INT DEFAULT 0");
        b.append(")");
        db.execSQL(b.toString());

        b = new StringBuilder();
        b.append("CREATE TABLE ");
        b.append(TableNames.TABLE_LOGINFO);
        b.append(" (");
        // log_body is NOT NULL, so every log row must carry a body.
        b.append(BaseColumns._ID).append( " INTEGER PRIMARY KEY AUTOINCREMENT,");
        b.append("log_body").append(" TEXT NOT NULL");
        b.append(")");
        db.execSQL(b.toString());


        b = new StringBuilder();
        b.append("CREATE TABLE ");
        b.append(TableNames.TABLE_MEDIASENTENCE);
        b.append(" (");
        b.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        // media_artid and media_info are required; media_translate_state is optional text.
        b.append("media_artid").append(" TEXT NOT NULL,");
        b.append("media_info").append(" TEXT NOT NULL,");
        b.append("media_translate_state").append(" TEXT )");
        db.execSQL(b.toString());

        b = new StringBuilder();
        b.append("CREATE TABLE ");
        b.append(TableNames.TABLE_ALARMS);
        b.append(" (");
        // INTEGER PRIMARY KEY without AUTOINCREMENT lets SQLite reuse the _id of a deleted row.
        // channelid is stored as text and defaults to the string '-1' when not given.
        b.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,");
        b.append("hour").append(" INTEGER, ");
        b.append("minutes").append(" INTEGER, ");
        b.append("daysofweek").append(" INTEGER, ");
        b.append("alarmtime").append(" INTEGER, ");
        b.append("enabled").append(" INTEGER, ");
        b.append("vibrate").append(" INTEGER, ");
        b.append("message").append(" TEXT, ");
        b.append("alert").append(" TEXT, ");
        b.append("channelid").append(" TEXT NOT NULL DEFAULT '-1');");

        db.execSQL(b.toString());

        b = new StringBuilder();
        b.append("CREATE TABLE ");
        b.append(TableNames.TABLE_NOTES);
        b.append(" (");
        b.append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        // The timestamps, tombstone and need_update are plain INT columns with no defaults, so
        // unset values read back as NULL.
        b.append("article_id").append(" TEXT NOT NULL,");
        b.append("note").append(" TEXT,");
        b.append("create_time").append(" INT,");
        b.append("client_timestamp").append(" INT,");
        b.append("server_timestamp").append(" INT,");
        b.append("tombstone").append(" INT,");
        b.append("need_update").append(" INT,");
        b.append("user_id").append(" TEXT");
        b.append(" )");
        db.execSQL(b.toString());

        {
            // Article表索引
            StringBuilder sql = new StringBuilder();
            // Non-unique indexes on the columns that filter articles and channels; duplicate
            // values are allowed, unlike the two unique indexes at the end.
            sql.append("CREATE INDEX ").append("article_parent_uuid");
            sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
            sql.append(" (").append(ItemColumns.PARENT_UUID).append(" ");
            sql.append(");");

            db.execSQL( sql.toString() );
        }

        {
            // Channel表索引
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("channel_parent_uuid");
            sql.append(" ON ").append(TableNames.TABLE_CHANNELS);
            sql.append(" (").append(ItemColumns.PARENT_UUID).append(" ");
            sql.append(");");

            db.execSQL( sql.toString() );
        }

        {
            // Channel表索引
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("channel_subscribed");
            sql.append(" ON ").append(TableNames.TABLE_CHANNELS);
            sql.append(" (").append("subscribed").append(" ");
            sql.append(");");

            db.execSQL( sql.toString() );
        }

        {
            // Article表索引
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("article_liked");
            sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
            sql.append(" (").append("liked").append(" ");
            sql.append(");");

            db.execSQL( sql.toString() );
        }

        {
            // Article表索引
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("article_lastopen");
            sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
            sql.append(" (").append("last_open_time").append(" ");
            sql.append(");");

            db.execSQL( sql.toString() );
        }

        {
            // Article表索引
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("article_cache");
            sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
            sql.append(" (").append("offline_cache").append(" ");
            sql.append(");");

            db.execSQL( sql.toString() );
        }

        {
            // 录音表索引
            StringBuilder sql = new StringBuilder();
            // Allows at most one recording per article and sentence index.
            sql.append("CREATE UNIQUE INDEX ").append("recording_id");
            sql.append(" ON ").append(TableNames.TABLE_RECORDINGS);
            sql.append(" (").append("article_id").append(",");
            sql.append("sentence_index").append(" ");
            sql.append(");");

            db.execSQL( sql.toString() );
        }

        {
            // 笔记表索引
            StringBuilder sql = new StringBuilder();
            // Unique on article_id alone, so the notes table holds at most one row per article.
            sql.append("CREATE UNIQUE INDEX ").append("note_article_uuid");
            sql.append(" ON ").append(TableNames.TABLE_NOTES);
            sql.append(" (").append("article_id").append(" ");
            sql.append(");");

            db.execSQL( sql.toString() );
        }
    }



    /**
     * Each threshold block runs when the stored version is below it, and the blocks are checked in
     * ascending order, so one call can run several. From version 55, the below-61 and below-63
     * blocks both run; from 62, only the below-63 block runs. Apart from dropping a table named
     * clock, the blocks only create tables and indexes and add one column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (oldV < 50) {
            // These loginfo and alarms definitions match onCreate. The empty catch drops any
            // failure silently, for example when the table already exists.
            try {
                StringBuilder b = new StringBuilder();
                b.append("CREATE TABLE ");
                b.append(TableNames.TABLE_LOGINFO);
                b.append(" (");
                b.append(BaseColumns._ID).append( " INTEGER PRIMARY KEY AUTOINCREMENT,");
                b.append("log_body").append(" TEXT NOT NULL");
                b.append(")");
                db.execSQL(b.toString());
            } catch (Exception e) {
            }

            try {
                StringBuilder b = new StringBuilder();
                b.append("CREATE TABLE ");
                b.append(TableNames.TABLE_ALARMS);
                b.append(" (");
                b.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,");
                b.append("hour").append(" INTEGER, ");
                b.append("minutes").append(" INTEGER, ");
                b.append("daysofweek").append(" INTEGER, ");
                b.append("alarmtime").append(" INTEGER, ");
                b.append("enabled").append(" INTEGER, ");
                b.append("vibrate").append(" INTEGER, ");
                b.append("message").append(" TEXT, ");
                b.append("alert").append(" TEXT, ");
                b.append("channelid").append(" TEXT NOT NULL DEFAULT '-1');");
                db.execSQL(b.toString());
            } catch (SQLException ex) {
            }

            try {
                // IF EXISTS makes a missing clock table a no-op rather than an error.
                db.execSQL("DROP TABLE IF EXISTS clock");
            } catch (SQLException ex) {
            }
        }

        // Recreates channels, articles and recordings with plain CREATE TABLE, which fails when
        // the table exists. The failure is printed and the next step runs, so an existing table
        // keeps its rows and its old columns.
        if( oldV < 61 )
        {
            try
            {
                StringBuilder b = new StringBuilder();
                b.append("CREATE TABLE ");
                b.append(TableNames.TABLE_CHANNELS);
                b.append(" (");
                b.append(getItemColumnsSql());
                b.append("subscribed").append(" INTEGER NOT NULL DEFAULT 0,");
                b.append("subscribe_time").append(" INT,");
                b.append("UNIQUE (");
                b.append(ItemColumns.UUID);
                b.append(") ON CONFLICT REPLACE)");

                db.execSQL( b.toString() );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }

            // This articles definition has no last_play_position. The below-63 block adds that
            // column, so a database upgraded from below 61 ends with the same article columns as
            // onCreate.
            try
            {
                StringBuilder b = new StringBuilder();
                b.append("CREATE TABLE ");
                b.append(TableNames.TABLE_ARTICLES);
                b.append(" (");
                b.append(getItemColumnsSql());
                b.append("last_open_time").append(" INT,");
                b.append("open_count").append(" INT DEFAULT 0,");
                b.append("offline_cache").append(" INT DEFAULT 0,");
                b.append("offline_cache_retry").append(" INT DEFAULT 0,");
                b.append("offline_cache_time").append(" INT,");
                b.append("has_translation").append(" INTEGER DEFAULT 0,");
                b.append("translation").append("  BLOB,");
                b.append("translation_update_time").append(" INT,");
                b.append("duration").append(" INT,");
                b.append("liked").append(" INTEGER DEFAULT 0,");
                b.append("UNIQUE (");
                b.append(ItemColumns.UUID);
                b.append(") ON CONFLICT REPLACE)");

                db.execSQL( b.toString() );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }


            try
            {
                StringBuilder b = new StringBuilder();
                b.append("CREATE TABLE ");
                b.append(TableNames.TABLE_RECORDINGS);
                b.append(" (");
                b.append(BaseColumns._ID)
                        .append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
                b.append("article_id").append(" TEXT NOT NULL,");
                b.append("evaluation_result").append(" TEXT,");
                b.append("evaluation_score").append(" INT,");
                b.append("sentence_index").append(" INT DEFAULT 0");
                b.append(")");

                db.execSQL( b.toString() );

            }
            catch( Exception e )
            {
                e.printStackTrace();
            }


            // All seven index statements share one try. The first one that fails, for example
            // because the index exists, skips every statement after it in this block.
            try
            {
                StringBuilder sql;
                sql = new StringBuilder();
                sql.append("CREATE INDEX ").append("article_parent_uuid");
                sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
                sql.append(" (").append(ItemColumns.PARENT_UUID).append(" ");
                sql.append(");");
                db.execSQL( sql.toString() );

                sql = new StringBuilder();
                sql.append("CREATE INDEX ").append("channel_parent_uuid");
                sql.append(" ON ").append(TableNames.TABLE_CHANNELS);
                sql.append(" (").append(ItemColumns.PARENT_UUID).append(" ");
                sql.append(");");
                db.execSQL( sql.toString() );

                sql = new StringBuilder();
                sql.append("CREATE INDEX ").append("channel_subscribed");
                sql.append(" ON ").append(TableNames.TABLE_CHANNELS);
                sql.append(" (").append("subscribed").append(" ");
                sql.append(");");
                db.execSQL( sql.toString() );

                sql = new StringBuilder();
                sql.append("CREATE INDEX ").append("article_liked");
                sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
                sql.append(" (").append("liked").append(" ");
                sql.append(");");
                db.execSQL( sql.toString() );

                sql = new StringBuilder();
                sql.append("CREATE INDEX ").append("article_lastopen");
                sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
                sql.append(" (").append("last_open_time").append(" ");
                sql.append(");");
                db.execSQL( sql.toString() );

                sql = new StringBuilder();
                sql.append("CREATE INDEX ").append("article_cache");
                sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
                sql.append(" (").append("offline_cache").append(" ");
                sql.append(");");
                db.execSQL( sql.toString() );

                // 录音表索引
                sql = new StringBuilder();
                sql.append("CREATE UNIQUE INDEX ").append("recording_id");
                sql.append(" ON ").append(TableNames.TABLE_RECORDINGS);
                sql.append(" (").append("article_id").append(",");
                sql.append("sentence_index").append(" ");
                sql.append(");");
                db.execSQL( sql.toString() );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

		// Adds the notes table, its unique index and the article play-position column, each in its
		// own try. ALTER TABLE ADD COLUMN fails if the column already exists; that failure is
		// printed and ignored.
		if(oldV < 63) {
			// 笔记表（版本63）
			try {
				StringBuilder b = new StringBuilder();
				b.append("CREATE TABLE ");
				b.append(TableNames.TABLE_NOTES);
				b.append(" (");
				b.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
				b.append("article_id").append(" TEXT NOT NULL,");
				b.append("note").append(" TEXT,");
				b.append("create_time").append(" INT,");
				b.append("client_timestamp").append(" INT,");
				b.append("server_timestamp").append(" INT,");
				b.append("tombstone").append(" INT,");
				b.append("need_update").append(" INT,");
				b.append("user_id").append(" TEXT");
				b.append(" )");
				db.execSQL(b.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				StringBuilder sql = new StringBuilder();
				sql.append("CREATE UNIQUE INDEX ").append("note_article_uuid");
				sql.append(" ON ").append(TableNames.TABLE_NOTES);
				sql.append(" (").append("article_id").append(" ");
				sql.append(");");
				db.execSQL(sql.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 保存资料上次学习的位置
			try {
				// ADD COLUMN appends at the end of the table, which is also where onCreate places
				// this column.
				db.execSQL("ALTER TABLE ting_articles ADD COLUMN last_play_position INT;");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Runs the same three steps as the below-50 block of onUpgrade, creating loginfo and alarms
     * and dropping clock, on a caller-supplied database outside the version check. Failures are
     * swallowed silently, so the create steps change nothing when those tables already exist. The
     * clock drop runs on every call.
     */
    public static void upgradeLegacyTables(SQLiteDatabase db) {
        try {
            StringBuilder b = new StringBuilder();
            b.append("CREATE TABLE ");
            b.append(TableNames.TABLE_LOGINFO);
            b.append(" (");
            b.append(BaseColumns._ID).append( " INTEGER PRIMARY KEY AUTOINCREMENT,");
            b.append("log_body").append(" TEXT NOT NULL");
            b.append(")");
            db.execSQL(b.toString());
        } catch (Exception e) {
        }

        try {
            StringBuilder b = new StringBuilder();
            b.append("CREATE TABLE ");
            b.append(TableNames.TABLE_ALARMS);
            b.append(" (");
            b.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,");
            b.append("hour").append(" INTEGER, ");
            b.append("minutes").append(" INTEGER, ");
            b.append("daysofweek").append(" INTEGER, ");
            b.append("alarmtime").append(" INTEGER, ");
            b.append("enabled").append(" INTEGER, ");
            b.append("vibrate").append(" INTEGER, ");
            b.append("message").append(" TEXT, ");
            b.append("alert").append(" TEXT, ");
            b.append("channelid").append(" TEXT NOT NULL DEFAULT '-1');");
            db.execSQL(b.toString());
        } catch (SQLException ex) {
        }

        try {
            db.execSQL("DROP TABLE IF EXISTS clock");
        } catch (SQLException ex) {
        }
    }

    /**
     * Repeats the version-63 steps of onUpgrade: the notes table, its unique article_id index and
     * the last_play_position column. Each step has its own try, so an existing notes table does
     * not stop the column from being added. A second call leaves the schema unchanged and prints
     * three stack traces.
     */
    public static void applyNotesUpgrade(SQLiteDatabase db) {
        try {
            StringBuilder b = new StringBuilder();
            b.append("CREATE TABLE ");
            b.append(TableNames.TABLE_NOTES);
            b.append(" (");
            b.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            b.append("article_id").append(" TEXT NOT NULL,");
            b.append("note").append(" TEXT,");
            b.append("create_time").append(" INT,");
            b.append("client_timestamp").append(" INT,");
            b.append("server_timestamp").append(" INT,");
            b.append("tombstone").append(" INT,");
            b.append("need_update").append(" INT,");
            b.append("user_id").append(" TEXT");
            b.append(" )");
            db.execSQL(b.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE UNIQUE INDEX ").append("note_article_uuid");
            sql.append(" ON ").append(TableNames.TABLE_NOTES);
            sql.append(" (").append("article_id").append(" ");
            sql.append(");");
            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE ting_articles ADD COLUMN last_play_position INT;");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the below-61 steps of onUpgrade on a caller-supplied database: channels, articles
     * and recordings, then their seven indexes. The articles table built here has no
     * last_play_position column; applyNotesUpgrade adds it. It reads no instance state, even
     * though it is an instance method.
     */
    public void createCoreTables(SQLiteDatabase db) {
        try {
            StringBuilder b = new StringBuilder();
            b.append("CREATE TABLE ");
            b.append(TableNames.TABLE_CHANNELS);
            b.append(" (");
            b.append(getItemColumnsSql());
            b.append("subscribed").append(" INTEGER NOT NULL DEFAULT 0,");
            b.append("subscribe_time").append(" INT,");
            b.append("UNIQUE (");
            b.append(ItemColumns.UUID);
            b.append(") ON CONFLICT REPLACE)");
            db.execSQL( b.toString() );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        try {
            StringBuilder b = new StringBuilder();
            b.append("CREATE TABLE ");
            b.append(TableNames.TABLE_ARTICLES);
            b.append(" (");
            b.append(getItemColumnsSql());
            b.append("last_open_time").append(" INT,");
            b.append("open_count").append(" INT DEFAULT 0,");
            b.append("offline_cache").append(" INT DEFAULT 0,");
            b.append("offline_cache_retry").append(" INT DEFAULT 0,");
            b.append("offline_cache_time").append(" INT,");
            b.append("has_translation").append(" INTEGER DEFAULT 0,");
            b.append("translation").append("  BLOB,");
            b.append("translation_update_time").append(" INT,");
            b.append("duration").append(" INT,");
            b.append("liked").append(" INTEGER DEFAULT 0,");
            b.append("UNIQUE (");
            b.append(ItemColumns.UUID);
            b.append(") ON CONFLICT REPLACE)");
            db.execSQL( b.toString() );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        try {
            StringBuilder b = new StringBuilder();
            b.append("CREATE TABLE ");
            b.append(TableNames.TABLE_RECORDINGS);
            b.append(" (");
            b.append(BaseColumns._ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            b.append("article_id").append(" TEXT NOT NULL,");
            b.append("evaluation_result").append(" TEXT,");
            b.append("evaluation_score").append(" INT,");
            b.append("sentence_index").append(" INT DEFAULT 0");
            b.append(")");
            db.execSQL( b.toString() );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        // One try again covers all seven indexes. When the first index already exists, none of the
        // others are attempted.
        try {
            StringBuilder sql;
            sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("article_parent_uuid");
            sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
            sql.append(" (").append(ItemColumns.PARENT_UUID).append(" ");
            sql.append(");");
            db.execSQL( sql.toString() );

            sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("channel_parent_uuid");
            sql.append(" ON ").append(TableNames.TABLE_CHANNELS);
            sql.append(" (").append(ItemColumns.PARENT_UUID).append(" ");
            sql.append(");");
            db.execSQL( sql.toString() );

            sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("channel_subscribed");
            sql.append(" ON ").append(TableNames.TABLE_CHANNELS);
            sql.append(" (").append("subscribed").append(" ");
            sql.append(");");
            db.execSQL( sql.toString() );

            sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("article_liked");
            sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
            sql.append(" (").append("liked").append(" ");
            sql.append(");");
            db.execSQL( sql.toString() );

            sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("article_lastopen");
            sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
            sql.append(" (").append("last_open_time").append(" ");
            sql.append(");");
            db.execSQL( sql.toString() );

            sql = new StringBuilder();
            sql.append("CREATE INDEX ").append("article_cache");
            sql.append(" ON ").append(TableNames.TABLE_ARTICLES);
            sql.append(" (").append("offline_cache").append(" ");
            sql.append(");");
            db.execSQL( sql.toString() );

            sql = new StringBuilder();
            // Unique on (article_id, sentence_index), as in onCreate.
            sql.append("CREATE UNIQUE INDEX ").append("recording_id");
            sql.append(" ON ").append(TableNames.TABLE_RECORDINGS);
            sql.append(" (").append("article_id").append(",");
            sql.append("sentence_index").append(" ");
            sql.append(");");
            db.execSQL( sql.toString() );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

    }
}
