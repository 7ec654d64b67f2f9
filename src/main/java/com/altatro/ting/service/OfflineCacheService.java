/*
 * Downloads offline articles one at a time in the background and reports progress in a
 * notification. Each intent that arrives while idle marks the shared downloadState active, starts
 * a periodic progress refresh on handler and calls startDownload. startDownload caches the next
 * pending article, and its completion callback calls startDownload again on a new thread. The
 * chain ends when no article remains, when Wi-Fi is required but absent, or when stopDownload sets
 * the state to idle, and each of these exits shows a summary notification. The static progress,
 * currentArticle and downloadState are shared between the progress listener, the refresh runnable
 * and static callers.
 */
package com.altatro.ting.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.ProgressListener;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.ui.ChannelListActivity;
import com.altatro.ting.util.MediaCacheManager;

import java.util.concurrent.atomic.AtomicInteger;

public class OfflineCacheService extends IntentService {

    public static String lastTitle;
    /**
     * Percentage from 0 to 100 for the current article, written by the progress listener and read
     * by progressRunnable for the notification bar.
     */
    public static int progress;

    NotificationManager notificationManager;
    /**
     * The progress notification and the summary both use this id, so the summary replaces the
     * progress notification instead of adding a second one.
     */
    int notificationId = 889;
    /**
     * Number of articles still waiting, recounted each time startDownload picks an article.
     */
    int pendingCount;
    /**
     * Successful downloads in this service instance; it only grows, and it decides whether the
     * summary reports a finished run.
     */
    int finishedCount;
    /**
     * Static so that the static refreshIfCurrent can compare against the article being cached.
     */
    private static TingArticleModel currentArticle;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * Shared across threads and with callers of stopDownload; setting it to STATE_IDLE makes the
     * next startDownload step stop.
     */
    public static AtomicInteger downloadState = new AtomicInteger(STATE_IDLE);

