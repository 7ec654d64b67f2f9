/*
 * Creates an account on a background thread from the name and password typed into LoginFragment.
 * The account manager's Integer result goes to onLoginResult with the flag false; LoginTask passes
 * true. The typed name is saved under key_lastLoginInputName before the request is made. signUp
 * and onSignUpResult repeat those steps as plain methods.
 */
package com.altatro.ting.ui.fragment;

import android.os.AsyncTask;

final class SignUpTask extends AsyncTask<Object, Object, Object> {
  final LoginFragment fragment;
  
  private SignUpTask(LoginFragment fragment) {
    this.fragment = fragment;
  }

  SignUpTask(LoginFragment fragment, byte unused) {
    this(fragment);
  }

  @Override
  protected final Object doInBackground(Object... params) {
    String username = fragment.nameInput.getText().toString();
    String password = fragment.passwordInput.getText().toString();
    fragment.preferences.edit()
        .putString("key_lastLoginInputName", username).commit();
    return fragment.accountManager.createAccount(username, password);
  }

  @Override
  protected final void onPostExecute(Object result) {
    // The result is cast to Integer, matching the Integer that createAccount returns in
    // doInBackground.
    Integer errorCode = (Integer) result;
    fragment.onLoginResult(false, errorCode);
  }
  
  protected final Integer signUp() {
    String username = fragment.nameInput.getText().toString();
    String password = fragment.passwordInput.getText().toString();

    fragment.preferences.edit()
        .putString("key_lastLoginInputName", username).commit();
    return fragment.accountManager.createAccount(username, password);
  }
  protected final void onSignUpResult(Integer errorCode) {
    fragment.onLoginResult(false, errorCode);
  }
}
