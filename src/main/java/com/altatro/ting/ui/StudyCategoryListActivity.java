/*
 * Lists study categories from the native customize store and lets the user add, rename, delete or
 * mark one as default, in either manage mode or pick mode. onCreate reads a CustomizeListItem and
 * an "isMng" flag from the launching intent. Pick mode shows an erase button and offers
 * make-default in the context menu; manage mode hides both. Changes go through JniApi with
 * JniApi.ptr_Customize() and are followed by notifyDataSetChanged on the shared adapter. Leaving
 * by Back or by the erase confirmation returns the CustomizeListItem with the tag
 * "PICK_STUDY_CATEGORY_REQUEST" to the caller.
 */
package com.altatro.ting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.altatro.dict.CategoryItem;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.ResourceIds;

public class StudyCategoryListActivity extends BaseActivity implements
        View.OnCreateContextMenuListener
{
    /**
     * MENU_ADD and MENU_SET_DEFAULT_DIALOG are options-menu ids, and the other three are
     * context-menu ids. The selection handlers compare each of them by value.
     */
    private static final int MENU_ADD = 100;
    private static final int MENU_DELETE = 101;
    private static final int MENU_EDIT = 102;
    private static final int MENU_MAKE_DEFAULT = 103;
    private static final int MENU_SET_DEFAULT_DIALOG = 105;

    /**
     * Package-visible so that CategorySaveListener can reach the adapter through it after saving.
     */
    ListView listView;
    /**
     * True when the launching intent carried a non-empty "isMng" extra.
     */
    boolean manageMode;
    /**
     * The entry being worked on. It is read from the intent and sent back in the result, and after
     * an erase it is replaced by a fresh native lookup.
     */
    CustomizeListItem customizeItem;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_study_category_list);
        // The erase path dereferences this item, so in pick mode the launching intent must supply
        // it.
        customizeItem = getIntent().getParcelableExtra("CustomizeListItem");
        listView = (ListView) findViewById(AppResourceIds.category_list);
        listView.setOnCreateContextMenuListener(this);

        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setHomeButtonEnabled(true);

        final StudyCategoryListAdapter adapter = new StudyCategoryListAdapter(this,
                this);
        listView.setAdapter(adapter);

        final Button menuSetBtn = (Button) findViewById(AppResourceIds.erase_study_rate_button);
        menuSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getSectionCount();
            }
        });
        // Any non-empty value turns manage mode on: "1" and "false" both do. A missing extra or ""
        // leaves pick mode.
        manageMode = TextUtils.isEmpty(getIntent().getStringExtra("isMng")) ? false
                : true;
        menuSetBtn.setVisibility(manageMode ? View.GONE : View.VISIBLE);
        if (manageMode) {
            getSupportActionBar().setTitle(getString(ResourceIds.manage_study_category_title));
        } else {
            getSupportActionBar().setTitle(getString(ResourceIds.pick_study_category_title));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Both actions stay visible in the action bar with their text.
        menu.add(0, MENU_ADD, 0, ResourceIds.add_study_category)
                .setIcon(DrawableIds.ic_menu_add_category)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_WITH_TEXT
                                | MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, MENU_SET_DEFAULT_DIALOG, 0, getString(ResourceIds.set_default_study_category))
                .setIcon(DrawableIds.ic_menu_set_default_category)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_WITH_TEXT
                                | MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == MENU_ADD) {
            // A null category makes showEditDialog create a new CategoryItem with the default
            // name.
            showEditDialog(null);
        } else if (item.getItemId() == MENU_SET_DEFAULT_DIALOG) {
            final StudyCategorySetDefaultDialogFragment listener = StudyCategorySetDefaultDialogFragment
                    .newInstance();
            // After the fragment reports a new default, the list is reloaded.
            // invalidateOptionsMenu rebuilds the action bar items through onCreateOptionsMenu.
            listener.setListener(new OnDefaultChangedListener() {
                @Override
                public void onDefaultChanged() {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    invalidateOptionsMenu();
                }
            });
            listener.show(getSupportFragmentManager(), "");
        } else if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed, so the Up button also returns the result to the
            // caller.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo)
    {
        // The check keeps items from being added a second time if the menu already has visible
        // items when this runs.
        if (!menu.hasVisibleItems()) {
            menu.add(0, MENU_DELETE, 0, ResourceIds.delete);
            menu.add(0, MENU_EDIT, 0, ResourceIds.edit);
            // Make-default is offered only in pick mode; manage mode gets delete and edit only.
            if (!manageMode)
                menu.add(0, MENU_MAKE_DEFAULT, 0, ResourceIds.make_default_study_category);
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * Asks for confirmation, then erases the study rate of customizeItem in the native store. It
     * reloads the item by its word and record type, returns it with RESULT_CANCELED, and closes.
     */
    private void getSectionCount()
    {
        new AlertDialog.Builder(StudyCategoryListActivity.this)
                .setTitle(ResourceIds.erase_study_rate_confirm)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        JniApi.eraseStudyRate(JniApi.ptr_Customize(), customizeItem.idx);
                        // The item is fetched again so the result carries the state after the
                        // erase rather than the copy from the intent.
                        customizeItem = JniApi.getAllCustomizeInfo(JniApi.ptr_Customize(),
                                customizeItem.idx.word,
                                customizeItem.idx.RecordType);
                        final Intent returnIntent = new Intent();
                        returnIntent.putExtra("CustomizeListItem", customizeItem);
                        returnIntent.putExtra("tag", "PICK_STUDY_CATEGORY_REQUEST");
                        setResult(RESULT_CANCELED, returnIntent);
                        finish();
                    }
                }).show();
    }

    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item)
    {
        // The cast holds because the context menu is created for rows of listView, and list views
        // supply AdapterContextMenuInfo.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        final int menuItemId = item.getItemId();

        // The category is the adapter item at the long-pressed row's position.
        final CategoryItem category = (CategoryItem) listView
                .getItemAtPosition(info.position);

        if (menuItemId == MENU_DELETE) {
            new AlertDialog.Builder(StudyCategoryListActivity.this)
                    .setTitle(getString(ResourceIds.delete_study_category_confirm) + category.name + "\"")
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                final int which)
                        {
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                final int which)
                        {
                            // The toast reports whether the native removal succeeded. The list is
                            // refreshed after either outcome.
                            if (JniApi.removeStudyCategoryItem(JniApi.ptr_Customize(), category.id)) {
                                Toast.makeText(
                                        StudyCategoryListActivity.this,
                                        getString(ResourceIds.study_category_deleted) + category.name
                                                + "\"",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(StudyCategoryListActivity.this,
                                        getString(ResourceIds.study_category_delete_failed),
                                        Toast.LENGTH_SHORT).show();
                            }
                            ((BaseAdapter) listView.getAdapter())
                                    .notifyDataSetChanged();
                        }
                    }).show();
        }

        else if (menuItemId == MENU_MAKE_DEFAULT) {
            // Make-default acts at once, without confirmation, then refreshes the list and shows a
            // long toast naming the category.
            JniApi.makeStudyCategoryItemDefault(JniApi.ptr_Customize(), category.id);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            Toast.makeText(
                    StudyCategoryListActivity.this,
                    getString(ResourceIds.study_category_made_default) + category.name + "\" 中",
                    Toast.LENGTH_LONG).show();
        }

        else if (menuItemId == MENU_EDIT) {
            showEditDialog(category);
        }
        // Every id, handled or not, is also passed on to the superclass.
        return super.onContextItemSelected(item);
    }

    /**
     * Back returns RESULT_OK with the current customizeItem, under the same tag as the erase path.
     */
    @Override
    public void onBackPressed()
    {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("CustomizeListItem", customizeItem);
        returnIntent.putExtra("tag", "PICK_STUDY_CATEGORY_REQUEST");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Shown when the user unchecks the only category the word is in; one must stay checked.
     */
    final void showLastCategoryHint() {
        Toast.makeText(this, "至少保留一个分类", Toast.LENGTH_SHORT).show();
    }

    /**
     * With null this creates a new category; otherwise it edits the given one. The OK button hands
     * the same CategoryItem and EditText to CategorySaveListener, which writes the text back.
     * Cancel and every dismissal rebuild the options menu.
     */
    void showEditDialog(CategoryItem category)
    {
        final EditText text = new EditText(this);
        if (category == null) {
            category = new CategoryItem();
            // A new category starts with the default name selected, so typing replaces it.
            text.setText(ResourceIds.new_study_category_name);
            text.selectAll();
        } else {
            text.setText(category.name);
        }
        text.selectAll();

        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this)
                .setTitle(ResourceIds.edit_study_category_title)
                .setView(text);
        builder
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                    final int which)
                            {
                                invalidateOptionsMenu();
                            }
                        })
                .setPositiveButton(android.R.string.ok,
                        new CategorySaveListener(this, category, text));
        // Builder.setOnDismissListener exists only from API 17. Below that, the dialog is created
        // first and the listener is set on the dialog itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog)
                {
                    invalidateOptionsMenu();
                }
            });
            dialog.show();
            // The listener is attached after show so it can use the shown dialog's window.
            // Whenever the field gains focus, the soft keyboard is forced visible.
            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus)
                {
                    if (hasFocus) {
                        dialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
        } else {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog)
                {
                    invalidateOptionsMenu();
                }
            });
            // builder.show() creates and shows the dialog and returns it for the focus listener
            // below.
            final AlertDialog shownDialog = builder.show();
            text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus)
                {
                    if (hasFocus) {
                        shownDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
        }
    }
}
