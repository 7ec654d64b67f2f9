/*
 * Page fragment that shows one native ad view, taken from a stream ad placer handed in through
 * newInstance.
 */
package com.altatro.ting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.sdk.nativeads.YouDaoStreamAdPlacer;

public class FeatureADViewPagerFragment extends Fragment{

    private static final String AD_POSITION_ARG = "ad_position";

    private YouDaoStreamAdPlacer adPlacer;

    /**
     * The position goes into the arguments but the placer lives only in a field. A fragment
     * re-created by the system therefore has no placer and shows no view.
     */
    public static FeatureADViewPagerFragment newInstance(YouDaoStreamAdPlacer adPlacer, int position) {
        FeatureADViewPagerFragment fragment = new FeatureADViewPagerFragment();
        fragment.adPlacer = adPlacer;

        Bundle args = new Bundle();
        args.putInt(AD_POSITION_ARG, position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View adView = null;
        if (adPlacer != null) {
            int position = getArguments().getInt(AD_POSITION_ARG);
            // Ads are placed within five slots on each side, so position 10 places ads for 5 to 15
            // before the view at 10 is fetched.
            adPlacer.placeAdsInRange(position-5, position+5);
            adView = adPlacer.getAdView(position,null, container);
        }
        return adView;
    }
}
