/*
 * Handles taps on the first group's action area. Logged-in users go to CategoryListActivity with
 * the category list title and a true flag, and everyone else is sent to LoginActivity. The context
 * for both comes from the adapter this listener was built with.
 */
package com.altatro.ting.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.altatro.ting.ResourceIds;
import com.altatro.ting.ui.CategoryListActivity;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.util.UserManager;

final class ChannelGroupClickListener implements View.OnClickListener {
    final ChannelGroupAdapter adapter;

    ChannelGroupClickListener(ChannelGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (UserManager.isLoggedIn()) {
            CategoryListActivity.launch(this.adapter.context, this.adapter.context.getString(ResourceIds.categoryListTitle), true);
        } else {
            this.adapter.context.startActivity(new Intent(this.adapter.context, LoginActivity.class));
        }
    }
}
