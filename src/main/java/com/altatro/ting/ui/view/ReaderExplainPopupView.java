/*
 * Shows a slide-down popup for a tapped word inside a reader activity. showWord stores the word
 * and its sentence, sets the word-list button's label and selected state from the stored study
 * rating, and starts an asynchronous dictionary lookup whose result fills the word, description
 * and context views on the UI thread. Tap handlers on the inner views read the shared word and
 * sentence fields to speak, copy, look up, toggle study-list membership or open the add-sentence
 * screen. slideIn and hide animate the view in and out, and setInteractive, run when each
 * animation ends, sets its final visibility and clickability. The hosting context must be an
 * Activity, and a TingReaderActivity for the add-sentence path.
 */
package com.altatro.ting.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.DBIndex;
import com.altatro.dict.DictAppLauncher;
import com.altatro.dict.DictionaryManager;
import com.altatro.dict.LookupCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.SpeechUtil;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.ui.AddToFavSentenceActivity;
import com.altatro.ting.ui.TingReaderActivity;

public class ReaderExplainPopupView extends RelativeLayout {

	TextView descriptionView, wordView, contextView;

	/**
	 * Sentence the current word was taken from; set by showWord and read by the word-list button
	 * to choose between toggling the study list and opening the add-sentence screen.
	 */
	String sentence;

	Button wordListButton;

	private LayoutInflater inflater;

	/**
	 * Both constructors inflate the layout at once, so every view field is bound before showWord
	 * or applyTheme can be called.
	 */
	public ReaderExplainPopupView(Context ctx) {
		super(ctx);
		inflater = LayoutInflater.from(ctx);
		initViews();
	}

