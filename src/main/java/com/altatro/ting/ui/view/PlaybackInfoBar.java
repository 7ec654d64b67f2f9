/*
 * Shows a bar with the title and current sentence of what is being played, plus a play/pause
 * button. Playback state lives in static fields, so every bar instance shows the same title, line
 * and icon. The broadcast receiver updates that state from local broadcasts sent during playback,
 * and onAttachedToWindow or refresh redraw the views from it. When nothing has played yet, the bar
 * offers the last opened article with a resume hint. Tapping the button broadcasts play or pause,
 * tapping the body opens the reader, and bindPlayer and unbindPlayer manage a service connection.
 */
package com.altatro.ting.ui.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.service.MediaPlayerBinder;
import com.altatro.ting.service.MediaPlayerService;
import com.altatro.ting.ui.TingReaderActivity;

public class PlaybackInfoBar extends LinearLayout implements View.OnClickListener {

    ImageView playButton;
    MarqueeText lineView;
    TextView titleView;

    // Playback state is shared by every info bar instance
    static String currentLine, currentTitle, currentArticleId;
    static int currentDuration;
    static boolean playing;
    /**
     * Set to true once the bar has been shown; nothing here resets it, so later bars stay visible
     * even when playback has stopped.
     */
    private static boolean barShown;
    /**
     * Records whether bindService was called, so unbindPlayer calls unbindService only after a
     * bind.
     */
    private boolean bound;

    private LayoutInflater inflater;

