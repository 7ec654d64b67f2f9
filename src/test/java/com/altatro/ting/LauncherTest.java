package com.altatro.ting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheServersChannels() throws Exception {
        Activity activity = AppLauncher.launch();
        List<String> texts = AppLauncher.visibleTexts(activity);
        assertEquals("com.altatro.ting.ui.TabActivity", activity.getClass().getName());
        assertTrue(texts.toString(), texts.contains("Guten Morgen"));
    }
}
