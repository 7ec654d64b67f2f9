/*
 * Supplies the image pages of a guide ViewPager for its owning HelperView. Each page is inflated
 * from a layout and shows one image resource, and a click on it calls the owner's listener only
 * when the pager is on its last page. The page count comes from the list passed to the
 * constructor, while each page's image comes from the owner's pages list.
 */
package com.altatro.ting.ui.view;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;

import java.util.List;

final class GuidePagerAdapter extends PagerAdapter
{
  final HelperView owner;
  private List<Integer> imageResIds;

  /**
   * resIds is a raw List that is treated as a list of Integer resource ids; null gives an empty
   * adapter.
   */
  public GuidePagerAdapter(HelperView homegView, List resIds)
  {
    super();
    this.owner = homegView;
    this.imageResIds = resIds;
  }

  @Override
  public final int getCount()
  {
    return this.imageResIds != null ? this.imageResIds.size() : 0;
  }

  @Override
  public final Object instantiateItem(ViewGroup container, final int position)
  {
    View page = LayoutInflater.from(this.owner.getContext()).inflate(LayoutRes.guide_page_item, null);
    ((ImageView)page.findViewById(AppResourceIds.guide_image)).setImageResource(((Integer)owner.pages.get(position)).intValue());
    page.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        // Only a click on the last page finishes the guide
        if (owner.pager.getCurrentItem() == -1 + owner.pages.size())
          owner.listener.onAction();
      }
    });
    // The page is inserted at child index 0; the pager positions pages by their adapter position,
    // not by this index.
    container.addView(page, 0);
    return page;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }

  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    // Each page view is also its own key object, so a view matches only the object it was returned
    // as.
    return view == object;
  }
}
