/*
 * Hosts the category list fragment and decides from launch extras whether it runs in picker or pop
 * mode. launch puts the title into the intent, plus an isPickerMode flag only when picker mode is
 * requested. onCreate reads the flags back and passes picker mode to the fragment as autoPlay.
 */
package com.altatro.ting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ui.fragment.CategoryListFragment;

public class CategoryListActivity extends BaseActivity {

    /**
     * isPickerMode is a boxed Boolean, so passing null throws on unboxing. Passing false simply
     * leaves the extra out, which onCreate reads as false.
     */
    public static void launch(Context context, String category, Boolean isPickerMode) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        if (isPickerMode) {
            intent.putExtra("isPickerMode", true);
        }
        intent.putExtra("title", category);
        context.startActivity(intent);
    }

    private boolean isPopMode = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPickerMode = getIntent().getBooleanExtra("isPickerMode", false);
        boolean isPopView = getIntent().getBooleanExtra("isPopView", false);

        setContentView(LayoutRes.activity_category_list);
        setupActionBar();

        // The fragment is declared in the layout, so it can only be found after setContentView
        // above.
        CategoryListFragment fragment = (CategoryListFragment) getSupportFragmentManager()
                .findFragmentById(AppResourceIds.category_list_fragment);
        fragment.autoPlay = isPickerMode ? true : false;
        // Pop mode is on in picker mode or when the caller set isPopView. setMoveTaskToBack(true)
        // is called only outside pop mode.
        isPopMode = fragment.autoPlay || isPopView;
        if (!isPopMode) {
            setMoveTaskToBack(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

}