    public OfflineCacheService() {
        super("altatro_ting_offline_cache");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent that arrives while a chain is already active does nothing, so repeated
        // requests do not start a second chain.
        if (downloadState.get() != STATE_ACTIVE) {
            downloadState.set(STATE_ACTIVE);
            // The first refresh runs after 300 ms, and progressRunnable then reschedules itself
            // every 500 ms.
            handler.postDelayed(progressRunnable, 300L);
            startDownload();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the service; it runs both the refresh loop
     * and the final summary notification.
     */
    Handler handler = new Handler();
    // Refreshes the progress notification while a download is active
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingCount > 0 && downloadState.get() == STATE_ACTIVE) {
                Intent intent = new Intent(getApplicationContext(), ChannelListActivity.class);
                intent.putExtra("listType", 1);
                intent.putExtra("title", getString(ResourceIds.offlineListTitle));
    
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getBaseContext()).setSmallIcon(DrawableIds.offlineProgressIcon)
                                .setContentTitle(getString(ResourceIds.offlineProgressLabel))
                                .setContentText(String.format(getString(ResourceIds.offlineProgressFormat), pendingCount))
                                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0))
                                .setProgress(100, progress, false);
    
                notificationManager.notify(notificationId, mBuilder.build());
            }

            // Rescheduling stops once the state goes idle, which ends the refresh loop.
            if (downloadState.get() == STATE_ACTIVE) {
                handler.postDelayed(progressRunnable, 500L);
            }
        }
    };

    /**
     * Runs one step of the chain: it checks the stop conditions, picks the next article and starts
     * caching it, and the completion callback then runs the next step.
     */
    final void startDownload() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.download_article_start"));
        // Checked at every step, so losing Wi-Fi between articles stops the chain before the next
        // article starts.
        if (isWifiRestricted()) {
            stopDownload();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.download_stopped_nowifi"));
            showDownloadNotification();
            return;
        }
        // downloadState is set active before the first call, so this branch is reached only after
        // stopDownload has run during the chain.
        if (downloadState.get() == OfflineCacheService.STATE_IDLE) {
            stopDownload();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.altatro.download_stopped"));
            showDownloadNotification();
            return;
        }
        currentArticle = TingDataStore.getNextOfflineArticle(getContentResolver());
        pendingCount = TingDataStore.countArticles(getContentResolver());
        // With no article left, going idle stops the refresh loop, and the summary reports what
        // was finished.
        if (currentArticle == null) {
            downloadState.set(STATE_IDLE);
            showDownloadNotification();
        } else {
            // Reset so the bar does not show the previous article's percentage while the new one
            // starts.
            progress = 0;
            TingDataStore.cacheArticleWithRetry(
                getContentResolver(),
                currentArticle,
                new StatusCallback() {
                    @Override
                    public final void onComplete( boolean success, String status )
                    {
                        if( success )
                        {
                            // Counted only on success; a failed article still lets the chain move
                            // on to the next one.
                            finishedCount++;
                            LocalBroadcastManager.getInstance( getBaseContext() ).sendBroadcast( new Intent( "com.altatro.article_download_finish" ) );
                        }
                        // Continue with the next article off the callback thread
                        new Thread( new Runnable() {
                            @Override
                            public final void run()
                            {
                                startDownload();
                            }
                        } ).start();
                    }
                },
                new ProgressListener() {
                    @Override
                    public final void onProgress( long read, long total )
                    {
                        // Progress is tracked only for bodies over 100 KiB. For example, 51200 of
                        // 204800 bytes gives 25, while a 50 KiB body leaves progress at 0.
                        if( total > 100 * 1024 )
                        {
                            progress = (int)( 100.0 * read / total );
                        }
                    }
                }
            );
        }
    }

    /**
     * Chooses the summary text. Work left over, as after a stop, takes priority over the finished
     * message, and if neither applies no notification is posted.
     */
    public final void showDownloadNotification() {
        Intent intent = new Intent(getApplicationContext(), ChannelListActivity.class);
        intent.putExtra("listType", 1);
        intent.putExtra("title", getString(ResourceIds.offlineListTitle));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext()).setSmallIcon(DrawableIds.offlineDoneIcon).setContentText(getString(ResourceIds.offlineSummary))
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));

        if (pendingCount > 0) {
            mBuilder.setContentTitle(getString(ResourceIds.offlineRemainingText));
            // A toast needs a looper thread, but this method runs on the download threads, so the
            // toast is posted to the main looper.
            new Handler(getBaseContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), getString(ResourceIds.offlineRemainingToast), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (finishedCount > 0) {
            mBuilder.setContentTitle(getString(ResourceIds.offlineFinishedText));
            new Handler(getBaseContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), getString(ResourceIds.offlineFinishedToast), Toast.LENGTH_SHORT).show();
                }
            });
            // Sent only when nothing is pending and at least one article was cached.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.altatro.download_article_finish"));
        }
        if (finishedCount > 0 || pendingCount > 0) {
            // Posted to the same handler as the progress refresh, so it is always shown last.
            final Notification notification = mBuilder.build();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationManager.notify(notificationId, notification);
                }
            });
        }
    }

    public final boolean isWifiRestricted() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // The Wi-Fi-only preference defaults to true, so downloads need Wi-Fi unless the
        // preference has been turned off.
        return p.getBoolean("Key_Subscribe_Wifi_Only", true) && !MediaCacheManager.isWifiConnected(this);
    }

    /**
     * Cancels the running download only when the given article is the one being cached, compared
     * by uuid; the state stays active.
     */
    public static void refreshIfCurrent(TingArticleModel article) {
        if (currentArticle != null && article != null && article.uuid.equals(currentArticle.uuid)) {
            TingApi.sharedInstance();
            TingApi.cancelDownloads();
        }
    }

    /**
     * The state is set to idle before cancelling, so the next startDownload step takes the idle
     * branch and reports the stop.
     */
    public static void stopDownload() {
        downloadState.set(STATE_IDLE);
        TingApi.sharedInstance();
        TingApi.cancelDownloads();
    }
}
