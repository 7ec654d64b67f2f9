/*
 * Fills one article row of a list from a TingArticleModel. The constructor looks up each child
 * view once and stores the holder as the row's tag, so later code can bind new data without
 * searching the views again. bind then sets every widget from the model: an action icon chosen
 * from the offline cache state and video flag, an optional read overlay, the cover image loaded
 * through Picasso, and the text fields. Some branches change only some widgets, so a row bound a
 * second time can keep values from its earlier bind.
 */
package com.altatro.ting.ui.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.MediaUtility;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UserManager;

public class ArticleViewHolder
{
  public boolean showReadState;
  public ImageView coverImage;
  TextView downloadCountView;
  public ImageButton actionButton;
  public View itemView;
  FrameLayout readOverlay;
  ImageView videoIcon;
  TextView titleView;
  TextView durationView;
  ImageView purchaseIcon;
  TextView timeView;
  TextView translationLabel;
  ImageView badgeIcon;

  /**
   * showReadState decides whether bind touches the read overlay. When it is false, the overlay
   * keeps whatever visibility the layout or an earlier bind left.
   */
  public ArticleViewHolder(View rowView, boolean showReadState) {
	  titleView = (TextView) rowView.findViewById(AppResourceIds.item_title);
	  durationView = (TextView)rowView.findViewById(AppResourceIds.item_subtitle);
	  downloadCountView = (TextView)rowView.findViewById(AppResourceIds.item_download_count);
	  timeView = (TextView)rowView.findViewById(AppResourceIds.item_time);
	  coverImage = (ImageView)rowView.findViewById(AppResourceIds.item_image);
	  actionButton = (ImageButton)rowView.findViewById(AppResourceIds.item_action);
	  purchaseIcon = (ImageView)rowView.findViewById(AppResourceIds.item_purchase_icon);
	  translationLabel = (TextView)rowView.findViewById(AppResourceIds.item_translation);
	  badgeIcon = (ImageView)rowView.findViewById(AppResourceIds.item_badge);
	  itemView = rowView.findViewById(AppResourceIds.item_action_area);
	  videoIcon = (ImageView)rowView.findViewById(AppResourceIds.item_video_icon);
	  readOverlay = (FrameLayout)rowView.findViewById(AppResourceIds.item_read_mask);
	  this.showReadState = showReadState;
	  // Storing the holder as the tag lets code that has only the row view get the holder back
	  // with getTag and call bind again.
	  rowView.setTag(this);
  }

  /**
   * Must be called with the same activity that owns the list, because it is used both for
   * resources and as the Picasso context.
   */
  public final void bind(TingArticleModel article, FragmentActivity activity)
  {
    this.actionButton.setFocusable(false);
    String str = article.title;
    // The values 0 and 3 share the download icon, 1 shows the cached icon and 2 the play icon; any
    // other value leaves the drawable from an earlier bind.
    if (article.offline_cache == 1) {
    	actionButton.setImageDrawable(activity.getResources().getDrawable(DrawableIds.ic_offline_cached));	
    }
    else if (article.offline_cache == 2) {
    	actionButton.setImageDrawable(activity.getResources().getDrawable(DrawableIds.ic_offline_play));	
    }
    else if (article.offline_cache == 0) {
    	actionButton.setImageDrawable(activity.getResources().getDrawable(DrawableIds.ic_offline_download));	
    }
    else if (article.offline_cache == 3) {
    	actionButton.setImageDrawable(activity.getResources().getDrawable(DrawableIds.ic_offline_download));	
    }
    // This check comes after the offline-cache branches, so a video always ends with the play icon
    // whatever its cache state.
    if (article.isVideo()){
    	videoIcon.setVisibility(View.VISIBLE);
    	actionButton.setImageDrawable(activity.getResources().getDrawable(DrawableIds.ic_offline_play));
    }else{
    	videoIcon.setVisibility(View.GONE);
    }
    // The read overlay is shown for read articles and hidden for unread ones, but only when this
    // holder was built with showReadState.
    if (showReadState){
	    if (article.isRead()) {
	    	readOverlay.setVisibility(View.VISIBLE);
	    }
	    else {
	    	readOverlay.setVisibility(View.GONE);
	    }
    }
    // The placeholder stays in coverImage until Picasso has loaded the thumbnail from
    // image_url_thumbnail.
    Picasso.with(activity).load(article.image_url_thumbnail).placeholder(DrawableIds.image_placeholder).into(coverImage);
    titleView.setText(str);
    // A duration of zero or less clears the text, so a rebound row never shows the duration of the
    // article it showed before.
    if (article.duration > 0){
    	durationView.setText(String.format(activity.getString(ResourceIds.duration_format), MediaUtility.formatDuration(article.duration)));
    }
    else{
    	durationView.setText(null);
    }
    // The button is selected when the article is unread, so selection tracks the opposite of the
    // read overlay.
    actionButton.setSelected(!article.isRead());
    downloadCountView.setText(String.valueOf(article.download_count));
    timeView.setText(AppUiUtils.formatDate(article.create_time));
    // Only purchase_type 1 shows the icon; for that type VIP users see the unlocked image and
    // other users the locked one.
    purchaseIcon.setVisibility(article.purchase_type == 1 ? View.VISIBLE : View.GONE);
    if (article.purchase_type == 1)
    {
      if (UserManager.isVip())
        purchaseIcon.setImageDrawable(activity.getResources().getDrawable(DrawableIds.ic_unlocked));
      else
        purchaseIcon.setImageDrawable(activity.getResources().getDrawable(DrawableIds.ic_locked));
    }
    translationLabel.setVisibility(article.has_translation ? View.VISIBLE : View.GONE);
    // The label text is set even while it is hidden; the translation string is always wrapped in
    // parentheses.
    translationLabel.setText("(" + activity.getString(ResourceIds.translation_label) + ")");
  }
}
