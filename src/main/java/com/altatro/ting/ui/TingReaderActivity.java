/*
 * Drives an article reader screen that shows an article's HTML in a WebView and keeps it in step
 * with a bound MediaPlayerService. onCreate builds the views, registers a local broadcast
 * receiver, then starts and binds the service. Once connected, the service supplies the current
 * article, and its broadcasts load the page, mark the playing sentence and flip the play buttons.
 * The page reports word lookups, seeks, page offsets and sentence links through the
 * ExProgressWebView bridge, and the activity answers with CIKUReader calls sent as javascript:
 * URLs. Because of that, every reader setting has to be sent again whenever the page reloads.
 */
package com.altatro.ting.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bossturban.webviewmarker.TextSelectionSupport;
import com.altatro.dict.util.HtmlTextExtractor;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.AttrIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.StringIds;
import com.altatro.ting.data.AppConfig;
import com.altatro.ting.data.DisplayMode;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.model.TingNoteModel;
import com.altatro.ting.service.MediaPlayerService;
import com.altatro.ting.ui.view.ExProgressWebView;
import com.altatro.ting.ui.view.HelperView;
import com.altatro.ting.ui.view.ReaderExplainPopupView;
import com.altatro.ting.ui.view.ReaderSlideDictionary;
import com.altatro.ting.ui.view.SlidingMenu;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.MediaCacheManager;
import com.altatro.ting.util.ShareManager;
import com.altatro.ting.util.UserManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Many handlers reach through playerService without a null check, so they rely on the binding
 * having completed; the receiver, the position timer and a few helpers do test for null. article
 * is replaced from the service on connection and on each prepared broadcast, and onClick ignores
 * every tap until it is set.
 */
