/*
 * Runs article audio playback as a bound Android service and reports progress to screens through
 * local broadcasts. openArticle, openArticleAt and playArticleAt load article data through
 * TingDataStore callbacks. preparePlayer then picks a local cached file, a caching proxy URL or a
 * direct stream and prepares the PlayerWrapper's media player; onPrepared applies any pendingSeek
 * or starts playback. Sentence navigation works from the article's parallel timestamps and
 * timestamps_millisecond lists through currentSentenceIndex and savedSentenceIndex, while playMode
 * controls sentence study repeats and repeatMode controls what happens when an article ends. The
 * service also keeps a foreground notification, lock-screen metadata and per-article study time
 * logs up to date.
 */
package com.altatro.ting.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.RemoteControlClient.MetadataEditor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyCacheException;
import com.squareup.picasso.Picasso;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.RawIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.ui.TingReaderActivity;
import com.altatro.ting.util.ApiUrlUtil;
import com.altatro.ting.util.MediaCacheManager;
import com.altatro.ting.util.PlaybackTimer;
import com.altatro.ting.util.UserManager;
import com.altatro.ting.util.player.PlayerListener;
import com.altatro.ting.util.player.PlayerWrapper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own audio focus listener and as the PlayerListener of the PlayerWrapper built in
 * onCreate, so buffering, error, completion and prepared events arrive in the overridden methods
 * below.
 */
