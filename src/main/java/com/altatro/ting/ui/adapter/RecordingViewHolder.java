/*
 * Drives one row of a sentence-recording list: it finds the row's views and wires its record,
 * action and play buttons. The record button either scores speech through the adapter's evaluator
 * or plainly records through its recognizer. Either path saves an MP3 under the article uuid and
 * row position, which the action button plays back later. All state is kept on the shared
 * RecordingAdapter (mode, activePosition, selectedPosition): showRecording claims mode 2 and
 * resetState releases it. The capture callbacks update the row's icons and score.
 */
package com.altatro.ting.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altatro.audio.RecordListener;
import com.altatro.dict.util.JniLame;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.RecordingModel;
import com.altatro.ting.util.MediaCacheManager;
import com.altatro.ting.util.ToastUtil;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;

import java.io.File;

final class RecordingViewHolder {

    TextView contentText;
    TextView subtitleText;
    RelativeLayout resultLayout;
    ImageView playButton;
    ImageView animationIcon;
    FrameLayout recordButton;
    ImageView volumeIcon;
    ImageView statusIcon;
    ImageView actionButton;
    ImageView scoreIcon;
    TextView scoreText;
    ProgressBar progressBar;
    /**
     * mode, activePosition and selectedPosition live on the adapter, so every row sees and changes
     * the same recording or playback state.
     */
    final RecordingAdapter adapter;

    /**
     * Looks up every child view once. The view must come from a layout holding all these ids with
     * the cast types.
     */
    RecordingViewHolder(RecordingAdapter adapter, View view) {
        this.adapter = adapter;
        contentText = (TextView) view.findViewById(AppResourceIds.recording_text);
        subtitleText = (TextView) view.findViewById(AppResourceIds.recording_subtitle);
        resultLayout = (RelativeLayout) view.findViewById(AppResourceIds.recording_result_layout);
        playButton = (ImageView) view.findViewById(AppResourceIds.recording_play_button);
        animationIcon = (ImageView) view.findViewById(AppResourceIds.recording_animation_icon);
        recordButton = (FrameLayout) view.findViewById(AppResourceIds.recording_record_button);
        volumeIcon = (ImageView) view.findViewById(AppResourceIds.recording_volume_icon);
        statusIcon = (ImageView) view.findViewById(AppResourceIds.recording_status_icon);
        actionButton = (ImageView) view.findViewById(AppResourceIds.recording_action_button);
        scoreIcon = (ImageView) view.findViewById(AppResourceIds.recording_score_icon);
        scoreText = (TextView) view.findViewById(AppResourceIds.recording_score_text);
        progressBar = (ProgressBar) view.findViewById(AppResourceIds.recording_progress);
    }

