/*
 * Fills one channel row of a list from a TingChannelModel. The constructor finds the child views
 * and stores the holder as the row's tag. bind loads the cover through Picasso, sets the title and
 * then picks the layout by item_type: type 2 shows an excerpt and a special marker with no time,
 * and other types show a child count or a special title together with the creation date. It ends
 * by setting the download count and the lock icon.
 */
package com.altatro.ting.ui.view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.util.AppUiUtils;

public class ChannelViewHolder
{
  public ImageView coverImage;
  public TextView downloadCountView;
  public ImageView purchaseIcon;
  public LinearLayout specialLayout;
  public TextView titleView;
  public TextView excerptView;
  public TextView timeView;
  private View rootView;

  public ChannelViewHolder(View rootView)
  {
    this.rootView = rootView;
    this.coverImage = ((ImageView)rootView.findViewById(AppResourceIds.item_image));
    this.purchaseIcon = ((ImageView)rootView.findViewById(AppResourceIds.item_purchase_badge));
    this.titleView = ((TextView)rootView.findViewById(AppResourceIds.item_title));
    this.excerptView = ((TextView)rootView.findViewById(AppResourceIds.item_subtitle));
    this.downloadCountView = ((TextView)rootView.findViewById(AppResourceIds.item_download_count));
    this.timeView = ((TextView)rootView.findViewById(AppResourceIds.item_time));
    this.specialLayout = ((LinearLayout)rootView.findViewById(AppResourceIds.item_special_layout));
    // The holder can be fetched later from the row view with getTag, so bind can be called again
    // with new data.
    rootView.setTag(this);
  }

  public final void bind(TingChannelModel channel, FragmentActivity activity)
  {
    String str1 = channel.title;
    String str2 = channel.image_url_thumbnail;
    Picasso.with(activity).load(str2).placeholder(DrawableIds.image_placeholder).into(this.coverImage);
    this.titleView.setText(str1);
    // Item type 2 hides the time and its layout and shows the special marker; the else branch
    // reverses each of these, so both cases leave all three views in a known state.
    if (channel.item_type == 2)
    {
      this.excerptView.setText(channel.excerpt);
      this.rootView.findViewById(AppResourceIds.item_time_layout).setVisibility(View.GONE);
      this.timeView.setVisibility(View.GONE);
      this.rootView.findViewById(AppResourceIds.item_special_marker).setVisibility(View.VISIBLE);
    }
    else
    {
      // The count string is built for every non-type-2 item, though type 3 shows specialtitle
      // instead; for example a child_count of 12 is inserted into the child_count_format resource
      // string.
      String str3 = String.format(activity.getString(ResourceIds.child_count_format), Integer.valueOf(channel.child_count));
      if (channel.item_type == 3)
        this.excerptView.setText(channel.specialtitle);
      else
        this.excerptView.setText(str3);
      this.rootView.findViewById(AppResourceIds.item_time_layout).setVisibility(View.VISIBLE);
      this.timeView.setVisibility(View.VISIBLE);
      this.timeView.setText(AppUiUtils.formatDate(channel.create_time));
      this.rootView.findViewById(AppResourceIds.item_special_marker).setVisibility(View.GONE);
    }
    // The download count text comes from the model's downloadCount method, not from a raw field.
    this.downloadCountView.setText(channel.downloadCount());
    // Visibility depends on purchase_type being 1, while the locked or unlocked image comes from
    // needPurchase, so the image is set even when the icon is hidden.
    this.purchaseIcon.setVisibility(channel.purchase_type == 1 ? View.VISIBLE : View.GONE);
    boolean bool = channel.needPurchase();
    if (!bool) {
    	this.purchaseIcon.setImageResource(DrawableIds.ic_unlocked);
    }
    else {
    	this.purchaseIcon.setImageResource(DrawableIds.ic_locked);
    }
  }
}
