/*
 * Runs an OpenId login on a background thread and reports the outcome to LoginFragment with code
 * 1. The three string arguments reach buildOpenIdJson in reverse order: info[2], then info[1],
 * then info[0]. Any exception counts as a failed login.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

final class LoginArrayTask extends AsyncTask<String, Object, Boolean> {
  final LoginFragment fragment;
  
  private LoginArrayTask(LoginFragment fragment) {
    this.fragment = fragment;
  }

  LoginArrayTask(LoginFragment fragment, byte unused) {
    this(fragment);
  }
  
  @Override
  protected final Boolean doInBackground(String... arg) {
    return login(arg);
  }

  @Override
  protected final void onPostExecute(Boolean result) {
    Boolean succeeded = result;
    fragment.onLoginResult(succeeded.booleanValue(), Integer.valueOf(1));
  }
  
  protected final Boolean login(String... info) {
    Boolean loginResult = false;
    try {
      // authorized is set to true before the attempt, whatever the outcome.
      fragment.authorized = true;
      loginResult = fragment.accountManager.loginWithOpenId(fragment.accountManager.buildOpenIdJson(info[2], info[1], info[0]));
    } catch (Exception e) {
      e.printStackTrace();
      loginResult = false;
    }
    
    return loginResult;
  }
  protected final void onLoginResult(Boolean succeeded) {
    fragment.onLoginResult(succeeded.booleanValue(), Integer.valueOf(1));
  }
}
