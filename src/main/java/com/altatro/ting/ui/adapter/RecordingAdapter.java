/*
 * Drives a ListView of an article's sentence recordings, where the one row at selectedPosition is
 * expanded to show its score, translation and buttons, and every other row is collapsed. Three
 * exclusive actions run from the selected row: playing that sentence of the article through the
 * activity's player service, speech evaluation (a SpeechEvaluator for English, a SpeechHelper
 * otherwise), and playback of a recorded file with a private MediaPlayer. The mode field says
 * which action is running, activePosition remembers the row that started it, and progressUpdater
 * polls every 500 ms to fill that row's progress bar and to stop the action once its player goes
 * silent. getView stores the selected row's holder in currentHolder, which the start and stop
 * methods use without a null check, so the selected row must have been bound before any of them is
 * called.
 */
package com.altatro.ting.ui.adapter;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.altatro.speech.SpeechHelper;
import com.altatro.ting.AttrIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.io.model.RecordingModel;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.RepeatActivity;
import com.altatro.ting.util.ToastUtil;
import com.altatro.ting.util.MediaCacheManager;
import com.iflytek.cloud.SpeechEvaluator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RecordingAdapter extends BaseAdapter {
	/**
	 * Values for mode; playArticleSentence and playRecording both call stopCurrentCommand before
	 * setting their own mode, so starting one of them ends whatever was running.
	 */
	final private int MODE_IDLE = 0;
	final private int MODE_PLAY_ARTICLE = 1;
	final private int MODE_EVALUATE = 2;
	final private int MODE_PLAY_RECORDING = 3;
	private LayoutInflater inflater;

	RepeatActivity activity;
	public List<RecordingModel> recordings;
	TingArticleModel article;
	ListView listView;
	/**
	 * Row that is drawn expanded; the first sentence is selected until the user taps another.
	 */
	int selectedPosition = 0;
	int mode = 0;

	/**
	 * Only one of evaluator and recognizer is created, depending on the app language, so code that
	 * touches them checks for null first.
	 */
	SpeechEvaluator evaluator;
	SpeechHelper recognizer;
	boolean isEnglish;

	/**
	 * A new player is built for each playRecording call and released in stopRecordingPlayback.
	 */
	MediaPlayer mediaPlayer;
	// Updates the progress bar of the active item every 500 ms while playing
	Runnable progressUpdater = new Runnable() {
		// In article mode the sentence spans from its own timestamp to the next one, or to
		// article.duration for the last sentence; e.g. timestamps [0, 4000, 9000], selected 1,
		// position 6000 gives 100*2000/5000 = 40. The p2 != p1 test avoids dividing by zero, and
		// the activePosition test keeps progress off a row that was selected after playback began.
		// Recording mode works the same way; 1500 of 6000 ms gives 25.
		public final void run() {
			String tag = "run " + mode;
			if (mode == MODE_PLAY_ARTICLE) {
				if (selectedPosition < article.timestamps_millisecond.size()) {
					int p1 = (article.timestamps_millisecond)
							.get(selectedPosition).intValue();
					int p2 = article.duration;
					if (selectedPosition + 1 < article.timestamps_millisecond
							.size())
						p2 = (article.timestamps_millisecond)
								.get(selectedPosition + 1).intValue();
					int position = activity.playerService.player.getMediaPlayer().getCurrentPosition();
					if (p2 != p1 && activePosition == selectedPosition)
						currentHolder.progressBar
								.setProgress(100 * (position - p1) / (p2 - p1));
					if (!activity.playerService.player.getMediaPlayer().isPlaying())
						stopArticlePlayback();
				}
			} else if (mode == MODE_PLAY_RECORDING && mediaPlayer != null) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (duration > 0 && activePosition == selectedPosition)
					currentHolder.progressBar.setProgress(100 * position
							/ duration);
				if (!mediaPlayer.isPlaying())
					stopRecordingPlayback();
			}
			// resetPlayback clears progressRunning, so the chain of reposts ends at the next tick.
			if (progressRunning)
				handler.postDelayed(this, 500L);
		}
	};
	boolean progressRunning;
	/**
	 * new Handler() binds to the Looper of the thread that builds the adapter, so progressUpdater
	 * runs on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Reassigned whenever getView or bindSelectedItem binds the selected position.
	 */
	RecordingViewHolder currentHolder;
	/**
	 * -1 means no action is running for any row.
	 */
	int activePosition = -1;

	public RecordingAdapter(RepeatActivity activity, TingArticleModel article,
			ListView listView) {
		this.article = article;
		recordings = new ArrayList();
		this.activity = activity;
		this.listView = listView;
		inflater = LayoutInflater.from(activity);
		// The app_language string resource picks the engine; only the value "en" creates the
		// evaluator, and the null argument means no init listener is passed.
		if (this.activity.getString(ResourceIds.app_language).equals("en")) {
		    isEnglish = true;
			evaluator = SpeechEvaluator.createEvaluator(this.activity, null);
		} 
		else 
			this.recognizer = new SpeechHelper();
	}

	/**
	 * Must only be called in English mode, because it uses evaluator without a null check. Returns
	 * the temporary PCM path that the evaluator will write to, or null when external storage is
	 * not mounted.
	 */
	String createRecognizer() {
		evaluator.setParameter("language", "en_us");
		evaluator.setParameter("category", "read_sentence");
		evaluator.setParameter("text_encoding", "utf-8");
		// Silence timeouts in milliseconds before speech starts and after it ends; a
		// speech_timeout of -1 sets no overall limit.
		evaluator.setParameter("vad_bos", "5000");
		evaluator.setParameter("vad_eos", "1800");
		evaluator.setParameter("speech_timeout", "-1");
		evaluator.setParameter("result_level", "complete");
		String filePath = null;
		// If storage is not mounted, ise_audio_path is never set, so the null return tells the
		// caller that no audio file will exist.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filePath = MediaCacheManager.getTempPcmPath();
			evaluator.setParameter("ise_audio_path", filePath);
		} 
		return filePath;
	}

	public final int getCount() {
		return recordings.size();
	}

	public final Object getItem(int position) {
		// An empty list yields null, but any other out-of-range position still throws from
		// List.get.
		if (recordings.size() == 0)
			return null;
		return recordings.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows get their holder back from the view tag. Click listeners are bound again on
	 * every call because a recycled view may now stand for a different position.
	 */
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		final RecordingViewHolder recordingViewHolder;
		if (convertView == null) {
			recordingViewHolder = new RecordingViewHolder(this, convertView = inflater
					.inflate(LayoutRes.item_recording,
							parent, false));
			convertView.setTag(recordingViewHolder);
		} else {
			recordingViewHolder = (RecordingViewHolder) convertView.getTag();
		}
		RecordingModel recording = recordings.get(position);
		recordingViewHolder.bindClickListeners(position, recording);
		// 点击每个句子跳出的内容
		convertView.setOnClickListener(new OnClickListener() {
			public final void onClick(View v) {
				// Tapping a new row cancels a running evaluation on the old row (through the old
				// currentHolder) before the selection moves. The notifyDataSetChanged in
				// setSelectedPosition then rebinds every row, and the result panel slides up 200
				// px over 300 ms.
				if (selectedPosition != position) {
					stopEvaluation(false);
					setSelectedPosition(position);
					TranslateAnimation slideIn = new TranslateAnimation(
							0.0F, 0.0F, 200.0F, 0.0F);
					slideIn.setDuration(300L);
					recordingViewHolder.resultLayout
							.setAnimation(slideIn);
					recordingViewHolder.resultLayout.setVisibility(View.VISIBLE);
					listView.smoothScrollToPosition(position);
				}
			}
		});
		
		// Both branches set every view field, so a recycled view keeps no state from the row it
		// showed before.
		if (selectedPosition == position) {
			currentHolder = recordingViewHolder;
			// A scored, coloured rendering of the sentence takes the place of its plain text once
			// it exists.
			if (recording.getColorfulResult() != null) {
				recordingViewHolder.contentText.setText(recording
						.getColorfulResult());
			} else {
				recordingViewHolder.contentText.setText(recording.text);
			}
			if(TextUtils.isEmpty(recording.translation))
			{
				recordingViewHolder.subtitleText.setVisibility(View.GONE);
			}
			else
			{
				recordingViewHolder.subtitleText.setVisibility(View.VISIBLE);
				recordingViewHolder.subtitleText.setText(recording.translation);
			}
			// A score of 0 or below counts as unscored; INVISIBLE rather than GONE keeps the
			// icon's space in the layout.
			if (recording.score > 0) {
				setScoreIcon(recording.score,recordingViewHolder.scoreIcon);
				recordingViewHolder.scoreText
						.setText(String.valueOf(recording.score));
				recordingViewHolder.scoreIcon.setVisibility(View.VISIBLE);
			} else {
				recordingViewHolder.scoreText.setText("");
				recordingViewHolder.scoreIcon.setVisibility(View.INVISIBLE);
			}
			recordingViewHolder.resultLayout.setVisibility(View.VISIBLE);
			recordingViewHolder.volumeIcon
					.setImageResource(DrawableIds.volume_1);
			recordingViewHolder.statusIcon
					.setImageResource(DrawableIds.record_start);
			recordingViewHolder.animationIcon.clearAnimation();
			recordingViewHolder.animationIcon.setVisibility(View.INVISIBLE);
			recordingViewHolder.progressBar.setProgress(0);
			// The live recording view is shown only while an evaluation is running on this same
			// row.
			if ((this.mode == MODE_EVALUATE)
					&& (this.activePosition == this.selectedPosition)) {
				recordingViewHolder.showRecording(recording);
			}
			// A green play button marks a sentence whose segment MP3 is already cached for this
			// article and index.
			String segmentFilePath = MediaCacheManager.getSegmentMp3Path(
					article.uuid, position);
			if (new File(segmentFilePath).exists()) {
				recordingViewHolder.actionButton.setImageResource(DrawableIds.play_green);
			} else {
				recordingViewHolder.actionButton
						.setImageResource(DrawableIds.play_white);
			}
			if ((this.mode == MODE_PLAY_RECORDING)
					&& (this.activePosition == this.selectedPosition)) {
				recordingViewHolder.actionButton.setSelected(true);
			} else {
				recordingViewHolder.actionButton.setSelected(false);
			}
			if ((this.mode == MODE_PLAY_ARTICLE)
					&& (this.activePosition == this.selectedPosition)) {
				recordingViewHolder.playButton.setSelected(true);
			} else {
				recordingViewHolder.playButton.setSelected(false);
			}
			// The selection colour comes from a theme attribute; with resolveRefs true,
			// background.data holds the final colour value.
			TypedValue background = new TypedValue();
			activity.getTheme().resolveAttribute(AttrIds.selectedItemBackground, background,
					true);
			convertView.setBackgroundColor(background.data);
		} else {
			String tag = "getUnSelectedView" + mode;
			if (recording.getColorfulResult() != null) {
				recordingViewHolder.contentText.setText(recording
						.getColorfulResult());
			} else {
				recordingViewHolder.contentText.setText(recording.text);
			}
			if(TextUtils.isEmpty(recording.translation))
			{
				recordingViewHolder.subtitleText.setVisibility(View.GONE);
			}
			else
			{
				recordingViewHolder.subtitleText.setVisibility(View.VISIBLE);
				recordingViewHolder.subtitleText.setText(recording.translation);
			}
			// Collapsed rows always use the default score icon; the colour that depends on the
			// score appears only on the selected row.
			if (recording.score > 0) {
				recordingViewHolder.scoreIcon.setImageResource(DrawableIds.score_default);
				recordingViewHolder.scoreText
						.setText(String.valueOf(recording.score));
				recordingViewHolder.scoreIcon.setVisibility(View.VISIBLE);
			} else {
				recordingViewHolder.scoreText.setText("");
				recordingViewHolder.scoreIcon.setVisibility(View.INVISIBLE);
			}
			recordingViewHolder.volumeIcon
					.setImageResource(DrawableIds.volume_1);
			recordingViewHolder.statusIcon
					.setImageResource(DrawableIds.record_start);
			recordingViewHolder.animationIcon.clearAnimation();
			recordingViewHolder.animationIcon.setVisibility(View.INVISIBLE);
			recordingViewHolder.resultLayout.setVisibility(View.GONE);
			TypedValue background = new TypedValue();
			activity.getTheme().resolveAttribute(AttrIds.itemBackground, background,
					true);
			convertView.setBackgroundColor(background.data);
		}
		return convertView;
	}
	
	/**
	 * 未选中句子
	 */
	private void bindUnselectedItem(View itemView,
			final RecordingViewHolder holder,
			RecordingModel recording) {
		
		String tag = "getUnSelectedView" + mode;
		if (recording.getColorfulResult() != null) {
			holder.contentText
					.setText(recording.getColorfulResult());
		} else {
			holder.contentText
					.setText(recording.text);
		}
		if(TextUtils.isEmpty(recording.translation))
		{
			holder.subtitleText.setVisibility(View.GONE);
		}
		else
		{
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.subtitleText.setText(recording.translation);
		}
		if (recording.score > 0) {
			holder.scoreIcon
					.setImageResource(DrawableIds.score_default);
			holder.scoreText.setText(String
					.valueOf(recording.score));
			holder.scoreIcon.setVisibility(View.VISIBLE);
		} else {
			holder.scoreText.setText("");
			holder.scoreIcon.setVisibility(View.INVISIBLE);
		}

		holder.volumeIcon
				.setImageResource(DrawableIds.volume_1);
		holder.statusIcon
				.setImageResource(DrawableIds.record_start);
		holder.animationIcon.clearAnimation();
		holder.animationIcon.setVisibility(View.INVISIBLE);
		holder.resultLayout.setVisibility(View.GONE);

		TypedValue background = new TypedValue();
		activity.getTheme().resolveAttribute(AttrIds.itemBackground,
				background, true);
		itemView.setBackgroundColor(background.data);
	}

	/**
	 * 绑定选中句子
	 */
	private void bindSelectedItem(View itemView,
			RecordingViewHolder holder,
			RecordingModel recording, int position) {
		currentHolder = holder;
		if (recording.getColorfulResult() != null)
			holder.contentText
					.setText(recording
							.getColorfulResult());
		else {
			holder.contentText
					.setText(recording.text);
		}
		if(TextUtils.isEmpty(recording.translation))
		{
			holder.subtitleText.setVisibility(View.GONE);
		}
		else
		{
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.subtitleText.setText(recording.translation);
		}
		
		if (recording.score > 0) {
			setScoreIcon(recording.score,holder.scoreIcon);
			holder.scoreText.setText(String
					.valueOf(recording.score));
			holder.scoreIcon.setVisibility(View.VISIBLE);
		} else {
			holder.scoreText.setText("");
			holder.scoreIcon
					.setVisibility(View.INVISIBLE);
		}
		holder.resultLayout
				.setVisibility(View.VISIBLE);
		holder.volumeIcon
				.setImageResource(DrawableIds.volume_1);
		holder.statusIcon
				.setImageResource(DrawableIds.record_start);

		holder.animationIcon
				.clearAnimation();
		holder.animationIcon
				.setVisibility(View.INVISIBLE);
		holder.progressBar
				.setProgress(0);
		if ((mode == MODE_EVALUATE)
				&& (activePosition == selectedPosition)) {
			holder
					.showRecording(recording);
		}

		String filePath = MediaCacheManager.getSegmentMp3Path(
				article.uuid, position);
		if (new File(filePath).exists())
			holder.actionButton
					.setImageResource(DrawableIds.play_green);
		else
			holder.actionButton
					.setImageResource(DrawableIds.play_white);

		if ((mode == MODE_PLAY_RECORDING)
				&& (activePosition == selectedPosition))
			holder.actionButton
					.setSelected(true);
		else
			holder.actionButton
					.setSelected(false);
		if ((mode == MODE_PLAY_ARTICLE)
				&& (activePosition == selectedPosition))
			holder.playButton
					.setSelected(true);
		else {
			holder.playButton
					.setSelected(false);
		}

		TypedValue background = new TypedValue();
		activity.getTheme().resolveAttribute(
				AttrIds.selectedItemBackground, background, true);
		itemView.setBackgroundColor(background.data);
	}

	/**
	 * Puts the volume, status and animation icons back in their idle state.
	 */
	private static void resetItemIcons(RecordingViewHolder holder) {
		holder.volumeIcon.setImageResource(DrawableIds.volume_1);
		holder.statusIcon.setImageResource(DrawableIds.record_start);
		holder.animationIcon.clearAnimation();
		holder.animationIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Records which row the action belongs to; the first progress tick comes 500 ms later.
	 */
	void startProgressTimer() {
		activePosition = selectedPosition;
		progressRunning = true;
		handler.postDelayed(progressUpdater, 500L);
	}

	/**
	 * Leaves any queued progressUpdater to run once more, see that progressRunning is false, and
	 * not repost itself.
	 */
	private void resetPlayback() {
		progressRunning = false;
		currentHolder.progressBar.setProgress(0);
		activePosition = -1;
		mode = 0;
	}

	/**
	 * notifyDataSetChanged makes getView run again, which moves currentHolder to the newly
	 * selected row.
	 */
	public final void setSelectedPosition(int position) {

		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Sends the stop to the handler for the current mode; in idle mode nothing happens.
	 */
	void stopCurrentCommand() {
		String tag = "resetCurrentCommand" + mode;
		if (mode == MODE_PLAY_ARTICLE)
			stopArticlePlayback();
		else if (mode == MODE_EVALUATE)
			stopEvaluation(false);
		else if (mode == MODE_PLAY_RECORDING)
			stopRecordingPlayback();
	}

	/**
	 * With stopNow true the evaluator's stopEvaluating is called and a "stopped" toast is shown;
	 * otherwise the session is cancelled with a "cancelled" toast, as happens when the selection
	 * changes. The recognizer path always shows "stopped". The current holder is reset even when
	 * nothing was running.
	 */
	void stopEvaluation(boolean stopNow) {
		if (evaluator != null && evaluator.isEvaluating()) {
			if (stopNow) {
				evaluator.stopEvaluating();
				ToastUtil.show(activity,
						activity.getString(ResourceIds.evaluation_stopped),
						Toast.LENGTH_SHORT);
			} else {
				evaluator.cancel(false);
				ToastUtil.show(activity, activity.getString(ResourceIds.evaluation_cancelled),
						Toast.LENGTH_SHORT);
			}
		}
		if (recognizer != null && recognizer.isRecording) {
			recognizer.stopRecording();
			ToastUtil.show(activity, activity.getString(ResourceIds.evaluation_stopped),
					Toast.LENGTH_SHORT);
		}
		currentHolder.resetState();
	}

	/**
	 * The range from selectedPosition to selectedPosition + 1 plays exactly one sentence. Mode is
	 * set before startProgressTimer, so the first tick already follows article timing.
	 */
	void playArticleSentence() {
		stopCurrentCommand();
		activity.playerService.playSentenceRange(selectedPosition,
				selectedPosition + 1);
		currentHolder.playButton.setSelected(true);
		mode = MODE_PLAY_ARTICLE;
		startProgressTimer();
	}

	/**
	 * mode is set to idle here and again by resetPlayback, which also clears the progress bar and
	 * activePosition.
	 */
	void stopArticlePlayback() {
		activity.playerService.pausePlayback(true);

		mode = MODE_IDLE;
		currentHolder.playButton.setSelected(false);
		resetPlayback();
	}

	/**
	 * Scores of 80 and up show red, 60 to 79 orange, and anything lower gray; e.g. 75 shows
	 * orange.
	 */
	static void setScoreIcon(int score, ImageView icon) {
		if (score >= 80)
			icon.setImageResource(DrawableIds.score_red);
		else if (score >= 60) {
			icon.setImageResource(DrawableIds.score_orange);
		} else {
			icon.setImageResource(DrawableIds.score_gray);
		}
	}

	/**
	 * prepare() loads the file synchronously before start(). mode is set only after playback has
	 * begun, so progressUpdater never polls a player that has not been prepared.
	 */
	void playRecording(String path) {
		try {
			stopCurrentCommand();
			currentHolder.actionButton.setSelected(true);

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();

			mode = MODE_PLAY_RECORDING;
			startProgressTimer();
		} catch (IOException e) {
			e.printStackTrace();
			stopRecordingPlayback();
		}
	}

	void stopRecordingPlayback() {
		// Acts only while recording playback is the current mode, so calling it when idle or in
		// another mode does nothing; release() frees the player's native resources.
		if ((mediaPlayer != null) && (mode == MODE_PLAY_RECORDING)) {
			mediaPlayer.stop();
			mediaPlayer.release();

			mode = MODE_IDLE;
			currentHolder.actionButton.setSelected(false);
			resetPlayback();
		}
	}
}
