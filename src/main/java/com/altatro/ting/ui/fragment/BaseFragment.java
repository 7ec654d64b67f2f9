/*
 * Gives fragments shortcuts for a short toast, a one-button alert dialog and starting an activity.
 * All three use the hosting activity as context, so the fragment must be attached.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.altatro.ting.util.ToastUtil;

public class BaseFragment extends Fragment {
	
	/**
	 * 此处是Toast的简单封装
	 */
	protected final void showToast(String msg) {
		ToastUtil.show(getActivity(), msg, Toast.LENGTH_SHORT);
	}

	protected final void showAlertDialog(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// The OK button adds no action of its own; pressing it only closes the dialog.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,	getString(android.R.string.ok),	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	protected final void launchActivity(Class<? extends Activity> target) {
		startActivity(new Intent(getActivity(), target));
	}

}
