/*
 * Holds the single start-up call, which hands the application object to ContentConfig as its
 * context.
 */
package com.altatro.ting.util;

import com.altatro.ting.EudicApplication;
import com.altatro.ting.provider.ContentConfig;

/**
 * Start-up step of EudicApplication.onCreate: sets the content authority, so the Contract URIs
 * work even before the provider has been created.
 */
public final class AppInitializer {
    public static void init(EudicApplication application) {
        ContentConfig.initialize(application);
    }
}
