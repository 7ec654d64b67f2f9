/*
 * Article record that extends TingBaseModel with sentences, timestamps, translation data and local
 * reading state such as open count, offline cache status and play position. writeContentValues
 * adds its own columns after the base columns. The cursor constructor reads the base fields first,
 * then the columns at the fixed indices 21 to 31 of PROJECTION. Because of this, the cursor must
 * be queried with that projection in that order. The translation column is read as a blob and
 * turned into a string by JniApi.sendData.
 */
package com.altatro.ting.io.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.altatro.dict.util.JniApi;

import java.util.List;

public class TingArticleModel extends TingBaseModel {
	public List<String> sentences;
	public String[] timestamps;
	public List<Integer> timestamps_millisecond;
	@LocalVarable
	public TingNoteModel note;

	@LocalVarable
	public long last_open_time;

	@LocalVarable
	public int open_count;

	@LocalVarable
	public int offline_cache;

	@LocalVarable
	public int offline_cache_retry;

	@LocalVarable
	public long offline_cache_time;

	public boolean has_translation;
	public String translation;

	@LocalVarable
	public long translation_update_time;

	public int duration;
	public boolean liked;

	@LocalVarable
	public int last_play_position;

	public WordHintModel[] wordhints;

	public List<TranslationModel> translation_lines;
	public String html;

	/**
	 * Only the value 2 counts as cached.
	 */
	public boolean isCached() {
		return offline_cache == 2;
	}

	/**
	 * item_type comes from the base model; 2 is treated as radio.
	 */
	public boolean isRadio() {
		return item_type == 2;
	}

	/**
	 * item_type 4 is treated as video.
	 */
	public boolean isVideo() {
		return item_type == 4;
	}

	/**
	 * An article counts as read once it has been opened at least once.
	 */
	public boolean isRead() {
		return open_count > 0;
	}

	public TingArticleModel() {
	}

	@Override
	public void writeContentValues(ContentValues values) {
		// The base columns are written first, and these columns are added to the same
		// ContentValues.
		super.writeContentValues(values);
		values.put("open_count", open_count);
		values.put("offline_cache", offline_cache);
		values.put("offline_cache_retry", offline_cache_retry);
		values.put("offline_cache_time", offline_cache_time);
		// Booleans are put as booleans and read back in the cursor constructor as ints greater
		// than zero.
		values.put("has_translation", has_translation);
		values.put("duration", duration);
		values.put("liked", liked);
		values.put("last_open_time", last_open_time);
		values.put("last_play_position", last_play_position);
	}

	public TingArticleModel(Cursor cursor) {
		// The base read covers the columns before index 21, up to download_count at index 20 in
		// PROJECTION.
		super.readFromCursor(cursor);

		last_open_time = cursor.getLong(PROJECTION_INDEX_ARTICLE_LAST_OPEN_TIME);
		open_count = cursor.getInt(PROJECTION_INDEX_ARTICLE_OEPN_COUNT);
		offline_cache = cursor.getInt(PROJECTION_INDEX_ARTICLE_OFFLINE_CACHE);
		offline_cache_retry = cursor.getInt(PROJECTION_INDEX_ARTICLE_OFFLINE_CACHE_RETRY);
		offline_cache_time = cursor.getLong(PROJECTION_INDEX_ARTICLE_OFFLINE_CACHE_TIME);
		has_translation = cursor.getInt(PROJECTION_INDEX_ARTICLE_HAS_TRANSLATION) > 0;
		// The translation is stored as a blob, so it goes through JniApi.sendData instead of
		// getString.
		translation = JniApi.sendData(cursor.getBlob(PROJECTION_INDEX_ARTICLE_TRANSLATION));
		translation_update_time = cursor.getLong(PROJECTION_INDEX_ARTICLE_TRANSLATION_UPDATE_TIME);
		duration = cursor.getInt(PROJECTION_INDEX_ARTICLE_DURATION);
		liked = cursor.getInt(PROJECTION_INDEX_ARTICLE_LIKED) > 0;
		last_play_position = cursor.getInt(PROJECTION_INDEX_ARTICLE_LAST_PLAY_POSITION);

	}

	/**
	 * Each index is the position of the named column in PROJECTION: open_count is at index 21, and
	 * last_play_position is at index 31, the last of the 32 names.
	 */
	public final static int PROJECTION_INDEX_ARTICLE_OEPN_COUNT = 21;
	public final static int PROJECTION_INDEX_ARTICLE_OFFLINE_CACHE = 22;
	public final static int PROJECTION_INDEX_ARTICLE_OFFLINE_CACHE_RETRY = 23;
	public final static int PROJECTION_INDEX_ARTICLE_OFFLINE_CACHE_TIME = 24;
	public final static int PROJECTION_INDEX_ARTICLE_HAS_TRANSLATION = 25;
	public final static int PROJECTION_INDEX_ARTICLE_TRANSLATION = 26;
	public final static int PROJECTION_INDEX_ARTICLE_TRANSLATION_UPDATE_TIME = 27;
	public final static int PROJECTION_INDEX_ARTICLE_DURATION = 28;
	public final static int PROJECTION_INDEX_ARTICLE_LIKED = 29;
	public final static int PROJECTION_INDEX_ARTICLE_LAST_OPEN_TIME = 30;
	public final static int PROJECTION_INDEX_ARTICLE_LAST_PLAY_POSITION = 31;

	/**
	 * Column order matters because both constructors read by position: the base model uses indices
	 * 0 to 20 and this class uses 21 to 31.
	 */
	public final static String[] PROJECTION = { "_id", "uuid", "parent_uuid", "title", "specialtitle", "excerpt",
			"create_time", "update_time", "has_image", "image_url_thumbnail", "image_url_origin", "language",
			"source_url", "child_count", "purchase_type", "user_purchase_status", "meta", "item_type", "item_action",
			"action_data", "download_count", "open_count", "offline_cache", "offline_cache_retry", "offline_cache_time",
			"has_translation", "translation", "translation_update_time", "duration", "liked", "last_open_time",
			"last_play_position" };
}
