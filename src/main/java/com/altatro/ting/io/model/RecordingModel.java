/*
 * Holds one sentence's text, translation, score and raw evaluation result, and builds a colored
 * copy of the sentence from that result. getColorfulResult parses evaluation_result, colors each
 * matched syllable by its score, caches the span and overwrites score with the overall result. The
 * cursor constructor fills only index, score and evaluation_result, from columns 1 to 3 of
 * PROJECTION. reset drops both the raw result and the cached span.
 */
package com.altatro.ting.io.model;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.ViewIds;
import com.altatro.ting.evaluation.result.EvaluationResult;
import com.altatro.ting.evaluation.result.model.Syllable;
import com.altatro.ting.evaluation.result.model.Word;
import com.altatro.ting.evaluation.result.parser.ResultParser;
import com.altatro.ting.evaluation.result.util.ResultFormatter;

import java.util.ArrayList;

public class RecordingModel {
	public String text;
	public String translation;
	public int score;
	public int index;
	public String evaluation_result;
	/**
	 * Span built by getColorfulResult; it stays null until a parse succeeds, and reset clears it.
	 */
	private SpannableString _colorfulResult;

	public void reset() {
		evaluation_result = null;
		_colorfulResult = null;
	}

	public SpannableString getColorfulResult() {
		if (null != _colorfulResult)
			return _colorfulResult;// 曾经生成过的就不要再生成了
		if (TextUtils.isEmpty(evaluation_result))
			return null;
		ResultParser parser = new ResultParser();
		// Any exception in parsing or coloring is swallowed, so the cache stays null and the next
		// call tries again.
		try {
			EvaluationResult result = parser.parse(evaluation_result);
			if (null != result) {
				Context context = JniApi.appcontext;
				String sentence = text;
				ArrayList<Word> l = result.words;
				SpannableString ss = new SpannableString(sentence);
				if (null != l) {
					// Matching runs on a lower-cased copy that is cut after each match, so each
					// syllable is searched only beyond the previous match.
					String sentence_tmp = sentence.toLowerCase();
					int position = 0;
					for (Word word : l) {
						if (word.syllables != null) {
							for (Syllable syllable : word.syllables) {
								String s = syllable.content;
								s = ResultFormatter.format(s);
								int p = sentence_tmp.indexOf(s);
								if (-1 != p) {
									// Syllable scores are scaled by 20: for example 4.2 gives 84
									// (high, at least 80), 3.5 gives 70 (medium, at least 60), and
									// 2.9 gives 58 (low).
									int score = (int) (syllable.score * 20);
									if (score >= 80)
										ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(ViewIds.colorScoreHigh)), p + position,
												p + position + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									else if (score >= 60)
										ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(ViewIds.colorScoreMedium)), p + position,
												p + position + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									else
										ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(ViewIds.colorScoreLow)), p + position,
												p + position + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									// position maps the cut copy back onto the original sentence:
									// a match at p=3 of length 2 moves position by 5, so the next
									// copy starts at original index 5.
									position += p + s.length();
									sentence_tmp = sentence_tmp.substring(p + s.length());
								}
							}
						}
					}
				}
				_colorfulResult = ss;

				// The overall score is replaced by result.score times 20. Because the span is
				// cached, this happens only on the first successful call.
				score = (int) (result.score * 20);

			}
		} catch (Exception e) {
		}
		return _colorfulResult;
	}

	public RecordingModel() {
	}

	public RecordingModel(String text, String translation, int score) {
		this.text = text;
		this.translation = translation;
		this.score = score;
	}

	/**
	 * Column 0 (article_id) is skipped, and text and translation stay null.
	 */
	public RecordingModel(Cursor cursor) {
		index = cursor.getInt(1);
		score = cursor.getInt(2);
		evaluation_result = cursor.getString(3);
	}

	public final static String[] PROJECTION = { "article_id", "sentence_index", "evaluation_score", "evaluation_result" };
}
