/*
 * Checks two ways into the app from outside it: a clicked push message handed to the receiver the
 * manifest declares, and a VIEW intent from the companion app. Each test starts the test server
 * first and delivers the outside event the way Android would. It then follows the activity the app
 * starts in response and checks what that activity shows or carries.
 */
package com.altatro.ting.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.altatro.ting.AppLauncher;
import com.altatro.ting.TestServer;
import com.altatro.ting.ui.ArticleListActivity;
import com.altatro.ting.ui.SplashActivity;
import com.altatro.ting.ui.TabActivity;
import com.altatro.ting.ui.TingReaderActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenFromOutsideJobsTest {
    /** A clicked push message, handed to the manifest's push receiver as the SDK does, opens the channel it names over the tab screen. */
    @Test
    public void pushMessageOpensItsChannel() throws Exception {
        TestServer.start();
        MiPushMessage message = new MiPushMessage();
        // The action data names the channel to open, here the id ch-feste.
        message.getExtra().put("item_action", "1");
        message.getExtra().put("action_data", "ch-feste");
        Application app = RuntimeEnvironment.getApplication();
        // Finds the receiver class by querying the package for the RECEIVE_MESSAGE broadcast, so
        // the test uses whatever class the manifest registers, and builds it by reflection.
        String receiver = app.getPackageManager().queryBroadcastReceivers(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(app.getPackageName()), 0).get(0).activityInfo.name;
        ((PushMessageReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onNotificationMessageClicked(app, message);
        // The click must start TabActivity. The tab then starts the channel's list itself, and
        // follow picks it up.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
        Activity tab = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        Activity list = AppLauncher.follow(tab);
        assertEquals(ArticleListActivity.class, list.getClass());
        List<String> texts = AppLauncher.visibleTexts(list);
        // Weihnachten belongs to ch-feste, so its presence shows that the named channel was
        // loaded.
        assertTrue(texts.toString(), texts.contains("Weihnachten"));
    }

    /** The companion app's VIEW intent opens the reader on its article at its time. */
    @Test
    public void viewIntentOpensTheArticle() throws Exception {
        TestServer.start();
        // The extras use the companion app's names. Resolving the action against the manifest sets
        // the component the intent would be delivered to.
        Intent intent = new Intent("com.altatro.ting.intent.action.VIEW").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("article_id", "art-kasse").putExtra("timestamp", "2.5").putExtra("channel_id", "ch-einkauf");
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // After settling, the splash screen starts the reader and finishes.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        AppLauncher.runUntilSettled(splash, 3000);
        Intent reader = shadowOf(splash).getNextStartedActivity();
        assertEquals(TingReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The article id is passed on under the reader's own extra name, and the timestamp string
        // is passed on unchanged.
        assertEquals("art-kasse", reader.getStringExtra("articleId"));
        assertEquals("2.5", reader.getStringExtra("timestamp"));
        assertTrue(splash.isFinishing());
    }
}
