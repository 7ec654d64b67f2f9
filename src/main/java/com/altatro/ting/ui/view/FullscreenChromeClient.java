/*
 * Handles JavaScript dialogs and full-screen video for a WebView inside an activity. alert,
 * confirm and prompt are shown as native AlertDialogs that swallow every key press. Full-screen
 * mode needs a container set by showFullscreenView: that method records the container, then
 * onShowCustomView moves the video view into its full-screen FrameLayout, forces landscape and
 * hides the system bars. onHideCustomView reverses those steps and restores the saved orientation.
 * customView is the shared state that marks whether full-screen is active, and onShowCustomView
 * and onHideCustomView both do nothing until a container has been set.
 */
package com.altatro.ting.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ResourceIds;

public class FullscreenChromeClient extends WebChromeClient {
	private Activity activity;
	/**
	 * The orientation the activity requested before full-screen, restored when leaving it.
	 */
	private int savedOrientation;
	private View customView = null;
	private CustomViewCallback customViewCallback = null;
	/**
	 * The ViewGroup the custom view was in before full-screen, or null if it had none.
	 */
	private ViewGroup originalParent;

	private ViewGroup contentContainer; // activity中用于放置这个view的根容器
	private FrameLayout fullscreenContainer;

	public FullscreenChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	/**
	 * The alert resolves the JsResult right after showing the dialog, so the page's script
	 * continues without waiting for the user to press the button.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle(view.getContext().getString(ResourceIds.alert_title))
				.setMessage(message).setPositiveButton(
						"\u786e\u5b9a" /* 确定 */, null);

		// Returning true consumes every key, including back, so the dialog can only be closed with
		// its button.
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				String s = "keyCode==" + keyCode + "event=" + event;
				return true;
			}
		});
		b.setCancelable(false);
		AlertDialog dialog = b.create();
		// If show throws, the exception is ignored and the result is still confirmed below, so the
		// page is never left blocked.
		try {
			dialog.show();
		} catch (Exception e) {

		}
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	/**
	 * Each way out resolves the result once: the positive button confirms, while the neutral
	 * button or cancelling the dialog cancels. Returning true tells the WebView that the app shows
	 * the dialog itself.
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("\u5bf9\u8bdd\u6846" /* 对话框 */)
				.setMessage(message)
				.setPositiveButton(
						"\u786e\u5b9a" /* 确定 */,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						})
				.setNeutralButton(
						"\u53d6\u6d88" /* 取消 */,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});

		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				String s = "keyCode==" + keyCode + "event=" + event;
				return true;
			}
		});
		AlertDialog dialog = b.create();
		dialog.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("\u5bf9\u8bdd\u6846" /* 对话框 */).setMessage(message);
		final EditText text = new EditText(view.getContext());
		text.setSingleLine();
		text.setText(defaultValue);
		b.setView(text)
				.setPositiveButton(
						"\u786e\u5b9a" /* 确定 */,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm(text.getText().toString());
							}
						})
				.setNeutralButton(
						"\u53d6\u6d88" /* 取消 */,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
		b.setCancelable(false);
		b.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				String s = "keyCode==" + keyCode + "event=" + event;
				return true;
			}
		});
		AlertDialog dialog = b.create();
		dialog.show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

	/**
	 * Does nothing unless a container was set through showFullscreenView and a view is currently
	 * shown.
	 */
	@Override
	public void onHideCustomView() {
		if (contentContainer == null) {
			return;
		}

		if (customView == null) {
			return;
		}

		// The view goes back to the parent it was taken from in onShowCustomView, if it had one. It
		// has to leave the full-screen container first, because a view can have only one parent.
		fullscreenContainer.removeView(customView);
		if (originalParent != null) {
			originalParent.addView(customView);
		}

		// The orientation is restored before the flags are cleared; both undo what
		// onShowCustomView set.
		activity.setRequestedOrientation(savedOrientation);

		// Before Jelly Bean full-screen uses window flags; from Jelly Bean on it uses system UI
		// visibility, mirroring the branch in onShowCustomView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}

		// customView is cleared before the callback runs, so isFullscreen already returns false
		// while onCustomViewHidden executes.
		customView = null;
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
		}

		// The whole container is hidden afterwards, not just the full-screen frame.
		contentContainer.setVisibility(View.GONE);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (contentContainer == null) {
			return;
		}
		if (customView != null) {
			if (callback != null) {
				callback.onCustomViewHidden();
			}
			return;
		}

		// The current orientation is saved before it is changed so onHideCustomView can put it
		// back.
		savedOrientation = activity.getRequestedOrientation();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// A display at ROTATION_270 gets reverse landscape and every other rotation gets normal
		// landscape, so a device already turned that way is not flipped.
		if (display.getRotation() == Surface.ROTATION_270) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		// The view may already sit in a ViewGroup. If so it is detached here because it cannot join
		// the full-screen container while it still has a parent.
		originalParent = (ViewGroup) view.getParent();
		if (originalParent != null) {
			originalParent.removeView(view);
		}

		customView = view;
		customViewCallback = callback;
		fullscreenContainer.addView(view);
		contentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run before any full-screen request takes effect. It records parent as the container and
	 * finds its full_screen frame, and withTitleFlag shows or hides the title view. The container
	 * stays set, so later WebView calls to onShowCustomView use it too.
	 */
	public final void showFullscreenView(ViewGroup parent, View view,
			CustomViewCallback callback, boolean withTitleFlag) {
		contentContainer = parent;
		fullscreenContainer = (FrameLayout) parent
				.findViewById(AppResourceIds.fullscreen_container);
		if (withTitleFlag) {
			contentContainer.findViewById(AppResourceIds.fullscreen_title).setVisibility(
					View.VISIBLE);
		} else {
			contentContainer.findViewById(AppResourceIds.fullscreen_title).setVisibility(
					View.GONE);
		}

		onShowCustomView(view, callback);
	}

	/**
	 * Calling this when no view is shown does nothing.
	 */
	public final void exitFullscreen() {
		onHideCustomView();
	}

	public final boolean isFullscreen() {
		return customView != null;
	}
}
