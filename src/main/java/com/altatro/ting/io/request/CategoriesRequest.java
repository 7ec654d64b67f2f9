/*
 * Fetches categories. process parses the body as a JSON array of TingCategoryModel and passes it
 * straight to callback without saving it anywhere. A pending response gives null.
 */
package com.altatro.ting.io.request;

import android.content.Context;

import com.squareup.okhttp.Response;
import com.altatro.dict.task.ItemListener;
import com.altatro.dict.task.TaskHandler;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.io.model.TingCategoryModel;

import java.io.IOException;

public final class CategoriesRequest extends TaskHandler {
	public ItemListener<TingCategoryModel[]> callback;

	public CategoriesRequest(Context context, int state, ItemListener<TingCategoryModel[]> callback) {
		this.context = context;
		this.callback = callback;
		// The state argument is not used; state is fixed at 2.
		this.state = 2;
	}

	@Override
	public final void process(Response response) {
		try {
			if (isPending(response)) {
				callback.onItem(null);
			} else {

				String json = response.body().string();
				// Unlike the other list requests, there is no empty-body check before parsing.
				TingCategoryModel[] categories = TingApi.sharedInstance().jsonMapper.readValue(json, TingCategoryModel[].class);
				if (null != callback)
					callback.onItem(categories);

			}
		} catch (IOException e) {
			// A read or parse failure is printed and no callback runs.
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		// do nothing
	}
}
