/*
 * Fills in and sends the suggestion form reached from the Tool tab. It then reads the outcome from
 * the newest alert dialog and from the test server's recorded state. send types both fields,
 * clicks send and settles, and dialogMessage reads the latest dialog's message. Tests run on a
 * 1200dp-tall screen.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.R;
import com.altatro.ting.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J35: feedback and "want to listen" requests from the Tool tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FeedbackJobsTest {
    /**
     * A valid send reaches the server, which records the suggestion text under q.
     */
    @Test
    public void feedbackFromToolTabReachesTheServer() throws Exception {
        Activity form = AppLauncher.openTool(AppLauncher.launch(), "Feedback");
        assertTrue(AppLauncher.visibleTexts(form).contains("Feedback"));
        send(form, "eva@example.org", "Please add more news.");
        assertEquals("Thank you, sent.", dialogMessage());
        assertTrue(TestServer.call("GET", "/_test/state").contains("\"q\":\"Please add more news.\""));
    }

    /**
     * Two invalid sends are each stopped by a dialog. An empty suggestion is rejected first, then
     * an email with no dot in its domain.
     */
    @Test
    public void wantToListenFormAndItsRules() throws Exception {
        Activity form = AppLauncher.openTool(AppLauncher.launch(), "Wanted articles");
        assertTrue(AppLauncher.visibleTexts(form).contains("Tell us the articles you want"));
        send(form, "eva@example.org", "");
        assertEquals("Please enter your suggestion.", dialogMessage());
        send(form, "eva@example", "Fairy tales");
        assertEquals("Please enter a valid email address.", dialogMessage());
        // An empty feedback list shows that neither rejected send posted anything.
        assertTrue(TestServer.call("GET", "/_test/state").contains("\"feedback\":[]"));
    }

    private static void send(Activity form, String email, String text) throws Exception {
        ((EditText) form.findViewById(R.id.suggestion_email)).setText(email);
        ((EditText) form.findViewById(R.id.suggestion_detail)).setText(text);
        // The send is clicked only after both fields are set, and settling lets the resulting
        // dialog appear.
        form.findViewById(R.id.suggestion_send).performClick();
        AppLauncher.runUntilSettled(form, 10000);
    }

    private static String dialogMessage() {
        // getLatestDialog returns the newest dialog of any kind. The cast expects an AlertDialog,
        // so every send must have opened one.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}
