package com.altatro.ting.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.altatro.ting.data.AccountApi;
import com.altatro.ting.ui.view.CircularImageView;
import com.altatro.ting.ui.view.ExProgressWebView;
import com.altatro.ting.util.UserManager;

/**
 * Base of the two user-info screens (ToolFragment, UserProfileFragment): the views they show the
 * user in, the nickname and avatar dialogs, and loadContent(), which subclasses use to show the
 * changed user info.
 */
public abstract class UserInfoBaseFragment extends BaseFragment {
    ExProgressWebView webView;
    TextView nicknameView;
    CircularImageView avatarView;

    abstract void loadContent();

    /**
     * Asks for a new nickname and sends it to the account server off the UI thread; on success it
     * is stored and loadContent() runs on the UI thread.
     */
    final void showEditNicknameDialog() {
        final EditText input = new EditText(getActivity());
        input.setText(UserManager.getNickname());
        new AlertDialog.Builder(getActivity()).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String nickname = input.getText().toString().trim();
                        new Thread() {
                            @Override
                            public void run() {
                                if (new AccountApi(input.getContext()).updateNickname(nickname) == 1 && getActivity() != null) {
                                    UserManager.setNickname(nickname);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadContent();
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    final void showChangeHeadIconDialog() {
        UserChangeHeadIconDialogFragment.newInstance().show(getFragmentManager(), "change_head_icon");
    }
}
