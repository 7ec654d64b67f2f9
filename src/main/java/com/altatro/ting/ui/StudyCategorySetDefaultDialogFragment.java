/*
 * Shows a dialog without a title bar that lists study categories through
 * StudyCategorySetDefaultAdapter, which is given this fragment and its activity. The host passes
 * an OnDefaultChangedListener through setListener, and the fragment keeps it in a package-visible
 * field. StudyCategoryListActivity sets the listener before showing the dialog and uses it to
 * reload its list and menu.
 */
package com.altatro.ting.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;

public class StudyCategorySetDefaultDialogFragment extends DialogFragment {
    private ListView       listView;

    OnDefaultChangedListener listener;

    /**
     * @return StudyCategorySetDefaultDialogFragment
     */
    public static StudyCategorySetDefaultDialogFragment newInstance() {
        final StudyCategorySetDefaultDialogFragment f = new StudyCategorySetDefaultDialogFragment();
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, so this is done
        // in onCreateView before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View v = inflater.inflate(LayoutRes.dialog_study_category_set_default, container, false);
        listView = (ListView) v.findViewById(AppResourceIds.category_list);
        listView.setAdapter(new StudyCategorySetDefaultAdapter(this, getActivity()));
        return v;
    }

    public final void setListener(final OnDefaultChangedListener listener) {
        this.listener = listener;
    }
}
