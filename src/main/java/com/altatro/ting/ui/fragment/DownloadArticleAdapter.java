/*
 * Cursor-backed adapter for DownloadArticleListFragment's list of downloads. Each row reads cursor
 * column 1 as a presence check, column 2 as the channel uuid and column 3 as the article title
 * blob. Channels come from the fragment's channelMap; when one is missing there, it is fetched
 * from TingDataStore. Download progress from OfflineCacheService is drawn only on the row at
 * cursor position 0. getCount also shows or hides the fragment's contentLayout, depending on
 * whether the cursor has rows.
 */
package com.altatro.ting.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.service.OfflineCacheService;
import com.altatro.ting.util.AppUiUtils;

final class DownloadArticleAdapter extends CursorAdapter {
  final DownloadArticleListFragment fragment;
  
  public DownloadArticleAdapter(DownloadArticleListFragment fragment, Context context) {
    // Starts with a null cursor, so getCount is 0 until a cursor is set, and auto-requery is off.
    super(context, null, false);
    this.fragment = fragment;
  }

  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    return fragment.getSherlockActivity().getLayoutInflater()
        .inflate(LayoutRes.downloadArticleItem, parent, false);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    return super.getView(position, convertView, parent);
  }

  @Override
  public final void bindView(View view, Context context, Cursor cursor) {
    // A row whose column 1 is null is left unbound and keeps whatever the reused view showed
    // before.
    if (cursor.getString(1) == null) {
      return;
    }
    
    DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
    if (holder == null) {
      holder = new DownloadViewHolder(this);
      holder.titleView = (TextView) view.findViewById(AppResourceIds.channelTitle);
      holder.subtitleView = (TextView) view.findViewById(AppResourceIds.articleTitle);
      holder.progressBar = (ProgressBar) view.findViewById(AppResourceIds.downloadProgress);
      holder.statusView = (TextView) view.findViewById(AppResourceIds.progressText);
      holder.actionButton = (Button) view.findViewById(AppResourceIds.cancelButton);
      view.setTag(holder);
    }
    // The cancel button is hidden on every row.
    holder.actionButton.setVisibility(View.GONE);
    String channelUuid = cursor.getString(2);
    TingChannelModel channel = null;
    // Channels are cached by uuid, so repeated rows of one channel skip the content-resolver
    // query. A uuid that can't be found leaves the row unbound and is queried again on its next
    // bind.
    if (fragment.channelMap.containsKey(channelUuid)) {
      channel = (TingChannelModel) fragment.channelMap.get(channelUuid);
    } else {
      channel = TingDataStore.queryChannel(
          fragment.getSherlockActivity().getContentResolver(), channelUuid);
      if (channel != null) {
        fragment.channelMap.put(channel.uuid, channel);
      } else {
        return;
      }
    }

    byte[] articleTitleBytes = cursor.getBlob(3);
    // The stored blob is turned into display text by JniApi.sendData before it is set as the
    // subtitle.
    String articleTitleStr = JniApi.sendData(articleTitleBytes);
    holder.titleView.setText(channel.title);
    holder.subtitleView.setText(articleTitleStr);
    // State 0 hides progress on every row. INVISIBLE keeps the status text's space, while GONE
    // removes the bar.
    if (OfflineCacheService.downloadState.get() == 0) {
      holder.progressBar.setVisibility(View.GONE);
      holder.statusView.setVisibility(View.INVISIBLE);
    } else {
      int visibility = View.GONE;
      // Only the row at cursor position 0 shows progress; for example, progress 42 draws the bar
      // at 42 with the text "42%", and the other rows hide both views.
      boolean show = cursor.getPosition() == 0;
      if (show) {
        visibility = View.VISIBLE;
      }
      holder.progressBar.setVisibility(visibility);
      holder.statusView.setVisibility(visibility);
      if (show) {
        holder.progressBar.setProgress(OfflineCacheService.progress);
        holder.statusView.setText(OfflineCacheService.progress + "%");
      }
    }
    holder.actionButton.setOnClickListener(new CancelDownloadClickListener(this));
  }

  @Override
  public final int getCount() {
    // CursorAdapter's getCount is read each time the list refreshes, so the content area follows
    // the cursor's row count.
    int count = super.getCount();
    if (count == 0) {
      AppUiUtils.hideView(fragment.contentLayout);
    } else {
      AppUiUtils.showView(fragment.contentLayout);
    }
    return count;
  }

}