public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, PlayerListener {

    public static final int PLAY_STATE_IDLE = 0;
    public static final int PLAY_STATE_PLAYING = 1;
    public static final int PLAY_STATE_PAUSED = 2;
    public static final int PLAY_STATE_PREPARING = 3;
    public static final int PLAY_STATE_ERROR = 4;

    /**
     * These three codes are shared by playMode and repeatMode. repeatMode can also hold 3, which
     * onPlayCompleted treats as a random pick.
     */
    public static final int PLAY_MODE_NORMAL = 0;
    public static final int PLAY_MODE_LOOP = 1;
    public static final int PLAY_MODE_SINGLE = 2;

    /**
     * Article-level mode: it decides what onPlayCompleted does at the end of an article, whether
     * playNext wraps from the last article to the first, and whether nextSentence stops at the
     * last sentence.
     */
    public int repeatMode = PLAY_MODE_NORMAL;
    /**
     * Sentence-level study mode. NORMAL resumes at the raw position; SINGLE and LOOP resume from
     * the saved sentence; LOOP also drives studyRepeatTask through resume and nextSentence.
     */
    int playMode = PLAY_MODE_NORMAL;
    /**
     * Becomes true only in onPrepared and is cleared when preparation starts, on error and on
     * completion. resume, seekToTimestamp and getDuration check it so they never call into a
     * player that is not yet prepared.
     */
    private boolean isPrepared;
    /**
     * Binder given to clients
     */
    private MediaPlayerBinder binder = new MediaPlayerBinder(this);
    /**
     * Public so bound clients can read them; currentChannel is set to null by setFocusLost, which
     * makes the next openArticle reload everything.
     */
    public TingChannelModel currentChannel;
    public TingArticleModel currentArticle;
    /**
     * Set to null in onDestroy after its media player is released.
     */
    public PlayerWrapper player;
    /**
     * 表示当前正在播放哪个句子, -1通常为不播放
     */
    int currentSentenceIndex = -1;
    /**
     * 当Pause或resume时,表示选准要继续播放的句子
     */
    int savedSentenceIndex = -1;
    /**
     * Millisecond position where a range started by playSentenceRange should end; -1 means no stop
     * point, and pausePlayback always restores -1.
     */
    int stopAtMillis = -1;
    /**
     * Cleared by startProgressUpdates and set by onPlaybackStopped.
     */
    public boolean paused;
    /**
     * When no pending seek exists, onPrepared starts playback only if this is true; otherwise it
     * broadcasts a stopped state.
     */
    public boolean autoPlayOnStart = true;
    /**
     * Speed step from -2 to 5 understood by getSpeedOption, where 0 means 1.0x; preparePlayer also
     * uses it to choose which kind of player to create.
     */
    public int playbackSpeedIndex;
    int savedListIndex;
    /**
     * 用来上一首下一首的。
     */
    List<TingArticleModel> articles;

    /**
     * 是否由于失去焦点而暂停
     */
    boolean focusLost;
    /**
     * Kept in a field so the listener object registered with TelephonyManager stays referenced for
     * the service's lifetime.
     */
    private PhoneStateListener phoneStateListener;
    /**
     * Runs progressTask; startProgressUpdates recreates it if it is null.
     */
    Handler uiHandler;
    /**
     * Position of currentArticle inside articles. playNext and playPrevious move it before calling
     * playArticleAt, and ensureChannelLoaded recomputes it when the channel is already loaded.
     */
    int currentArticleIndex;
    /**
     * Set whenever a seek is started for the user or by a range play, so progress handling can
     * tell a jump from normal playback.
     */
    boolean seeking;
    /**
     * Tells resume whether the last pause came from the user. scheduleStudyRepeat clears it, so in
     * LOOP mode resume restarts the repeat cycle instead of continuing playback.
     */
    private boolean pausedByUser;
    /**
     * Progress ticks are posted on uiHandler, while study repeats are posted on progressHandler,
     * so each can be cancelled without touching the other.
     */
    final Runnable progressTask = new ProgressTickTask(this);
    Handler progressHandler = new Handler();
    /**
     * Counts completed repeats of the current sentence in scheduleStudyRepeat. It returns to 0
     * when the configured level is reached and whenever another article is opened.
     */
    int repeatCount;
    Runnable studyRepeatTask = new StudyRepeatTask(this);
    /**
     * Cleared by startProgressUpdates each time playback (re)starts.
     */
    boolean notifyPending;
    /**
     * Once true, speed changes go straight to the media player. While false, setPlaybackSpeedIndex
     * rebuilds the player through resetPlayer. It is set when preparePlayer creates a player for a
     * nonzero speed and when resetPlayer rebuilds one.
     */
    private boolean playerNeedsReset;
    /**
     * Static, so one caching proxy serves the whole process and survives service re-creation;
     * onCreate builds it only on first use.
     */
    private static HttpProxyCacheServer proxyServer;
    private ComponentName mediaButtonReceiver;
    /**
     * Created at most once per service instance. While it is null, lock-screen metadata, playback
     * state and audio focus requests are skipped.
     */
    RemoteControlClient remoteClient;
    int notificationId = 1111;
    boolean notificationEnabled = true;
    /**
     * First element is the article uuid and second is a timestamp string or the marker
     * "last_position". It is consumed by openArticle when that article is already open, or by
     * onPrepared after loading, and cleared afterwards either way.
     */
    private Pair<String, String> pendingSeek;
    private AudioManager audioManager;
    /**
     * Created lazily by playAlertSound and then reused for every repeat alert.
     */
    private MediaPlayer alertPlayer;
    /**
     * actionReceiver listens on the in-process broadcast bus, while headsetReceiver is registered
     * with the system because headset plug events come from the platform.
     */
    BroadcastReceiver actionReceiver = new PlayerActionReceiver(this);
    BroadcastReceiver headsetReceiver = new HeadsetUnplugReceiver(this);
    /**
     * Both timers feed saveStudyStats, which logs their elapsed time and then resets them.
     * Playback starts playTimer in onPrepared and pauses it in onPlaybackStopped.
     */
    public PlaybackTimer readTimer = new PlaybackTimer();
    PlaybackTimer playTimer = new PlaybackTimer();
    static boolean initialized = false;

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Every bind returns the same binder instance, which holds a reference to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The handler and the player are created before receivers are registered, so an action that
     * arrives at once already finds a player to control.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        uiHandler = new Handler();
        player = new PlayerWrapper(getBaseContext(), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altatro.ting.notification_play");
        filter.addAction("com.altatro.ting.notification_pause");
        filter.addAction("com.altatro.ting.notification_play_or_pause");
        filter.addAction("com.altatro.ting.notification_nextline");
        filter.addAction("com.altatro.ting.notification_prevline");
        filter.addAction("com.altatro.ting.notification_close");
        filter.addAction("com.altatro.ting.notification_translation");
        filter.addAction("key_notif_close_reader");
        filter.addAction("KEY_NOTIFICATION_PLAY_STARTED");
        filter.addAction("KEY_NOTIFICATION_PLAY_STOPPTED");

        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(AudioManager.ACTION_HEADSET_PLUG);
        // Registered on the service context, so onDestroy has to undo it with unregisterReceiver,
        // separately from the local one.
        registerReceiver(headsetReceiver, filter2);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (proxyServer == null) {
            proxyServer = new HttpProxyCacheServer(getApplicationContext());
        }

        // Failures while registering the call-state listener are caught so that they never abort
        // service creation.
        try {
            registerPhoneListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same local and system receiver registrations as onCreate, with identical action
     * lists.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altatro.ting.notification_play");
        filter.addAction("com.altatro.ting.notification_pause");
        filter.addAction("com.altatro.ting.notification_play_or_pause");
        filter.addAction("com.altatro.ting.notification_nextline");
        filter.addAction("com.altatro.ting.notification_prevline");
        filter.addAction("com.altatro.ting.notification_close");
        filter.addAction("com.altatro.ting.notification_translation");
        filter.addAction("key_notif_close_reader");
        filter.addAction("KEY_NOTIFICATION_PLAY_STARTED");
        filter.addAction("KEY_NOTIFICATION_PLAY_STOPPTED");

        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter2);

    }

    /**
     * On API 14 and later, registers the media button receiver and a RemoteControlClient on each
     * start command, following the same steps as registerMediaButton.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = "Received start id " + startId + ": " + intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mediaButtonReceiver = new ComponentName(getApplicationContext(), new TingBroardcastReceiver().getReceiverName());

            try {
                // The null check means the media button registration and the client are created
                // only once; the transport flags are set again on every start.
                if (remoteClient == null) {
                    audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    mediaButtonIntent.setComponent(mediaButtonReceiver);
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                    remoteClient = new RemoteControlClient(mediaPendingIntent);
                    audioManager.registerRemoteControlClient(remoteClient);
                }
                remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
            } catch (Exception e) {
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Pausing comes first so listeners get a stopped broadcast and playTimer stops. saveStudyStats
     * must run while the media player still exists, because it reads the current position before
     * the player is released and dropped.
     */
    @Override
    public void onDestroy() {
        pausePlayback(false);
        saveStudyStats();

        if (player.getMediaPlayer() != null) {
            player.getMediaPlayer().release();
        }

        player = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }

    /**
     * Opens the article with the given uuid, or reports the state of the one already open.
     *
     * @param uuid
     */
    public final void openArticle(String uuid) {
        // A different uuid clears sentence tracking and the repeat count; reopening the same
        // article keeps them, so playback picks up where it was.
        if (currentArticle == null || !currentArticle.uuid.equals(uuid)) {
            currentSentenceIndex = -1;
            savedSentenceIndex = currentSentenceIndex;
            repeatCount = 0;
        }
        // A full load also happens when currentChannel is null, for example after setFocusLost.
        // The old article is paused and its stats are saved before ArticleOpenedCallback takes
        // over the new one.
        if (currentChannel == null || currentArticle == null || !currentArticle.uuid.equals(uuid)) {
            if (player != null)
                pausePlayback(true);
            saveStudyStats();
            TingDataStore.getArticle(getContentResolver(), uuid, new ArticleOpenedCallback(this));
        } else {
            // The article is already open, so its title, channel and id are broadcast again for a
            // screen that has just attached.
            Intent i = new Intent("NOTIFICATION_PLAY_RESOURCE_PREPARED");
            i.putExtra("title", currentArticle.title);
            i.putExtra("line", currentChannel.title);
            i.putExtra("id", currentArticle.uuid);
            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(i);
            // Example: if last_play_position is 12000 and timestamps_millisecond is [0, 5000,
            // 10000, 15000], findTimestampIndex returns 2 and the seek target becomes
            // timestamps[2]. An index of 0, or one outside the array, falls back to "00:00". A
            // seek for a different article is simply dropped.
            if (pendingSeek != null) {
                if (currentArticle.uuid.equals(pendingSeek.first)) {
                    if (pendingSeek.second.equals("last_position")) {
                        int sentIndex = findTimestampIndex(currentArticle, currentArticle.last_play_position);
                        if (sentIndex > 0 && sentIndex < currentArticle.timestamps.length) {
                            pendingSeek = new Pair<>(uuid, currentArticle.timestamps[sentIndex]);
                        } else {
                            pendingSeek = new Pair<>(uuid, "00:00");
                        }
                    }
                    seekToTimestamp(pendingSeek.second, true);
                }
                pendingSeek = null;
            }

            // Tells the attached screen whether audio is running right now, since no new prepared
            // event will come for an article that is already loaded.
            if (player != null) {
                if (player.isPlaying()) {
                    LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_PLAY_STARTED"));
                } else {
                    LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_PLAY_STOPPTED"));
                }
            }
        }
    }

    void notifyPlayFailed() {
        Intent i = new Intent("NOTIFICATION_PLAY_MEDIA_FAILED");
        i.putExtra("msg", getString(ResourceIds.play_media_failed));
        LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(i);
    }

    /**
     * An empty timestamp clears any earlier pending seek so that an old jump is not applied to
     * this open.
     */
    public final void openArticleAt(String articleId, String timestamp) {
        if (!TextUtils.isEmpty(timestamp)) {
            pendingSeek = new Pair<>(articleId, timestamp);
        } else {
            pendingSeek = null;
        }

        openArticle(articleId);
    }

    /**
     * Acts when either the stored flag or the new one is true. For example, a stored true and a
     * new false still pauses and clears the channel. When both are false nothing happens. Clearing
     * currentChannel forces the next openArticle to reload the article.
     */
    public final void setFocusLost(boolean focusLost) {
        if (this.focusLost || focusLost) {
            pausePlayback(true);
            this.focusLost = focusLost;
            currentChannel = null;
        }
    }

    /**
     * Loads the channel asynchronously when it is missing or belongs to another parent. Otherwise
     * it only recomputes currentArticleIndex and reports success to the callback at once.
     */
    void ensureChannelLoaded(TingArticleModel article, StatusCallback callback) {
        if (currentChannel == null || !currentChannel.uuid.equals(article.parent_uuid)) {
            TingDataStore.getChannel(getContentResolver(), article.parent_uuid, new ChannelLoadedCallback(this, callback));
        } else {
            currentArticleIndex = MediaUtility.indexOfArticle(articles, currentArticle);
            callback.onComplete(true, null);
        }
    }

    /**
     * An index outside articles is ignored silently. Sentence state is reset and the old article
     * is paused and its stats saved before the sync, so its time is not counted for the new
     * article.
     */
    public final void playArticleAt(int index) {
        if (index < 0 || index >= articles.size())
            return;

        repeatCount = 0;
        currentSentenceIndex = -1;
        savedSentenceIndex = currentSentenceIndex;
        if (player != null) {
            pausePlayback(true);
        }
        saveStudyStats();
        TingDataStore.syncArticle(getContentResolver(), articles.get(index), true, new ArticleSyncedCallback(this, index));
    }

    /**
     * Without a prepared player this only starts asynchronous preparation, and onPrepared decides
     * whether to play. In LOOP mode after a repeat pause, the repeat task is re-posted at once,
     * replacing any delayed copy. SINGLE and LOOP otherwise restart at the saved sentence, and
     * NORMAL continues from the current position.
     */
    public final void resume() {
        if (!isPrepared) {
            preparePlayer(false);
        } else {
            if (playMode == PLAY_MODE_LOOP && pausedByUser == false && progressHandler != null) {
                progressHandler.removeCallbacks(studyRepeatTask);
                progressHandler.post(studyRepeatTask);
            } else {
                if (playMode == PLAY_MODE_SINGLE || playMode == PLAY_MODE_LOOP) {
                    resumeSentence();
                } else {
                    //不是精听
                    player.getMediaPlayer().start();
                }
            }
            startProgressUpdates();
        }
    }

    /**
     * A saved index of -1 becomes 0, so resuming with no sentence history starts at the first
     * timestamp. The article must have timestamps.
     */
    public final void resumeSentence() {
        currentSentenceIndex = savedSentenceIndex;
        if (currentSentenceIndex < 0)
            currentSentenceIndex = 0;
        seekToTimestamp(currentArticle.timestamps[currentSentenceIndex], false);
    }

    /**
     * Any exception, for instance when no media player exists, is swallowed and skips the
     * remaining steps. In NORMAL mode the sentence is moved into savedSentenceIndex and
     * currentSentenceIndex becomes -1, so highlighting stops while resume and navigation still
     * know the last sentence.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void pausePlayback(boolean userHit) {
        try {
            pausedByUser = userHit;
            player.getMediaPlayer().pause();
            stopAtMillis = -1;

            if (playMode == PLAY_MODE_NORMAL) {
                savedSentenceIndex = currentSentenceIndex;
                currentSentenceIndex = -1;
            }
            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_PLAY_STOPPTED"));

            if (remoteClient != null)
                remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            onPlaybackStopped();
        } catch (Exception e) {

        }
    }

    public final void markSeeking(boolean seeking) {
        this.seeking = true;
    }

    /**
     * Jumps to the previous sentence when playback is at most 2500 ms into the current one, and
     * restarts the current sentence otherwise. For example, with sentence 3 starting at 20000,
     * position 21500 gives a difference of 1500 and goes to sentence 2, while 24000 stays on
     * sentence 3.
     */
    public final void previousSentence() {
        if (currentArticle.timestamps == null) {
            try {
                Toast.makeText(getBaseContext(), ResourceIds.no_sentence_timestamps, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
            return;
        }
        currentSentenceIndex = savedSentenceIndex;
        int sentIndex = currentSentenceIndex;
        int pos = player.getMediaPlayer().getCurrentPosition();
        if (currentSentenceIndex >= 0) {
            if (pos - (currentArticle.timestamps_millisecond.get(currentSentenceIndex)) <= 2500) {
                sentIndex--;
            }
        }

        // An index of -1 (no saved sentence) or a step back from 0 is clamped to 0, and sentence 0
        // is played from "00:00" so that any audio before the first timestamp is included.
        sentIndex = Math.max(sentIndex, 0);
        String ts = currentArticle.timestamps[sentIndex];

        if (sentIndex == 0) {
            ts = "00:00";
        }
        seekToTimestamp(ts, true);
    }

    public final void nextSentence() {
        if (currentArticle == null || currentArticle.timestamps == null) {
            try {
                Toast.makeText(getBaseContext(), ResourceIds.no_sentence_timestamps, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
            return;
        }
        // Any pending repeat of the current sentence is cancelled so the jump is not followed by a
        // repeat of the old sentence.
        if (playMode == PLAY_MODE_LOOP && progressHandler != null) {
            progressHandler.removeCallbacks(studyRepeatTask);
        }
        currentSentenceIndex = savedSentenceIndex;
        int sentIndex = currentSentenceIndex + 1;
        // Past the last sentence playback wraps to sentence 0 unless repeatMode is SINGLE. For
        // example, with 10 timestamps and saved index 9, the next index is 10 and it wraps to 0.
        if (sentIndex > currentArticle.timestamps.length - 1) {
            if (repeatMode == PLAY_MODE_SINGLE) {
                return;
            }
            sentIndex = 0;
        }
        seekToTimestamp(currentArticle.timestamps[sentIndex], true);
    }

    /**
     * Returns false, with a toast, only at index 0. Otherwise it steps the index back and hands
     * loading to playArticleAt.
     */
    public final boolean playPrevious() {
        boolean hasPrevious = true;
        if (currentArticleIndex == 0) {
            hasPrevious = false;
            try {
                Toast.makeText(getBaseContext(), ResourceIds.first_article_reached, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        } else {
            currentArticleIndex--;
            playArticleAt(currentArticleIndex);

        }
        return hasPrevious;
    }

    /**
     * Only articles whose item_type is 0 can advance. At the last article, LOOP sets the index to
     * -1 so the increment lands on 0; for example, with 5 articles, index 4 becomes 0. Any other
     * mode shows a toast and returns false.
     */
    public final boolean playNext() {
        if (currentArticle == null || currentArticle.item_type != 0) {
            return false;
        }
        boolean hasNext = true;
        if (currentArticleIndex >= articles.size() - 1) {
            if (repeatMode != PLAY_MODE_LOOP) {
                hasNext = false;
                try {
                    Toast.makeText(getBaseContext(), ResourceIds.last_article_reached, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
                return hasNext;
            } else {
                currentArticleIndex = -1;
            }
        }
        currentArticleIndex++;
        playArticleAt(currentArticleIndex);
        return hasNext;
    }

    /**
     * Videos are ignored. When the player is not prepared, this call only starts preparation and
     * does not keep the timestamp itself. When it is prepared, the "mm:ss"-style string goes
     * through MediaUtility.timeToMillis, and playback starts if it was stopped.
     */
    public final void seekToTimestamp(String timestamp, boolean byUser) {
        if (currentArticle == null || currentArticle.isVideo()) {
            return;
        }
        if (!isPrepared) {
            preparePlayer(false);
        } else {
            int ms = MediaUtility.timeToMillis(timestamp);
            if (byUser) {
                seeking = true;
            }
            player.getMediaPlayer().seekTo(ms);

            if (!player.isPlaying()) {
                player.getMediaPlayer().start();
                startProgressUpdates();
            }
        }
    }

    /**
     * Seeks without checking preparation and without starting playback, so a paused player stays
     * paused at the new position.
     */
    public final void seekToMillis(int ms, boolean byUser) {
        seeking = true;
        player.getMediaPlayer().seekTo(ms);
    }

    /**
     * Example with 8 timestamps: the range 2 to 5 stops at timestamps_millisecond[5] and starts at
     * timestamps[2]. The range 6 to 20 is clamped to 6 to 8 and stops 1000 ms before the article
     * duration. An empty or inverted range does nothing.
     */
    public final void playSentenceRange(int start, int endExclusive) {
        if (currentArticle == null || currentArticle.timestamps == null)
            return;

        start = Math.max(0, start);
        endExclusive = Math.min(endExclusive, currentArticle.timestamps.length);
        if (start < endExclusive) {
            seeking = true;
            stopAtMillis = currentArticle.duration - 1000;
            if (endExclusive < currentArticle.timestamps.length) {
                stopAtMillis = currentArticle.timestamps_millisecond.get(endExclusive);
            }
            seekToTimestamp(currentArticle.timestamps[start], true);
        }
    }

    /**
     * Rebuilds the media player so a speed change can take effect. The play state and position are
     * read first, then the player is stopped and released and prepared again synchronously, so
     * seekTo can follow at once. Returns whether the new player can change speed. Without a media
     * player it clears currentArticle instead.
     */
    private boolean resetPlayer() {
        boolean needNotify = false;
        if (player.getMediaPlayer() != null) {
            boolean wasPlaying = player.isPlaying();
            int pos = player.getMediaPlayer().getCurrentPosition();

            player.getMediaPlayer().stop();
            player.releasePlayer();

            // Set before preparing again, so later speed changes go directly to the rebuilt player
            // instead of rebuilding it once more.
            playerNeedsReset = true;
            preparePlayer(true);
            player.getMediaPlayer().seekTo(pos);
            boolean support = player.getMediaPlayer().canSetSpeed();
            needNotify = support;
            if (wasPlaying) {
                if (support) {
                    player.getMediaPlayer().setPlaybackSpeed(getSpeedOption(playbackSpeedIndex).first);
                }

                player.getMediaPlayer().start();
                startProgressUpdates();
            }
        } else {
            currentArticle = null;
        }
        return needNotify;
    }

    /**
     * Creates a player when none exists, sets the data source and prepares it. sync=true blocks in
     * prepare(), which resetPlayer needs; otherwise prepareAsync leads to onPrepared. All
     * exceptions are swallowed after a System.gc call.
     */
    void preparePlayer(boolean sync) {
        if (currentArticle == null || currentArticle.isVideo()) {
            return;
        }
        try {
            if (player.getMediaPlayer() == null) {
                // Radio items and API levels below M at normal speed get createPlayer(true).
                // Normal speed on M and later, and any nonzero speed, get createPlayer(false); a
                // nonzero speed also marks the player as accepting direct speed changes.
                if (currentArticle.isRadio()) {
                    player.createPlayer(true);
                } else if (playbackSpeedIndex == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        player.createPlayer(false);
                    else {
                        player.createPlayer(true);
                    }
                } else {
                    player.createPlayer(false);
                    playerNeedsReset = true;
                }
            }

            isPrepared = false;
            // Screens get a buffering-start broadcast before any source is set, for every article
            // type that reaches this point.
            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_AUDIO_BUFFERING_START"));

            String url = null;
            try {
                // Type 2 items stream straight from the remote URL with auth appended, without the
                // local file or the proxy. Type 4 items get no data source in this method.
                if (currentArticle.item_type == 2) {
                    url = "https://api.mediahost.example/api/v3/media/mp3/" + currentArticle.uuid;
                    url = ApiUrlUtil.appendAuth(url);
                    player.getMediaPlayer().setDataSource(url);
                } else if (currentArticle.item_type != 4) {
                    File f = MediaCacheManager.getMp3File(currentArticle.uuid, true);
                    // A cached file of 1024 bytes or less is not used, and the stream goes through
                    // the caching proxy instead. reset() is called first because MediaPlayer
                    // accepts setDataSource only in its idle state.
                    if (f.exists() && f.length() > 1024) {
                        url = f.getPath();
                        player.getMediaPlayer().reset();
                        player.getMediaPlayer().setDataSource(url);
                    } else {
                        url = "https://api.mediahost.example/api/v3/media/mp3/" + currentArticle.uuid;

                        url = ApiUrlUtil.appendAuth(url);
                        String pUrl = proxyServer.getProxyUrl(url);
                        player.getMediaPlayer().reset();
                        player.getMediaPlayer().setDataSource(pUrl);
                    }
                }
            } catch (Exception e) {
                // On IllegalStateException or ProxyCacheException, the source is set again after a reset. In the
                // proxy branch this retry uses the unproxied url.
                try {
                    if (e.getClass() == IllegalStateException.class
                            || e.getClass() == ProxyCacheException.class) {
                        player.getMediaPlayer().reset();
                        player.getMediaPlayer().setDataSource(url);
                    }
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            // After prepareAsync a nonzero speed is applied straight away through
            // setPlaybackSpeedIndex, which either sets it on the player or rebuilds the player.
            if (sync) {
                player.getMediaPlayer().prepare();
            } else {
                player.getMediaPlayer().prepareAsync();
                if (playbackSpeedIndex != 0) {
                    setPlaybackSpeedIndex(playbackSpeedIndex);
                }
            }

        } catch (Exception e) {
            System.gc();
        }
    }

    /**
     * The telephony service can be null on devices without it, and the listener is then not
     * registered.
     */
    private void registerPhoneListener() {
        phoneStateListener = new CallStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 0 without a player; the duration is read only once the player is prepared.
     */
    public final int getCurrentPosition() {
        return player.getMediaPlayer() != null ? player.getMediaPlayer().getCurrentPosition() : 0;
    }

    public final int getDuration() {
        return isPrepared ? player.getMediaPlayer().getDuration() : 0;
    }

    public final int getPlayMode() {
        return playMode;
    }

    /**
     * The mode is stored without range checks, so callers must pass one of the PLAY_MODE values.
     */
    public final void setPlayMode(int mode) {
        playMode = mode;
    }

    public final int getRepeatMode() {
        return repeatMode;
    }

    public final void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /**
     * Steps -2 to 5 map to 0.6x through 2.0x in 0.2 steps, with 0 as 1.0x. For example, 3 gives
     * 1.0 + 3 × 0.2 = 1.6 and the label "1.6x". Any other index falls back to 1.0x.
     */
    public static Pair<Float, String> getSpeedOption(int index) {
        float speedMod = 1.0f;
        String speedDesc = "1.0x";
        switch (index) {
            case -2:
                speedMod = 0.6f;
                speedDesc = "0.6x";
                break;
            case -1:
                speedMod = 0.8f;
                speedDesc = "0.8x";
                break;
            case 1:
                speedMod = 1.2f;
                speedDesc = "1.2x";
                break;
            case 2:
                speedMod = 1.4f;
                speedDesc = "1.4x";
                break;
            case 3:
                speedMod = 1.6f;
                speedDesc = "1.6x";
                break;
            case 4:
                speedMod = 1.8f;
                speedDesc = "1.8x";
                break;
            case 5:
                speedMod = 2.0f;
                speedDesc = "2.0x";
                break;

            case 0:
                speedMod = 1.0f;
                speedDesc = "1.0x";
                break;
        }

        return new Pair<Float, String>(speedMod, speedDesc);
    }

    /**
     * An index above 5 wraps to -2, so repeated increments cycle 5, 6 → -2. An index below -2 is
     * stored as is and plays at 1.0x. The index is stored before any rebuild so preparePlayer sees
     * it. Returns the label such as "0.8x".
     */
    public final String setPlaybackSpeedIndex(int index) {
        if (index > 5) {
            index = -2;
        }
        playbackSpeedIndex = index;
        Pair<Float, String> speedOption = getSpeedOption(index);
        float newSpeed = speedOption.first;
        if (playerNeedsReset) {
            if (player.getMediaPlayer().canSetSpeed()) {
                player.getMediaPlayer().setPlaybackSpeed(newSpeed);
            }
        } else {
            if (resetPlayer()) {
            }
        }
        return speedOption.second;
    }

    /**
     * Takes the same two paths as setPlaybackSpeedIndex, but returns true only when the speed was
     * set directly or the rebuilt player can change speed. For example, if direct changes are
     * allowed but canSetSpeed is false, it returns false.
     */
    private boolean applySpeed(float newSpeed) {
        boolean needNotify = false;
        if (playerNeedsReset) {
            if (player.getMediaPlayer().canSetSpeed()) {
                player.getMediaPlayer().setPlaybackSpeed(newSpeed);
                needNotify = true;
            }
        } else {
            if (resetPlayer()) {
                needNotify = true;
            }
        }
        return needNotify;
    }

    /**
     * Posts the first progress tick 300 ms later. When remoteClient exists it also pushes channel
     * and article titles to the lock screen and requests music focus, which requires
     * currentChannel and currentArticle to be set.
     */
    private void startProgressUpdates() {
        paused = false;
        notifyPending = false;
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        uiHandler.postDelayed(progressTask, 300);
        if (remoteClient != null) {
            MetadataEditor editor = remoteClient.editMetadata(true);

            if (currentChannel.title != null)
                editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                        currentChannel.title);
            if (currentArticle.title != null)
                editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                        currentArticle.title);
            editor.apply();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

        }
    }

    /**
     * Every stop path passes through here, so the play timer counts only time spent playing.
     */
    private void onPlaybackStopped() {
        paused = true;
        playTimer.pause();
    }

    /**
     * Does nothing before a sentence is reached, when the index is -1. The broadcast duration is
     * the gap to the next sentence: with timestamps_millisecond [0, 4000, 9500], index 1 gives
     * 5500 and the last index gives 0. The notification is rebuilt afterwards so it shows the new
     * line.
     */
    public final void highlightSentence() {
        if (currentArticle == null || currentSentenceIndex < 0) {
            return;
        }
        int sIndex = currentSentenceIndex;
        int frontSentenceDuration = 0;
        if (currentArticle.timestamps_millisecond.size() > sIndex + 1) {
            frontSentenceDuration = currentArticle.timestamps_millisecond.get(sIndex + 1) - currentArticle.timestamps_millisecond.get(sIndex);
        }
        if (currentArticle.timestamps.length > sIndex) {
            String intentName = "NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE";
            Intent i = new Intent(intentName);
            i.putExtra("index", sIndex).putExtra("timestamp", currentArticle.timestamps[sIndex])
                    .putExtra("duration", frontSentenceDuration).putExtra("title", currentArticle.title)
                    .putExtra("id", currentArticle.uuid);
            if (currentArticle.sentences.size() > sIndex) {
                i.putExtra("line", currentArticle.sentences.get(sIndex));
            }
            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(i);
        }
        showNotification();
    }

    /**
     * Pauses for a repeat gap, plays the alert and schedules studyRepeatTask after the interval
     * preference in seconds (default 5). With the level preference at its default of 3, calls 1
     * and 2 show the next-repeat toast and call 3 shows the done toast and resets the count. It
     * always returns true.
     */
    final boolean scheduleStudyRepeat() {
        player.getMediaPlayer().pause();
        pausedByUser = false;
        playAlertSound();

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        int repeatInterval = preference.getInt("key_studyRepeatInterval", 5);
        int repeatLevel = preference.getInt("key_studyRepeatLevel", 3);
        String text;
        repeatCount += 1;
        if (repeatCount < repeatLevel) {
            try {
                text = String.format(getString(ResourceIds.study_repeat_next), repeatInterval);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }

        } else {
            try {
                text = String.format(getString(ResourceIds.study_repeat_level_done), repeatInterval);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }

            repeatCount = 0;
        }

        progressHandler.removeCallbacks(studyRepeatTask);
        progressHandler.postDelayed(studyRepeatTask, repeatInterval * 1000);
        return true;
    }

    /**
     * The alert player is created once and rewound to 0 before each start, so every alert plays
     * from the beginning.
     */
    final void playAlertSound() {
        if (alertPlayer == null) {
            alertPlayer = MediaPlayer.create(this, RawIds.repeat_alert);
            alertPlayer.setLooping(false);
        }
        alertPlayer.seekTo(0);
        alertPlayer.start();
    }

    /**
     * Returns the sentence containing pos, meaning the last timestamp not greater than it. Past
     * the final timestamp it returns the last index, or one past it when the player has under 300
     * ms left; without a player it returns 0. With [0, 5000, 10000], pos 3000 gives 0, and pos
     * 12000 gives 2, or 3 near the end. The millisecond list must not be empty.
     */
    public final int findTimestampIndex(TingArticleModel item, int pos) {
        for (int i = 0; i < item.timestamps_millisecond.size(); i++) {
            if (pos < item.timestamps_millisecond.get(i)) {
                return Math.max(0, i - 1);
            }
        }
        int result = 0;
        if (pos > item.timestamps_millisecond.get(item.timestamps_millisecond.size() - 1) && player.getMediaPlayer() != null) {
            int remaining = player.getMediaPlayer().getDuration() - player.getMediaPlayer().getCurrentPosition();
            result = remaining < 300 ? item.timestamps_millisecond.size() : item.timestamps_millisecond.size() - 1;
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Tries article original, article thumbnail, channel original and channel thumbnail in turn,
     * skipping nulls and URLs containing "empty". Picasso fills the ImageView at once only when
     * the image is already in its memory cache, so a URL whose image is not ready yet falls
     * through to the next one and finally to the bundled default artwork.
     */
    private Bitmap loadArtwork() {
        Bitmap image = null;
        ImageView iv = new ImageView(getApplicationContext());

        if (currentArticle.image_url_origin != null
                && !currentArticle.image_url_origin.contains("empty")) {
            Picasso.with(getApplicationContext())
                    .load(currentArticle.image_url_origin).into(iv);
            if (iv.getDrawable() != null) {
                image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            }
        }

        if (image == null
                && currentArticle.image_url_thumbnail != null
                && !currentArticle.image_url_thumbnail.contains("empty")) {
            Picasso.with(getApplicationContext())
                    .load(currentArticle.image_url_thumbnail).into(iv);
            if (iv.getDrawable() != null) {
                image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            }
        }

        if (image == null
                && currentChannel.image_url_origin != null
                && !currentChannel.image_url_origin.contains("empty")) {
            Picasso.with(getApplicationContext()).load(currentChannel.image_url_origin).into(iv);
            if (iv.getDrawable() != null) {
                image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            }
        }

        if (image == null
                && currentChannel.image_url_thumbnail != null
                && !currentChannel.image_url_thumbnail.contains("empty")) {
            Picasso.with(getApplicationContext()).load(currentChannel.image_url_thumbnail).into(iv);
            if (iv.getDrawable() != null) {
                image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            }
        }

        if (image == null) {
            image = BitmapFactory.decodeResource(getResources(), DrawableIds.default_artwork);
        }
        return image;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Turns the player's buffering start and end events into local broadcasts so screens can show
     * or hide a loading state.
     */
    @Override
    public final boolean onInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {

            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_AUDIO_BUFFERING_START"));
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_AUDIO_BUFFERING_END"));
        }
        return false;
    }

    /**
     * For any code except -38 it shows a toast, resets the player and marks it unprepared, stops
     * the play timer and broadcasts a stopped state. Code -38 is ignored. The error is always
     * reported as handled.
     */
    @Override
    public final boolean onError(int what) {
        if (what != -38) {
            try {
                Toast.makeText(getApplicationContext(), getString(ResourceIds.play_error), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
            player.getMediaPlayer().reset();
            isPrepared = false;
            onPlaybackStopped();
            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_PLAY_STOPPTED"));
        }
        return true;
    }

    /**
     * The isPrepared guard means only the first completion after a prepare is acted on, because it
     * is cleared right away. With random mode and 5 articles, nextInt gives 0 to 4, the index
     * becomes -1 to 3, and playNext then plays 0 to 4. SINGLE prepares the same article again.
     */
    @Override
    public final void onPlayCompleted() {
        if (isPrepared) {
            onPlaybackStopped();
            player.getMediaPlayer().reset();
            isPrepared = false;

            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_PLAY_STOPPTED"));
            if (repeatMode == PLAY_MODE_NORMAL || repeatMode == PLAY_MODE_LOOP) {
                playNext();
            } else if (repeatMode == 3) {
                // random: playNext() increments the index again
                currentArticleIndex = new Random().nextInt(articles.size()) - 1;
                playNext();
            } else if (repeatMode == PLAY_MODE_SINGLE) {
                preparePlayer(false);
            }
        }
    }

    /**
     * Forwards the buffer percentage unchanged as an extra for progress bars.
     */
    @Override
    public final void onBufferingProgress(int percent) {
        Intent i = new Intent("KEY_NOTIFICATION_AUDIO_BUFFERING_PROGRESS");
        i.putExtra("percent", percent);
        LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(i);
    }

    @Override
    public final void onPrepareStart() {

    }


    /**
     * A pending seek for this article is resolved the same way as in openArticle. seekToTimestamp
     * then starts playback, because the freshly prepared player is not playing yet. A pending seek
     * for another article is discarded. Without a seek, autoPlayOnStart decides between starting
     * with the play timer or broadcasting a stopped state.
     */
    @Override
    public final void onPrepared() {
        isPrepared = true;
        if (pendingSeek != null) {
            if (currentArticle.uuid.equals(pendingSeek.first)) {
                if (pendingSeek.second.equals("last_position")) {
                    int sentIndex = findTimestampIndex(currentArticle, currentArticle.last_play_position);
                    if (sentIndex > 0 && sentIndex < currentArticle.timestamps.length) {
                        pendingSeek = new Pair<>(currentArticle.uuid, currentArticle.timestamps[sentIndex]);
                    } else {
                        pendingSeek = new Pair<>(currentArticle.uuid, "00:00");
                    }
                }
                seekToTimestamp(pendingSeek.second, true);
            }
            pendingSeek = null;
        } else if (autoPlayOnStart) {
            player.getMediaPlayer().start();
            startProgressUpdates();
            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_PLAY_STARTED"));
            playTimer.start();
        } else {
            LocalBroadcastManager.getInstance(JniApi.appcontext).sendBroadcast(new Intent("KEY_NOTIFICATION_PLAY_STOPPTED"));
        }
    }

    /**
     * Builds the ongoing player notification and makes the service foreground with it. Because
     * highlightSentence calls it on every sentence change, each call replaces the previous
     * notification under the same id. It does nothing when notifications are disabled or the
     * article has no title.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void showNotification() {
        if (currentArticle == null || currentArticle.title == null || !notificationEnabled)
            return;
        RemoteViews view = new RemoteViews(getApplicationContext().getPackageName(), LayoutRes.notification_player);
        Builder notificationBuilder = new Builder(getApplicationContext())
                .setSmallIcon(DrawableIds.notification_small_icon).setOngoing(true);
        notificationBuilder.mNotification.when = System.currentTimeMillis();
        Notification notification = notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX).setContentTitle(currentArticle.title).build();
        bindNotificationButtons(view);
        notification.contentView = view;

        // The big layout is used only on API 16 and later and only if the built notification
        // already has a bigContentView slot; that slot is then replaced with the service's own big
        // layout.
        boolean bigLayoutSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (bigLayoutSupported) {
            try {
                if (notification.bigContentView == null) {
                    bigLayoutSupported = false;
                }
            } catch (Exception e) {
            }
        }

        if (bigLayoutSupported) {
            try {
                RemoteViews bigView = new RemoteViews(getApplicationContext().getPackageName(), LayoutRes.notification_player_big);
                bindNotificationButtons(bigView);
                notification.bigContentView = bigView;

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                boolean showTrans = preferences.getBoolean("reader_setting_notification_show_trans", false);
                // With the translation preference on, the text is the sentence, a blank line, then
                // the matching translation line or the unavailable string; for example
                // "Hello.\n\n" followed by the translation. The translation button icon shows the
                // current on or off state.
                if (showTrans) {
                    String lineText = "";
                    if (currentArticle.sentences != null && currentSentenceIndex >= 0 && currentArticle.sentences.size() > currentSentenceIndex) {
                        lineText = currentArticle.sentences.get(currentSentenceIndex) + "\n\n";
                    }

                    if (currentArticle.translation_lines != null
                            && currentSentenceIndex >= 0
                            && currentArticle.translation_lines.size() > currentSentenceIndex) {
                        lineText += currentArticle.translation_lines.get(currentSentenceIndex).text;
                    } else {
                        lineText += getString(ResourceIds.translation_unavailable);
                    }
                    bigView.setTextViewText(AppResourceIds.notification_sentence_text, lineText);
                    bigView.setImageViewResource(AppResourceIds.notification_button_translation, DrawableIds.translation_on);
                } else {
                    if (currentArticle.sentences != null && currentSentenceIndex >= 0 && currentArticle.sentences.size() > currentSentenceIndex) {
                        bigView.setTextViewText(AppResourceIds.notification_sentence_text, currentArticle.sentences.get(currentSentenceIndex));
                    } else {
                        bigView.setTextViewText(AppResourceIds.notification_sentence_text, "");
                    }
                    bigView.setImageViewResource(AppResourceIds.notification_button_translation, DrawableIds.translation_off);
                }

            } catch (Exception e) {
            }
        }


        // Uses the same artwork chain as loadArtwork; an exception here only leaves the artwork
        // unset, and the rest of the notification is still built.
        try {
            Bitmap image = null;
            ImageView iv = new ImageView(getApplicationContext());

            if (currentArticle.image_url_origin != null && !currentArticle.image_url_origin.contains("empty")) {
                Picasso.with(getApplicationContext()).load(currentArticle.image_url_origin).into(iv);
                if (iv.getDrawable() != null) {
                    image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                }
            }

            if (image == null && currentArticle.image_url_thumbnail != null
                    && !currentArticle.image_url_thumbnail.contains("empty")) {
                Picasso.with(getApplicationContext()).load(currentArticle.image_url_thumbnail).into(iv);

                if (iv.getDrawable() != null) {
                    image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                }
            }

            if (image == null && currentChannel.image_url_origin != null && !currentChannel.image_url_origin.contains("empty")) {
                Picasso.with(getApplicationContext()).load(currentChannel.image_url_origin).into(iv);
                if (iv.getDrawable() != null) {
                    image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                }
            }

            if (image == null && currentChannel.image_url_thumbnail != null && !currentChannel.image_url_thumbnail.contains("empty")) {
                Picasso.with(getApplicationContext()).load(currentChannel.image_url_thumbnail).into(iv);
                if (iv.getDrawable() != null) {
                    image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                }
            }

            if (image == null) {
                image = BitmapFactory.decodeResource(getResources(), DrawableIds.default_artwork);
            }

            notification.contentView.setImageViewBitmap(AppResourceIds.notification_album_art, image);
            if (bigLayoutSupported) {
                notification.bigContentView.setImageViewBitmap(AppResourceIds.notification_album_art, image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exactly one of play and pause is visible, in both layouts, chosen by whether the player
        // is running right now.
        if (!player.isPlaying()) {
            notification.contentView.setViewVisibility(AppResourceIds.notification_button_pause, View.GONE);
            notification.contentView.setViewVisibility(AppResourceIds.notification_button_play, View.VISIBLE);
            if (bigLayoutSupported) {
                notification.bigContentView.setViewVisibility(AppResourceIds.notification_button_pause, View.GONE);
                notification.bigContentView.setViewVisibility(AppResourceIds.notification_button_play, View.VISIBLE);
            }
        } else {
            notification.contentView.setViewVisibility(AppResourceIds.notification_button_pause, View.VISIBLE);
            notification.contentView.setViewVisibility(AppResourceIds.notification_button_play, View.GONE);
            if (bigLayoutSupported) {
                notification.bigContentView.setViewVisibility(AppResourceIds.notification_button_pause, View.VISIBLE);
                notification.bigContentView.setViewVisibility(AppResourceIds.notification_button_play, View.GONE);
            }
        }
        notification.contentView.setTextViewText(AppResourceIds.notification_article_title, currentArticle.title);
        notification.contentView.setTextViewText(AppResourceIds.notification_channel_title, currentChannel.title);
        if (bigLayoutSupported) {
            notification.bigContentView.setTextViewText(AppResourceIds.notification_article_title, currentArticle.title);
            notification.bigContentView.setTextViewText(AppResourceIds.notification_channel_title, currentChannel.title);
        }
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        // FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so tapping always
        // opens the reader on the article being played now.
        Intent foreground = new Intent(getBaseContext(), TingReaderActivity.class);
        foreground.putExtra("articleId", currentArticle.uuid);
        notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, foreground, PendingIntent.FLAG_UPDATE_CURRENT);
        startForeground(notificationId, notification);
    }

    /**
     * Each button sends its own action. All use request code 0, but PendingIntents with different
     * actions are treated as distinct, so they do not overwrite one another.
     */
    public final void bindNotificationButtons(RemoteViews view) {
        Intent buttonIntent = new Intent("com.altatro.ting.notification_prevline");
        Intent buttonIntent3 = new Intent("com.altatro.ting.notification_nextline");
        Intent buttonIntent2 = new Intent("com.altatro.ting.notification_pause");
        Intent buttonIntent5 = new Intent("com.altatro.ting.notification_play");
        Intent buttonIntent6 = new Intent("com.altatro.ting.notification_close");
        Intent buttonIntent4 = new Intent("com.altatro.ting.notification_translation");

        PendingIntent pendingbuttonIntent = PendingIntent
                .getBroadcast(getApplicationContext(), 0, buttonIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(AppResourceIds.notification_button_prev_line, pendingbuttonIntent);
        PendingIntent pendingbuttonIntent2 = PendingIntent.getBroadcast(
                getApplicationContext(), 0, buttonIntent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(AppResourceIds.notification_button_pause, pendingbuttonIntent2);
        PendingIntent pendingbuttonIntent4 = PendingIntent
                .getBroadcast(getApplicationContext(), 0, buttonIntent3,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(AppResourceIds.notification_button_next_line, pendingbuttonIntent4);
        PendingIntent pendingbuttonIntent5 = PendingIntent.getBroadcast(
                getApplicationContext(), 0, buttonIntent5,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(AppResourceIds.notification_button_play, pendingbuttonIntent5);
        PendingIntent pendingbuttonIntent6 = PendingIntent.getBroadcast(
                getApplicationContext(), 0, buttonIntent6,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(AppResourceIds.notification_button_close, pendingbuttonIntent6);
        PendingIntent traslationIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, buttonIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(AppResourceIds.notification_button_translation, traslationIntent);
    }

    /**
     * Same registration as in onStartCommand: the client is created only once and the transport
     * flags are set on every call.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerMediaButton() {
        mediaButtonReceiver = new ComponentName(getApplicationContext(), new TingBroardcastReceiver().getReceiverName());

        try {
            if (remoteClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mediaButtonReceiver);
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);

                // create and register the remote control client
                remoteClient = new RemoteControlClient(mediaPendingIntent);

                audioManager.registerRemoteControlClient(remoteClient);
            }

            remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                    RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                    RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
        } catch (Exception e) {
        }
    }

    /**
     * Same metadata and focus steps as the remote-client block in startProgressUpdates, without
     * scheduling a progress tick.
     */
    @SuppressLint("NewApi")
    private void updateLockScreenMetadata() {
        if (remoteClient != null) {
            MetadataEditor editor = remoteClient.editMetadata(true);


            if (currentChannel.title != null)
                editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, currentChannel.title);
            if (currentArticle.title != null)
                editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, currentArticle.title);

            editor.apply();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        }
    }

    /**
     * Logs the play and read durations of the current article and saves its last play position.
     */
    private void saveStudyStats() {
        if (currentArticle == null)
            return;
        String studyLog;
        // Elapsed values are divided by 1000 and truncated; read time is capped at twice the play
        // time. For example, 95400 gives 95 and 400 reads as 190. Nothing is logged unless
        // playTimer has run and one of the two values is positive, and the upload is attempted
        // only for a logged-in user.
        if (playTimer.elapsed() != 0) {
            SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int playTime = (int) (playTimer.elapsed() / 1000);
            int stopTime = (int) (readTimer.elapsed() / 1000);
            stopTime = Math.min(stopTime, playTime * 2);
            if (playTime > 0 || stopTime > 0) {
                studyLog = String.format("{'key':'play','value':{'id':'%s','playduration':'%s','readduration':'%s',opentime:'%s'}}",
                        currentArticle.uuid, playTime, stopTime, dateformat1.format(new Date()));
                TingDataStore.logMessage(getContentResolver(), studyLog);
                if (UserManager.isLoggedIn())
                    TingApi.sharedInstance().uploadMediaLog();
            }
        }

        // The position is saved only while a media player still exists, which is why onDestroy
        // calls this before releasing it.
        if (player != null && player.getMediaPlayer() != null) {
            currentArticle.last_play_position = player.getMediaPlayer().getCurrentPosition();
            TingDataStore.savePlayPosition(getContentResolver(), currentArticle);
        }
        // Both timers are reset on every call, even when nothing was logged, so the next article
        // starts counting from zero.
        playTimer.reset();
        readTimer.reset();
    }
}
