/*
 * Clears cached articles through the activity's content resolver and clears the offline media
 * cache on a background thread. Then, on the main thread, it refreshes the cache list, shows a
 * confirmation toast and dismisses the activity's progress dialog.
 */
package com.altatro.ting.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.util.MediaCacheManager;

final class ClearCacheTask extends AsyncTask {
    final CacheManagerListActivity activity;

    ClearCacheTask(CacheManagerListActivity activity) {
        this.activity = activity;
    }

    @Override
    final protected Object doInBackground(Object[] objectArr) {
        TingDataStore.clearCachedArticles(activity.getContentResolver());
        MediaCacheManager.clearOfflineCache(activity);
        return null;
    }

    @Override
    final protected void onPostExecute(Object obj) {
        activity.adapter.notifyDataSetChanged();
        Toast.makeText(activity, activity.getString(ResourceIds.cache_cleared), Toast.LENGTH_SHORT).show();
        // A failing dismiss is only logged; the refresh and the toast have already happened by
        // this point.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