public class TingReaderActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener,
		SeekBar.OnSeekBarChangeListener {
	private static int sCounter;
	/**
	 * Intent extra: when true, onDestroy pauses the service's playback rather than leaving it
	 * running after the screen closes; it is read with a default of false.
	 */
	public static final String EXTRA_STOP_ON_EXIT = "stopOnExit";
	/**
	 * Intent extra naming the article to open. It is read on service connection and in
	 * onNewIntent, and it is put back when the activity restarts itself after a theme change.
	 */
	public static final String EXTRA_ARTICLE_ID = "articleId";
	/**
	 * Sentence timestamp extra: the start point handed to openArticleAt, and also the key carried
	 * by highlight and dictation broadcasts.
	 */
	public static final String EXTRA_TIMESTAMP = "timestamp";
	private static boolean sDebugFlag = false;
	private ImageButton fastForwardButton;
	ImageView likeImage;
	SeekBar progressBarY;
	SeekBar positionBar;
	/**
	 * True while the user drags either seek bar, so the position timer does not move the thumb
	 * during a drag.
	 */
	boolean isSeeking;
	TextView progressText;
	private SlidingMenu slidingMenu;
	SharedPreferences prefs;
	ReaderHighlightView highlightView;
	TextSelectionSupport textSelection;
	ReaderExplainPopupView explainPopup;
	ReaderSlideDictionary slideDictionary;
	/**
	 * Set when the page reports a render; updatePage rebuilds the WebView drawing cache only while
	 * this is set, then clears it.
	 */
	boolean drawingCacheDirty;
	/**
	 * Set when a word lookup paused playback; dismissExplain uses it to restart play, and
	 * playMedia clears it.
	 */
	boolean resumePlaybackPending;
	/**
	 * Timestamp of the sentence the service last highlighted. It is replayed into the page after
	 * popups, listen-mode changes and the start of playback.
	 */
	String currentTimestamp;
	/**
	 * Theme index recorded at the last settings pass; onActivityResult compares it with the saved
	 * theme to decide whether the screen must be recreated.
	 */
	private int themeId;
	TingArticleModel article;
	private PopupMenu moreMenu;
	boolean pendingRefresh;
	GestureDetector gestureDetector;
	public WebView webView;
	Handler handler;
	MediaPlayerService playerService;
	boolean serviceBound;
	/**
	 * Set when the guide forced portrait orientation, and passed to HelperView together with the
	 * guide pages.
	 */
	boolean orientationLocked;
	HelperView helperView;
	/**
	 * True after playback stops or while the screen is being destroyed. It makes the position
	 * timer and resumeRunnable leave the views alone.
	 */
	public boolean isHidden;
	ExProgressWebView progressWebView;
	private FrameLayout fullscreenContainer;
	/**
	 * Whether the bottom bar is open. Each toggle closes the other panel first, so at most one of
	 * menuExpanded and controlsExpanded is true.
	 */
	private boolean menuExpanded;
	private boolean controlsExpanded;
	/**
	 * Mirrors the key_tapCaptureMode preference. When true, selection starts on a long touch, the
	 * page gets captureType 'hold', and page-offset reports drive the highlight view.
	 */
	boolean tapCaptureMode;
	private LinearLayout bottomBar;
	RelativeLayout controlPanel;
	private ImageButton panelButton;
	private ImageButton bottomPanelButton;
	ImageButton playButton;
	private ImageButton rewindButton;
	private ImageButton forwardButton;
	ImageButton miniPlayButton;
	private ImageButton fastRewindButton;
	boolean unusedFlag = false;
	/**
	 * Handles the service's local broadcasts. Every branch needs the service, so events that
	 * arrive before binding or after disconnection are dropped. Volume actions step sentences, and
	 * the stopped event sets isHidden, which idles the position timer.
	 */
	BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (playerService == null) {
				return;
			}
			String action = intent.getAction();
			if ("com.altatro.ting.volume.change.up".equals(action)) {
				playerService.previousSentence();
			} else if ("com.altatro.ting.volume.change.down".equals(action)) {
				playerService.nextSentence();
			} else if ("NOTIFICATION_PLAY_RESOURCE_PREPARED".equals(action)) {
				article = playerService.currentArticle;
				// The prepared article's HTML is loaded with the media cache directory as its base
				// URL, so relative references in the markup resolve against cached files.
				webView.loadDataWithBaseURL("file://" + MediaCacheManager.mediaDir, article.html, "text/html", "utf-8", null);
				updateListenMode();
			} else if ("KEY_NOTIFICATION_PLAY_STARTED".equals(action)) {
				playButton.setSelected(true);
				// beginKeepAwake clears isHidden, schedules resumeRunnable and may take the wake
				// lock.
				beginKeepAwake();
			} else if ("KEY_NOTIFICATION_PLAY_STOPPTED".equals(action)) {
				playButton.setImageResource(DrawableIds.ic_play);
				miniPlayButton.setImageResource(DrawableIds.ic_play);
				playButton.setSelected(false);
				markHidden();
			} else if ("NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE".equals(action)) {
				// Stored before the seek so later popups and mode switches can return to this
				// sentence.
				currentTimestamp = intent.getStringExtra(EXTRA_TIMESTAMP);
				seekToPosition(currentTimestamp);
			} else if ("KEY_NOTIFICATION_PLAY_DICTATION_POS_CHANGED".equals(action)) {
				// The position extra defaults to 0 when absent and goes straight into
				// CIKUReader.setPosition.
				setJsPosition(intent.getStringExtra(EXTRA_TIMESTAMP),
						intent.getIntExtra("position", 0));
			} else if ("NOTIFICATION_PLAY_MEDIA_FAILED".equals(action)) {
				pauseMedia();
			}
		}
	};
	private final int MENU_ID_FIRST = 1;
	private final int MENU_ID_SECOND = 2;
	private final int MENU_ID_THIRD = 3;
	private final int MENU_ID_FOURTH = 4;
	/**
	 * Last page index and offset seen by updatePage; both start at -1 in the constructor, so the
	 * first real report counts as a change.
	 */
	int lastPageIndex;
	int lastPageOffset;
	/**
	 * Counts drawing-cache rebuilds. hideHighlight collects garbage and resets it at 2 or more,
	 * and updatePage does the same when it reaches 4.
	 */
	int gcCounter;
	/**
	 * Fixed-rate timer created in initWebView and cancelled in onDestroy; its task switches to the
	 * UI thread before touching the seek bars.
	 */
	private Timer positionTimer;
	// Re-applies the current sentence position shortly after playback starts.
	final Runnable resumeRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isHidden) {
				seekToPosition(currentTimestamp);
			}
		}
	};
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// If the launching intent names an article, it is opened at its timestamp before article
		// is read back, so article reflects the requested item. The repeat-mode and speed buttons
		// are then synced to the service, and the guide counter may advance.
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			playerService = ((com.altatro.ting.service.MediaPlayerBinder) service)
					.getService();
			String articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
			if (articleId != null) {
				playerService.openArticleAt(articleId,
						getIntent().getStringExtra(EXTRA_TIMESTAMP));
			}
			article = playerService.currentArticle;
			updateModeButton(playerService.getRepeatMode());
			updateTrackLabel();
			showReaderHelper();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the reference is dropped; article and the button states keep their last values.
			playerService = null;
		}
	};

	public TingReaderActivity() {
		lastPageIndex = -1;
		lastPageOffset = -1;
		gcCounter = 0;
		positionTimer = null;
	}

	public final TingArticleModel getArticle() {
		return article;
	}

	public final TingChannelModel getChannel() {
		return playerService.currentChannel;
	}

	/**
	 * The theme is applied before setContentView so the inflated views pick it up. initViews must
	 * run before the receiver and listeners, because both use the view fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUiUtils.applyTheme(this);
		getSupportActionBar().hide();
		setContentView(LayoutRes.activity_ting_reader);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		initViews();
		registerPlaybackReceiver();
		// The service is started as well as bound, so it can keep running after this activity
		// unbinds.
		startService(new Intent(this, MediaPlayerService.class));
		bindPlayerService();
		initListeners();
	}

	/**
	 * Acts only once the service is bound. An intent for the article already showing is ignored,
	 * along with any new timestamp it carries. Otherwise the current audio is paused before the
	 * service opens the new article.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (playerService != null && intent != null) {
			String newArticleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
			String timestamp = intent.getStringExtra(EXTRA_TIMESTAMP);
			if (article == null || !article.uuid.equals(newArticleId)) {
				playerService.pausePlayback(true);
				playerService.openArticleAt(newArticleId, timestamp);
				updateModeButton(playerService.getRepeatMode());
				updateTrackLabel();
			}
		}
	}

	/**
	 * Back closes one layer at a time: first the side menu, then full screen, then the word popup.
	 * The activity finishes only when none of these is open, and for video articles the page is
	 * asked to leave full screen itself.
	 */
	@Override
	public void onBackPressed() {
		if (slidingMenu != null && slidingMenu.isOpened()) {
			slidingMenu.close();
		} else if (progressWebView.isFullscreen()) {
			if (article.isVideo()) {
				webView.loadUrl("javascript:CIKUReader.normalscreenAction();");
			} else {
				exitFullScreen();
			}
		} else if (explainPopup.getVisibility() == View.VISIBLE) {
			dismissExplain();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		// The read timer is stopped in every case, but playback is paused only when the launch
		// intent asked for it.
		if (playerService != null) {
			playerService.readTimer.stop();
			if (getIntent().getBooleanExtra(EXTRA_STOP_ON_EXIT, false)) {
				playerService.pausePlayback(true);
			}
		}
		// The receiver is removed before the WebView is destroyed, because several broadcast
		// branches call into webView.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
		// Any timer tick already queued on the UI thread sees isHidden and returns early.
		isHidden = true;
		if (positionTimer != null) {
			positionTimer.cancel();
			positionTimer = null;
		}
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.destroy();
			// Nulling the field lets setJsPosition and jumpToPosition skip the page after
			// destruction.
			webView = null;
		}
		if (ShareManager.instance != null) {
			ShareManager.getInstance(this).resetConfig();
		}
		// Unbinding comes last, so the service stays reachable during the clean-up above.
		unbindPlayerService();
		super.onDestroy();
	}

	/**
	 * Both seek bars share this activity as their listener, so dragging either one sets isSeeking
	 * and seeks the service. The highlight view is created in code and added to its container.
	 * initWebView runs after every view reference is set, because its bridge and timer use them.
	 */
	private void initViews() {
		slidingMenu = (SlidingMenu) findViewById(AppResourceIds.reader_sliding_menu);
		bottomBar = (LinearLayout) findViewById(AppResourceIds.reader_bottom_bar);
		controlPanel = (RelativeLayout) findViewById(AppResourceIds.reader_control_panel);
		panelButton = (ImageButton) findViewById(AppResourceIds.reader_panel_button);
		bottomPanelButton = (ImageButton) findViewById(AppResourceIds.reader_bottom_panel_button);
		playButton = (ImageButton) findViewById(AppResourceIds.reader_play_button);
		miniPlayButton = (ImageButton) findViewById(AppResourceIds.reader_mini_play_button);
		rewindButton = (ImageButton) findViewById(AppResourceIds.reader_rewind_button);
		fastRewindButton = (ImageButton) findViewById(AppResourceIds.reader_fast_rewind_button);
		forwardButton = (ImageButton) findViewById(AppResourceIds.reader_forward_button);
		fastForwardButton = (ImageButton) findViewById(AppResourceIds.reader_fast_forward_button);
		// The like image is looked up inside the bottom bar rather than the whole layout.
		likeImage = (ImageView) bottomBar.findViewById(AppResourceIds.like_image);
		highlightView = new ReaderHighlightView(this);
		explainPopup = (ReaderExplainPopupView) findViewById(AppResourceIds.explain_popup);
		slideDictionary = ((ReaderSlideDictionary) findViewById(AppResourceIds.slide_dictionary));
		progressBarY = (SeekBar) controlPanel.findViewById(AppResourceIds.reader_progress_bar);
		progressBarY.setOnSeekBarChangeListener(this);
		positionBar = ((SeekBar) findViewById(AppResourceIds.reader_position_bar));
		positionBar.setOnSeekBarChangeListener(this);
		progressText = (TextView) controlPanel.findViewById(AppResourceIds.reader_progress_text);
		fullscreenContainer = (FrameLayout) findViewById(AppResourceIds.fullscreen_container);
		applyStatusBarPadding(this, AppResourceIds.reader_title_bar);
		applyStatusBarPadding(this, AppResourceIds.reader_menu_content);
		applyStatusBarPadding(this, AppResourceIds.explain_popup);
		((RelativeLayout) findViewById(AppResourceIds.highlight_container))
				.addView(highlightView);
		AppUiUtils.detectPadLayout(this);
		initWebView();
		applyStatusBarColor(this);
	}

	private static void onViewsInitialized() {
	}

	/**
	 * Clears what could sit over the guide: an open word popup and the side menu.
	 */
	private void prepareOverlay() {
		explainPopup.hide();
		slidingMenu.close();
	}

	/**
	 * Runs on each service connection while nothing is playing, and bumps a stored counter each
	 * time. The guide appears only when the counter reaches exactly 5. For example, a stored 4
	 * becomes 5 and the guide shows, while a stored 5 becomes 6 and it is skipped, so the guide
	 * shows once.
	 */
	private void showReaderHelper() {
		if (playerService != null && !playerService.player.isPlaying()) {
			int helpFlag = prefs.getInt("key_need_show_reader_helper_6", 0);
			helpFlag++;
			prefs.edit().putInt("key_need_show_reader_helper_6", helpFlag)
					.commit();
			if (helpFlag == 5) {
				prepareOverlay();
				final List<Integer> drawRes = new ArrayList<Integer>();
				// In landscape, the screen is forced to portrait before the guide is prepared.
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					orientationLocked = true;
					setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				drawRes.add(Integer.valueOf(DrawableIds.reader_helper_page1));
				drawRes.add(Integer.valueOf(DrawableIds.reader_helper_page2));
				drawRes.add(Integer.valueOf(DrawableIds.reader_helper_page3));
				drawRes.add(Integer.valueOf(DrawableIds.reader_helper_page4));
				helperView = (HelperView) findViewById(AppResourceIds.helper_view);
				AppUiUtils.showView(helperView);
				// The pages are handed over only after the next layout pass, when the helper view
				// has its size. The listener then removes itself, using the older method name
				// below API 16.
				helperView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								helperView.show(drawRes, orientationLocked);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									helperView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									helperView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}
							}
						});
			}
		}
	}

	/**
	 * Registered through LocalBroadcastManager, so only broadcasts sent in-process through the
	 * same manager arrive. The receiver is unregistered in onDestroy.
	 */
	private void registerPlaybackReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NOTIFICATION_PLAY_RESOURCE_PREPARED");
		intentFilter.addAction("NOTIFICATION_PLAY_RESOURCE_PREPARED");
		intentFilter.addAction("KEY_NOTIFICATION_PLAY_STOPPTED");
		intentFilter.addAction("KEY_NOTIFICATION_PLAY_STARTED");
		intentFilter.addAction("KEY_NOTIFICATION_AUDIO_BUFFERING_START");
		intentFilter.addAction("KEY_NOTIFICATION_AUDIO_BUFFERING_END");
		intentFilter.addAction("KEY_NOTIFICATION_AUDIO_BUFFERING_PROGRESS");
		intentFilter.addAction("NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE");
		intentFilter.addAction("KEY_NOTIFICATION_PLAY_DICTATION_POS_CHANGED");
		intentFilter.addAction("NOTIFICATION_PLAY_MEDIA_FAILED");
		intentFilter.addAction("com.altatro.ting.volume.change.up");
		intentFilter.addAction("com.altatro.ting.volume.change.down");
		LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, intentFilter);
	}

	private void initListeners() {
		// Opening the side menu closes an open word popup, which also resumes playback if the
		// popup had paused it.
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				if (explainPopup.getVisibility() == View.VISIBLE) {
					dismissExplain();
				}
			}
		});
		findViewById(AppResourceIds.reader_back_button).setOnClickListener(this);
		findViewById(AppResourceIds.reader_more_button).setOnClickListener(this);
		// The badge on the more button appears only on the first launch, because the flag is saved
		// the same time it is shown. onClick hides the badge when the button is tapped.
		if (!prefs.getBoolean("KEY_PREF_MEDIA_MORE_ACTION_CLICKED", false)) {
			findViewById(AppResourceIds.more_action_badge).setVisibility(
					View.VISIBLE);
			prefs.edit()
					.putBoolean("KEY_PREF_MEDIA_MORE_ACTION_CLICKED", true)
					.commit();
		}
		findViewById(AppResourceIds.exit_fullscreen_button).setOnClickListener(
				this);
		bottomBar.findViewById(AppResourceIds.repeat_button).setOnClickListener(
				this);
		bottomBar.findViewById(AppResourceIds.channel_menu_button).setOnClickListener(
				this);
		bottomBar.findViewById(AppResourceIds.note_button).setOnClickListener(
				this);
		bottomBar.findViewById(AppResourceIds.like_button).setOnClickListener(
				this);
		bottomBar.findViewById(AppResourceIds.fullscreen_button).setOnClickListener(
				this);
		controlPanel.findViewById(AppResourceIds.listen_type_button).setOnClickListener(
				this);
		// The speed control is wired only from API 16; below that the button keeps its place in
		// the layout but is invisible.
		if (AppUiUtils.isSdkAtLeast16()) {
			controlPanel.findViewById(AppResourceIds.speed_button).setOnClickListener(this);
		} else {
			controlPanel.findViewById(AppResourceIds.speed_button).setVisibility(View.INVISIBLE
					);
		}
		controlPanel.findViewById(AppResourceIds.play_mode_button).setOnClickListener(
				this);
		controlPanel.findViewById(AppResourceIds.repeat_interval_button).setOnClickListener(
				this);
		panelButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		miniPlayButton.setOnClickListener(this);
		bottomPanelButton.setOnClickListener(this);
		// The forward and rewind pairs get both tap and long-press handlers; see onLongClick for
		// which long presses do anything.
		forwardButton.setOnClickListener(this);
		forwardButton.setOnLongClickListener(this);
		fastForwardButton.setOnClickListener(this);
		fastForwardButton.setOnLongClickListener(this);
		rewindButton.setOnClickListener(this);
		rewindButton.setOnLongClickListener(this);
		fastRewindButton.setOnClickListener(this);
		fastRewindButton.setOnLongClickListener(this);
	}

	private static void onListenersInitialized() {
	}

	private void initClickListeners() {
		findViewById(AppResourceIds.reader_back_button).setOnClickListener(this);
		findViewById(AppResourceIds.reader_more_button).setOnClickListener(this);
		if (!prefs.getBoolean("KEY_PREF_MEDIA_MORE_ACTION_CLICKED", false)) {
			findViewById(AppResourceIds.more_action_badge).setVisibility(
					View.VISIBLE);
			prefs.edit()
					.putBoolean("KEY_PREF_MEDIA_MORE_ACTION_CLICKED", true)
					.commit();
		}
		findViewById(AppResourceIds.exit_fullscreen_button).setOnClickListener(this);
		bottomBar.findViewById(AppResourceIds.repeat_button).setOnClickListener(this);
		bottomBar.findViewById(AppResourceIds.channel_menu_button).setOnClickListener(this);
		bottomBar.findViewById(AppResourceIds.note_button).setOnClickListener(this);
		bottomBar.findViewById(AppResourceIds.like_button).setOnClickListener(this);
		bottomBar.findViewById(AppResourceIds.fullscreen_button).setOnClickListener(this);
		controlPanel.findViewById(AppResourceIds.listen_type_button).setOnClickListener(this);
		if (AppUiUtils.isSdkAtLeast16()) {
			controlPanel.findViewById(AppResourceIds.speed_button).setOnClickListener(
					this);

		} else {
			controlPanel.findViewById(AppResourceIds.speed_button).setVisibility(
					View.INVISIBLE);
		}
		controlPanel.findViewById(AppResourceIds.play_mode_button).setOnClickListener(this);
		controlPanel.findViewById(AppResourceIds.repeat_interval_button).setOnClickListener(this);
		panelButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		miniPlayButton.setOnClickListener(this);
		bottomPanelButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		forwardButton.setOnLongClickListener(this);
		fastForwardButton.setOnClickListener(this);
		fastForwardButton.setOnLongClickListener(this);
		rewindButton.setOnClickListener(this);
		rewindButton.setOnLongClickListener(this);
		fastRewindButton.setOnClickListener(this);
		fastRewindButton.setOnLongClickListener(this);
	}

	/**
	 * For item_type 4, playback is started by the page's own script; every other item resumes the
	 * service. In both cases the pending-resume flag from a word lookup is cleared, and the play
	 * button is shown as selected.
	 */
	final void playMedia() {
		if (article.item_type == 4) {
			webView.loadUrl("javascript:CIKUReader.playVideo();");
		} else {
			playerService.resume();
		}
		resumePlaybackPending = false;
		playButton.setSelected(true);
	}

	/**
	 * Follows the same split as playMedia, then resets both play buttons to the play icon and
	 * releases the wake lock.
	 */
	final void pauseMedia() {
		if (article.item_type == 4) {
			webView.loadUrl("javascript:CIKUReader.pauseVideo();");
		} else {
			playerService.pausePlayback(true);
		}
		playButton.setImageResource(DrawableIds.ic_play);
		miniPlayButton.setImageResource(DrawableIds.ic_play);
		playButton.setSelected(false);
		AppUiUtils.releaseWakeLock();
	}

	/**
	 * Does nothing while the highlight view is showing or when the timestamp is empty. In play
	 * mode 1 (dictation) the page gets a position of 0; every other mode passes jumpFlag so the
	 * page jumps to the sentence.
	 */
	private void seekToPosition(String timestamp) {
		if (highlightView.getVisibility() != View.VISIBLE
				&& !TextUtils.isEmpty(timestamp)) {
			int playMode = playerService.getPlayMode();
			if (playMode == 1) {
				String javascript = String.format(
						"javascript:CIKUReader.setPosition('%s',0);", timestamp);
				webView.loadUrl(javascript, null);
			} else {
				String javascript = String
						.format("javascript:CIKUReader.setPosition('%s',{'jumpFlag':true});",
								timestamp);
				webView.loadUrl(javascript, null);
			}
		}
	}

	/**
	 * Passes the service's dictation position as the second argument; the call is dropped once
	 * webView has been destroyed.
	 */
	private void setJsPosition(String timestamp, int position) {
		if (webView != null) {
			String javascript = String.format(
					"javascript:CIKUReader.setPosition('%s',%d)", timestamp, Integer.valueOf(position));
			webView.loadUrl(javascript, null);
		}
	}

	/**
	 * Handles a seek requested by the page: the page moves to the sentence, and the service then
	 * seeks the audio to the same timestamp so text and sound stay aligned.
	 */
	private void jumpToPosition(String timestamp) {
		if (webView != null) {
			String javascript = String.format(
					"javascript:CIKUReader.setPosition('%s',{'jumpFlag':true});", timestamp);
			webView.loadUrl(javascript, null);
		}
		playerService.seekToTimestamp(timestamp, true);
	}

	/**
	 * Fetches the article's translation. Only on success is it parsed into the article and pushed
	 * to the page, so a failed fetch leaves the page's translation mode unchanged.
	 */
	private void loadArticleDetail(final boolean reloaded) {
		TingApi.sharedInstance().fetchSentenceTranslation(article,
				new com.altatro.dict.task.StatusCallback() {
					public void onComplete(boolean isSuccess, String translation) {
						if (isSuccess) {
							MediaUtility.parseTranslation(article);
							applyTranslationSettings(reloaded);
						}
					}
				});
	}

	/**
	 * Chooses the page's translation mode. It is 'hide' when the article has no translation or the
	 * saved mode is HIDE; otherwise it is 'normal', 'tap' or 'only' according to the saved
	 * DisplayMode ordinal.
	 */
	private void applyTranslationSettings(boolean reloaded) {
		String translationMode = "normal";
		int lrcMode = prefs.getInt("key_media_lrc_mode", DisplayMode.SHOW_ALL.ordinal());
		if (!article.has_translation || lrcMode == DisplayMode.HIDE.ordinal()) {
			translationMode = "hide";
		} else {
			if (lrcMode == DisplayMode.SHOW_TAP.ordinal()) {
				translationMode = "tap";
			}
			if (lrcMode == DisplayMode.SHOW_ONLY.ordinal()) {
				translationMode = "only";
			}
			// For non-VIP users, each call counts toward a trial, and the count is checked before
			// it is incremented. Calls that read counts 0 to 40 keep the mode; the call that reads
			// 41 is the first one set to 'buy'.
			if (!UserManager.isVip()) {
				int totalCount = prefs.getInt("key_article_translate_totalcount", 0);
				if (totalCount > 40) {
					translationMode = "buy";
				}
				prefs.edit().putInt("key_article_translate_totalcount", totalCount + 1).commit();
				// A hint toast appears when the count read on this call ends in 7, that is on the
				// 8th, 18th and 28th calls and so on, including calls past the trial limit.
				if (totalCount % 10 == 7) {
					Toast.makeText(this, getString(ResourceIds.translation_trial_hint), Toast.LENGTH_LONG).show();
				}
			}
		}
		String wordLevel = "hide";
		// Saved values 1, 2 and 3 select a word hint level; 0 or any other value keeps the hints
		// hidden.
		int wordExpLevel = prefs.getInt("key_wordExpLevel", 0);
		if (wordExpLevel == 1) {
			wordLevel = "level_1";
		}
		if (wordExpLevel == 2) {
			wordLevel = "level_2";
		}
		if (wordExpLevel == 3) {
			wordLevel = "level_3";
		}
		// On a reload, or when no translation text is held, an empty string is sent, so only the
		// two modes change in the page.
		if (reloaded || article == null || article.translation == null) {
			webView.loadUrl(String.format(
					"javascript:CIKUReader.setTranslation('%s',{'translation_mode':'%s', 'word_hint_mode':'%s'});",
					"", translationMode, wordLevel));
		} else {
			// The translation goes through escapeJs because it is placed inside a single-quoted
			// JavaScript argument.
			webView.loadUrl(String
					.format("javascript:CIKUReader.setTranslation('%s',{'translation_mode':'%s', 'word_hint_mode':'%s'});",
							HtmlTextExtractor.escapeJs(article.translation),
							translationMode, wordLevel));
		}
	}

	/**
	 * If the note is already loaded, its HTML goes to the page's editor. Otherwise the note is
	 * loaded first, and this method runs again only if a note came back; that second run takes the
	 * first branch, so it does not repeat. Exceptions raised while building or sending the script
	 * are swallowed.
	 */
	final void editNote() {
		if (article != null && article.note != null) {
			try {
				webView.loadUrl(String.format(
						"javascript: CIKUReader.editNote('%s');",
						new Object[] { TingNoteModel.getHtmlString(article.note.note) }));
			} catch (Exception ignored) {
			}
		} else {
			TingDataStore.loadNote(getContentResolver(), article,
					new TingDataStore.TingStoreListener() {

						public final void onComplete(boolean succeeded) {
							if (succeeded && article.note != null) {
								editNote();
							}
						}

					});
		}
	}

	/**
	 * Handles configuration changes that do not recreate the activity, so the page keeps its
	 * state. The column layout is sent again, a popup shown only moments ago is closed, and the
	 * page is told which screen mode the change ended in.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyColumnSetting();
		if (explainPopup.recentlyShown) {
			dismissExplain();
		}
		if (progressWebView.isFullscreen()) {
			webView.loadUrl("javascript: CIKUReader.screenFullEnded()");
		} else {
			webView.loadUrl("javascript: CIKUReader.screenNormalEnded()");
		}
	}

	/**
	 * Sends every saved reader preference to the page. It runs when the page's script library
	 * reports ready (reloaded false) and after onActivityResult handles request code 100 (reloaded
	 * true).
	 */
	private void applyReaderSettings(boolean reloaded) {
		String alignValue = prefs.getString("key_reader_align", "left");
		webView.loadUrl(String.format("javascript: CIKUReader.setTextAlign('%s')", alignValue));
		String font = prefs.getString("key_reader_font", "Default");
		webView.loadUrl(String.format("javascript: CIKUReader.setFont('%s')", font));
		int fontIndex = prefs.getInt("key_player_font_size_index", 3);
		// Font sizes are chosen by the saved index, and the default index 3 gives 18. The lookup
		// needs an index from 0 to 6, or it throws.
		final int RESOURCES[] = { 13, 15, 16, 18, 20, 24, 28 };
		int fontSize = RESOURCES[fontIndex];
		webView.getSettings().setDefaultFontSize(fontSize);
		webView.loadUrl(String.format("javascript: CIKUReader.changeFontSize(%d)", Integer.valueOf(fontSize)));
		applyColumnSetting();
		// themeId is refreshed here; onActivityResult later compares the saved theme against it.
		int index = AppUiUtils.getThemeIndex(this);
		themeId = index;
		String themeName = AppUiUtils.getThemeName(index);
		explainPopup.applyTheme(index);
		webView.loadUrl("javascript: CIKUReader.changeBackground('" + themeName + "')");
		// Radio articles, and an unset article, skip the translation fetch entirely.
		if (article != null && !article.isRadio()) {
			loadArticleDetail(reloaded);
		}
		// Read again here so a change made on the settings screen reaches the page's capture type.
		tapCaptureMode = prefs.getBoolean("key_tapCaptureMode", true);
		if (tapCaptureMode) {
			webView.loadUrl("javascript: CIKUReader.setModule('captureType', 'hold')");
		} else {
			webView.loadUrl("javascript: CIKUReader.setModule('captureType', 'tap')");
		}
		String highlight = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("key_highlight_word", false) ? "highlight" : "normal";
		webView.loadUrl("javascript: CIKUReader.setModule('transDisplayType','" + highlight + "')");
		progressWebView.isFullscreen();
	}

	/**
	 * Only pad layouts get a column setting, and split screen defaults to on.
	 */
	private void applyColumnSetting() {
		if (AppUiUtils.isPad) {
			webView.loadUrl(String.format("javascript: CIKUReader.setColumn('%s')", PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_player_split_screen", true) ? "on" : "off"));
		}
	}

	/**
	 * The popup is built once and then reused. Only the settings and share items have handlers;
	 * the other two items make the listener return false.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showMoreMenu() {
		if (moreMenu == null) {
			moreMenu = new PopupMenu(this, findViewById(AppResourceIds.reader_more_button));
			try {
				// Forces the popup to show the item icons.
				Field fields[] = moreMenu.getClass().getDeclaredFields();
				int i = 0;
				int count = fields.length;
				while (i < count) {
					Field field = fields[i];
					if ("mPopup".equals(field.getName())) {
						field.setAccessible(true);
						Object menuPopupHelper = field.get(moreMenu);
						Class<?> classPopupHelper = Class
								.forName(menuPopupHelper.getClass().getName());
						Method method = classPopupHelper.getMethod(
								"setForceShowIcon", new Class[] {
									boolean.class
								});
						method.invoke(menuPopupHelper, new Object[] {
							Boolean.valueOf(true)
						});
						break;
					}
					i++;
				}
			} catch (Exception ignored) {
				// If the field or method lookup fails, the error is printed and the menu still
				// opens, only without icons.
				ignored.printStackTrace();
			}
			Menu menu = moreMenu.getMenu();
			menu.addSubMenu(0, MENU_ID_FIRST, 1, ResourceIds.more_menu_primary).setIcon(DrawableIds.ic_more_primary);
			menu.addSubMenu(0, MENU_ID_SECOND, 2, ResourceIds.more_menu_settings).setIcon(DrawableIds.ic_more_settings);
			menu.addSubMenu(0, MENU_ID_THIRD, 3, ResourceIds.more_menu_secondary).setIcon(DrawableIds.ic_more_secondary);
			menu.addSubMenu(0, MENU_ID_FOURTH, 4, ResourceIds.more_menu_share).setIcon(DrawableIds.ic_more_share);
			moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					switch (menuItem.getItemId()) {
					case MENU_ID_SECOND:
						openReaderSettings();
						return true;

					case MENU_ID_FOURTH:
						shareArticle();
						return true;

					default:
						return false;
					}
				}

			});
		}
		moreMenu.show();
	}

	/**
	 * The flag passed on is true only when an article is loaded and has no translation; with no
	 * article it is false.
	 */
	final void openReaderSettings() {
		if (article != null && !article.has_translation) {
			ReaderSettingActivity.launch(this, true);
			return;
		} else {
			ReaderSettingActivity.launch(this, false);
			return;
		}
	}

	/**
	 * The bridge turns page events into activity calls. The position timer first fires 600 ms
	 * after setup and then every 600 ms. Long clicks are turned off on the WebView, and the touch
	 * listener installed last forwards every touch to textSelection, so textSelection must already
	 * exist at that point.
	 */
	private void initWebView() {
		progressWebView = (ExProgressWebView) findViewById(AppResourceIds.reader_web_view);
		progressWebView.applyCacheMode(this, false, 1);
		webView = progressWebView.getWebView();
		progressWebView.setBridge(new ExProgressWebView.ICIKUBridge() {

			public void onExplain(String word, String definition) {
				showExplainOrDismiss(word, definition);
			}

			public void onLibraryWebReady() {
				applyReaderSettings(false);
			}

			public void onSeekTo(String timestamp) {
				jumpToPosition(timestamp);
			}

			public void onTimestampUpdated(String pageIndex, String pageOffset) {
				// Both values arrive as strings, and parseInt throws NumberFormatException on any
				// non-numeric value.
				updatePage(Integer.parseInt(pageIndex),
						Integer.parseInt(pageOffset));
			}

			public boolean onSentenceLink(String href) {
				return handleSentenceLink(href);
			}

			public void onPageRendered() {
				// Marks the drawing cache stale, so the next page change rebuilds it.
				drawingCacheDirty = true;
			}

		});
		positionTimer = new Timer();
		positionTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isHidden || playerService == null || isSeeking) {
							return;
						}
						int position = playerService.getCurrentPosition();
						// The maximum is taken from the service on every tick, so it follows
						// whichever item is loaded.
						progressBarY.setMax(playerService.getDuration());
						progressBarY.setProgress(position);
						positionBar.setProgress(position);
					}
				});
			}

		}, 600L, 600L);

		webView.setLongClickable(false);
		initTextSelection();
		setTouchListener();
	}

	/**
	 * Tapping a sentence link just after a word popup appeared only closes the popup, and the tap
	 * still counts as handled. Otherwise the link's origin text, translation and timestamp go to
	 * the favourite-sentence screen, along with metadata built from the article and channel. Any
	 * exception makes this return false to the bridge.
	 */
	private boolean handleSentenceLink(String href) {
		boolean bHandled = true;
		if (explainPopup.recentlyShown) {
			dismissExplain();
		} else {
			try {
				String trans;
				String timestamp;
				String origin;
				// The first 28 characters of the link are skipped before the query is parsed. If
				// parsing gives null, the fields are cut out by their markers instead: "?origin="
				// is 8 characters, "&trans=" is 7 and "&timestamp=" is 11. A missing marker makes
				// indexOf return -1, and the substring then throws, so the link is reported as not
				// handled.
				HashMap<String, String> params = MediaUtility.parseQueryString(href.substring(28));
				if (params == null) {
					origin = href.substring(href.indexOf("?origin=") + 8, href.indexOf("&trans="));
					trans = href.substring(href.indexOf("&trans=") + 7, href.indexOf("&timestamp="));
					timestamp = href.substring(href.indexOf("&timestamp=") + 11);
				} else {
					origin = params.get("origin");
					trans = params.get("trans");
					timestamp = params.get("timestamp");
				}
				// Only non-empty fields are URL-decoded; empty or null ones are passed on
				// unchanged.
				if (!TextUtils.isEmpty(trans)) {
					trans = URLDecoder.decode(trans);
				}
				if (!TextUtils.isEmpty(origin)) {
					origin = URLDecoder.decode(origin);
				}
				AddToFavSentenceActivity.start(this, origin, trans,
						MediaUtility.buildMetaJson(article,
								playerService.currentChannel, timestamp));
			} catch (Exception e) {
				e.printStackTrace();
				bHandled = false;
			}
		}
		return bHandled;
	}

	private void initTextSelection() {
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			// A confirmed single tap first closes an open word popup and consumes the tap.
			// Otherwise it collapses whichever bottom panel is open and lets the tap through to
			// the page.
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				if (explainPopup.getVisibility() == View.VISIBLE) {
					dismissExplain();
					return true;
				}
				if (menuExpanded) {
					toggleBottomBar();
				}
				if (controlsExpanded) {
					toggleControlPanel();
				}
				return false;
			}

		});
		textSelection = TextSelectionSupport.support(this, webView,
				gestureDetector);
		tapCaptureMode = prefs.getBoolean("key_tapCaptureMode", true);
		// A saved value of true starts selection on a long touch, and false on a plain tap.
		textSelection.setTouchModeType(tapCaptureMode
				? TextSelectionSupport.StartTouchType.TOUCH_LONG
				: TextSelectionSupport.StartTouchType.TOUCH_TAP);
		textSelection
				.setSelectionListener(new TextSelectionSupport.SelectionListener() {

					// Tells the page that selection has begun; each later change looks up the
					// selected text with an empty definition.
					public void startSelection() {
						setSelectingText(true);
					}

					public void selectionChanged(String text) {
						showExplainOrDismiss(text, "");
					}

					public void endSelection() {
					}

				});
	}

	/**
	 * Setting the flag is sent at once, but clearing it is posted to the WebView's queue. The
	 * cleared value is not always false: it stays true when tap capture is off and the service is
	 * in play mode 2 (fill-word).
	 */
	final void setSelectingText(boolean isSelecting) {
		if (isSelecting) {
			webView.loadUrl("javascript: CIKUReader.setIsSelectingText(true)");
		} else {
			webView.post(new Runnable() {

				public final void run() {
					StringBuilder stringbuilder = (new StringBuilder())
							.append("javascript: CIKUReader.setIsSelectingText(");
					boolean flag;
					if (!tapCaptureMode && playerService != null
							&& playerService.getPlayMode() == 2) {
						flag = true;
					} else {
						flag = false;
					}
					String s = stringbuilder.append(flag).append(")").toString();
					webView.loadUrl(s);
				}

			});
		}
	}

	private void setTouchListener() {
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return textSelection.onTouch(v, event);
			}
		});
	}

	/**
	 * Acts only in tap-capture mode, and only when the index or offset has changed. The old
	 * highlight is always hidden first, and a negative index or offset leaves it hidden. If the
	 * page rendered since the last rebuild, the drawing cache is destroyed and rebuilt before the
	 * highlight is placed.
	 */
	private void updatePage(int pageIndex, int pageOffset) {
		if (tapCaptureMode && (lastPageIndex != pageIndex || this.lastPageOffset != pageOffset)) {
			lastPageIndex = pageIndex;
			this.lastPageOffset = pageOffset;
			hideHighlight();
			if (pageIndex >= 0 && pageOffset >= 0) {
				if (drawingCacheDirty) {
					drawingCacheDirty = false;
					webView.destroyDrawingCache();
					gcCounter++;
					if (gcCounter >= 4) {
						System.gc();
						gcCounter = 0;
					}
					webView.buildDrawingCache();
				}
				highlightView.showAt(pageIndex, pageOffset);
			}
		}
	}

	/**
	 * Because updatePage calls this before each rebuild, a count of 2 is collected and reset here.
	 * Starting from 0, successive rebuilds leave gcCounter at 1, 2, 1, 2 and so on.
	 */
	final void hideHighlight() {
		if (highlightView != null) {
			highlightView.setVisibility(View.GONE);
			if (gcCounter >= 2) {
				System.gc();
				gcCounter = 0;
			}
		}
	}

	/**
	 * The word is trimmed first. A null, empty or blank word always ends in dismissExplain; with
	 * tap capture on, a null word is dismissed twice. A real word pauses playback first and marks
	 * it for resuming when the popup closes.
	 */
	private void showExplainOrDismiss(String word, String definition) {
		if (word != null) {
			word = word.trim();
		} else if (tapCaptureMode) {
			dismissExplain();
		}
		if (!TextUtils.isEmpty(word)) {
			// This groups as (bound and playing) || isVideo, so a video article pauses even when
			// its service player is idle.
			if (playerService != null && playerService.player.isPlaying() || article.isVideo()) {
				resumePlaybackPending = true;
				pauseMedia();
			}
			explainPopup.showWord(word, definition);
		} else {
			dismissExplain();
		}
	}

	/**
	 * Uses the same pause-then-show steps as showExplainOrDismiss, without trimming or the
	 * empty-word check.
	 */
	private void showExplainPopup(String word, String definition) {
		if (playerService != null && playerService.player.isPlaying() || article.isVideo()) {
			resumePlaybackPending = true;
			pauseMedia();
		}
		explainPopup.showWord(word, definition);
	}

	/**
	 * Also restarts playback and returns the page to the current sentence when the popup had
	 * paused it. playMedia clears the pending flag, so a second dismissal does not resume again.
	 */
	final void dismissExplain() {
		explainPopup.hide();
		setSelectingText(false);
		if (resumePlaybackPending) {
			playMedia();
			seekToPosition(currentTimestamp);
		}
	}

	private void showUnavailableToast() {
		Toast.makeText(this, ResourceIds.feature_unavailable, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Works only for item_type 0. The control panel is closed first, so the two panels are never
	 * open together, and the mutual calls between the two toggles stay one level deep. On opening,
	 * the bar slides up from one bar-height below its place.
	 */
	private void toggleBottomBar() {
		boolean flag;
		flag = true;
		if (article.item_type != 0) {
			showUnavailableToast();
			return;
		}
		if (controlsExpanded) {
			toggleControlPanel();
		}
		if (menuExpanded) {
			bottomPanelButton.setSelected(false);
			// Slides the bar down by its own height over 300 ms before hiding it.
			TranslateAnimation translateanimation = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE, bottomBar.getHeight());
			translateanimation.setDuration(300L);
			bottomBar.setAnimation(translateanimation);
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomPanelButton.setSelected(true);
			TranslateAnimation translateanimation1 = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE, bottomBar.getHeight(),
					TranslateAnimation.ABSOLUTE, 0.0F);
			translateanimation1.setDuration(300L);
			bottomBar.setAnimation(translateanimation1);
			bottomBar.setVisibility(View.VISIBLE);

		}
		AppUiUtils.setImageButtonTintByState(bottomPanelButton);
		// Together with the assignment below, this flips menuExpanded.
		if (menuExpanded)
			flag = false;
		menuExpanded = flag;
	}

	/**
	 * Steps the service's repeat mode 0 → 2 → 1 → 3 → 4 → 0. By the labels in updateModeButton,
	 * that is normal, list, single, loop, random. Any other value passes through unchanged.
	 */
	private void cyclePlayMode() {
		int mode = playerService.getRepeatMode();
		switch (mode) {
		case 0:
			mode = 2;
			break;

		case 1:
			mode = 3;
			break;

		case 2:
			mode = 1;
			break;

		case 3:
			mode = 4;
			break;

		case 4:
			mode = 0;
			break;

		}
		updateModeButton(mode);
		playerService.setRepeatMode(mode);
	}

	/**
	 * Applies the same step as cyclePlayMode to a given mode instead of the service's current one.
	 */
	private void applyPlayMode(int mode) {
		switch (mode) {
		case 0:
			mode = 2;
			break;

		case 1:
			mode = 3;
			break;

		case 2:
			mode = 1;
			break;

		case 3:
			mode = 4;
			break;

		case 4:
			mode = 0;
			break;

		}
		updateModeButton(mode);
		playerService.setRepeatMode(mode);
	}

	/**
	 * Maps modes 0 to 4 to their labels, and any other value keeps the normal label. The button
	 * shows as selected for every mode except 0.
	 */
	private void updateModeButton(int mode) {
		int resource = ResourceIds.play_mode_normal;
		switch (mode) {
		case 0:
			resource = ResourceIds.play_mode_normal;
			break;

		case 1:
			resource = ResourceIds.play_mode_single;
			break;

		case 2:
			resource = ResourceIds.play_mode_list;
			break;

		case 3:
			resource = ResourceIds.play_mode_loop;
			break;

		case 4:
			resource = ResourceIds.play_mode_random;
			break;

		}
		Button button = (Button) controlPanel.findViewById(AppResourceIds.play_mode_button);
		if (mode == 0) {
			button.setSelected(false);
		} else {
			button.setSelected(true);
		}
		button.setText(resource);
		AppUiUtils.setButtonTextColorByState(button);
	}

	/**
	 * Raises the saved interval by 5 and wraps past 30, for example 5 → 10 → … → 30 → 35, which
	 * becomes 5. A stored 27 would also wrap, because 32 is over 30.
	 */
	private void cycleRepeatInterval() {
		int interval = prefs.getInt("key_studyRepeatInterval", 5);
		interval += 5;
		if (interval > 30) {
			interval = 5;
		}
		prefs.edit().putInt("key_studyRepeatInterval", interval).commit();
		updateRepeatLabel();
	}

	/**
	 * The button is selected whenever the interval differs from the default 5. Its label is a
	 * format string that takes the interval as its argument.
	 */
	private void updateRepeatLabel() {
		Button button = (Button) controlPanel.findViewById(AppResourceIds.repeat_interval_button);
		int interval = prefs.getInt("key_studyRepeatInterval", 5);
		if (interval == 5) {
			button.setSelected(false);
		} else {
			button.setSelected(true);
		}
		AppUiUtils.setButtonTextColorByState(button);
		button.setText(String.format(getString(ResourceIds.repeat_interval_format), Integer.valueOf(interval)));
	}

	/**
	 * Raises the service's speed index by one and refreshes the speed button.
	 */
	private void advancePlaylist() {
		playerService.setPlaybackSpeedIndex(playerService.playbackSpeedIndex + 1);
		updateTrackLabel();
	}

	/**
	 * Shows the second element, the label, of the current speed option pair. Index 0 is shown
	 * unselected and any other index selected.
	 */
	final void updateTrackLabel() {
		String speed = (String) MediaPlayerService.getSpeedOption(
				playerService.playbackSpeedIndex).second;
		Button button = (Button) controlPanel.findViewById(AppResourceIds.speed_button);
		if (playerService.playbackSpeedIndex == 0) {
			button.setSelected(false);
		} else {
			button.setSelected(true);
		}
		button.setText(speed);
		AppUiUtils.setButtonTextColorByState(button);
	}

	/**
	 * Cycles the service's play mode 0 → 1 → 2 → 0. Any other value leaves the mode unchanged, but
	 * the buttons and page are still refreshed.
	 */
	private void cycleListenType() {
		switch (playerService.getPlayMode()) {
		case 0:
			playerService.setPlayMode(1);
			break;

		case 1:
			playerService.setPlayMode(2);
			break;

		case 2:
			playerService.setPlayMode(0);
			break;

		}
		updateListenMode();
	}

	/**
	 * Mode 0 shows the play-mode button, hides the repeat button and jumps the page to the current
	 * sentence. Mode 2 (fill-word) hides the play-mode button and keeps the repeat button's space
	 * while it is invisible. Mode 1 (dictation) shows the repeat button. In full screen, a final
	 * call switches the page to the fullscreen listen type and overrides the one just set.
	 */
	final void updateListenMode() {
		Button dictationButton = (Button) findViewById(AppResourceIds.listen_type_button);
		Button repeatButton = (Button) findViewById(AppResourceIds.repeat_interval_button);
		Button readButton = (Button) findViewById(AppResourceIds.play_mode_button);
		int listenType = playerService.getPlayMode();
		if (listenType == 0) {
			dictationButton.setText(ResourceIds.listen_type_normal);
			dictationButton.setSelected(false);
			readButton.setVisibility(View.VISIBLE);
			repeatButton.setVisibility(View.GONE);
			webView.loadUrl("javascript: CIKUReader.setModule('listenType', 'normal')");
			webView.loadUrl("javascript: CIKUReader.setPosition('" + currentTimestamp
					+ "',{'jumpFlag':true});");
		} else if (listenType == 2) {
			dictationButton.setText(ResourceIds.listen_type_fillword);
			dictationButton.setSelected(true);
			readButton.setVisibility(View.GONE);
			repeatButton.setVisibility(View.INVISIBLE);
			updateRepeatLabel();
			webView.loadUrl("javascript: CIKUReader.setModule('listenType', 'fillword', {'timestamp':'"
					+ currentTimestamp + "'})");
		} else if (listenType == 1) {
			dictationButton.setText(ResourceIds.listen_type_dictation);
			dictationButton.setSelected(true);
			readButton.setVisibility(View.GONE);
			repeatButton.setVisibility(View.VISIBLE);
			updateRepeatLabel();
			webView.loadUrl("javascript: CIKUReader.setModule('listenType', 'dictation', {'timestamp':'"
					+ currentTimestamp + "'})");
		}
		AppUiUtils.setButtonTextColorByState(dictationButton);
		if (progressWebView.isFullscreen()) {
			webView.loadUrl(String
					.format("javascript:CIKUReader.setModule('listenType', 'fullscreen', {'timestamp':'%s'})",
							new Object[] { currentTimestamp }));
		}
	}

	/**
	 * Works the same way as toggleBottomBar, but for the control panel, and it closes the bottom
	 * bar first. Unlike the bar, the panel is made visible before its slide-in animation is
	 * attached.
	 */
	private void toggleControlPanel() {
		boolean flag;
		flag = true;
		if (article.item_type != 0) {
			showUnavailableToast();
			return;
		}
		if (menuExpanded) {
			toggleBottomBar();
		}
		if (controlsExpanded) {
			panelButton.setSelected(false);
			TranslateAnimation translateanimation = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE,
					controlPanel.getHeight());
			translateanimation.setDuration(300L);
			controlPanel.setAnimation(translateanimation);
			controlPanel.setVisibility(View.GONE);
		} else {
			panelButton.setSelected(true);
			controlPanel.setVisibility(View.VISIBLE);
			TranslateAnimation translateanimation1 = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE, 0.0F,
					TranslateAnimation.ABSOLUTE,
					controlPanel.getHeight(),
					TranslateAnimation.ABSOLUTE, 0.0F);
			translateanimation1.setDuration(300L);
			controlPanel.setAnimation(translateanimation1);

		}
		AppUiUtils.setImageButtonTintByState(panelButton);
		if (controlsExpanded)
			flag = false;
		controlsExpanded = flag;
	}

	/**
	 * A long press on the rewind button calls playNext, and one on the forward button calls
	 * playPrevious. The fast buttons and any other view return false, so their normal click still
	 * fires.
	 */
	@Override
	public boolean onLongClick(View view) {
		boolean flag = true;
		int viewId = view.getId();
		if (viewId == AppResourceIds.reader_rewind_button) {
			playerService.playNext();
		} else if (viewId == AppResourceIds.reader_forward_button) {
			playerService.playPrevious();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * A liked article shows the filled icon with its tint removed. Otherwise the outline icon is
	 * tinted with the theme's readerIconTint color, resolved at call time so it follows the
	 * current theme.
	 */
	private void updateLikeIcon() {
		if (article.liked) {
			likeImage.setColorFilter(0);
			likeImage.setImageResource(DrawableIds.ic_liked);
			return;
		} else {
			likeImage.setImageResource(DrawableIds.ic_like);
			TypedValue value = new TypedValue();
			likeImage.getContext().getTheme()
					.resolveAttribute(AttrIds.readerIconTint, value, true);
			likeImage.setColorFilter(value.data);
			return;
		}
	}

	/**
	 * Every returning result takes the wake lock again when keep-screen-on is enabled. For request
	 * code 100, the saved theme is compared with themeId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (prefs.getBoolean("reader_setting_keep_screen_on", true)) {
			AppUiUtils.acquireWakeLock(this);
		}
		if (requestCode == 100) {
			int curTheme = AppUiUtils.getThemeIndex(this);
			// The theme is only applied in onCreate, so a changed theme makes the activity finish
			// and restart itself on the same article.
			if (themeId != curTheme) {
				finish();
				Intent intent = new Intent(this, TingReaderActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(TingReaderActivity.EXTRA_ARTICLE_ID, article.uuid);
				startActivity(intent);
			} else {
				applyReaderSettings(true);
				if (playerService != null
						&& playerService.player.isPlaying()) {
					if (prefs.getBoolean("reader_setting_keep_screen_on", true))
						AppUiUtils.acquireWakeLock(this);
					else
						AppUiUtils.releaseWakeLock();
				}
			}
		} else if (requestCode == NoteEditorActivity.requestCode) {
			// The note is read only on RESULT_OK. A note object is created if needed, then stored,
			// synced and shown in the page through editNote.
			if (resultCode == RESULT_OK && article != null) {
				if (article.note == null) {
					article.note = new TingNoteModel();
				}
				article.note.setNewNote(article.uuid,
						data.getStringExtra("note"));
				TingDataStore.saveNote(getContentResolver(), article.note);
				TingDataStore.syncAllNotes(getContentResolver());
				editNote();
			}
		} else {
			// All other request codes are handed to ShareManager.
			ShareManager.getInstance(this).onActivityResult(requestCode,
					resultCode, data);
		}
	}

	/**
	 * Every click is ignored until an article is set. After a handled click, an open word popup is
	 * closed, which may resume playback; branches that return early skip that step.
	 */
	@Override
	public void onClick(View view) {
		if (article != null) {
			int viewId = view.getId();
			if (viewId == AppResourceIds.reader_back_button) {
				finish();
			} else if (viewId == AppResourceIds.reader_more_button) {
				findViewById(AppResourceIds.more_action_badge).setVisibility(View.GONE);
				if (AppUiUtils.isSdkAtLeast11()) {
					showMoreMenu();
				} else {
					openReaderSettings();
				}
			} else if (viewId == AppResourceIds.reader_bottom_panel_button) {
				toggleBottomBar();
			} else if (viewId == AppResourceIds.reader_panel_button) {
				toggleControlPanel();
			} else if (viewId == AppResourceIds.listen_type_button) {
				cycleListenType();
			} else if (viewId == AppResourceIds.speed_button) {
				advancePlaylist();
			} else if (viewId == AppResourceIds.play_mode_button) {
				cyclePlayMode();
			} else if (viewId == AppResourceIds.repeat_interval_button) {
				cycleRepeatInterval();
			} else if (viewId == AppResourceIds.repeat_button) {
				// Playback is paused before the repeat screen opens for this article.
				pauseMedia();
				RepeatActivity.start(this, article.uuid);
			} else if (viewId == AppResourceIds.channel_menu_button) {
				if (!slidingMenu.isOpened()) {
					slidingMenu.open();
				}
			} else if (viewId == AppResourceIds.note_button) {
				openNoteEditor();
			} else if (viewId == AppResourceIds.like_button) {
				// The current liked state is sent with the request. The local flag and icon flip
				// only after the call reports success, and that update runs on the UI thread.
				TingApi.sharedInstance().setArticleLiked(article.uuid,
						article.liked,
						new com.altatro.dict.task.StatusCallback() {
							public void onComplete(boolean flag, String s) {
								if (flag)
									runOnUiThread(new Runnable() {
										public void run() {
											article.liked = !article.liked;
											updateLikeIcon();
										}
									});
							}
						});
			} else if (viewId == AppResourceIds.fullscreen_button) {
				// Full screen is allowed only for item_type 0, and it forces the service back to
				// play mode 0.
				if (article.item_type == 0) {
					setFullScreen(true);
					webView.loadUrl(String.format(
							"javascript:CIKUReader.setModule('listenType', 'fullscreen', {'timestamp':'%s'})",
							currentTimestamp));
					if (playerService.getPlayMode() != 0) {
						playerService.setPlayMode(0);
					}
				}
			} else if (viewId == AppResourceIds.exit_fullscreen_button) {
				exitFullScreen();
			} else if (viewId != AppResourceIds.reader_play_button
					&& viewId != AppResourceIds.reader_mini_play_button) {
				if (viewId != AppResourceIds.reader_rewind_button
						&& viewId != AppResourceIds.reader_fast_rewind_button) {
					if (viewId == AppResourceIds.reader_forward_button
							|| viewId == AppResourceIds.reader_fast_forward_button) {
						if (article.item_type != 0) {
							showUnavailableToast();
							return;
						}
						playerService.previousSentence();
					}
				} else {
					if (article.item_type != 0) {
						showUnavailableToast();
						return;
					}
					playerService.nextSentence();
				}
			} else if (article.isVideo()) {
				// Video articles decide by the button's selected state; other articles ask the
				// service's player whether it is playing.
				if (playButton.isSelected())
					pauseMedia();
				else
					playMedia();
			} else if (playerService.player.isPlaying()) {
				pauseMedia();
			} else {
				playMedia();
			}
			if (explainPopup.getVisibility() == View.VISIBLE) {
				dismissExplain();
			}
		}
	}

	/**
	 * The menu key toggles the side menu but is still passed to super. With the volume preference
	 * on, volume up goes to the previous sentence and volume down to the next, and both key
	 * presses are consumed.
	 */
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_MENU) {
			slidingMenu.toggle();
		}
		if (prefs.getBoolean("key_player_volume_open", false)) {
			if (i == KeyEvent.KEYCODE_VOLUME_UP) {
				playerService.previousSentence();
				return true;
			} else if (i == KeyEvent.KEYCODE_VOLUME_DOWN) {
				playerService.nextSentence();
				return true;
			}
		}
		return super.onKeyDown(i, keyevent);
	}

	/**
	 * Picks one template at random, from the radio set for radio articles. It fills the template
	 * with the article title, the app name, a download hint and a play URL built from the
	 * article's uuid. The share title combines the channel and article titles, and the result
	 * callbacks do nothing.
	 */
	private void shareArticle() {
		ShareManager sharemanager = ShareManager.getInstance(this);
		String shareStrings[] = getResources().getStringArray(
				StringIds.share_templates);
		if (article.isRadio())
			shareStrings = getResources().getStringArray(
					StringIds.radio_share_templates);
		String leader = shareStrings[(new Random()).nextInt(shareStrings.length)];
		String title = String.format(getString(ResourceIds.share_title_format),
				new Object[] { playerService.currentChannel.title,
						article.title });
		String url;
		if (article.isVideo())
			url = String.format(AppConfig.getVideoPlayUrl(this), article.uuid);
		else
			url = String.format(AppConfig.getPlayUrl(this), article.uuid);
		String content = String.format(leader, new Object[] { article.title,
				getString(ResourceIds.app_name),
				getString(ResourceIds.share_download_hint),
				url });
		sharemanager.shareToAll(title, content, content, url, article.image_url_origin);
		sharemanager.configurePlatforms();
		sharemanager.setCallbackListener(new ShareManager.ShareResultCallback() {
			public final void onError() {
			}

			public final void onCancel() {
			}

			public final void onComplete() {
			}
		});
		sharemanager.showShareBoard();
	}

	/**
	 * Needs a logged-in user; otherwise a toast is shown and the login screen is opened.
	 */
	final void openNoteEditor() {
		if (UserManager.isLoggedIn()) {
			if (article != null) {
				NoteEditorActivity.start(this, article);
			}
		} else {
			Toast.makeText(this, ResourceIds.login_required, Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * The handler is created on first use. resumeRunnable runs 500 ms later, after isHidden has
	 * been cleared here, so it can move the page to the current sentence.
	 */
	private void beginKeepAwake() {
		if (handler == null) {
			handler = new Handler();
		}
		isHidden = false;
		handler.postDelayed(resumeRunnable, 500L);
		if (prefs.getBoolean("reader_setting_keep_screen_on", true)) {
			AppUiUtils.acquireWakeLock(this);
		}
	}

	private void markHidden() {
		isHidden = true;
	}

	/**
	 * Only user drags seek, and not within the last 1000 units of the bar. With a maximum of
	 * 180000, progress 178999 seeks but 179000 is ignored.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser && progress < seekBar.getMax() - 1000) {
			playerService.seekToMillis(progress, true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		isSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		isSeeking = false;
	}

	/**
	 * serviceBound is set as soon as the bind is requested, not on connection, so
	 * unbindPlayerService also releases a bind that is still pending.
	 */
	final void bindPlayerService() {
		bindService(new Intent(this, MediaPlayerService.class),
				serviceConnection, BIND_AUTO_CREATE);
		serviceBound = true;
	}

	final void unbindPlayerService() {
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	/**
	 * Moves the page into fullscreenContainer; the listen type is sent separately by the caller.
	 */
	final void setFullScreen(boolean full) {
		progressWebView.enterFullscreen(fullscreenContainer, full);
	}

	/**
	 * After leaving full screen, the listen mode is applied again, because entering full screen
	 * switched the page's listen type.
	 */
	final void exitFullScreen() {
		progressWebView.exitFullscreen();
		updateListenMode();
	}

	/**
	 * WebView.onResume is called by reflection from API 11, and errors are printed and ignored. In
	 * full screen, the page is told again that full screen finished; the call is posted so it runs
	 * after the view resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method method = webView.getClass().getMethod("onResume");
				method.invoke(webView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (progressWebView.isFullscreen()) {
			webView.post(new Runnable() {
				public final void run() {
					webView.loadUrl("javascript: CIKUReader.screenFullEnded()");
				}

			});
		}
	}

	/**
	 * The wake lock is released whenever the screen leaves the foreground. A playback start, or a
	 * returning activity result with keep-screen-on enabled, takes it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppUiUtils.releaseWakeLock();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method method = webView.getClass().getMethod("onPause");
				method.invoke(webView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
