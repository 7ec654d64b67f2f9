/*
 * Shows a sentence-by-sentence repeat list for one article, whose id arrives in the articleId
 * extra set by start. onCreate binds to MediaPlayerService. Once the service connects, the article
 * is read from TingDataStore, and ArticleResultCallback and ArticleSaveCallback fill in article,
 * adapter and listView and open the article in the player. Speech support is set up only when the
 * app language resource is en. On unbind, the player's autoPlayOnStart is restored from the
 * reader_setting_auto_play preference.
 */
package com.altatro.ting.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ListView;

import com.altatro.ting.ResourceIds;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.service.MediaPlayerBinder;
import com.altatro.ting.service.MediaPlayerService;
import com.altatro.ting.ui.adapter.RecordingAdapter;
import com.iflytek.cloud.SpeechUtility;

public class RepeatActivity extends BaseActivity {


	ListView listView;
	/**
	 * Created by ArticleSaveCallback once the article and its translations are ready.
	 */
	RecordingAdapter adapter;

	String articleId = null;

    /**
     * Null until the service connects, and null again after it disconnects.
     */
    public MediaPlayerService playerService;
    /**
     * Set when bindService is called and cleared on unbind, so unbindService runs once per
     * binding.
     */
    private boolean bound;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar(getString(ResourceIds.repeat_title));
		setContentView(LayoutRes.repeat);
		
		if (getString(ResourceIds.app_language).equals("en")) {
			initSpeech();
		}
		
		// Must follow setContentView, because it looks up the list view in that layout.
		reloadListView();
		
        Intent intent = new Intent(this, MediaPlayerService.class);
        // Loading waits for this connection, because the callbacks use playerService to open the
        // article.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
        
	}

    @Override
    protected void onDestroy() {
        // Unbind from the service
        if (bound) {
            if (playerService != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RepeatActivity.this);
                // Puts back the autoplay preference that ArticleSaveCallback turned off.
                playerService.autoPlayOnStart = prefs.getBoolean("reader_setting_auto_play", true);
            }
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }
	
	private void initSpeech(){
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
	}

	private void reloadListView() {
		listView = (ListView) findViewById(AppResourceIds.repeat_list);
		listView.setDividerHeight(0);
	}

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MediaPlayerBinder binder = (MediaPlayerBinder) service;
            playerService = binder.getService();
            // Loading starts here, so playerService is already set when the callbacks call
            // openArticle.
            loadArticle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        	playerService = null;
        }
    };

	/**
	 * Reads articleId from the launching intent; a missing or empty id loads nothing.
	 */
	private void loadArticle() {
		Intent intent = getIntent();
		if (intent != null) {
			articleId = intent.getStringExtra("articleId");
		}
		if (!TextUtils.isEmpty(articleId)) {
			TingDataStore.getArticle(getContentResolver(), articleId, new ArticleResultCallback(this));
		}
	}

	/**
	 * Follows the same steps as loadArticle.
	 */
	private void fetchArticle() {
		Intent intent = getIntent();
		if (intent != null) {
			articleId = intent.getStringExtra("articleId");
		}
		if (!TextUtils.isEmpty(articleId)) {
			TingDataStore.getArticle(getContentResolver(), articleId, new ArticleResultCallback(this));
		}
	}	
	
	/**
	 * Set on the UI thread by ArticleSaveCallback, and null until then.
	 */
	TingArticleModel article;
	
	final void bindPlayer() {
        Intent intent = new Intent(this, MediaPlayerService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
	}

	final void unbindPlayer() {
		if (bound) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RepeatActivity.this);
            playerService.autoPlayOnStart = prefs.getBoolean("reader_setting_auto_play", true);
            unbindService(connection);
            bound = false;
        }
	}
	
	/**
	 * Launcher whose extra key matches the one loadArticle reads.
	 */
	public static void start(Context context, String articleId) {
		Intent starter = new Intent(context, RepeatActivity.class);
		starter.putExtra("articleId", articleId);
		context.startActivity(starter);
	}
}
