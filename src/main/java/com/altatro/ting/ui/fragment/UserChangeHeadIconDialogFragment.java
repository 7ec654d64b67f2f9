/*
 * Shows a dialog with no title and four choice views. A tap on one passes CHOICE_0 to CHOICE_3 to
 * the listener given through setListener, if there is one, and then dismisses the dialog. Callers
 * get an instance from newInstance and attach a listener before showing it. The listener receives
 * only the index, so the caller decides what each choice means.
 */
package com.altatro.ting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;

public class UserChangeHeadIconDialogFragment extends DialogFragment {

    /**
     * The codes follow the views: first_choice sends 0, second_choice 1, third_choice 2 and
     * fourth_choice 3.
     */
    public static final int CHOICE_0 = 0;
    public static final int CHOICE_1 = 1;

    public static UserChangeHeadIconDialogFragment newInstance() {
        return new UserChangeHeadIconDialogFragment();
    }


    public static final int CHOICE_2 = 2;
    public static final int CHOICE_3 = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.dialog_change_head_icon, container, false);
        view.findViewById(AppResourceIds.first_choice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional; without one, a tap only dismisses the dialog.
                if (listener != null) {
                    listener.onItemClick(CHOICE_0);
                }
                dismiss();
            }
        });

        view.findViewById(AppResourceIds.second_choice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(CHOICE_1);
                }
                dismiss();
            }
        });

        view.findViewById(AppResourceIds.third_choice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(CHOICE_2);
                }
                dismiss();
            }
        });

        view.findViewById(AppResourceIds.fourth_choice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(CHOICE_3);
                }
                dismiss();
            }
        });

        return view;
    }

    /**
     * Receives the chosen index; it must be set before a tap for the choice to be reported.
     */
    ItemClickListener listener;

    public final void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
