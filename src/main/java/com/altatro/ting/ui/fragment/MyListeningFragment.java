/*
 * Builds the listening screen: an expandable list of channels, a header grid of six shortcut
 * tiles, and a footer that opens an upload page in a browser. The list adapter holds two lists:
 * firstGroupChannels comes from TingDataStore.fetchChannels, and secondGroupChannels comes from a
 * ChannelsRequest sent through TingApi. loadData refills both lists with fromServer false on every
 * resume, and with fromServer true on pull-to-refresh or on either of two local broadcasts. When
 * no user is logged in, both lists are set empty. Long-pressing a child in group 0 offers one menu
 * entry that calls setChannelSubscribed and removes that row once the call succeeds.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.ResultCallback;
import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.StringIds;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.SimpleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.request.ChannelsRequest;
import com.altatro.ting.ui.ChannelListActivity;
import com.altatro.ting.ui.ChannelWithArticlesActivity;
import com.altatro.ting.ui.LeaderBoardActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.ReaderHistoryActivity;
import com.altatro.ting.ui.StudyListActivity;
import com.altatro.ting.ui.adapter.ChannelGroupAdapter;
import com.altatro.ting.ui.adapter.LayoutListAdapter;
import com.altatro.ting.ui.adapter.ViewHolder;
import com.altatro.ting.ui.view.WrapHeightGridView;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyListeningFragment extends BaseFragment {

	/**
	 * These are positions in the header shortcut grid, matched in onItemClick, not groups of the
	 * expandable list.
	 */
	private static final int FIRST_GROUP = 0;
	private static final int SECOND_GROUP = 1;
	private static final int THIRD_GROUP = 2;
	private static final int FOURTH_GROUP = 3;
	private static final int FIFTH_GROUP = 4;
	private static final int SIXTH_GROUP = 5;
	SwipeRefreshLayout swipeRefreshLayout;
	ExpandableListView listView;
	private LinearLayout headerLayout;
	private WrapHeightGridView shortcutGrid;
	/**
	 * The list is a field, so it outlives a destroyed view and is cleared before it is rebuilt in
	 * onViewCreated.
	 */
	private List<SimpleModel> menuItems = new ArrayList<SimpleModel>();
	private int pageIndex;
	ChannelGroupAdapter expandableAdapter;
	String[] titles;
	private int[] iconResIds;
	/**
	 * Registered in onViewCreated and unregistered in onDestroyView, so it is live only while a
	 * view exists; any matching broadcast forces a load with fromServer true.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData(true);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_my_listening, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LayoutInflater inflater = getLayoutInflater(savedInstanceState);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(AppResourceIds.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(ViewIds.refresh_color, ViewIds.refresh_color, ViewIds.refresh_color);
		listView = (ExpandableListView) view.findViewById(AppResourceIds.expandable_list);
		// The header is inflated without a parent because addHeaderView attaches it to the list.
		headerLayout = (LinearLayout) inflater.inflate(LayoutRes.my_listening_header, null, false);
		shortcutGrid = (WrapHeightGridView) headerLayout.findViewById(AppResourceIds.shortcut_grid);
		// Header and footer are added before setAdapter further down, the order older Android list
		// views require.
		listView.addHeaderView(headerLayout);
		listView.setDividerHeight(0);
		// With no indicator and onGroupClick consuming every tap, groups have no visible or
		// tappable collapse control.
		listView.setGroupIndicator(null);
		
		LinearLayout footerLayout = (LinearLayout) inflater.inflate(LayoutRes.my_listening_footer, null, false);
		TextView guideText = (TextView) footerLayout.findViewById(AppResourceIds.footer_text);
		guideText.setText(String.format(getActivity().getString(ResourceIds.footer_text_format), getActivity().getString(ResourceIds.footer_text_argument)));
		listView.addFooterView(footerLayout);
		footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://%s/upload", getActivity().getString(ResourceIds.upload_host))));
				getActivity().startActivity(intent);
			}
		});
		
		// Long presses on list rows now reach onCreateContextMenu and onContextItemSelected below.
		registerForContextMenu(listView);
		
		pageIndex = 0;
		titles = getResources().getStringArray(StringIds.my_listening_titles);
		// The icon order must match the order of the titles array and the positions in the click
		// switch, because all three are paired by index.
		iconResIds = new int[] {
		    DrawableIds.ic_shortcut_channels , DrawableIds.ic_shortcut_history , DrawableIds.ic_shortcut_channel_articles , DrawableIds.ic_shortcut_study , DrawableIds.ic_shortcut_user_articles , DrawableIds.ic_shortcut_leaderboard
		};
		menuItems.clear();
		// The loop runs over the six icons, so titles must hold at least six entries or titles[i]
		// throws.
		for (int i = 0; i < iconResIds.length; i++) {
			SimpleModel model = new SimpleModel(titles[i], iconResIds[i]);
			menuItems.add(model);
		}
		expandableAdapter = new ChannelGroupAdapter(getActivity());
		listView.setAdapter(expandableAdapter);

		LayoutListAdapter adapter = new LayoutListAdapter(getActivity(), menuItems, LayoutRes.shortcut_grid_item) {
			@Override
			public void bindItem(ViewHolder holder, Object item, int position) {
				SimpleModel model = (SimpleModel) item;
				holder.setImageResource(AppResourceIds.shortcut_icon, model.getImageResId());
				holder.setText(AppResourceIds.shortcut_text, model.getText());
			}
		};
		shortcutGrid.setAdapter(adapter);
		// The tapped position selects the action directly: for example, position 4 (FIFTH_GROUP)
		// opens the article list when a user is logged in, and the login screen otherwise.
		shortcutGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				switch (position) {
				case FIRST_GROUP:
					ChannelListActivity.launch(getActivity());
					break;
				case SECOND_GROUP:
					intent = new Intent(getActivity(), ReaderHistoryActivity.class);
					intent.putExtra("title", titles[position]);
					startActivity(intent);
					break;
				case THIRD_GROUP:
					// ChannelWithArticlesActivity gets 0 here and 1 for the fifth tile, along with
					// the tile's title.
					ChannelWithArticlesActivity.launch(getActivity(), 0, titles[position]);
					break;
				case FOURTH_GROUP:
					intent = new Intent(getActivity(), StudyListActivity.class);
					intent.putExtra("title", titles[position]);
					startActivity(intent);
					break;
				case FIFTH_GROUP:
					if (UserManager.isLoggedIn()) {
						ChannelWithArticlesActivity.launch(getActivity(), 1, titles[position]);
					} else {
						intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("title", titles[position]);
						startActivity(intent);
					}
					break;
				case SIXTH_GROUP:
					intent = new Intent(getActivity(), LeaderBoardActivity.class);
					intent.putExtra("title", titles[position]);
					startActivity(intent);
					break;
				}
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(true);
			}
		});
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				TingChannelModel channel;
				// Group 0 reads firstGroupChannels and every other group reads
				// secondGroupChannels, so the adapter's group order must match.
				if (groupPosition == 0) {
					channel = expandableAdapter.firstGroupChannels.get(childPosition);
				} else {
					channel = expandableAdapter.secondGroupChannels.get(childPosition);
				}
				if (channel != null) {
					AppUiUtils.openItem(getActivity(), channel);
				}
				// Returning true marks the click as handled even when the channel is null.
				return true;
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming every group click keeps the groups that loadData expanded from being
				// collapsed by a tap.
				return true;
			}
		});
		
		// The same receiver handles both the login-success action and the network-error refresh
		// action.
		IntentFilter intentFilter = new IntentFilter("com.altatro.login_success");
		intentFilter.addAction("network_error_refresh");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads with fromServer false; only an explicit refresh or a broadcast asks
		// for true.
		loadData(false);
	}

	@Override
	public void onDestroyView() {
		// Unregistering here pairs with the registration in onViewCreated, so a recreated view
		// does not leave a second receiver registered.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		// Only child rows in group 0 get the single menu entry; other groups add nothing, so no menu
		// appears for them.
		switch (groupPosition) {
			case 0:
				// Long-pressing the group header itself yields a group-type packed position and
				// adds no entry.
				if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					menu.add("取消收藏");
				}
				break;
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		int groupPosition = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
		switch (groupPosition) {
			case 0:
				// Declared final because the asynchronous callback below captures it.
				final int childPosition = ExpandableListView.getPackedPositionChild(menuInfo.packedPosition);
				TingChannelModel channelModel = (TingChannelModel) expandableAdapter.getChild(0, childPosition);
				// The callback moves its work onto the UI thread, and skips the update if the
				// fragment has no activity by then.
				TingDataStore.setChannelSubscribed(getActivity().getContentResolver(), channelModel, new StatusCallback() {
					@Override
					public void onComplete(boolean isDone, String msg) {
						if (isDone) {
							final Activity activity = getActivity();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The row is removed by the index captured when the menu
										// was opened, not by the channel object.
										expandableAdapter.firstGroupChannels.remove(childPosition);
										expandableAdapter.notifyDataSetChanged();
									}
								});
							}
						}
					}
					
				});
				break;

		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Two loads run independently, one per adapter list. Each completion calls
	 * setRefreshing(false), so the spinner stops at the first one that finishes.
	 */
	private void loadData(boolean fromServer) {
		pageIndex = 0;
		if (UserManager.isLoggedIn()) {// 需要登录
			// The request type is 4 when fromServer is true and 2 otherwise.
			int type = fromServer ? 4 : 2;
			ChannelsRequest channelsRequest = new ChannelsRequest(getActivity(), type, null, 0, 999, 20, false, new ItemListener<TingChannelModel[]>() {
				@Override
				public void onItem(final TingChannelModel[] result) {
					final Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								swipeRefreshLayout.setRefreshing(false);
								if (result != null) {
									// Arrays.asList returns a fixed-size list backed by the result
									// array.
									expandableAdapter.secondGroupChannels = Arrays.asList(result);
									expandableAdapter.notifyDataSetChanged();
									// The groups are re-expanded only for a non-empty result.
									if (expandableAdapter.secondGroupChannels.size() > 0) {
										// Every group is expanded, not only the one that was just
										// filled.
										for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
											listView.expandGroup(i);
										}
									}
								}
							}
						});
					}
				}

				@Override
				public void onEmpty() {
					final Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								swipeRefreshLayout.setRefreshing(false);
							}
						});
					}
				}
			});
			// The request is dispatched here; its listener above applies the result later.
			TingApi.sharedInstance().fetchChannelUploads(channelsRequest);
		} else {
			// 没有登录返回空数据
			expandableAdapter.secondGroupChannels = new ArrayList<TingChannelModel>();
			swipeRefreshLayout.setRefreshing(false);
		}

		if (UserManager.isLoggedIn()) {
			TingDataStore.fetchChannels(getActivity(), fromServer, new ResultCallback<List<TingChannelModel>>() {
				@Override
				public void onResult(boolean success, final List<TingChannelModel> result) {
					final Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The list is replaced with the callback's result, then notified,
								// and then every group is expanded again.
								expandableAdapter.firstGroupChannels = result;
								expandableAdapter.notifyDataSetChanged();
								swipeRefreshLayout.setRefreshing(false);
								for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
									listView.expandGroup(i);
								}
							}
						});
					}
				}
			});
		} else {
			// When logged out, both lists end up empty and this notify call redraws the list for
			// both.
			expandableAdapter.firstGroupChannels = new ArrayList<TingChannelModel>();
			swipeRefreshLayout.setRefreshing(false);
			expandableAdapter.notifyDataSetChanged();
		}
	}
	
}
