/*
 * One page of a feature pager. It shows an image loaded with Picasso and a title, both read from
 * the arguments, and passes the page position to a ProgressListener when the image is tapped.
 */
package com.altatro.ting.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;

public class FeatureViewPagerFragment extends BaseFragment {

    public final static String TITLE_ARG = "title";
    public final static String URL_ARG = "url";
    public final static String POSITION_ARG = "position";

    int position;

    ProgressListener listener;

    private String url;
    /**
     * Reads url, position and title from the arguments, so these must be set before the fragment
     * is shown. The image is tagged with its URL.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutRes.fragment_feature_view_pager, container, false);
        ImageView iv = (ImageView) rootView.findViewById(AppResourceIds.feature_image);
        url = getArguments().getString(URL_ARG);
        position = getArguments().getInt(POSITION_ARG);

        // A null or empty URL skips loading, so the placeholder is not applied either.
        if (!TextUtils.isEmpty(url)) {
            iv.setTag(url);
            Picasso.with(getActivity()).load(url)
                    .placeholder(DrawableIds.feature_image_placeholder).into(iv);
        }

        TextView tag = (TextView) rootView.findViewById(AppResourceIds.feature_title);
        String title = getArguments().getString(TITLE_ARG);

        tag.setText(title);

        // The listener is read at click time, so setListener can be called after the view exists;
        // with no listener, taps are ignored.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onProgress(position);
                }
            }
        });

        return rootView;
    }

    /**
     * Receives the position of this page on each image tap.
     */
    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
