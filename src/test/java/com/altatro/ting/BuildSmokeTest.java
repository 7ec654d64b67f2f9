package com.altatro.ting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void generatedResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.altatro.ting.de", app.getPackageName());
        assertEquals("Ting", app.getString(R.string.app_name));
    }
}