    /**
     * The listeners capture position and model, so they must be bound again whenever the row shows
     * another item.
     */
    void bindClickListeners(int position, RecordingModel model) {
        recordButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Mode 2, set by showRecording, means a capture is running, so a second tap calls
                // stopEvaluation(true) instead of starting again.
                if (adapter.mode==2) {
                    adapter.stopEvaluation(true);
                } else {
                    // Any other non-idle mode is stopped first. showRecording then claims mode 2
                    // before capture starts, and isEnglish picks scored evaluation over plain
                    // recording.
                    if (adapter.mode != 0)
                        adapter.stopCurrentCommand();
                    showRecording(model);
                    if (adapter.isEnglish)
                        evaluateRecording(model, position);
                    else
                        uploadRecording(model, position);
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // In mode 3 the button stops playback. Otherwise it plays the file saved for this
                // article uuid and row, and does nothing when no file exists there yet.
                if (adapter.mode == 3) {
                    adapter.stopRecordingPlayback();
                } else {
                    String path = MediaCacheManager.getSegmentMp3Path(adapter.article.uuid, position);
                    if (new File(path).exists()) {
                        adapter.playRecording(path);
                    }
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Stops only when mode 1 is active on the selected row. In any other state it
                // stops the current command and plays the selected sentence.
                if ((adapter.mode == 1) && (adapter.activePosition == adapter.selectedPosition)) {
                    adapter.stopArticlePlayback();
                } else {
                    adapter.stopCurrentCommand();
                    adapter.playArticleSentence();
                }
            }
        });
    }

    /**
     * Switches the row to its active recording look and marks the selected row as active in mode
     * 2; resetState undoes both.
     */
    final void showRecording(RecordingModel model) {
        statusIcon.setImageResource(DrawableIds.recording_status_active);
        animationIcon.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(adapter.activity, LayoutIds.recording_animation);
        animationIcon.startAnimation(animation);
        contentText.setText(model.text);
        adapter.mode = 2;
        adapter.activePosition = adapter.selectedPosition;
    }

    /**
     * Records to a temporary PCM path through the adapter's recognizer. On finish, the file is
     * moved to this row's segment path, the action button is enabled and the model is saved.
     */
    private void uploadRecording(RecordingModel model, int position) {
        String pcmPath = MediaCacheManager.getTempPcmPath();
        adapter.recognizer.startRecording(pcmPath, new RecordListener() {
            public final void onRecordStart() {
            }

            public final void onVolumeChanged(int level) {
                // Clamps the level to 0..16 to pick a numbered drawable by name. For example, 20
                // becomes 16 and loads repeat_recording_animate16.
                if (level > 16)
                    level = 16;
                if (level < 0)
                    level = 0;
                int resId = adapter.activity.getResources().getIdentifier("repeat_recording_animate" + level, "drawable", adapter.activity.getPackageName());
                volumeIcon.setImageResource(resId);
            }

            public final void onRecordFinish(String recordedPath) {
                resetState();
                ToastUtil.show(adapter.activity, adapter.activity.getString(ResourceIds.recording_finished), Toast.LENGTH_SHORT);
                String targetPath = MediaCacheManager.getSegmentMp3Path(adapter.article.uuid, position);
                // Moves the finished file to the same path the action button checks, which is what
                // makes playback possible.
                new File(recordedPath).renameTo(new File(targetPath));
                actionButton.setImageResource(DrawableIds.recording_play_ready);
                actionButton.setClickable(true);
                TingDataStore.saveRecording(adapter.activity.getContentResolver(), model, adapter.article.uuid);
            }
        });
    }

    private void evaluateRecording(RecordingModel model, int position) {
        // A running evaluation is stopped, and nothing new starts on this tap.
        if (adapter.evaluator.isEvaluating()) {
            adapter.evaluator.stopEvaluating();
            return;
        }
        String pcmPath = adapter.createRecognizer();
        String text = model.text;
        // Caps the text at 150 characters: a 40-character sentence is kept whole, and a
        // 200-character one is cut to its first 150.
        int maxLength = 150;
        if (text.length() <= maxLength) {
            maxLength = text.length();
        }
        String truncated = text.substring(0, maxLength);
        // Removes ideographs in U+4E00–U+9FA5, the ideographic space and both parentheses, so
        // "Hello (你好)" becomes "Hello ".
        String cleanedText = truncated.replaceAll("[\\u4E00-\\u9FA5\\u3000]", "");
        cleanedText = cleanedText.replace("(", "");
        cleanedText = cleanedText.replace(")", "");
        // The cleaned text is passed as bytes in the platform default charset.
        adapter.evaluator.startEvaluating(cleanedText.getBytes(), null, new EvaluatorListener() {

            public final void onResult(EvaluatorResult result, boolean isLast) {
                // Only the final result is acted on; earlier calls do nothing.
                if (isLast) {
                    resetState();
                    ToastUtil.show(adapter.activity, adapter.activity.getString(ResourceIds.recording_finished), Toast.LENGTH_SHORT);
                    // The model is reset before the new result string is stored in it.
                    model.reset();
                    model.evaluation_result = result.getResultString();
                    if (!TextUtils.isEmpty(model.evaluation_result)) {
                        // The colored text and score are shown, and the recording saved, only with
                        // a non-null colored result and a non-zero score; otherwise the score icon
                        // is hidden.
                        if ((model.getColorfulResult() != null) && (model.score != 0)) {
                            contentText.setText(model.getColorfulResult());
                            RecordingAdapter.setScoreIcon(model.score, scoreIcon);
                            scoreText.setText(model.score + "");
                            scoreIcon.setVisibility(View.VISIBLE);
                            TingDataStore.saveRecording(adapter.activity.getContentResolver(), model, adapter.article.uuid);
                        } else {
                            scoreIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    // pcmPath comes from createRecognizer. When it is non-null, the PCM is encoded
                    // to MP3 at the segment path and the action button enabled; otherwise a
                    // save-failed toast is shown.
                    if (pcmPath != null) {
                        String mp3Path = MediaCacheManager.getSegmentMp3Path(adapter.article.uuid, position);
                        JniLame.encode(pcmPath, mp3Path);
                        actionButton.setImageResource(DrawableIds.recording_play_ready);
                        actionButton.setClickable(true);
                    } else {
                        ToastUtil.show(adapter.activity, adapter.activity.getString(ResourceIds.recording_save_failed), Toast.LENGTH_SHORT);
                    }
                }
            }

            public final void onError(SpeechError error) {
                // A null error is ignored, so the row stays in its recording state.
                if (error != null) {
                    ToastUtil.show(adapter.activity, adapter.activity.getString(ResourceIds.evaluation_error) + error.getErrorDescription(), Toast.LENGTH_SHORT);
                    resetState();
                }
            }

            public final void onBeginOfSpeech() {
                ToastUtil.show(adapter.activity, adapter.activity.getString(ResourceIds.recording_started), Toast.LENGTH_SHORT);
            }

            public final void onEndOfSpeech() {
                ToastUtil.show(adapter.activity, adapter.activity.getString(ResourceIds.recording_finished), Toast.LENGTH_SHORT);
            }

            public final void onEvent(int eventType, int arg0, int arg1, Bundle bundle) {
            }

            public final void onVolumeChanged(int volume, byte[] data) {
                // Halves the volume before the same 0..16 clamp, so 25 gives level 12.
                int level = volume / 2;
                if (level > 16)
                    level = 16;
                if (level < 0)
                    level = 0;
                int resId = adapter.activity.getResources().getIdentifier("repeat_recording_animate" + level, "drawable", adapter.activity.getPackageName());
                volumeIcon.setImageResource(resId);
            }
        });
    }

    /**
     * Clears the shared mode only while it is still 2, so a playback mode set elsewhere survives.
     * Icons and animation are reset in every case.
     */
    void resetState() {
        if (adapter.mode == 2) {
            adapter.mode = 0;
            adapter.activePosition = -1;
        }
        volumeIcon.setImageResource(DrawableIds.recording_volume_idle);
        statusIcon.setImageResource(DrawableIds.recording_status_idle);
        animationIcon.clearAnimation();
        animationIcon.setVisibility(View.INVISIBLE);
    }
}
