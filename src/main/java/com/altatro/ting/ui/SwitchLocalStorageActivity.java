/*
 * Lets the user choose which storage location the app writes to. onCreate builds parallel lists of
 * paths and display labels, from getExternalFilesDirs on KitKat and later or from StorageUtil
 * otherwise, and shows them through SwitchLocalStorageAdapter. Tapping a row that differs from
 * currentPath stores it in selectedPath and opens a confirmation dialog. On confirmation a test
 * write is made, and only when it succeeds is LocalStorage pointed at the new location, the media
 * cache paths re-initialised and the list refreshed.
 */
package com.altatro.ting.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altatro.dict.ApiConstants;
import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.StorageUtil;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.MediaCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SwitchLocalStorageActivity extends BaseActivity {

    /**
     * storageLabels and storagePaths are filled in the same order, so one list position names the
     * same location in both.
     */
    List<String> storageLabels;
    List<String> storagePaths;
    /**
     * The path of the storage in use; rows equal to it open no dialog, and it changes only after a
     * successful switch.
     */
    String currentPath;
    SwitchLocalStorageAdapter adapter;

    private ListView storageList;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.switch_local_storage);
        setupActionBar(getString(ResourceIds.switch_storage_title));
        TextView tvH = (TextView)findViewById(AppResourceIds.storage_header);
        tvH.setText(String.format(getString(ResourceIds.switch_storage_header_format),getString(ResourceIds.app_name)));
        
        if ( AppUiUtils.isKitKat() ){
            File[] files = getExternalFilesDirs(null);
            storagePaths = new ArrayList<String>(); 
            // The primary entry is the storage root, not the app directory at files[0], so it
            // compares equal to the root checks used for labels and switching.
            storagePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            // index 0 is the primary storage, already added above
            for (int i=1 ;i < files.length; i++ ){
                // getExternalFilesDirs returns null entries for volumes that are not currently
                // available, so those are left out.
                if ( files[i] != null )
                    storagePaths.add( files[i].getAbsolutePath() );
            }
            // With only the primary storage there is nothing to choose, so the header is hidden;
            // on older SDKs it is always hidden.
            if ( storagePaths.size() < 2 ){
                tvH.setVisibility(View.INVISIBLE);
            }
        }
        else{
            storagePaths = StorageUtil.getWritableStorages();
            tvH.setVisibility(View.INVISIBLE);
        }

        storageLabels = new ArrayList<String>();
        for (String s : storagePaths){
            String label;
            // Only the storage root gets the internal label; every other path is shown as the
            // external label, a space and the full path.
            if ( s.equals(  Environment.getExternalStorageDirectory().getAbsolutePath() ) ){
                label = getString(ResourceIds.storage_internal_label);
            }
            else
            {
                
                label = getString(ResourceIds.storage_external_label) +" " +  s;
            }
            storageLabels.add(label);
        }

        // currentPath comes from ApiConstants.sessionKey, falling back to ApiConstants.openIdType
        // when that is empty.
        currentPath = ApiConstants.sessionKey;
        if ( TextUtils.isEmpty(currentPath))
            currentPath = ApiConstants.openIdType;
        storageList = (ListView) findViewById(AppResourceIds.storage_list);
        adapter = new SwitchLocalStorageAdapter(this);
        storageList.setAdapter(adapter);
        storageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes storagePaths directly, which works because the rows follow the
                // order of the lists built above.
                selectedPath = storagePaths.get(position);
                if ( selectedPath.equals( currentPath ))
                    return;
                else
                {
                    showSwitchConfirm();
                }
            }
        });
    }

    /**
     * Shared between the item click listener and the confirm dialog's OK handler, which reads it
     * after the dialog is shown.
     */
    String selectedPath;
    void showSwitchConfirm(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SwitchLocalStorageActivity.this);
        alertDialogBuilder.setTitle(getString(ResourceIds.switch_storage_confirm_title));
        // setCancelable(false) means back does not close the dialog; it ends only through OK or
        // cancel.
        alertDialogBuilder
        .setMessage(getString(ResourceIds.switch_storage_confirm_message))
        .setCancelable(false)
        .setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
                // If the test write fails, nothing else changes: LocalStorage, currentPath and the
                // list all stay as they were.
                if ( !LocalStorage.tryWriteTempFile(selectedPath)){
                    showWriteError();
                }
                else{
                    // Choosing the storage root clears the extra storage with null instead of
                    // storing the root path.
                    if ( selectedPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath()) ){
                        LocalStorage.setExtraStorage(null);
                    }
                    else
                    {
                        LocalStorage.setExtraStorage(selectedPath);
                    }
                    // Run after setExtraStorage so the media cache paths are rebuilt for the newly
                    // selected location.
                    MediaCacheManager.initArticlePaths();
                    currentPath = selectedPath;
                    adapter.notifyDataSetChanged();
                }
            }
        })
        .setNegativeButton(getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // Refreshing on cancel redraws the rows so the list again reflects currentPath,
                // which is unchanged.
                adapter.notifyDataSetChanged();
                dialog.cancel();
            }
        });
     
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    
    }
    
    private void showWriteError(){
        // the test write to the selected storage failed
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SwitchLocalStorageActivity.this);
        alertDialogBuilder.setTitle(getString(ResourceIds.storage_write_error_title));
        alertDialogBuilder.setMessage(getString(ResourceIds.storage_write_error_message));
        // A null listener is enough; the OK button just dismisses the error dialog.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.create().show();
    }
    
}
