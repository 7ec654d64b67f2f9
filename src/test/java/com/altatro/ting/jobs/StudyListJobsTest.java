/*
 * Covers the word book (study list). launchWithWord launches the app, mounts storage and adds a
 * word through CustomizeManager; each test then opens the word book from shortcut 3. Sync runs
 * through the activity's options item 10 and is judged by its toast and, on success, by the test
 * server's /_test/state. Categories go through a popup picker, whose first row leads to category
 * management. Logged out, sync starts LoginActivity. After a server reset, the old token is
 * refused and the user is logged out.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.altatro.dict.CustomizeManager;
import com.altatro.dict.DBIndex;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.AppResourceIds;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.TestServer;
import com.altatro.ting.data.AccountApi;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.ui.StudyCategoryListActivity;
import com.altatro.ting.ui.StudyListActivity;
import com.altatro.ting.util.UserManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J26: the word book (study list), its categories and its sync. */
@RunWith(RobolectricTestRunner.class)
public class StudyListJobsTest {
    /** J26: a logged-in user's word book lists the words added in the reader and syncs them to the server. */
    @Test
    public void studyListShowsWordsAndSyncs() throws Exception {
        Activity tab = launchWithWord("Sonne");
        // 1 means the account was made. The user is then logged in, as the later sync succeeds
        // without a login step.
        assertEquals(1, new AccountApi(tab).createAccount("lena@example.org", "geheim"));
        StudyListActivity study = (StudyListActivity) AppLauncher.openShortcut(tab, 3);
        assertTrue(AppLauncher.visibleTexts(study).toString(), AppLauncher.visibleTexts(study).contains("Sonne"));

        sync(study);
        assertEquals(study.getString(ResourceIds.sync_succeeded), ShadowToast.getTextOfLatestToast());
        // The server's state must now hold the synced word.
        assertTrue(TestServer.call("GET", "/_test/state").contains("Sonne"));
    }

    /** J26 categories: the category picker's last entry (the notes) is picked; its header opens category management, where a new category is added. */
    @Test
    public void categoryIsAdded() throws Exception {
        StudyListActivity study = (StudyListActivity) AppLauncher.openShortcut(launchWithWord("Sonne"), 3);
        ListView choices = openCategoryPicker(study);
        // The index of the last entry; with 4 entries, for example, this is 3.
        int last = choices.getCount() - 1;
        // The row view comes from the adapter because the last entry may not be among the list's
        // visible children.
        choices.performItemClick(choices.getAdapter().getView(last, null, choices), last, last);
        String picked = ((Button) study.findViewById(AppResourceIds.category_button)).getText().toString();
        // The button text begins with the notes label and may carry more after it.
        assertTrue(picked, picked.startsWith(study.getString(ResourceIds.annotation_list)));
        choices = openCategoryPicker(study);
        // Row 0 of the picker is its header, which opens category management.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        StudyCategoryListActivity categories = (StudyCategoryListActivity) AppLauncher.follow(study);

        // Item id 100 is the category screen's add action.
        categories.onOptionsItemSelected(new ActionMenuItem(categories, 0, 100, 0, 0, "Add"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Reise");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.runUntilSettled(categories, 5000);
        assertTrue(AppLauncher.visibleTexts(categories).toString(), AppLauncher.visibleTexts(categories).contains("Reise"));
        // The new category must be first in the stored categories.
        assertEquals("Reise", CustomizeManager.getCategories().get(0).name);
    }

    /** J26 sync rules: logged out it asks for a login; with a token the server no longer knows, it logs the user out. */
    @Test
    public void syncNeedsAValidLogin() throws Exception {
        Activity tab = launchWithWord("Sonne");
        StudyListActivity study = (StudyListActivity) AppLauncher.openShortcut(tab, 3);
        sync(study);
        assertEquals(LoginActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        assertEquals(study.getString(ResourceIds.sync_not_logged_in), ShadowToast.getTextOfLatestToast());

        assertEquals(1, new AccountApi(tab).createAccount("lena@example.org", "geheim"));
        // Resetting the server drops the account, so the token the app holds is no longer known.
        TestServer.call("POST", "/_test/reset");
        sync(study);
        assertEquals(study.getString(ResourceIds.sync_unauthorized), ShadowToast.getTextOfLatestToast());
        // The refused token must leave the user logged out.
        assertFalse(UserManager.isLoggedIn());
    }

    private static ListView openCategoryPicker(StudyListActivity study) {
        study.findViewById(AppResourceIds.category_button).performClick();
        // The picker is the popup window most recently shown in the application.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return picker.getContentView().findViewById(AppResourceIds.choiceList);
    }

    private static void sync(StudyListActivity study) throws Exception {
        // Item id 10 is the word book's sync action.
        study.onOptionsItemSelected(new ActionMenuItem(study, 0, 10, 0, 1, "Sync"));
        // Sync is given up to 10000 ms against the test server.
        AppLauncher.runUntilSettled(study, 10000);
    }

    /** The app from its launcher on a device with mounted storage, with a word already in the word book. */
    private static Activity launchWithWord(String word) throws Exception {
        Activity tab = AppLauncher.launch();
        AppLauncher.mountStorage();
        DBIndex index = new DBIndex();
        index.word = word;
        // getInstance is called only for its effect, before the static addStudyList; its result is
        // not kept.
        CustomizeManager.getInstance();
        // The word must be accepted into the word book before any screen reads it.
        assertTrue(CustomizeManager.addStudyList(index, 1));
        return tab;
    }
}