    /**
     * Copies playback data from the broadcast into the shared static fields first, then updates
     * this instance's views, so bars attached later can redraw from the same state.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String what = intent.getAction();

            // Both actions carry duration, title, line and id extras; a missing duration reads as
            // 0.
            if (what.equals("NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE") || what.equals("NOTIFICATION_PLAY_RESOURCE_PREPARED")) {
                currentDuration = intent.getIntExtra("duration", 0);
                currentTitle = intent.getStringExtra("title");
                currentLine = intent.getStringExtra("line");
                currentArticleId = intent.getStringExtra("id");
                titleView.setText(currentTitle);
                showLine(currentDuration, currentLine);

                setVisibility(View.VISIBLE);

                // Only a highlighted sentence proves audio is running; a prepared resource shows
                // its data but leaves the button icon alone.
                if (what.equals("NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE") && !playing) {
                    playing = true;
                    playButton.setImageResource(DrawableIds.pauseIcon);
                }

            } else if (what.equals("KEY_NOTIFICATION_PLAY_STARTED")) {
                playing = true;
                setVisibility(View.VISIBLE);
                playButton.setImageResource(DrawableIds.pauseIcon);
                lineView.startScroll();

            } else if (what.equals("KEY_NOTIFICATION_PLAY_STOPPTED")) {
                playButton.setImageResource(DrawableIds.playIcon);
                playing = false;
                lineView.stopScroll();
            }
        }

    };

    public PlaybackInfoBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        inflater = LayoutInflater.from(context);
        initViews();
    }

    public PlaybackInfoBar(Context context) {
        super(context);

        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Inflating with attach set to true adds the layout as children of this bar. The play button
     * and the body both route clicks to onClick, which tells them apart by view id.
     */
    public final void initViews() {
        View root = inflater.inflate(LayoutRes.playbackInfoBar, this, true);

        playButton = (ImageView) root.findViewById(AppResourceIds.playButton);
        lineView = (MarqueeText) root.findViewById(AppResourceIds.lineText);
        titleView = (TextView) root.findViewById(AppResourceIds.titleText);

        root.findViewById(AppResourceIds.playButton).setOnClickListener(this);
        root.findViewById(AppResourceIds.infoBarBody).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Redraws from the static state so a bar created on a new screen matches the bars already
        // shown.
        titleView.setText(currentTitle);
        showLine(currentDuration, currentLine);

        // A bar that has been shown once stays visible; otherwise it appears only if playback is
        // running or a last opened article exists.
        if (barShown || playing) {
            barShown = true;
            setVisibility(View.VISIBLE);

            if (playing)
                playButton.setImageResource(DrawableIds.pauseIcon);
        } else {

            // Nothing played yet: offer the last opened article
            TingArticleModel article = TingDataStore.getLastOpenedArticle(getContext().getContentResolver());
            if (article != null) {
                barShown = true;
                setVisibility(View.VISIBLE);

                currentTitle = article.title;
                currentLine = getContext().getString(ResourceIds.resumeHint);
                currentArticleId = article.uuid;
                titleView.setText(currentTitle);
                showLine(0, currentLine);
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE");
        intentFilter.addAction("KEY_NOTIFICATION_PLAY_STARTED");
        intentFilter.addAction("KEY_NOTIFICATION_PLAY_STOPPTED");
        intentFilter.addAction("NOTIFICATION_PLAY_RESOURCE_PREPARED");
        // The receiver is unregistered in onDetachedFromWindow, so this bar reacts to playback
        // broadcasts only while attached.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Repeats the attach steps: redraws from the static state, picks the last opened article when
     * nothing has played, and registers the receiver.
     */
    public final void refresh() {

        titleView.setText(currentTitle);
        showLine(currentDuration, currentLine);

        if (barShown || playing) {
            barShown = true;
            setVisibility(View.VISIBLE);

            if (playing)
                playButton.setImageResource(DrawableIds.pauseIcon);
        } else {

            TingArticleModel article = TingDataStore.getLastOpenedArticle(getContext().getContentResolver());
            if (article != null) {
                barShown = true;
                setVisibility(View.VISIBLE);

                currentTitle = article.title;
                currentLine = getContext().getString(ResourceIds.resumeHint);
                currentArticleId = article.uuid;
                titleView.setText(currentTitle);
                showLine(0, currentLine);
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE");
        intentFilter.addAction("KEY_NOTIFICATION_PLAY_STARTED");
        intentFilter.addAction("KEY_NOTIFICATION_PLAY_STOPPTED");
        intentFilter.addAction("NOTIFICATION_PLAY_RESOURCE_PREPARED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);

    }

    MediaPlayerService mediaService;

    /**
     * Per-instance memory of the last text passed to the marquee.
     */
    private String lastLine = "";

    final void showLine(int duration, String line) {
        // A null line is ignored, and a line equal to the last one skips both view calls. For
        // example, two highlight broadcasts carrying the same sentence update the marquee only
        // once.
        if (line == null || lastLine.equals(line))
            return;

        lastLine = line;

        // The resume hint passes 0 here, while broadcast lines pass the duration extra.
        lineView.setContainerWidth(duration);
        lineView.setText(line);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MediaPlayerBinder binder = (MediaPlayerBinder) service;
            mediaService = binder.getService();

            // Calls highlightSentence only when the service's player is already playing.
            if (mediaService != null && mediaService.player.isPlaying()) {
                mediaService.highlightSentence();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaService = null;
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.playButton) {
            // The icon and scroll change at once rather than waiting for the stopped broadcast;
            // that broadcast later sets the same state again.
            if (playing) {
                Intent intent = new Intent("com.altatro.ting.notification_pause");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                playButton.setImageResource(DrawableIds.playIcon);
                lineView.stopScroll();
                playing = false;
            } else {
                // The hint line means nothing is loaded yet, so open the article instead
                if (getContext().getString(ResourceIds.resumeHint).equals(currentLine)) {
                    openArticle();
                    return;
                }

                Intent intent = new Intent("com.altatro.ting.notification_play");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                playButton.setImageResource(DrawableIds.pauseIcon);
                lineView.startScroll();
                playing = true;
            }
        } else if (id == AppResourceIds.infoBarBody) {
            openArticle();
        }
    }

    private void openArticle() {
        // An empty or null id means no article is known, so the tap does nothing.
        if (!TextUtils.isEmpty(currentArticleId)) {
            Intent intent = new Intent(getContext(), TingReaderActivity.class);
            intent.putExtra("articleId", currentArticleId);
            intent.putExtra("fromInfoBar", true);
            // A paused or idle bar asks the reader to start from the last position; while playing,
            // the extra is left out.
            if (!playing) {
                intent.putExtra("timestamp", "last_position");
            }
            getContext().startActivity(intent);
        }
    }

    final void bindPlayer() {
        Intent service = new Intent(getContext(), MediaPlayerService.class);
        getContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        // Set right after bindService so a later unbindPlayer releases this connection once and
        // then clears the flag.
        bound = true;
    }

    final void unbindPlayer() {
        // Guards against unbinding when no bind was made or when unbindPlayer is called twice.
        if (bound) {
            getContext().unbindService(serviceConnection);
            bound = false;
        }
    }

}
