/*
 * Handles the sign-in screen: email/password login, account sign-up, and OAuth login through the
 * Umeng social SDK for Sina Weibo, QQ and WeChat. The int field mode selects the flow, and setMode
 * switches the visible controls to match it. Submitting validates the inputs, shows a progress
 * dialog and runs LoginTask or SignUpTask off the main thread. OAuth success runs LoginArrayTask
 * instead. All three tasks report a result code to onLoginResult, which dismisses the dialog and
 * either shows a failure toast or broadcasts "com.altatro.login_success" and closes the host
 * activity, possibly after reloading user info. The shared state is the mode, the stored activity
 * and the single progressDialog, and onActivityResult must forward SSO results for OAuth to
 * complete.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.task.StatusCallback;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.MenuRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.AccountApi;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.ResetPasswordActivity;
import com.altatro.ting.util.AppUiUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.List;
import java.util.regex.Pattern;

public class LoginFragment extends SherlockFragment implements View.OnClickListener {

    public static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Holds MODE_LOGIN, MODE_REGISTER or MODE_RELOGIN, and starts as 0, which is MODE_LOGIN. The
     * third-party modes are never stored here because setMode only starts OAuth for them.
     */
    int mode;

    EditText nameInput;

    EditText passwordInput;

    private Button submitButton;

    private Button qqLoginButton;
    private Button sinaLoginButton;
    private TextView resetPasswordLink;
    private View thirdPartyLayout;
    private View footerLayout;

    public static final int MODE_LOGIN = 0;

    public static final int MODE_SINA = 1;

    public static final int MODE_QQ = 2;

    /**
     * Also sent as the "mode" extra when the register menu item opens a new LoginActivity.
     */
    public static final int MODE_REGISTER = 3;

    public static final int MODE_RELOGIN = 4;

    public static final int MODE_WEIXIN = 5;

    /**
     * Set in onAttach and used by the callbacks to finish the host once login completes.
     */
    Activity activity;

    boolean authorized = false;

    /**
     * Created in onCreate, then called from the tasks' background threads.
     */
    AccountApi accountManager;

    /**
     * Keeps the last name typed under "key_lastLoginInputName", so the field can be refilled on
     * the next visit.
     */
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the register item cannot
        // appear.
        setHasOptionsMenu(true);
        accountManager = new AccountApi(getSherlockActivity());
        // Registered here and unregistered in onDestroy. The broadcast is local to this app
        // process.
        LocalBroadcastManager.getInstance(getSherlockActivity()).registerReceiver(loginSuccessReceiver,
                new IntentFilter("com.altatro.login_success"));

        // socialService is a field initializer, so it already exists when onCreate runs.
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        // QQ credentials are looked up from JniApi by the api_key_name string plus the tag "qq".
        // The handler registers itself with the SDK.
        String qqAppId = JniApi.getApiKey(getString(ResourceIds.api_key_name), "qq");
        String qqAppSecret= JniApi.getApiSecret(getString(ResourceIds.api_key_name), "qq");
        new UMQQSsoHandler(getActivity(), qqAppId, qqAppSecret).addToSocialSDK();

        // The same lookup for WeChat, using the tag "wx".
        String wxAppId= JniApi.getApiKey(getString(ResourceIds.api_key_name), "wx");
        String wxAppSecret= JniApi.getApiSecret(getString(ResourceIds.api_key_name), "wx");
        new UMWXHandler(getActivity(), wxAppId,
                wxAppSecret).addToSocialSDK();
    }

    public final Pattern emailPattern = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");


    /**
     * Returns true when the text does not fully match emailPattern. The shown code calls it only
     * on the MODE_REGISTER path.
     */
    public final boolean isEmailInvalid(String email) {
        return !emailPattern.matcher(email).matches();
    }

    /**
     * Runs for every login-success broadcast, including the one onLoginResult sends. Any fragment
     * still in MODE_LOGIN closes its host, so a login screen that opened a register screen also
     * closes when registration succeeds. In other modes the broadcast is ignored here.
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mode == MODE_LOGIN) {
                hideKeyboard();
                activity.finish();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getSherlockActivity());
        // These fields must be bound before setMode or onClick touch them, so setMode needs the
        // view to exist.
        nameInput = (EditText) view.findViewById(AppResourceIds.edit_name);
        passwordInput = (EditText) view.findViewById(AppResourceIds.edit_password);
        submitButton = (Button) view.findViewById(AppResourceIds.btn_submit);
        submitButton.setOnClickListener(this);

        sinaLoginButton = (Button) view.findViewById(AppResourceIds.btn_login_sina);
        sinaLoginButton.setOnClickListener(this);

        qqLoginButton = (Button) view.findViewById(AppResourceIds.btn_login_qq);
        qqLoginButton.setOnClickListener(this);

        // The WeChat button is kept only as a local, so setMode never changes its visibility.
        View wxButton =  view.findViewById(AppResourceIds.btn_login_weixin);
        wxButton.setOnClickListener(this);

        thirdPartyLayout = view.findViewById(AppResourceIds.layout_third_party);
        footerLayout = view.findViewById(AppResourceIds.layout_footer);
        resetPasswordLink = (TextView) view.findViewById(AppResourceIds.text_reset_password);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on next.
        resetPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        resetPasswordLink.getPaint().setAntiAlias(true);
        resetPasswordLink.setOnClickListener(this);

        // Refills the name saved by the last login or sign-up attempt. A null or empty value
        // leaves the field as laid out.
        String input = preferences.getString("key_lastLoginInputName",
                null);
        if (!TextUtils.isEmpty(input)) {
            nameInput.setText(input);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_login, parent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that the callbacks can finish the host without going through getActivity.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, so the receiver stops firing after
        // destruction.
        LocalBroadcastManager.getInstance(getSherlockActivity()).unregisterReceiver(loginSuccessReceiver);
        hideKeyboard();
        super.onDestroy();
    }

    /**
     * Asks the input method to close the keyboard for each field's window. Any exception, such as
     * a null activity once detached, is printed and ignored.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSherlockActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(),
                    0); // hide
            inputMethodManager.hideSoftInputFromWindow(
                    passwordInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The register item is only shown in MODE_LOGIN. setMode calls invalidateOptionsMenu, so
        // changing mode rebuilds this menu.
        switch (mode) {
            case MODE_LOGIN:
                inflater.inflate(MenuRes.login, menu);
                // Overwrites the title of the first inflated item with the register string.
                menu.getItem(0).setTitle(getString(ResourceIds.register));
                break;
            default:
                break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Register opens a new LoginActivity in MODE_REGISTER, and home hides the keyboard and
        // closes. The method returns true for every item, so none is passed on.
        int itemId = item.getItemId();
        if (itemId == AppResourceIds.menu_register) {
            Intent intent = new Intent(getSherlockActivity(), LoginActivity.class);
            intent.putExtra("mode", MODE_REGISTER);
            getSherlockActivity().startActivity(intent);
        } else if (itemId == android.R.id.home) {
            hideKeyboard();
            activity.finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the submit button sets this to true, and any failing check clears it again. The
        // checks run in order: empty name, empty password, then, for sign-up only, a password
        // under 6 characters and an invalid email. Length is counted untrimmed, so "   abc" (6
        // characters) passes.
        boolean inputEnabled = false;
        if (id == AppResourceIds.btn_submit) {

            String name = nameInput.getText().toString();
            String password = passwordInput.getText().toString();

            inputEnabled = true;
            if (name.trim().length() == 0) {
                inputEnabled = false;
                Toast.makeText(getSherlockActivity(), getString(ResourceIds.name_empty), Toast.LENGTH_LONG)
                        .show();
            } else if (password.trim().length() == 0) {
                inputEnabled = false;
                Toast.makeText(getSherlockActivity(), getString(ResourceIds.password_empty), Toast.LENGTH_LONG)
                        .show();
            } else if (mode == MODE_REGISTER) {
                if (password.length() < 6) {
                    inputEnabled = false;
                    Toast.makeText(getSherlockActivity(), getString(ResourceIds.password_too_short),
                            Toast.LENGTH_LONG).show();
                } else if (isEmailInvalid(name)) {
                    inputEnabled = false;
                    Toast.makeText(getSherlockActivity(), getString(ResourceIds.email_invalid),
                            Toast.LENGTH_LONG).show();
                }
            }
            if (inputEnabled) {
                // The dialog is dismissed in onLoginResult once the task reports back.
                showProgressDialog();
                switch (mode) {
                    case MODE_LOGIN:
                    // Relogin uses the same request as login. They differ only in what
                    // onLoginResult does after success.
                    case MODE_RELOGIN: {
                        LoginTask loginTask = new LoginTask();
                        // From API 11 a plain execute runs AsyncTasks one at a time, so the thread
                        // pool is used to run this one at once. Older versions use execute.
                        if (AppUiUtils.isSdkAtLeast11())
                            loginTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        else
                            loginTask.execute((Void) null);
                    }
                        break;
                    case MODE_REGISTER: {
                        SignUpTask signUpTask = new SignUpTask();
                        if (AppUiUtils.isSdkAtLeast11())
                            signUpTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                        else
                            signUpTask.execute((Void) null);
                    }
                        break;
                }
            }
        } else if (id == AppResourceIds.btn_login_sina) {
            // The third-party buttons go through setMode, which starts OAuth without changing
            // mode.
            setMode(MODE_SINA);
        } else if (id == AppResourceIds.btn_login_qq) {
            setMode(MODE_QQ);
        } else if (id == AppResourceIds.text_reset_password) {
            startActivity(new Intent(getSherlockActivity(), ResetPasswordActivity.class));
        } else if (id == AppResourceIds.btn_login_weixin) {
            setMode(MODE_WEIXIN);
        }
    }

    /**
     * For Sina, QQ and WeChat this only starts OAuth. MODE_REGISTER sets the title, hint and
     * button text and hides the third-party controls, the footer and the reset link. MODE_LOGIN
     * and MODE_RELOGIN show them again. Every call, including one with an unknown value, ends by
     * rebuilding the options menu, so the view and activity must exist.
     */
    public final void setMode(int mode) {
        switch (mode) {
            case MODE_SINA:
                loginWithPlatform(SHARE_MEDIA.SINA);
                break;
            case MODE_QQ:
                loginWithPlatform(SHARE_MEDIA.QQ);
                break;
            case MODE_WEIXIN:
                loginWithPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case MODE_REGISTER:
                this.mode = mode;

                getSherlockActivity().getSupportActionBar().setTitle(
                        getString(ResourceIds.register));
                nameInput.setHint(activity.getString(ResourceIds.email_hint));

                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText(getString(ResourceIds.register));
                sinaLoginButton.setVisibility(View.GONE);
                qqLoginButton.setVisibility(View.GONE);
                thirdPartyLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                resetPasswordLink.setVisibility(View.GONE);
                break;
            case MODE_LOGIN:
            case MODE_RELOGIN:
                this.mode = mode;
                getSherlockActivity().getSupportActionBar().setTitle(
                        getString(ResourceIds.login_title));

                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText(getString(ResourceIds.login));
                sinaLoginButton.setVisibility(View.VISIBLE);
                qqLoginButton.setVisibility(View.VISIBLE);
                thirdPartyLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                resetPasswordLink.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        getSherlockActivity().invalidateOptionsMenu();
    }

    /**
     * Runs the same checks as onClick, in the same order and with the same toasts, and returns
     * false at the first failure.
     */
    private boolean validateInput() {
        String name = nameInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (name.trim().length() == 0) {
            Toast.makeText(getSherlockActivity(), getString(ResourceIds.name_empty), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        if (password.trim().length() == 0) {
            Toast.makeText(getSherlockActivity(), getString(ResourceIds.password_empty), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        if (mode == MODE_REGISTER) {
            if (password.length() < 6) {
                Toast.makeText(getSherlockActivity(), getString(ResourceIds.password_too_short), Toast.LENGTH_LONG)
                        .show();
                return false;
            }

            if (isEmailInvalid(name)) {
                Toast.makeText(getSherlockActivity(), getString(ResourceIds.email_invalid),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the fields on the worker thread and returns the code from AccountApi.createAccount.
     */
    private class SignUpTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            String name = nameInput.getText().toString();

            String password = passwordInput.getText().toString();

            // commit writes synchronously, which is acceptable here because this runs off the main
            // thread. The name is saved even when the attempt fails.
            preferences.edit()
                    .putString("key_lastLoginInputName", name)
                    .commit();

            return accountManager.createAccount(name, password);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Always reported as a sign-up, so codes 1, 0 and 2 are read with sign-up meanings.
            LoginFragment.this.onLoginResult(true, result);
        }

    }

    /**
     * Same as SignUpTask but calls AccountApi.login. It is run for both MODE_LOGIN and
     * MODE_RELOGIN.
     */
    private class LoginTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            String name = nameInput.getText().toString();

            String password = passwordInput.getText().toString();

            preferences.edit()
                    .putString("key_lastLoginInputName", name)
                    .commit();

            return accountManager.login(name, password);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // In the modes that start this task the flag is false, so the result is read with
            // login meanings.
            LoginFragment.this.onLoginResult(mode == MODE_REGISTER, result);
        }
    }

    /**
     * Result codes differ by flow. Sign-up: 1 broadcasts success and loads user info, 0 and 2 show
     * a toast. Login: 0 and 3 show a toast. Any other value, including unlisted sign-up codes,
     * falls through to the generic success path below. A null result throws when the switch
     * unboxes it and is swallowed by the catch.
     */
    public final void onLoginResult(boolean isSignedUp, Integer result) {
        try {
            // Dismisses the dialog only while its activity is still alive, so a late result does
            // not touch a finished window.
            if (progressDialog != null && progressDialog.isShowing()
                    && getSherlockActivity() != null
                    && !getSherlockActivity().isFinishing()) {
                progressDialog.dismiss();
            }
            if (isSignedUp) {
                switch (result) {
                    case 1:
                        // Instead of finishing now, the sign-up success path refreshes user info,
                        // and that callback closes the screen.
                        LocalBroadcastManager.getInstance(getSherlockActivity()).sendBroadcast(
                                new Intent("com.altatro.login_success"));
                        loadUserInfo();
                        return;
                    case 0:
                        Toast.makeText(getSherlockActivity(),
                                getString(ResourceIds.register_failed), Toast.LENGTH_LONG)
                                .show();
                        return;
                    case 2:
                        Toast.makeText(getSherlockActivity(),
                                getString(ResourceIds.register_error), Toast.LENGTH_SHORT)
                                .show();
                        return;
                }
            } else {
                switch (result) {
                    case 0: {
                        Toast.makeText(getSherlockActivity(),
                                getString(ResourceIds.login_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    case 3: {
                        Toast.makeText(getSherlockActivity(),
                                getString(ResourceIds.login_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // Reached for any code the switches did not handle. For example, a login returning 1
            // is neither 0 nor 3, so it broadcasts success and finishes, unless the mode is
            // MODE_RELOGIN, where finishing waits for loadUserInfo.
            hideKeyboard();
            LocalBroadcastManager.getInstance(getSherlockActivity()).sendBroadcast(
                    new Intent("com.altatro.login_success"));
            if (mode == MODE_RELOGIN) {
                loadUserInfo();
            } else {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by showProgressDialog, onLoginResult and loadUserInfo. At most one instance is kept
     * at a time.
     */
    ProgressDialog progressDialog;

    /**
     * Does nothing while detached. Any earlier dialog is dismissed first so that only one is ever
     * showing. It is not cancelable, so the user waits for the result.
     */
    public final void showProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(ResourceIds.progress_message));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    /**
     * Shows again the dialog that onLoginResult just dismissed, unless the host is finishing, and
     * ignores any error from doing so. The callback runs whether or not the fetch succeeds: it
     * dismisses the dialog, broadcasts "com.altatro.ting.vip_status_changed" and finishes the
     * host.
     */
    private void loadUserInfo() {
        try {
            if (progressDialog != null && !activity.isFinishing())
                progressDialog.show();
        } catch (Exception e) {
        }
        TingApi.sharedInstance().fetchUserInfo(new StatusCallback() {
            @Override
            public void onComplete(boolean successful, String reason) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.altatro.ting.vip_status_changed"));
                activity.finish();
            }
        });
    }

    /**
     * Scans the installed packages for "com.sina.weibo", ignoring case. It returns false when the
     * package is absent or the lookup throws.
     */
    public static boolean isWeiboInstalled(Activity activity) {
        boolean result = false;
        try {
            PackageManager packageManager = activity.getPackageManager();
            List<PackageInfo> packageList = packageManager
                    .getInstalledPackages(0);
            for (int i = 0; i < packageList.size(); i++) {
                if (packageList.get(i).packageName.equalsIgnoreCase("com.sina.weibo")) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hand the SSO authorization result to the handler registered for this request
        socialService.getConfig();
        // The request code picks the handler registered for that SSO flow. When no handler
        // matches, the result is ignored.
        UMSsoHandler ssoHandler = SocializeConfig
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Created during construction under the descriptor "com.umeng.login", so it is ready before
     * onCreate attaches the SSO handlers.
     */
    private UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login");

    /**
     * Uses plain execute, unlike the other tasks. The result is reported as a login, so 0 and 3
     * show toasts and any other code counts as success.
     */
    private class LoginArrayTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // params: channel, uid, token
            return accountManager.loginByThirdParty(params[0],
                    params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onLoginResult(false, result);
        }

    }

    private void loginWithPlatform(SHARE_MEDIA platform) {

        // The SDK reports the outcome through the listener below. Only onComplete continues the
        // login.
        socialService.doOauthVerify(getActivity(), platform, new
                SocializeListeners.UMAuthListener() {
                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA
                            platform) {
                        // No progress dialog is up yet, because it is shown only after onComplete.
                        Toast.makeText(getActivity(), "授权错误", Toast
                                .LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA
                            platform) {
                        // Empty defaults remain for any platform other than the three handled, and
                        // are sent as they are.
                        String token = "";
                        String uid = "";
                        String channel = "";
                        if (platform == SHARE_MEDIA.QQ) {
                            token = value.getString("access_token");
                            uid = value.getString("openid");
                            channel = "qq";
                        } else if (platform == SHARE_MEDIA.WEIXIN) {
                            token = value.getString("access_token");
                            uid = value.getString("openid");
                            channel = "weixin";
                        } else if (platform == SHARE_MEDIA.SINA) {
                            // Sina may return the token as "access_key" instead, so that key is
                            // used when "access_token" is missing or empty.
                            token = value.getString("access_token");
                            if (TextUtils.isEmpty(token))
                                token = value.getString("access_key");
                            uid = value.getString("uid");
                            channel = "weibo";
                        }
                        // The dialog is shown after starting the task, which is safe.
                        // onPostExecute is posted to the main thread and cannot run until this
                        // callback returns, so onLoginResult always finds the dialog to dismiss.
                        LoginArrayTask loginArrayTask = new LoginArrayTask();
                        loginArrayTask.execute(channel, uid, token);
                        showProgressDialog();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        // Cancelling only shows a toast. No task or dialog has been started at
                        // this point.
                        Toast.makeText(getActivity(), "授权取消", Toast
                                .LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                });

    }

}
