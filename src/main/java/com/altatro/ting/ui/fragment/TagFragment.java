/*
 * Fragment that shows tags in a swipe-to-refresh expandable list, with two inflated header views
 * on top. The second header holds a category list. onCreateView inflates the layout, wires up the
 * views, creates empty data lists, starts a tag fetch and then attaches listeners. Each listener
 * and the response handler receive this fragment, and the tag titles, tag groups and categories
 * are kept in fields for them.
 */
package com.altatro.ting.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.altatro.ting.io.model.TingCategoryModel;
import com.altatro.ting.io.model.TingTagModel;
import com.altatro.ting.io.request.StringRequest;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.ui.adapter.CategoryListAdapter;
import com.altatro.ting.ui.adapter.TagPairExpandableAdapter;
import com.altatro.ting.ui.view.WrapHeightListView;
import com.altatro.ting.util.ListUtils;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class TagFragment extends BaseFragment {

	private LinearLayout categoryHeaderView;
	private LinearLayout tagHeaderView;
	WrapHeightListView categoryListView;
	SwipeRefreshLayout refreshLayout;
	ExpandableListView tagList;

	TagPairExpandableAdapter tagAdapter;
	CategoryListAdapter categoryAdapter;
	List<String> tagTitles;
	List<TingTagModel[]> mediaTagGroups;
	TingCategoryModel[] categories;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View root = inflater.inflate(LayoutRes.fragment_tag, container, false);
		this.initViews(root, inflater);
		// The lists are created before the request starts, so the fetch begins before any refresh
		// or click listener is attached.
		this.resetData();
		this.bindListeners();
		return root;
	}

	private void initViews(View root, LayoutInflater inflater) {
		// A null parent leaves both headers detached, so they can be added to the tag list as
		// header views below.
		tagHeaderView = (LinearLayout) inflater.inflate(LayoutRes.tag_header, null);
		categoryHeaderView = (LinearLayout) inflater.inflate(
				LayoutRes.category_header, null);

		categoryListView = (WrapHeightListView) categoryHeaderView
				.findViewById(ViewIds.category_list);
		categoryListView.setDividerHeight(0);

		refreshLayout = (SwipeRefreshLayout) root
				.findViewById(ViewIds.refresh_layout);
		refreshLayout.setColorSchemeResources(AppResourceIds.swipe_refresh_color, AppResourceIds.swipe_refresh_color,
				AppResourceIds.swipe_refresh_color);

		tagList = (ExpandableListView) root.findViewById(ViewIds.tag_list);
		// A null indicator removes the default expand arrow drawn beside each group.
		tagList.setGroupIndicator(null);
		tagList.setDividerHeight(0);
		// Header order follows call order, so the tag header sits above the category header.
		tagList.addHeaderView(tagHeaderView);
		tagList.addHeaderView(categoryHeaderView);
	}

	private void resetData() {
		mediaTagGroups = new ArrayList<TingTagModel[]>();
		tagTitles = new ArrayList<String>();
		loadTags();
	}

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(new TagRefreshListener(this));

		tagList.setOnGroupClickListener(new GroupCollapseBlocker(this));

		categoryListView.setOnItemClickListener(new CategoryClickListener(this));
	}

	private void resetAndReload() {
		// The lists are emptied in place rather than replaced, so anything still holding these
		// list objects keeps seeing the current contents.
		ListUtils.clearAll(new List[]{tagTitles, mediaTagGroups});
		categories = null;
		loadTags();
	}

	/**
	 * Not private because TagRefreshListener calls it.
	 */
	final void loadTags() {
		// The request is tied to the hosting activity, and its response goes to a listener that
		// holds this fragment.
		StringRequest taskGetTags = new StringRequest(this.getActivity(), 2,
				new TagJsonListener(this));

		TingApi tingApi = TingApi.sharedInstance();
		tingApi.fetchTags(taskGetTags);
	}
}
