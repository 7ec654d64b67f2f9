/*
 * Drives the account screens end to end against the replacement server. Tests tap views, follow
 * the activity each tap starts, submit forms through AppLauncher, and check toasts, dialogs,
 * UserManager and the app settings. Each result is compared with the JSON the server reports at
 * /_test/state. Most tests start from toolTab, whose header avatar leads to the login screen. The
 * test that builds LoginActivity directly starts the server itself.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.R;
import com.altatro.ting.TestServer;
import com.altatro.ting.ui.LoginActivity;
import com.altatro.ting.util.UserManager;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31-J34: login, register and reset password; third-party login; profile, avatar and logout; VIP purchase and check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AccountJobsTest {
    @Test
    public void registerFromToolHeaderLogsTheUserIn() throws Exception {
        Activity tab = toolTab();
        tab.findViewById(R.id.avatar_image).performClick();
        // follow hands back the activity the avatar tap started, here the login screen.
        Activity login = AppLauncher.follow(tab);
        assertEquals("Log in", ((Button) login.findViewById(R.id.btn_submit)).getText().toString());
        // The password field combines the text class with the password variation, so its
        // characters are masked.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) login.findViewById(R.id.edit_password)).getInputType());
        // The register menu item starts a second login-type screen in registration mode.
        shadowOf(login).clickMenuItem(R.id.menu_register);
        Activity register = AppLauncher.follow(login);
        AppLauncher.submit(register, "anna@example.org", "secret1");
        // Closing the screen is the sign of success; the failing cases below leave it open.
        assertTrue(register.isFinishing());
        assertEquals("anna@example.org", JniApi.getAppSetting("tool_auth_UserName"));
        assertTrue(state().contains("\"username\":\"anna@example.org\",\"nickname\":\"anna\""));
        // The header updates only after pending work runs, so the nickname is looked for after
        // settling.
        AppLauncher.runUntilSettled(tab, 5000);
        assertTrue(AppLauncher.visibleTexts(tab).contains("anna"));
    }

    @Test
    public void loginRegisterAndResetRules() throws Exception {
        TestServer.start();
        // The account exists on the server before any login, so only the password decides the
        // result.
        AppLauncher.newAccount("ben@example.org", "secret1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A password of one space is refused the same as an empty one.
        AppLauncher.submit(login, "ben@example.org", " ");
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
        AppLauncher.submit(login, "ben@example.org", "wrong1");
        assertEquals("Login error", ShadowToast.getTextOfLatestToast());
        // One check covers both: the screen stayed open, and no user is logged in.
        assertFalse(login.isFinishing() || UserManager.isLoggedIn());
        // Built directly with a mode extra. The sign-up toasts that follow show it submits as a
        // registration.
        Activity register = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("mode", 3)).setup().get();
        // The address registered above is already taken, so sign-up fails on the server side.
        AppLauncher.submit(register, "ben@example.org", "secret2");
        assertEquals("Sign-up error", ShadowToast.getTextOfLatestToast());
        // Five characters draw the too-short toast, while the seven of "secret2" did not.
        AppLauncher.submit(register, "ben@example.org", "short");
        assertEquals("The password is too short", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing() || UserManager.isLoggedIn());

        login.findViewById(R.id.text_reset_password).performClick();
        Activity reset = AppLauncher.follow(login);
        ((EditText) reset.findViewById(R.id.reset_password_email)).setText("nobody@example.org");
        reset.findViewById(R.id.reset_password_button).performClick();
        // The reset request is a server round trip, hence the longer settle budget.
        AppLauncher.runUntilSettled(reset, 10000);
        assertEquals("Could not reset the password", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.reset_password_email)).setText("ben@example.org");
        reset.findViewById(R.id.reset_password_button).performClick();
        AppLauncher.runUntilSettled(reset, 10000);
        assertEquals("A link to reset the password was sent to ben@example.org.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // The original login screen is used again. The old password still works, so the reset only
        // sent a link and changed nothing.
        AppLauncher.submit(login, "ben@example.org", "secret1");
        assertTrue(login.isFinishing());
        assertEquals("ben@example.org", JniApi.getAppSetting("tool_auth_UserName"));
    }

    @Test
    public void thirdPartyLoginTellsThePlatformIsUnavailable() throws Exception {
        Activity tab = toolTab();
        tab.findViewById(R.id.avatar_image).performClick();
        Activity login = AppLauncher.follow(tab);
        for (int id : new int[] {R.id.btn_login_qq, R.id.btn_login_weixin, R.id.btn_login_sina}) {
            // Cleared before each button, so showedToast only sees that button's toast.
            ShadowToast.reset();
            login.findViewById(id).performClick();
            AppLauncher.runUntilSettled(login, 3000);
            assertTrue(ShadowToast.showedToast("授权错误"));
        }
        assertFalse(login.isFinishing() || UserManager.isLoggedIn());
        // The first 11 characters of the state are {"users":[], so the failed attempts created no
        // account.
        assertEquals("{\"users\":[]", state().substring(0, 11));
    }

    @Test
    public void profileNicknameCheckInAndLogout() throws Exception {
        Activity tab = toolTab();
        // The account is made on the server directly; only the login goes through the UI.
        AppLauncher.newAccount("cleo@example.org", "secret1");
        tab.findViewById(R.id.avatar_image).performClick();
        AppLauncher.submit(AppLauncher.follow(tab), "cleo@example.org", "secret1");
        AppLauncher.runUntilSettled(tab, 5000);
        tab.findViewById(R.id.nickname_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Cleo");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppLauncher.runUntilSettled(tab, 5000);
        assertTrue(AppLauncher.visibleTexts(tab).contains("Cleo"));
        assertTrue(state().contains("\"nickname\":\"Cleo\""));

        AppLauncher.click(tab, "Settings");
        Activity settings = AppLauncher.follow(tab);
        settings.findViewById(R.id.profile_cell).performClick();
        Activity profile = AppLauncher.follow(settings);
        WebView page = (WebView) profile.findViewById(R.id.profileWebView).findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cmd://userinfo/signInAction");
        AppLauncher.runUntilSettled(profile, 5000);
        assertTrue(UserManager.isCheckedInToday());
        // The server's check-in field is no longer null once the check-in has been sent.
        assertFalse(state().contains("\"checkin\":null"));

        // The menu item with id 2 brings up a confirmation dialog. Its positive button logs out,
        // as the checks below show.
        shadowOf(profile).clickMenuItem(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the logout, so the tab's header is updated before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());
        assertFalse(UserManager.isLoggedIn());
        assertTrue(AppLauncher.visibleTexts(tab).contains("Tap to log in"));
        assertFalse(AppLauncher.visibleTexts(tab).contains("Cleo"));
    }

    @Test
    public void avatarFromThePickerThenTheCameraIsUploadedAndShown() throws Exception {
        Activity tab = toolTab();
        AppLauncher.logInFrom(tab);
        AppLauncher.runUntilSettled(tab, 5000);
        File picture = new File(tab.getCacheDir(), "picture.png");
        // A plain 40 by 30 PNG in the app's cache folder stands in for the picked gallery image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // A header width of 40 shows the picked image was loaded as it is.
        assertEquals(40, changeAvatar(tab, "Choose a picture", Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picture))));
        // (?s) lets . match across lines. The digit class 1-9 requires a nonzero avatar value in
        // the server state. The state string is the failure message.
        assertTrue(state(), state().matches("(?s).*\"avatar\":[1-9].*"));
        // The camera answers with a 24 by 18 thumbnail in the "data" extra. A width of 24 shows
        // the photo replaced the earlier picture.
        assertEquals(24, changeAvatar(tab, "Take a photo", MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", Bitmap.createBitmap(24, 18, Bitmap.Config.ARGB_8888))));
    }

    @Test
    public void vipStaysUnpaidUntilTheServerSaysPaid() throws Exception {
        Activity tab = toolTab();
        AppLauncher.newAccount("dora@example.org", "secret1");
        AppLauncher.click(tab, "VIP membership");
        Activity purchase = AppLauncher.follow(tab);
        // The purchase screen shows a page bundled in the app's assets, not a server page.
        assertEquals("file:///android_asset/vip/vip.html", shadowOf((WebView) purchase.findViewById(R.id.vip_web_view)).getLastLoadedUrl());
        purchase.findViewById(R.id.purchase_button).performClick();
        assertTrue(ShadowToast.showedToast("Please log in first"));
        // Takes the intent the refused purchase started off the queue, so nothing is left over
        // before the login button is pressed.
        shadowOf(purchase).getNextStartedActivity();
        purchase.findViewById(R.id.login_button).performClick();
        AppLauncher.submit(AppLauncher.follow(purchase), "dora@example.org", "secret1");
        AppLauncher.runUntilSettled(purchase, 5000);
        assertFalse(UserManager.isVip());
        // Right after login the account is not VIP, and a dialog says so.
        assertEquals("Log in to check your VIP membership.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        purchase.findViewById(R.id.purchase_button).performClick();
        Activity pay = AppLauncher.follow(purchase);
        WebView store = (WebView) pay.findViewById(R.id.purchase_webview);
        // The store page is opened with the logged-in user's id in its query.
        assertTrue(shadowOf(store).getLastLoadedUrl().contains("userid=" + UserManager.getUserId()));
        // Simulates the store page sending the app its license link.
        shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, "eudic://license/?code=1");
        AppLauncher.runUntilSettled(pay, 10000);
        // The link alone grants nothing; VIP depends only on what the server reports.
        assertFalse(UserManager.isVip());

        // The server's test path marks the account as VIP, standing in for a completed payment.
        TestServer.call("GET", "/_test/vip?username=dora@example.org&vip=true");
        purchase.findViewById(R.id.login_button).performClick();
        AppLauncher.submit(AppLauncher.follow(purchase), "dora@example.org", "secret1");
        AppLauncher.runUntilSettled(purchase, 5000);
        // The second login reads VIP from the server, then toasts and closes the purchase screen.
        assertTrue(UserManager.isVip());
        assertTrue(ShadowToast.showedToast("VIP membership active"));
        assertTrue(purchase.isFinishing());
    }

    /**
     * Launches the app and switches to the tool tab. It settles for up to 10000 so the tab's
     * header and rows are loaded before the caller taps them.
     */
    private static Activity toolTab() throws Exception {
        Activity tab = AppLauncher.launch();
        tab.findViewById(R.id.tab_tool).performClick();
        AppLauncher.runUntilSettled(tab, 10000);
        return tab;
    }

    /** Taps the header's avatar and {@code choice}, answers the started {@code action} with {@code result}: the header picture's width. */
    private static int changeAvatar(Activity tab, String choice, String action, Intent result) throws Exception {
        // Tapping the avatar while logged in opens a choice dialog rather than the login screen.
        tab.findViewById(R.id.avatar_image).performClick();
        AppLauncher.runUntilSettled(tab, 2000);
        // The choice is found by its text inside the latest dialog's window.
        AppLauncher.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(action, started.getAction());
        // Delivers result as the OK answer to the exact intent that was started, as the picker or
        // camera would.
        shadowOf(tab).receiveResult(started, Activity.RESULT_OK, result);
        AppLauncher.runUntilSettled(tab, 5000);
        // Reads the width of the header image's bitmap; the cast fails if the drawable is not a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.avatar_image)).getDrawable()).getBitmap().getWidth();
    }

    private static String state() throws Exception {
        // Returns the server's whole state as JSON text, for substring and regex checks.
        return TestServer.call("GET", "/_test/state");
    }
}
