/*
 * Collects a suggestion and a reply e-mail address from the user and hands both to
 * SuggestionSendTask; a listen mode changes only the title, the detail hint and a visible notice.
 * launch selects the mode through the "wantToListen" extra, which onCreate reads. The e-mail and
 * detail fields share the default SharedPreferences with onPause: onPause stores both on every
 * pause and onCreate restores them, so a draft survives leaving the screen. onClick validates the
 * two fields and either explains the problem in a dialog or starts the send task.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.AppUiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    public static void launch( Context context ,boolean wantToListen) {
        Intent intent = new Intent(context, SuggestionActivity.class);
        intent.putExtra("wantToListen", wantToListen);
        context.startActivity(intent);
    }

    private boolean listenMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutRes.suggestion);

        // The extra defaults to false, so an intent built without launch opens the plain
        // suggestion screen.
        listenMode = getIntent().getBooleanExtra("wantToListen", false);
        if ( listenMode ) {
            setupActionBar(getString(ResourceIds.want_to_listen_title));
            EditText e = (EditText) findViewById(AppResourceIds.suggestion_detail);
            e.setHint(getString(ResourceIds.want_to_listen_hint));
            TextView tv = (TextView) findViewById(AppResourceIds.suggestion_notice);
            tv.setVisibility(View.VISIBLE);
            String hint = String.format(getString(ResourceIds.want_to_listen_notice_format), getString(ResourceIds.want_to_listen_notice_arg) );
            tv.setText(hint);
        }
        else {
            setupActionBar(getString(ResourceIds.suggestion_title));
        }

        final Button b = (Button) findViewById(AppResourceIds.suggestion_send);
        b.setOnClickListener(this);
        
        // Any exception here is only printed and skips the rest of the prefill; for example, if
        // the JniApi lookup throws, the saved detail text is not restored either.
        try {
            SharedPreferences sharepreference=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            final EditText e1 = (EditText) findViewById(AppResourceIds.suggestion_email);
            String tmpString = sharepreference.getString("key_suggestion_email", "");
            // A saved address wins; the app setting "tool_auth_profile_email" is only consulted
            // when nothing was stored under "key_suggestion_email".
            if ( tmpString.equals("") ) {
                tmpString = JniApi.getAppSetting( "tool_auth_profile_email" );
            }
            // Anything without an '@' is not shown, so a profile value like "guest" leaves the
            // e-mail field empty instead of prefilling junk.
            if ( ! tmpString.contains("@") ) {
                tmpString = "";
            }
            e1.setText( tmpString );

            final EditText e2 = (EditText) findViewById(AppResourceIds.suggestion_detail);
            tmpString = sharepreference.getString("key_suggestion_detail", "");
            e2.setText( tmpString );
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
                
        // The default preferences file is the same one onCreate reads from through the application
        // context, so keys written here are seen on the next launch.
        SharedPreferences.Editor perferenceEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        final EditText e2 = (EditText) findViewById(AppResourceIds.suggestion_detail);
        final EditText e1 = (EditText) findViewById(AppResourceIds.suggestion_email);
        
        perferenceEditor.putString( "key_suggestion_detail", e2.getText().toString() );
        perferenceEditor.putString( "key_suggestion_email", e1.getText().toString() );
      
        // commit writes synchronously, so the draft is on disk before onPause returns.
        perferenceEditor.commit();
    }

    /**
     * Returns true if the string is not an e-mail address of the form xx@xx.xx
     * (matched case-insensitively), e.g. a.b@d.ddd is valid.
     */
    public static boolean isInvalidEmail(String email)
    {
        boolean invalid = false;
        Pattern  pattern = null;      
        Matcher  mc      = null;
        pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",  Pattern.CASE_INSENSITIVE);
        mc = pattern.matcher(email);
        invalid = mc.matches();
        invalid = !invalid;
        return invalid;
    }
    
    /**
     * Assigned in onClick rather than onCreate; it is null until the first tap on the send button.
     */
    EditText detailText;

    @Override
    public void onClick(View v) {
        final EditText e1 = (EditText) findViewById(AppResourceIds.suggestion_email);
        detailText = (EditText) findViewById(AppResourceIds.suggestion_detail);
        
        try {
            // This runs on every click, so each press installs a fresh Scroller and movement
            // method so that long detail text can be scrolled.
            detailText.setScroller(new Scroller(getApplicationContext()));
            detailText.setVerticalScrollBarEnabled(true);
            detailText.setMovementMethod(new ScrollingMovementMethod());
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        
        boolean bInvalid = isInvalidEmail(e1.getText().toString());
        // Both problems lead to one dialog; when the detail is empty that message is shown even if
        // the e-mail is also invalid.
        if ( bInvalid || TextUtils.isEmpty(detailText.getText().toString()) ) {
            AlertDialog alertDialog = new AlertDialog.Builder(SuggestionActivity.this).create();
            alertDialog.setTitle(getString(ResourceIds.app_name));
            if ( TextUtils.isEmpty(detailText.getText().toString()) )
                alertDialog.setMessage(getString(ResourceIds.suggestion_empty_detail));
            else
                alertDialog.setMessage(getString(ResourceIds.suggestion_invalid_email));
            // The empty listener is enough because an AlertDialog button dismisses the dialog by
            // itself.
            alertDialog.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            alertDialog.show();
            
        } else {
            SharedPreferences sharepreference=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor edit = sharepreference.edit();
            // Only the e-mail is stored here; the detail text is saved by onPause.
            edit.putString("key_suggestion_email", e1.getText().toString() );
            edit.commit();
            
            SuggestionSendTask st = new SuggestionSendTask(this);
            // The two strings are passed in order e-mail, detail; on newer SDKs the task runs on
            // the thread pool instead of the default executor.
            if ( AppUiUtils.isSdkAtLeast11() ){
                st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        e1.getText().toString(), detailText.getText().toString());
            }
            else {
                st.execute(e1.getText().toString(), detailText.getText().toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus may return null when no view is focused; the resulting
                    // exception is swallowed so finish still runs.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch ( Exception e ) {}
                
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
