// Stand-in for the Youdao ads SDK (com.youdao.sdk), which no registry serves: ads load nothing.
// No ad is ever placed, so positions stay as they are and counts are unchanged.
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class YouDaoStreamAdPlacer {
    public YouDaoStreamAdPlacer(Context context, YouDaoNativeAdPositioning positioning) {
    }

    public void registerAdRenderer(YouDaoNativeAdRenderer renderer) {
    }

    public void setAdLoadedListener(YouDaoNativeAdLoadedListener listener) {
    }

    public void setItemCount(int count) {
    }

    public void loadAds(String placementId, RequestParameters parameters) {
    }

    public void placeAdsInRange(int start, int end) {
    }

    public boolean isAd(int position) {
        return false;
    }

    public View getAdView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public int getAdjustedCount(int count) {
        return count;
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    public void destroy() {
    }
}
