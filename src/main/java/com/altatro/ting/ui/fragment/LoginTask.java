/*
 * Logs in on a background thread with the name and password typed into LoginFragment. The account
 * manager's Integer result goes to onLoginResult with the flag true; SignUpTask passes false
 * instead. The typed name is saved under key_lastLoginInputName before the request, whether or not
 * the login succeeds. loginInBackground and onLoginResult repeat the same steps as plain methods.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

final class LoginTask extends AsyncTask<Object, Object, Object> {
  final LoginFragment fragment;
  
  private LoginTask(LoginFragment fragment) {
    this.fragment = fragment;
  }

  LoginTask(LoginFragment fragment, byte unused) {
    this(fragment);
  }
  
  @Override
  protected final Object doInBackground(Object... opts) {
    String username = fragment.nameInput.getText().toString();
    String password = fragment.passwordInput.getText().toString();
    fragment.preferences.edit()
        .putString("key_lastLoginInputName", username).commit();
    return fragment.accountManager.login(username, password);
  }

  @Override
  protected final void onPostExecute(Object result) {
    // The result is cast to Integer, matching the Integer that accountManager.login returns in
    // doInBackground.
    Integer errorCode = (Integer) result;
    fragment.onLoginResult(true, errorCode);
  }
  
  protected final Integer loginInBackground() {
    String username = fragment.nameInput.getText().toString();
    String password = fragment.passwordInput.getText().toString();
    fragment.preferences.edit()
        .putString("key_lastLoginInputName", username).commit();
    return fragment.accountManager.login(username, password);
  }
  protected final void onLoginResult(Integer errorCode) {
    fragment.onLoginResult(true, errorCode);
  }
}
