/*
 * Shows membership purchase options in an activity that watches login and VIP changes. Three
 * buttons lead to an external purchase page, to an in-app purchase screen opened for a result, and
 * to login. Only the login button sets loginPending, and the local broadcast receiver uses that
 * flag to decide whether a sync or VIP-status event deserves a reaction. A VIP status closes the
 * screen. Otherwise a dialog offers login again. A result code of 2 from a started activity leads
 * to a dialog summarising the stored account, after which the screen closes.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.task.StatusCallback;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.UserManager;

import org.json.JSONObject;

public class PurchaseActivity extends BaseActivity
{
    /**
     * Holds the login-prompt dialog so the receiver and getSectionCount do not open a second one
     * while one is showing.
     */
    AlertDialog dialog;

    /**
     * Set only when the user leaves through the login button; the other two buttons clear it, so
     * later broadcasts then do nothing.
     */
    boolean loginPending;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( LayoutRes.activity_purchase );
        // If the activity is already finishing, setup stops here and neither the receiver nor the
        // buttons are wired.
        if( isFinishing() )
            return;
        ActionBar mActionbar = getSupportActionBar();
        mActionbar.setDisplayOptions( ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE );
        mActionbar.setNavigationMode( ActionBar.NAVIGATION_MODE_STANDARD );
        mActionbar.setTitle( getString( ResourceIds.purchase_title ) );
        getSupportActionBar().setHomeButtonEnabled( true );
        // The receiver handles both sync-finished and VIP-status-changed actions the same way,
        // through the same UI-thread block.
        IntentFilter filter = new IntentFilter( "com.altatro.sync_featrue_finish" );
        filter.addAction("com.altatro.ting.vip_status_changed");
        LocalBroadcastManager.getInstance( getApplicationContext() ).registerReceiver( syncReceiver,
                filter );

        findViewById( AppResourceIds.purchase_link_button ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                try
                {
                    // Going to the external purchase page means any later broadcast should not be
                    // treated as a login return.
                    loginPending = false;
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri
                            .parse( getString( ResourceIds.purchase_url ) ) );
                    startActivity( intent );
                }
                catch( Exception e )
                {
                    // A failure to open the link, such as no app to handle the URL, is only logged
                    // and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        } );

        findViewById( AppResourceIds.purchase_button ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                loginPending = false;
                // Without a session the user is sent to login first; this path leaves loginPending
                // false, so coming back from it does not trigger the receiver's VIP check.
                if( !UserManager.isLoggedIn() )
                {
                    Toast.makeText( PurchaseActivity.this, getString( ResourceIds.login_required ),
                            Toast.LENGTH_LONG ).show();
                    Intent i = new Intent(PurchaseActivity.this, LoginActivity.class);
                    startActivity(i);
                    return;
                }
                // Request code 0 is passed, but onActivityResult looks only at the result code.
                startActivityForResult( new Intent( PurchaseActivity.this,
                        PurchaseWebActivity.class ), 0 );

            }
        } );

        // 这里判断一下是否登录，登录自动隐藏这个按钮
        if( !UserManager.isLoggedIn() )
        {
            // The login button appears only when no user is logged in at creation; it is not
            // re-checked in onResume.
            findViewById( AppResourceIds.login_button ).setVisibility( View.VISIBLE );
        }
        else
        {
            findViewById( AppResourceIds.login_button ).setVisibility( View.GONE );

        }

        findViewById( AppResourceIds.login_button ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                loginPending = true;
                Intent i = new Intent( PurchaseActivity.this, LoginActivity.class );
                // Mode 4 is passed through to the login screen as an extra.
                i.putExtra( "mode", 4 );
                startActivity( i );
            }
        } );


        String desc = getIntent().getStringExtra( "desc" );
        // A non-empty "desc" extra hides the introduction panel.
        if( !TextUtils.isEmpty( desc ))
        {
            AppUiUtils.hideView(findViewById( AppResourceIds.purchase_intro ));
        }

        if (UserManager.isVip()) {
            AppUiUtils.hideView(findViewById( AppResourceIds.purchase_intro ));
            // VIP users get a user-info refresh; the text is rebuilt on the UI thread whether or
            // not the fetch succeeded, from whatever UserManager then holds.
            TingApi.sharedInstance().fetchUserInfo( new StatusCallback() {
                @Override
                public void onComplete( boolean isSuccess, String msg )
                {
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run()
                        {
                            ( (TextView) findViewById( AppResourceIds.user_info_text ) ).setText( UserManager
                                    .buildUserInfoText( PurchaseActivity.this ) );
                        }
                    } );
                }
            } );
        }

        WebView webView = ((WebView)findViewById(AppResourceIds.vip_web_view));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // The local VIP page is read from cache first and only falls back to the network when no
        // cached copy exists; JavaScript is enabled for it.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDrawingCacheEnabled(true);
        webView.loadUrl("file:///android_asset/vip/vip.html");
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Only result code 2 is handled, whatever the request code; other results, and 2 while
        // finishing, go to super.
        if(resultCode == 2)
        {
            if( isFinishing() )
            {
                super.onActivityResult( requestCode, resultCode, data );
                return;
            }
            // The account summary comes from JSON stored under "key_user_info"; if it is missing
            // or lacks a key, the exception is swallowed and no dialog appears.
            String userResponse = PreferenceManager.getDefaultSharedPreferences( this )
                    .getString(
                            "key_user_info", null );
            try
            {
                JSONObject jsonObject = new JSONObject( userResponse );

                AlertDialog alertDialog = new AlertDialog.Builder( this ).create();
                alertDialog.setTitle( getString( ResourceIds.app_name ) );
                if( UserManager.isVip() )
                {
                    // VIP users see their username and email put into the vip_account_info format;
                    // others get the not-VIP message.
                    String username = jsonObject.getString( "username" );

                    String email = jsonObject.getString( "email" );
                    alertDialog.setMessage( String.format( getString(ResourceIds.vip_account_info ), username,
                            email ) );
                }
                else
                {
                    alertDialog.setMessage( getString(ResourceIds.not_vip ) );
                }
                alertDialog.setButton( getString( android.R.string.ok ),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                dialog.dismiss();
                                // Acknowledging the summary closes the purchase screen too.
                                PurchaseActivity.this.finish();
                            }
                        } );
                alertDialog.show();
            }
            catch( Exception ex )
            {

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Up finishes the screen; every item is reported as handled because true is returned in
        // all cases.
        switch( item.getItemId() )
        {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Registered on the application context in onCreate and unregistered in onDestroy;
     * runOnUiThread is used because the UI is touched from the broadcast.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            try
            {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run()
                    {
                        // Broadcasts matter only after the user went through the login button; VIP
                        // status then closes the screen, anything else prompts to log in again.
                        if( loginPending )
                        {
                            if( UserManager.isVip() )
                            {
                                Toast.makeText( getApplicationContext(),
                                        getString( ResourceIds.vip_activated), Toast.LENGTH_LONG )
                                        .show();
                                findViewById( AppResourceIds.login_button ).setVisibility( View.GONE );
                                finish();
                            }
                            else
                            {
                                try
                                {
                                    // Skips the prompt if the activity is closing or a prompt is
                                    // already up, so repeated broadcasts show one dialog.
                                    if( isFinishing()
                                            || ( dialog != null && dialog.isShowing() ) )
                                        return;

                                    dialog = new AlertDialog.Builder( PurchaseActivity.this )
                                            .create();
                                    dialog.setTitle( getString( ResourceIds.vip_check_title) );
                                    dialog.setMessage( getString( ResourceIds.vip_check_message) );
                                    dialog.setButton( AlertDialog.BUTTON_POSITIVE,
                                            getString(ResourceIds.login),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick( DialogInterface arg0,
                                                                     int arg1 )
                                                {
                                                    // The retry login is opened without the mode extra
                                                    // and without setting loginPending, so a later
                                                    // broadcast still depends on the earlier flag value.
                                                    Intent i = new Intent(PurchaseActivity.this,
                                                            LoginActivity.class);
                                                    startActivity(i);
                                                }
                                            } );
                                    dialog.setButton( AlertDialog.BUTTON_NEGATIVE,
                                            getString( ResourceIds.cancel),
                                            new DialogInterface.OnClickListener() {

                                                // Cancel and back-cancel close the dialog only;
                                                // loginPending stays true, so the next broadcast can
                                                // prompt again.
                                                public void onClick( DialogInterface arg0,
                                                                     int arg1 )
                                                {
                                                }
                                            } );
                                    dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel( DialogInterface dialog )
                                        {
                                        }
                                    } );
                                    dialog.show();
                                }
                                catch( Exception e )
                                {
                                }
                            }
                        }
                    }
                } );

            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters from the same application-context manager used in onCreate, so this activity
        // receives no broadcasts after it is destroyed.
        LocalBroadcastManager.getInstance( getApplicationContext() ).unregisterReceiver(
                syncReceiver );
    }

    /**
     * Builds the same login prompt as the receiver's non-VIP branch, with the same guard against
     * finishing or a dialog already showing; errors while building it are silently ignored.
     */
    private void getSectionCount()
    {
        try
        {
            if( isFinishing() || ( dialog != null && dialog.isShowing() ) )
                return;

            dialog = new AlertDialog.Builder( this ).create();
            dialog.setTitle( getString( ResourceIds.vip_check_title) );
            dialog.setMessage( getString( ResourceIds.vip_check_message));
            dialog.setButton( AlertDialog.BUTTON_POSITIVE, getString( ResourceIds.login),
                    new DialogInterface.OnClickListener() {

                        public void onClick( DialogInterface arg0, int arg1 )
                        {
                            Intent i = new Intent(PurchaseActivity.this,
                                    LoginActivity.class);
                            startActivity(i);
                        }
                    } );
            dialog.setButton( AlertDialog.BUTTON_NEGATIVE, getString(ResourceIds.cancel ),
                    new DialogInterface.OnClickListener() {

                        public void onClick( DialogInterface arg0, int arg1 )
                        {
                        }
                    } );
            dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel( DialogInterface dialog )
                {
                }
            } );
            dialog.show();
        }
        catch( Exception e )
        {
        }

    }
}
