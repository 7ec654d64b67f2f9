/*
 * Caches the six views of a two-tag row, so a recycled row can be rebound without looking them up
 * again.
 */
package com.altatro.ting.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TagPairHolder {
  final TagPairExpandableAdapter adapter;
  LinearLayout leftContainer;
  ImageView leftImage;
  TextView leftTitle;
  LinearLayout rightContainer;
  ImageView rightImage;
  TextView rightTitle;

  TagPairHolder(TagPairExpandableAdapter adapter) {
    this.adapter = adapter;
  }
}
