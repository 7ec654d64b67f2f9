/*
 * Offers a retry screen for when loading fails, plus a way into the channel list. The retry button
 * shows a spinner that cannot be cancelled, hides itself and asks TingApi for the homepage. Each
 * callback goes back to the UI thread, closes the spinner and shows the button again. When a
 * homepage model comes back, the screen sends a local "network_error_refresh" broadcast, returns
 * RESULT_OK and finishes. The Back key opens an exit confirmation, which can finish the screen
 * with RESULT_CANCELED.
 */
package com.altatro.ting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.task.ItemListener;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingApi;
import com.altatro.ting.io.model.TingHomepageModel;
import com.altatro.ting.io.request.HomepageRequest;

public class NetworkErrorActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Hidden while a homepage request is in flight and shown again by every callback, so only one
     * retry can be pending through this button.
     */
    Button retryButton;

    /**
     * Shared by the retry flow, getSectionCount and the exit dialog; each method that opens a new
     * spinner first dismisses the old one, so at most one stays on screen.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( LayoutRes.activity_network_error );

        ActionBar mActionbar = getSupportActionBar();
        // 设置标题
        mActionbar.setTitle( getString( ResourceIds.network_error_title ) );
        // 设置ActionBar显示样式
        mActionbar.setDisplayOptions( ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE );
        // 标题是否可点击
        mActionbar.setHomeButtonEnabled( true );
        // This second setTitle runs after the one above, so the bar shows the app name rather than
        // the network-error title.
        mActionbar.setTitle( ResourceIds.app_name );

        retryButton = (Button) findViewById( AppResourceIds.retry_button );

        retryButton.setOnClickListener( this );

        Button jmpBtn = (Button) findViewById( AppResourceIds.channel_list_button );
        jmpBtn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                ChannelListActivity.launch( NetworkErrorActivity.this );
            }
        } );
    }

    /**
     * Handles only the retry button, which is the single view registered with this listener in
     * onCreate.
     */
    public void onClick( View view )
    {
        if( progressDialog != null )
            progressDialog.dismiss();
        // The spinner is not cancellable, so only a request callback or the exit dialog can remove
        // it.
        progressDialog = new ProgressDialog( this );
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setMessage( getString( ResourceIds.loading ) );
        progressDialog.setIndeterminate( true );
        progressDialog.setCancelable( false );
        progressDialog.show();
        retryButton.setVisibility( View.GONE );

        // The callbacks may run off the main thread, so each one posts its UI work through
        // runOnUiThread.
        TingApi.sharedInstance().fetchHomepage( new HomepageRequest( this, 4, new ItemListener() {
            @Override
            public void onItem( Object v )
            {
                // The generic item is cast to a homepage model; a null item leaves the screen open
                // with retry available again.
                final TingHomepageModel model = (TingHomepageModel) v;
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        progressDialog.dismiss();
                        retryButton.setVisibility( View.VISIBLE );
                        if( model != null )
                        {
                            // Local broadcast tells other components in this process that data can
                            // be reloaded before the activity closes with RESULT_OK.
                            LocalBroadcastManager.getInstance( NetworkErrorActivity.this ).sendBroadcast( new Intent(
                                    "network_error_refresh" ) );
                            NetworkErrorActivity.this.setResult( Activity.RESULT_OK );
                            NetworkErrorActivity.this.finish();
                        }
                    }
                } );
            }

            // Same handling as onItem but takes a typed model: close spinner, restore retry, and
            // on a non-null model broadcast, set RESULT_OK and finish.
            public void onHomepageLoaded( TingHomepageModel tingHomepageModel )
            {
                final TingHomepageModel model = tingHomepageModel;
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        progressDialog.dismiss();
                        retryButton.setVisibility( View.VISIBLE );
                        if( model != null )
                        {
                            LocalBroadcastManager.getInstance( NetworkErrorActivity.this ).sendBroadcast( new Intent(
                                    "network_error_refresh" ) );
                            NetworkErrorActivity.this.setResult( Activity.RESULT_OK );
                            NetworkErrorActivity.this.finish();
                        }
                    }
                } );
            }

            // An empty response counts as a failure: the spinner closes and the user can retry,
            // but the activity stays open.
            @Override
            public void onEmpty()
            {
                runOnUiThread( new Runnable()
                {
                    public void run()
                    {
                        progressDialog.dismiss();
                        retryButton.setVisibility( View.VISIBLE );
                    }
                } );
            }
        } ) );
    }

    /**
     * Shows the same non-cancellable loading spinner as the retry flow, without hiding the retry
     * button or starting a request.
     */
    public final void getSectionCount()
    {
        if( progressDialog != null )
            progressDialog.dismiss();
        progressDialog = new ProgressDialog( this );
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setMessage( getString( ResourceIds.loading ) );
        progressDialog.setIndeterminate( true );
        progressDialog.setCancelable( false );
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean ret = true;
        switch( item.getItemId() )
        {
            // The Up button is consumed here with no action, so it neither navigates nor closes
            // the screen.
            case android.R.id.home:
            {
                break;
            }
            default:
            {
                ret = super.onOptionsItemSelected( item );
            }
        }

        return ret;
    }

    /**
     * Leaving from here sets RESULT_CANCELED, so the caller can tell an exit apart from a
     * successful reload (RESULT_OK).
     */
    public final void showConfirmDialog()
    {
        AlertDialog dlg = new AlertDialog.Builder( this ).create();
        dlg.setTitle( getString( ResourceIds.exit_title ) );
        dlg.setMessage( String.format( getString( ResourceIds.exit_message ),
                getString( ResourceIds.app_name ) ) );
        dlg.setButton( AlertDialog.BUTTON_POSITIVE, getString( ResourceIds.exit ),
                new DialogInterface.OnClickListener() {

                    public void onClick( DialogInterface dialog, int which )
                    {
                        NetworkErrorActivity.this.setResult( Activity.RESULT_CANCELED );
                        // Closes a spinner that may still be showing from a pending retry before
                        // the activity finishes.
                        if( progressDialog != null && progressDialog.isShowing() )
                            progressDialog.dismiss();
                        NetworkErrorActivity.this.finish();
                    }
                } );
        dlg.setCancelable( true );

        // The negative button only closes the dialog; the activity stays as it was.
        dlg.setButton( AlertDialog.BUTTON_NEGATIVE, getString( ResourceIds.cancel ),
                new DialogInterface.OnClickListener() {

                    public void onClick( DialogInterface dialog, int which )
                    {
                    }
                } );

        dlg.show();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent evt )
    {
        boolean ret = false;
        switch( keyCode )
        {
            // Back is not passed to super.onKeyDown; the exit confirmation is shown instead, and
            // leaving depends on the user's choice there.
            case KeyEvent.KEYCODE_BACK:
            {
                showConfirmDialog();
                break;
            }
            default:
            {
                ret = super.onKeyDown( keyCode, evt );
            }
        }
        return ret;
    }
}
