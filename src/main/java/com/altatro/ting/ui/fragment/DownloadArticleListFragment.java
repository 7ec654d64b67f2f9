package com.altatro.ting.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.bg;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.provider.ArticleContract;
import com.altatro.ting.service.OfflineCacheService;
import com.altatro.ting.util.AppUiUtils;

import java.util.HashMap;

/**
 * Lists the articles waiting for offline caching and drives one start/stop button from
 * OfflineCacheService.downloadState. A state of 0 means idle and shows "start". A state of 1
 * allows the progress poll thread to run.
 */
public class DownloadArticleListFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener, bg<Cursor> {
	CursorAdapter adapter;
	int position;
	private ProgressPollThread syncThread;
	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	private ProgressDialog progressDialog;
	HashMap<String, TingChannelModel> channelMap = new HashMap<String, TingChannelModel>();
	/**
	 * The same id starts the loader, is checked when results arrive, and is looked up by the
	 * content observer, so all three must keep using this field.
	 */
	int loaderId = 123;
	private ListView listView;
	LinearLayout contentLayout;
	Button downloadButton;
	private Button clearButton;
	/**
	 * Keeps the button text in step with local download broadcasts. Finish, stop and no-wifi also
	 * end the poll thread. Every exception is printed and dropped, so nothing can throw out of
	 * onReceive.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				if (getSherlockActivity() != null && AppUiUtils.isSdkAtLeast11())
					getSherlockActivity().invalidateOptionsMenu(); // 刷新actionBar
				String action = intent.getAction();
				if (action.equals("com.altatro.download_stopped_nowifi")) {
					downloadButton.setText(getString(ResourceIds.download_start));
					stopSyncThread();
					Toast.makeText(getSherlockActivity(),
							getString(ResourceIds.download_stopped_no_wifi), Toast.LENGTH_SHORT)
							.show();
				} else if (action.equals("com.altatro.download_article_start")) {
					downloadButton.setText(getString(ResourceIds.download_stop));
				} else if (action.equals("com.altatro.download_article_finish")
						|| action.equals("com.altatro.download_stopped")) {
					downloadButton.setText(getString(ResourceIds.download_start));
					stopSyncThread();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			Toast.makeText(getSherlockActivity(), getString(ResourceIds.download_notice),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Only a lost or unavailable network triggers work here: refreshViews stops the poll thread
	 * and redraws the list. A usable network changes nothing.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				if (getSherlockActivity() == null)
					return;
				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					connectivityManager = (ConnectivityManager) getSherlockActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager
							.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isAvailable()) {
						networkInfo.getTypeName();
					} else { // 移除后台下载
						refreshViews();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Handler handler = new Handler();
	/**
	 * Registered in onAttach for the whole subtree of ArticleContract.CONTENT_URI. Any change
	 * there calls z on the loader under loaderId, if one exists. Its Handler makes onChange run on
	 * the thread that built the fragment.
	 */
	private final ContentObserver contentObserver = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// Changes can still arrive between detach and unregistering, when there is no
			// activity.
			if (getSherlockActivity() == null)
				return;
			final Loader<Cursor> ld = getLoaderManager()
					.b(loaderId);
			if (ld != null)
				ld.z();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("com.altatro.download_stopped");
		filter.addAction("com.altatro.download_article_finish");
		filter.addAction("com.altatro.download_article_start");
		filter.addAction("com.altatro.download_stopped_nowifi");
		// The download and connectivity receivers registered here are removed in onDestroy, so
		// each register must keep its matching unregister. onAttach has already run, so the
		// activity is set.
		LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(
				downloadReceiver, filter);
		IntentFilter connectivityFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		getSherlockActivity().registerReceiver(connectivityReceiver,
				connectivityFilter);
	}

	Handler secondaryHandler = new Handler();

	/**
	 * Needs an active download (state 1) and no thread held yet. Repeated calls therefore never
	 * start a second poll thread.
	 */
	final void startSyncThread() {
		if (OfflineCacheService.downloadState.get() == 1
				&& syncThread == null) {
			syncThread = new ProgressPollThread(this);
			syncThread.start();
		}
	}

	/**
	 * Repeats the list setup done at the end of onViewCreated.
	 */
	public final void initList() {
		try {
			adapter = new DownloadArticleAdapter(this, getSherlockActivity());
			listView.setAdapter(adapter);
			setHasOptionsMenu(true);
			getLoaderManager().b(
					loaderId, getArguments(), this);
			startSyncThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentLayout = (LinearLayout) view
				.findViewById(AppResourceIds.download_content_layout);
		clearButton = (Button) view
				.findViewById(AppResourceIds.clear_button);
		downloadButton = (Button) view
				.findViewById(AppResourceIds.download_button);

		listView = (ListView) getView()
				.findViewById(android.R.id.list);
		TextView emptyView = (TextView) getView().findViewById(
				android.R.id.empty);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setText(getString(ResourceIds.download_list_empty));
		registerForContextMenu(listView);
		listView.setCacheColorHint(Color.WHITE);
		listView.setOnItemClickListener(this);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public final void onClick(View v) {
				// 清空所有离线文章, 需要判断原来是否在下载, 如果是, 关闭.
				final AlertDialog myQuittingDialogBox = new AlertDialog.Builder(
						getActivity()).create();
				myQuittingDialogBox.setTitle(getActivity().getString(
						ResourceIds.clear_downloads_title));
				myQuittingDialogBox.setButton(DialogInterface.BUTTON_POSITIVE,
						getActivity().getString(ResourceIds.confirm),
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,
									int which) {
								OfflineCacheService.stopDownload();
								TingDataStore
										.clearPendingArticles(getSherlockActivity()
												.getContentResolver());
								if (AppUiUtils.isSdkAtLeast11())
									getSherlockActivity()
											.invalidateOptionsMenu(); // 刷新actionBar
								// 从栈中出去, 因为没有文章, 所以下载也应该停止
								getSherlockActivity().finish();
							}
						});
				myQuittingDialogBox.setButton(DialogInterface.BUTTON_NEGATIVE,
						getActivity().getString(ResourceIds.cancel),
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,
									int which) {
								// nothing
							}
						});
				myQuittingDialogBox.show();
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				toggleSync();
			}

		});
		// 还是显示原来的状态
		if (OfflineCacheService.downloadState.get() == 0)
			downloadButton.setText(getString(ResourceIds.download_start));
		try {
			adapter = new DownloadArticleAdapter(this, getSherlockActivity());
			listView.setAdapter(adapter);
			setHasOptionsMenu(true);
			getLoaderManager().b(
					loaderId, getArguments(), this);
			startSyncThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_download_article_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		stopSyncThread();
		LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(
				downloadReceiver);
		LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(
				toastReceiver);
		if (connectivityReceiver != null)
			getSherlockActivity().unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}

	/**
	 * Only a live thread is interrupted and cleared. A thread that has already ended stays
	 * referenced, and startSyncThread starts a new one only when the field is null.
	 */
	final void stopSyncThread() {
		try {
			if (syncThread != null && syncThread.isAlive()) {
				syncThread.interrupt();
				syncThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getSherlockActivity().getContentResolver().registerContentObserver(
				ArticleContract.CONTENT_URI, true, contentObserver);
	}

	@Override
	public void onDetach() {
		getSherlockActivity().getContentResolver().unregisterContentObserver(
				contentObserver);
		super.onDetach();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, getString(ResourceIds.remove_download));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == 0) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
						.getMenuInfo();
				// Column 1 of TingArticleModel.PROJECTION is passed as the article id to remove.
				// Reordering that projection changes which record is removed.
				Cursor cc = (Cursor) adapter.getItem(info.position);
				if (cc != null) {
					final String[] ids = { cc.getString(1) };
					TingDataStore.clearOfflineCache(getSherlockActivity()
							.getContentResolver(), ids);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 开始或停止下载
	 */
	private void toggleSync() {
		// Only state 0 starts a download. Any other value is treated as running and cancels it.
		if (OfflineCacheService.downloadState.get() == 0) {
			startDownload();
		} else {
			cancelDownload();
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		if (getSherlockActivity() != null) {
			downloadButton.setText(ResourceIds.download_stop);
			final Intent intent = new Intent(android.content.Intent.ACTION_SYNC,
					null, JniApi.appcontext, OfflineCacheService.class);
			JniApi.appcontext.startService(intent);

			// startSyncThread does nothing until downloadState is 1. The check is made one second
			// after startService instead of right away.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startSyncThread();
					handler.removeCallbacks(this);
				}
			}, 1000);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取消下载
	 */
	final void cancelDownload() {
		OfflineCacheService.stopDownload();
		adapter.notifyDataSetChanged();
		downloadButton.setText(ResourceIds.download_start);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Cursor cursor = (Cursor) adapter.getItem(position);
			TingArticleModel model = new TingArticleModel(cursor);
			AppUiUtils.openItem(getSherlockActivity(), model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final Loader<Cursor> a() {
		// Pending offline-cache articles, ordered by offline_cache_time ascending.
		return new CursorLoader(getSherlockActivity(),
				ArticleContract.getPendingCacheUri(),
				TingArticleModel.PROJECTION, null, null,
				"offline_cache_time");
	}

	@Override
	public final void a(Loader<Cursor> loader,
			Cursor data) {
		// Results are dropped once detached, or when they come from a loader with another id.
		if (getSherlockActivity() == null || loader.t() != loaderId)
			return;
		adapter.changeCursor(data);
	}

	@Override
	public final void b() {
	}

	/**
	 * Stops polling and redraws. Any failure, such as a missing activity, is silently ignored.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void refreshViews() {
		try {
			stopSyncThread();
			if (AppUiUtils.isSdkAtLeast11())
				getSherlockActivity().invalidateOptionsMenu(); // 刷新actionBar
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
}