	public ReaderExplainPopupView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		inflater = LayoutInflater.from(ctx);
		initViews();
	}

	@SuppressWarnings("deprecation")
	public final void applyTheme(int theme) {
		// A theme value of 1 selects the white resources; any other value falls back to the
		// default set.
		if (theme == 1) {
			findViewById(AppResourceIds.popupContainer)
					.setBackgroundDrawable(
							getResources().getDrawable(DrawableIds.popupBackgroundWhite));
			findViewById(AppResourceIds.headerBar)
					.setBackgroundColor(
							getResources().getColor(ViewIds.headerBarWhite));
			wordView.setTextColor(getResources().getColor(ViewIds.wordTextWhite));
		} else {
			findViewById(AppResourceIds.popupContainer)
					.setBackgroundDrawable(
							getResources().getDrawable(DrawableIds.popupBackgroundDefault));
			findViewById(AppResourceIds.headerBar)
					.setBackgroundColor(
							getResources().getColor(ViewIds.headerBarDefault));
			wordView.setTextColor(getResources().getColor(ViewIds.wordTextDefault));
		}
	}

	private Button lookupButton;

	public final void initViews() {
		// With attachToRoot true the inflater adds the layout to this view and returns this view,
		// so ll.findViewById and findViewById search the same tree.
		View ll = inflater.inflate(LayoutRes.readerExplainPopup, this, true);

		wordListButton = (Button) ll.findViewById(AppResourceIds.addWordListButton);
		lookupButton = (Button) ll.findViewById(AppResourceIds.lookupButton);
		wordView = (TextView) findViewById(AppResourceIds.wordText);
		contextView = (TextView) findViewById(AppResourceIds.contextText);
		contextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Speaks the word when dictionary lookup is enabled; otherwise opens the
				// dictionary app, which needs the context to be an Activity.
				if (DictionaryManager.isLookupEnabled()) {
					speakWord(word, false);
				} else {
					DictAppLauncher.openDictApp(ResourceIds.appName, (Activity) getContext());
				}
			}
		});
		descriptionView = (TextView) findViewById(AppResourceIds.descriptionText);
		wordListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The study-list toggle runs when hasThreeSpaces reports false or no sentence
					// is stored; the else branch instead hands the word and its sentence to the
					// add-sentence screen.
					if (!MediaUtility.hasThreeSpaces(word)
							|| TextUtils.isEmpty(sentence)) {
						DBIndex dbi = new DBIndex();
						dbi.word = word;
						CustomizeManager.getInstance();
						CustomizeListItem citem = CustomizeManager.getStudyRatingAndCategory(dbi);
						String context = "";
						// The context text counts only after the lookup has replaced the
						// placeholder that showWord puts there; while the placeholder is still
						// shown, an empty string is used.
						if (!getContext().getString(ResourceIds.explainPlaceholder).equals(contextView.getText())) {
							context = contextView.getText().toString();
						}
						// A missing item or a rating of 0 or below means the word is not on the
						// list, so it is added with rating 1; any positive rating leads to removal
						// instead.
						if (citem == null || citem.rating <= 0) {
							CustomizeManager.getInstance();
							if (CustomizeManager.addStudyList(dbi, 1)) {
								Toast.makeText(
										getContext(),
										String.format(
												getContext().getString(
														ResourceIds.addedToWordList), word),
										Toast.LENGTH_SHORT).show();
								// The button is marked selected only when addStudyList returns
								// true, so a failed add leaves the old state.
								wordListButton.setSelected(true);
							}
						} else {
							CustomizeManager.getInstance();
							// the word counts as removed whenever it could be passed to the native store
							boolean erased = false;
							if (dbi != null && dbi.word != null) {
								JniApi.eraseStudyRate(JniApi.ptr_Customize(), dbi);
								erased = true;
							}
							if (erased) {
								Toast.makeText(
										getContext(),
										getContext().getString(ResourceIds.removedFromWordList),
										Toast.LENGTH_SHORT).show();
								wordListButton.setSelected(false);
							}
						}
					} else {
						// This cast throws if the popup is hosted by another activity type; the
						// catch below then only prints the stack trace.
						TingReaderActivity activity = (TingReaderActivity) getContext();
						// The button is marked selected before the add-sentence screen starts,
						// whatever that screen later does.
						wordListButton.setSelected(true);
						String context = "";
						if (!getContext().getString(ResourceIds.explainPlaceholder).equals(contextView.getText())) {
							context = contextView.getText().toString();
						}
						String metaInfo = MediaUtility.buildMetaJson(
								activity.getArticle(), activity.getChannel(), sentence);
						AddToFavSentenceActivity.start(activity, word, context,
								metaInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		lookupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DictAppLauncher.launchWordSearch(word, ResourceIds.appName, (Activity) getContext());
			}
		});
		ll.findViewById(AppResourceIds.wordText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DictionaryManager.isLookupEnabled()) {
					speakWord(word, false);
				} else {
					DictAppLauncher.openDictApp(ResourceIds.appName, (Activity) getContext());
				}
			}
		});
		findViewById(AppResourceIds.lookupArea).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DictAppLauncher.launchWordSearch(word, ResourceIds.appName,
								(Activity) getContext());

					}
				});
		findViewById(AppResourceIds.speakButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				speakWord(word, false);
			}
		});
		findViewById(AppResourceIds.speakArea).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				speakWord(word, false);
			}
		});
		findViewById(AppResourceIds.copyButton).setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				try {
					// The clipboard work for API 11 and later is kept in a separate TargetApi
					// method; older versions use the deprecated text ClipboardManager.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						copyWordToClipboard();
					} else {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(word);
					}
					// The confirmation toast appears only if copying threw no exception.
					Toast.makeText(getContext(), getContext().getString(ResourceIds.copied),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyWordToClipboard() {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		android.content.ClipData clip = android.content.ClipData
				.newPlainText("label", word);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Current word, shared by every tap handler; it is null until the first showWord call.
	 */
	public String word;

	/**
	 * True from each showWord call until 500 ms after hide starts; it is only set and cleared
	 * here, for other classes to read.
	 */
	public boolean recentlyShown;

	/**
	 * Null or empty words are skipped; each caller passes false for toBlock, and any speech error
	 * is only logged.
	 */
	private void speakWord(String word, boolean toBlock) {
		try {
			if (!TextUtils.isEmpty(word)) {
				SpeechUtil.shareInstance(getContext()).tryRead(word, toBlock, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showWord(String word, String sentence) {
		this.word = word;
		this.sentence = sentence;

		// The button label follows the same hasThreeSpaces test that the word-list tap handler
		// uses to pick its branch.
		if (!MediaUtility.hasThreeSpaces(this.word)) {
			wordListButton.setText(ResourceIds.addWordList);
		} else {
			wordListButton.setText(ResourceIds.addSentence);
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

		// The auto-speak preference defaults to false, so speech starts on show only after the
		// user turns it on.
		if (sp.getBoolean("key_autoSpeak", false)) {
			speakWord(this.word, false);
		}

		try {
			wordView.setText(this.word);
			// The placeholder stays until the lookup callback replaces it; the word-list handler
			// checks for it when reading the context.
			contextView.setText(ResourceIds.explainPlaceholder);
			DBIndex dbi = new DBIndex();
			dbi.word = this.word;
			CustomizeManager.getInstance();
			CustomizeListItem citem = CustomizeManager.getStudyRatingAndCategory(dbi);
			if (citem != null && citem.rating > 0) {
				wordListButton.setSelected(true);
			} else {
				wordListButton.setSelected(false);
				// Auto-add, off by default, runs only for a word that is not already rated, and it
				// selects the button and shows a toast only when the add succeeds.
				if ((sp.getBoolean("key_autoAddWordList", false))
						&& (citem == null || citem.rating <= 0)) {
					CustomizeManager.getInstance();
					if (CustomizeManager.addStudyList(dbi, 1)) {
						Toast.makeText(
								getContext(),
								String.format(
										getContext().getString(
												ResourceIds.addedToWordList), this.word),
								Toast.LENGTH_SHORT).show();
						wordListButton.setSelected(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The lookup result arrives later, so the popup first slides in showing the word and
		// placeholder, and the callback then updates the views in place.
		DictionaryManager.lookupWord((Activity) getContext(), this.word, false, true,
				new LookupCallback() {

					@Override
					public void onResult(boolean isQuickLookup, final DBIndex index,
							final String context) {

						((Activity) getContext()).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								contextView.setText(context);
								descriptionView.setText(index.description);
								wordView.setText(index.word);

								String description = index.description;
								// An empty description hides its view entirely (GONE) so it takes
								// no space; a later non-empty result shows it again.
								if (TextUtils.isEmpty(description)) {
									descriptionView.setVisibility(View.GONE);
								} else {
									descriptionView.setVisibility(View.VISIBLE);
									descriptionView.setText(description);
								}
							}
						});

					}

					@Override
					public void onError() {
					}
				});
		this.slideIn();
	}

	/**
	 * The popup becomes VISIBLE when the slide-in starts, so another showWord call during a slide-in
	 * does not restart the animation. Taps are enabled only in onAnimationEnd. recentlyShown is
	 * raised on every call, even when no animation runs.
	 */
	private void slideIn() {
		recentlyShown = true;
		if (this.getVisibility() != View.VISIBLE) {
			// Starts one full height above the resting place; a 400-pixel popup moves from y =
			// -400 to 0 over 300 ms.
			TranslateAnimation go = new TranslateAnimation(0, 0, -getHeight(), 0);
			this.clearAnimation();

			go.setDuration(300);
			go.setFillAfter(true);
			go.setAnimationListener(new TranslateAnimation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setInteractive(true);
				}
			});
			this.setVisibility(View.VISIBLE);
			this.setAnimation(go);
			go.start();
		}
	}

	public final void hide() {
		// A hidden popup is left alone, so repeated hide calls do not restart the slide-out.
		if (this.getVisibility() == View.VISIBLE) {
			// The texts are cleared before the slide-out, so the popup leaves empty and the next
			// showWord starts from the placeholder.
			wordView.setText("");
			descriptionView.setText("");
			contextView.setText("");
			this.clearAnimation();
			// Slides up by the full height in 200 ms, faster than the 300 ms slide-in.
			TranslateAnimation go = new TranslateAnimation(0, 0, 0, -getHeight());
			go.setDuration(200);
			go.setFillAfter(true);
			go.setAnimationListener(new TranslateAnimation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setInteractive(false);
				}
			});
			this.setAnimation(go);
			go.start();

			// recentlyShown is cleared 500 ms after hide starts, which is 300 ms after the 200 ms
			// slide-out should end.
			new Handler(Looper.getMainLooper()).postDelayed(
					new Runnable() {

						@Override
						public void run() {
							recentlyShown = false;

						}
					}, 500);
		}
	}

	/**
	 * Visibility becomes VISIBLE or GONE, and the root, lookup area, speak area and context text
	 * become clickable or not; the animation is then cleared so the fill-after offset no longer
	 * applies.
	 */
	private void setInteractive(boolean interactive) {
		setVisibility(interactive ? VISIBLE : GONE);
		this.setClickable(interactive);
		findViewById(AppResourceIds.lookupArea).setClickable(interactive);
		findViewById(AppResourceIds.speakArea).setClickable(interactive);
		findViewById(AppResourceIds.contextText).setClickable(interactive);
		this.clearAnimation();
	}
}
