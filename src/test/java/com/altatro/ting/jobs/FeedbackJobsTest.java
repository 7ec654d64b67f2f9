package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.R;
import com.altatro.ting.TestServer;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J35: feedback and "want to listen" requests from the Tool tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FeedbackJobsTest {
    @Test
    public void feedbackFromToolTabReachesTheServer() throws Exception {
        Activity form = openForm("Feedback");
        assertTrue(AppLauncher.visibleTexts(form).contains("Feedback"));
        send(form, "eva@example.org", "Please add more news.");
        assertEquals("Thank you, sent.", dialogMessage());
        assertTrue(TestServer.call("GET", "/_test/state").contains("\"q\":\"Please add more news.\""));
    }

    @Test
    public void wantToListenFormAndItsRules() throws Exception {
        Activity form = openForm("Wanted articles");
        assertTrue(AppLauncher.visibleTexts(form).contains("Tell us the articles you want"));
        send(form, "eva@example.org", "");
        assertEquals("Please enter your suggestion.", dialogMessage());
        send(form, "eva@example", "Fairy tales");
        assertEquals("Please enter a valid email address.", dialogMessage());
        assertTrue(TestServer.call("GET", "/_test/state").contains("\"feedback\":[]"));
        send(form, "eva@example.org", "Fairy tales");
        assertEquals("Thank you, sent.", dialogMessage());
        assertTrue(TestServer.call("GET", "/_test/state").contains("\"q\":\"Fairy tales\""));
    }

    private static Activity openForm(String row) throws Exception {
        Activity tab = AppLauncher.launch();
        tab.findViewById(R.id.tab_tool).performClick();
        AppLauncher.runUntilSettled(tab, 10000);
        ArrayList<View> found = new ArrayList<>();
        tab.getWindow().getDecorView().findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return AppLauncher.follow(tab);
    }

    private static void send(Activity form, String email, String text) throws Exception {
        ((EditText) form.findViewById(R.id.suggestion_email)).setText(email);
        ((EditText) form.findViewById(R.id.suggestion_detail)).setText(text);
        form.findViewById(R.id.suggestion_send).performClick();
        AppLauncher.runUntilSettled(form, 10000);
    }

    private static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}
