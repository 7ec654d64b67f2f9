/*
 * Applies one tag and category JSON response to TagFragment. It stops the spinner, parses with the
 * shared TingApi mapper, refills categories, tagTitles and mediaTagGroups, then attaches or
 * refreshes the two adapters and expands every group. All of this runs inside one try, so a parse
 * error stops at whatever step it hits.
 */
package com.altatro.ting.ui.fragment;

import android.text.TextUtils;

import com.altatro.ting.ui.adapter.CategoryListAdapter;
import com.altatro.ting.ui.adapter.TagPairExpandableAdapter;
import com.altatro.ting.data.TingApi;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Iterator;

final class TagJsonApplyTask implements Runnable {
	final String json;
	final TagJsonListener outer;

	TagJsonApplyTask(TagJsonListener outer, String json) {
		this.outer = outer;
		this.json = json;
	}

	@Override
	public final void run() {
		// Any failure, such as a missing "tag" or "title" node, is only printed. The lists may
		// then be partly filled.
		try {
			// The spinner stops first, so it stops even when the JSON is empty or fails to parse.
			outer.fragment.refreshLayout.setRefreshing(false);
			ObjectMapper mapper = TingApi.sharedInstance().jsonMapper;
			// Null or empty JSON skips every data and adapter update.
			if (!TextUtils.isEmpty(json)) {
				JsonNode root = mapper.readTree(json);
				// categories is overwritten on every non-empty response, before the length check
				// below decides whether the list view gets a new adapter.
				outer.fragment.categories = mapper.treeToValue(
						root.get("category"),
						com.altatro.ting.io.model.TingCategoryModel[].class);
				JsonNode tags = root.get("tag");
				// Only tagTitles is cleared in this method, while mediaTagGroups is only appended
				// to here.
				outer.fragment.tagTitles.clear();
				JsonNode tagNode;
				// Each "tag" element adds its title in the body and its mediatags array in the
				// update step. So title i heads group i.
				for (Iterator iterator = tags.iterator(); iterator.hasNext(); outer.fragment.mediaTagGroups
						.add(mapper.treeToValue(tagNode.get("mediatags"),
								com.altatro.ting.io.model.TingTagModel[].class))) {
					// For example, two "tag" elements titled A and B give tagTitles [A, B] and two
					// groups added in the same order.
					tagNode = (JsonNode) iterator.next();
					outer.fragment.tagTitles.add(tagNode.get("title")
							.textValue());
				}

				// An absent or empty category array leaves the category list as it was.
				if (outer.fragment.categories != null && outer.fragment.categories.length > 0) {
					// Each result gets a new adapter, as the adapter keeps the array it was made with.
					outer.fragment.categoryAdapter = new CategoryListAdapter(
							outer.fragment.getActivity(),
							outer.fragment.categories
					);
					outer.fragment.categoryListView.setAdapter(
							outer.fragment.categoryAdapter);
				}

				// When no groups exist, the tag adapter and the expansion are skipped, so the tag
				// list keeps what it showed.
				if (outer.fragment.mediaTagGroups.size() > 0) {

					// The adapter is built once and afterwards only notified, because it holds the
					// same list instances that get refilled.
					if (outer.fragment.tagAdapter == null) {
						outer.fragment.tagAdapter = new TagPairExpandableAdapter(
								outer.fragment.getActivity(),
								outer.fragment.tagTitles,
								outer.fragment.mediaTagGroups
						);
						outer.fragment.tagList.setAdapter(outer.fragment.tagAdapter);
					} else {
						// This branch only notifies, so it depends on tagTitles and mediaTagGroups
						// being the same list instances the adapter received.
						outer.fragment.tagAdapter.notifyDataSetChanged();
					}

					// Runs after every load, so new groups also start expanded.
					for (int i = 0; i < outer.fragment.tagAdapter.getGroupCount();
						 i++) {
						outer.fragment.tagList.expandGroup(i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
