/*
 * Runs the in-app purchase flow inside a WebView that loads the store's mobile payment page for
 * the current user. The page is built from the app key, the stored user id and the app version
 * name. The WebViewClient intercepts three kinds of URL: a license callback, a UnionPay order URL
 * and an Alipay URL. Each successful path ends in checkPurchaseStatus, which refreshes the user
 * info, broadcasts a VIP status change and finishes with result code 2. Load errors and failed
 * license callbacks show a dialog whose OK button closes the activity.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.altatro.dict.pay.AlipayHelper;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.util.AppUiUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import android.support.v4.content.LocalBroadcastManager;

/**
 * progressDialog is shared by checkPurchaseStatus and showProgress; each dismisses the previous
 * dialog before creating a new one, so only one spinner is on screen.
 */
public class PurchaseWebActivity extends BaseActivity {
	ProgressDialog progressDialog;

	/**
	 * Shows an alert whose OK button also finishes the activity, so every error shown here ends
	 * the purchase screen. It is skipped once the activity is finishing, and exceptions from
	 * showing the dialog are swallowed.
	 */
	private void showMessage(String message) {
		try {
			if (!isFinishing()) {
				AlertDialog d = new AlertDialog.Builder(this).create();
				d.setTitle(getString(ResourceIds.purchase_dialog_title));
				d.setMessage(message);
				d.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				d.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_purchase_web);
		setupActionBar(getString(ResourceIds.purchase_title));
		WebView mWebView = (WebView) findViewById(AppResourceIds.purchase_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A license callback counts as success only when "code=" appears after the first
				// character; any other license URL is treated as a failure.
				if (url.startsWith("eudic://license/")) {
					// licence已成功申请到
					if (url.indexOf("code=") > 0) {
						checkPurchaseStatus(true);
						return true;
					} else {
						showMessage(String.format(getString(ResourceIds.purchase_failed_message),
								getString(ResourceIds.purchase_error_reason)));
						return true;
					}
				} else if (url.startsWith("http://store.example/payment/pay?orderid")) {
					try {
						// skip the "http://store.example/payment/pay?" prefix
						String temp = url.substring(33);
						String[] params = temp.split("&");
						// For example, "orderid=42&tn=abc&payby=unionpay" splits into three
						// "key=value" parts, giving order id 42, tn abc and payBy unionpay; an
						// "error" in the first part aborts with a toast. Missing parts throw and
						// are caught below, and the URL is still consumed.
						if (params.length < 0 || params[0].contains("error")) {
							Toast.makeText(PurchaseWebActivity.this,
									getString(ResourceIds.purchase_failed_message), Toast.LENGTH_LONG).show();
							finish();
							return true;
						}
						String mOrderId = params[0].split("=")[1];
						String tn = params[1].split("=")[1];
						String payBy = params[2].split("=")[1];
						// The UnionPay plugin is started only with a non-empty order id and tn and
						// payBy "unionpay"; its outcome comes back through onActivityResult.
						if (!TextUtils.isEmpty(mOrderId) && !TextUtils.isEmpty(tn)
								&& payBy.equals("unionpay")) {
							UPPayAssistEx
									.startPayByJAR(PurchaseWebActivity.this, PayActivity.class,
											null, null, tn, "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else if (url.startsWith("http://store.example/purchase/alipay")) {
					// Everything after "info=" is passed to AlipayHelper as is. The callback
					// checks the purchase status whether or not the payment reported success, so
					// the server decides the outcome.
					String json = url.substring(url.indexOf("info=") + 5);
					AlipayHelper.pay(PurchaseWebActivity.this, json,
							new StatusCallback() {
								@Override
								public void onComplete(boolean successful, String message) {
									checkPurchaseStatus(true);
								}
							});
					return true;
				} else {
					// URLs that match none of the prefixes load in the WebView as usual.
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				super.onFormResubmission(view, dontResend, resend);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// page_loading_view is shown on each page start and hidden on each finish, so it
				// tracks the page currently loading.
				findViewById(AppResourceIds.page_loading_view).setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				findViewById(AppResourceIds.page_loading_view).setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				showMessage(String.format(getString(ResourceIds.purchase_failed_message),
						getString(ResourceIds.purchase_error_reason)));
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		String userId = JniApi.getAppSetting("tool_auth_UserId");
		String url = String
				.format("http://store.example/payment/mobile_ting?appkey=%1$s&userid=%2$s&version=%3$s&paymethod=alipay|unionpay&meta=alipay_app",
						getString(ResourceIds.app_key), userId, AppUiUtils.getAppVersionName(getBaseContext()));
		mWebView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the "pay_result" extra; "success", in any case, triggers a status check, and any
		// other value closes the activity without a result.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			checkPurchaseStatus(true);
		} else {
			finish();
		}
	}

	/**
	 * showProgress marks the first attempt. If fetchUserInfo fails on that attempt, a toast is
	 * shown and the check runs once more after 5 seconds with showProgress false. A second failure
	 * just dismisses the dialog, so there is at most one retry, and both outcomes finish with
	 * result 2.
	 */
	private void checkPurchaseStatus(final boolean showProgress) {
		if (showProgress) {
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(PurchaseWebActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(ResourceIds.checking_purchase_status));
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			TingApi.sharedInstance().fetchUserInfo(new StatusCallback() {
				@Override
				public void onComplete(boolean successful, String message) {
					if (successful) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Intent intent = new Intent("com.altatro.ting.vip_status_changed");
						// The local broadcast lets other screens in the app refresh their VIP
						// state before this activity closes.
						LocalBroadcastManager.getInstance(PurchaseWebActivity.this).sendBroadcast(intent);
					} else {
						if (showProgress) {
							// retry once more after a short delay
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											getString(ResourceIds.purchase_status_retry), Toast.LENGTH_LONG)
											.show();
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											checkPurchaseStatus(false);
										}

									}, 1000 * 5);
								}
							});
							// Returning here keeps the activity open, with the spinner still
							// showing, until the retry completes.
							return;
						} else {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
					finishWithResult(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = new ProgressDialog(PurchaseWebActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(ResourceIds.checking_purchase_status));
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result code 2 tells the caller to re-check the purchase; with needCheck false the activity
	 * finishes without setting a result.
	 */
	private void finishWithResult(boolean needCheck) {
		try {
			if (needCheck) {
				setResult(2);
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
