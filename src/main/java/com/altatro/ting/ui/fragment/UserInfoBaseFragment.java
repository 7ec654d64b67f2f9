/*
 * Holds the code shared by the user-info screens. The nickname dialog and the avatar picker each
 * send the change to AccountApi on a new thread. Once the server accepts it, they call the
 * subclass's loadContent() on the UI thread. The avatar goes in two steps:
 * showChangeHeadIconDialog starts a camera or picker activity, and onActivityResult writes the
 * returned image to a JPEG file before uploading it. Every background step checks getActivity(),
 * so nothing is posted to a detached fragment.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.altatro.ting.data.AccountApi;
import com.altatro.ting.ui.view.CircularImageView;
import com.altatro.ting.ui.view.ExProgressWebView;
import com.altatro.ting.util.MediaCacheManager;
import com.altatro.ting.util.UserManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
                        // The text is read and trimmed on the UI thread before the thread starts,
                        // because views must only be touched from the UI thread.
                        final String nickname = input.getText().toString().trim();
                        new Thread() {
                            @Override
                            public void run() {
                                // The nickname is stored only when the server answers 1 and the
                                // fragment still has an activity, so a detached fragment leaves
                                // UserManager unchanged.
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

    /**
     * Takes a photo or picks an image; onActivityResult stores it as the avatar and uploads it.
     */
    final void showChangeHeadIconDialog() {
        UserChangeHeadIconDialogFragment dialog = UserChangeHeadIconDialogFragment.newInstance();
        dialog.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Both choices use request code 0, and onActivityResult ignores the code, so any
                // result this fragment receives is treated as a new avatar.
                if (position == UserChangeHeadIconDialogFragment.CHOICE_0) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
                } else if (position == UserChangeHeadIconDialogFragment.CHOICE_1) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
                }
            }
        });
        dialog.show(getFragmentManager(), "change_head_icon");
    }

    /**
     * The camera hands back a small bitmap in "data", the picker the image's Uri. Either is written
     * as JPEG to the avatar path and sent to the account server off the UI thread; on success
     * loadContent() runs on the UI thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result with no intent, ends here with no file written.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final AccountApi api = new AccountApi(getActivity());
        final File avatar = new File(MediaCacheManager.getAvatarPath());
        try {
            Bitmap bitmap;
            if (data.getData() != null) {
                bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
            } else {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            // The file at the avatar path is overwritten each time, at JPEG quality 90 out of 100.
            FileOutputStream out = new FileOutputStream(avatar);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // Nothing is posted unless the upload succeeded and the fragment is still
                // attached.
                if (api.uploadAvatar(avatar) && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Picasso keeps decoded images in memory by file, so without this call
                            // loadContent could show the old avatar for the same path.
                            Picasso.with(getActivity()).invalidate(avatar);
                            loadContent();
                        }
                    });
                }
            }
        }.start();
    }
}
