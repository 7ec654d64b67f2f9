/*
 * Shows a two-section cache settings list and runs the actions behind its rows. The activity is
 * its own SectionDataSource: SectionedAdapter asks it for section and row counts and for header
 * and row views, and row taps come back through onItemClick. Section 0 holds clearing the
 * temporary media cache and the auto-clean choice, which is kept in default shared preferences
 * under key_auto_clean_cache. Section 1 holds a storage summary, clearing downloads and loading
 * liked articles. Row views re-read counts, sizes and the preference each time they are built, so
 * notifyDataSetChanged after an action or a download-finish broadcast refreshes what is shown.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.StringIds;
import com.altatro.ting.data.Listener;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.ui.adapter.SectionDataSource;
import com.altatro.ting.ui.adapter.SectionPosition;
import com.altatro.ting.ui.adapter.SectionedAdapter;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.MediaCacheManager;

public class CacheManagerListActivity extends BaseActivity implements SectionDataSource {

	private ListView listView;
	SectionedAdapter adapter;
	/**
	 * The one progress dialog for the current long action; showProgressDialog replaces it and the
	 * liked-articles callbacks dismiss it.
	 */
	ProgressDialog progressDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar(getString(ResourceIds.cache_manager));
		setContentView(LayoutRes.activity_cache_manager);

		// The data source is assigned before setAdapter, so the adapter can query this activity as
		// soon as the list asks for rows.
		adapter = new SectionedAdapter();
		adapter.dataSource = this;
		listView = (ListView) findViewById(AppResourceIds.list_view);
		listView.setAdapter(adapter);
		// Row taps are routed through the adapter's own listener rather than handled here
		// directly.
		listView.setOnItemClickListener(adapter.itemClickListener);
		// 避免分割缝隙
		listView.setDividerHeight(0);

		// This pairs with the unregister in onDestroy. Each download-finished broadcast re-renders
		// the rows, so the cached article count and offline size shown in section 1 refresh.
		LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
				new IntentFilter("com.altatro.article_download_finish"));
		AppUiUtils.applyOrientation(this);
	}

	@Override
	protected void onDestroy() {
		// Without this, LocalBroadcastManager keeps holding the receiver, and with it this
		// activity, after the activity is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public final int getSectionCount() {
		return 2;
	}

	@Override
	public final int getSectionItemCount(final int section) {
		int ret = 0;
		if (section == 0) {
			ret = 2;
		} else if (section == 1) {
			ret = 3;
		}
		return ret;
	}

	@Override
	public final View getItemView(final SectionPosition position) {
		View ret = null;
		final LayoutInflater inflater = getLayoutInflater();

		if (position.section == 1) {
			switch (position.itemIndex) {
			case 0:
				// 暂存空间
				ret = inflater.inflate(LayoutRes.item_setting_detail, null);
				TextView tv = (TextView) ret.findViewById(AppResourceIds.title_text);
				TextView tv1 = (TextView) ret.findViewById(AppResourceIds.detail_text);
				View iv = ret.findViewById(AppResourceIds.arrow);
				iv.setVisibility(View.INVISIBLE);

				final int articleCount = TingDataStore.countCachedArticles(getContentResolver());
				final int channelCount = TingDataStore.countChannels(getContentResolver());
				// The format gets the channel count first and the article count second; for
				// example, 3 channels and 42 articles fill the two placeholders in that order.
				tv.setText(String.format(getString(ResourceIds.cache_count_format), channelCount, articleCount));

				// 显示缓存大小
				tv1.setText(getString(ResourceIds.cache_size_prefix) + MediaCacheManager.getOfflineCacheSizeText());
				break;
			case 1:
				ret = inflater.inflate(LayoutRes.item_setting, null);
				tv = (TextView) ret.findViewById(AppResourceIds.title_text);
				tv.setText(getString(ResourceIds.clear_downloads));
				iv = ret.findViewById(AppResourceIds.arrow);
				iv.setVisibility(View.VISIBLE);
				break;
			case 2:
				ret = inflater.inflate(LayoutRes.item_setting, null);
				tv = (TextView) ret.findViewById(AppResourceIds.title_text);
				tv.setText(getString(ResourceIds.load_liked_articles));
				iv = ret.findViewById(AppResourceIds.arrow);
				iv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else if (position.section == 0) {
			switch (position.itemIndex) {
			case 0: {
				ret = inflater.inflate(LayoutRes.item_setting_detail, null);
				final TextView tv = (TextView) ret.findViewById(AppResourceIds.title_text);
				tv.setText(getString(ResourceIds.clear_temp_cache));
				final View iv = ret.findViewById(AppResourceIds.arrow);
				iv.setVisibility(View.VISIBLE);
				final TextView tv1 = (TextView) ret.findViewById(AppResourceIds.detail_text);
				tv1.setText(getString(ResourceIds.cache_size_prefix) + MediaCacheManager.getTempCacheSizeText());
				break;
			}
			case 1: {
				ret = inflater.inflate(LayoutRes.item_setting_detail, null);
				final TextView tv = (TextView) ret.findViewById(AppResourceIds.title_text);
				tv.setText(getString(ResourceIds.auto_clean_cache));
				final TextView tv1 = (TextView) ret.findViewById(AppResourceIds.detail_text);
				// The stored value is used directly as an index into the options array, so it must
				// lie within the array's range. With nothing stored it is 0, the first option.
				final int defValue = PreferenceManager.getDefaultSharedPreferences(this)
						.getInt("key_auto_clean_cache", 0);
				final String[] items = getResources().getStringArray(StringIds.auto_clean_cache_options);
				tv1.setText(items[defValue]);
				final View iv = ret.findViewById(AppResourceIds.arrow);
				iv.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
			}
		}
		return ret;
	}

	@Override
	public final View getHeaderView(final int section) {
		final View ret = this.getLayoutInflater().inflate(LayoutRes.item_setting_header, null);
		final TextView tv = (TextView) ret.findViewById(AppResourceIds.title_text);
		if (section == 1) {
			tv.setText(getString(ResourceIds.downloads_section_header));
		} else if (section == 0) {
			tv.setText(getString(ResourceIds.cache_section_header));
		}
		return ret;
	}

	@Override
	public final void onItemClick(final SectionPosition sectionPosition) {
		if (sectionPosition.section == 1) {
			switch (sectionPosition.itemIndex) {
			case 1: {
				// Asks for confirmation first. Only the OK button shows the clearing progress and
				// starts ClearCacheTask; Cancel or backing out just closes the dialog.
				AlertDialog alert = new AlertDialog.Builder(CacheManagerListActivity.this).create();
				alert.setTitle(getString(ResourceIds.notice));
				alert.setMessage(getString(ResourceIds.clear_downloads_confirm));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(ResourceIds.button_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								showProgressDialog(getString(ResourceIds.clearing));
								final ClearCacheTask clearTask = new ClearCacheTask(CacheManagerListActivity.this);
								// executeOnExecutor exists only from API 11. From then on, plain
								// execute runs tasks one at a time on a shared serial executor, so
								// the thread pool lets the clearing run without waiting behind
								// other tasks.
								if (AppUiUtils.isSdkAtLeast11()) {
									clearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
								} else {
									clearTask.execute("");
								}
							}
						});
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(ResourceIds.button_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
							}
						});
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialogInterface) {
					}
				});
				alert.show();
				break;
			}
			case 2:
				// showProgressDialog creates the dialog as non-cancelable, so cancelability is
				// switched on afterwards for this load.
				showProgressDialog(getString(ResourceIds.loading_liked_articles));
				progressDialog.setCancelable(true);
				TingDataStore.loadLikedArticles(this, new Listener() {

					@Override
					public void onProgress(final int progress, final int total) {
						// runOnUiThread moves the update to the main thread, whatever thread
						// reports progress. For progress 3 of total 10, the message becomes
						// (3/10), a line break, then the loading text.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressDialog.setMessage("(" + progress + "/" + total + ")\n"
										+ getString(ResourceIds.loading_liked_articles));
							}

						});
					}

					@Override
					public void onResult(final boolean result, final String message) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Dismisses the progress dialog, then shows the result message in
								// an alert whatever the result flag is.
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								new AlertDialog.Builder(CacheManagerListActivity.this)
										.setTitle(getString(ResourceIds.notice)).setMessage(message)
										.setPositiveButton(getString(ResourceIds.button_ok),
												new DialogInterface.OnClickListener() {
											@Override
											public void onClick(final DialogInterface dialog, final int which) {
												dialog.dismiss();
											}
										}).show();
							}

						});
					}
				});
				break;
			default:
				break;
			}
		} else if (sectionPosition.section == 0) {
			switch (sectionPosition.itemIndex) {
			case 0: {
				// The clearing runs right here on the main thread, before the alert appears. The
				// list refreshes only when OK is pressed, which updates the temporary cache size
				// shown in row 0.
				MediaCacheManager.clearCache(this);
				new AlertDialog.Builder(this).setTitle(getString(ResourceIds.clear_temp_cache))
						.setMessage(ResourceIds.temp_cache_cleared)
						.setPositiveButton(ResourceIds.button_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								adapter.notifyDataSetChanged();
							}
						}).create().show();
				break;
			}
			case 1: {
				// The saved index preselects the matching choice in the dialog.
				int selectedItem = PreferenceManager.getDefaultSharedPreferences(this).getInt(
						"key_auto_clean_cache", 0);
				boolean itemChecks[] = { false, false, false, false };
				itemChecks[selectedItem] = true;
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(getString(ResourceIds.auto_clean_cache))
						.setSingleChoiceItems(StringIds.auto_clean_cache_options, selectedItem,
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								// Each choice is saved at once with commit and the list is
								// refreshed, so the row's detail text follows the selection.
								// Picking a choice does not close the dialog; Close or Confirm
								// does, and Confirm adds nothing because the value is already
								// stored.
								PreferenceManager
										.getDefaultSharedPreferences(CacheManagerListActivity.this)
										.edit()
										.putInt("key_auto_clean_cache",
												which).commit();
								adapter.notifyDataSetChanged();
							}
						})
						.setNegativeButton(getString(ResourceIds.button_close), null)
						.setPositiveButton(getString(ResourceIds.button_confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which) {
									}
								}).show();
				dialog.show();
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Runs the same liked-articles load as the section 1, index 2 row: a cancelable progress
	 * dialog whose message tracks progress, then an alert carrying the result message.
	 */
	private void clearCache(){

		showProgressDialog(getString(ResourceIds.loading_liked_articles));
		progressDialog.setCancelable(true);
		TingDataStore.loadLikedArticles(this, new Listener() {

			@Override
			public void onProgress(final int progress, final int total) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressDialog.setMessage("(" + progress + "/" + total + ")\n"
								+ getString(ResourceIds.loading_liked_articles));
					}

				});
			}

			@Override
			public void onResult(final boolean result, final String message) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						new AlertDialog.Builder(CacheManagerListActivity.this)
								.setTitle(getString(ResourceIds.notice)).setMessage(message)
								.setPositiveButton(getString(ResourceIds.button_ok),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										dialog.dismiss();
									}
								}).show();
					}

				});
			}
		});

	}

	/**
	 * Same confirmation flow as tapping the clear-downloads row. OK shows the clearing progress
	 * and starts ClearCacheTask, on the thread pool when the API level is 11 or newer; Cancel and
	 * back only close the dialog.
	 */
	public final void showConfirmDialog(){
		AlertDialog alert = new AlertDialog.Builder(CacheManagerListActivity.this)
				.create();
		alert.setTitle(getString(ResourceIds.notice));
		alert.setMessage(getString(ResourceIds.clear_downloads_confirm));
		alert.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(ResourceIds.button_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						showProgressDialog(getString(ResourceIds.clearing));
						final ClearCacheTask clearTask = new ClearCacheTask(CacheManagerListActivity.this);
						if (AppUiUtils.isSdkAtLeast11()) {
							clearTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, "");
						} else {
							clearTask.execute("");
						}
					}
				});
		alert.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(ResourceIds.button_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
					}
				});
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialogInterface) {
			}
		});
		alert.show();
	}

	/**
	 * Dismisses any dialog already stored in the field before creating the new one, so at most one
	 * dialog from this method is showing. The new dialog starts indeterminate and non-cancelable;
	 * callers that allow cancel change that after the call.
	 */
	public final void showProgressDialog(String message){
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(CacheManagerListActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
