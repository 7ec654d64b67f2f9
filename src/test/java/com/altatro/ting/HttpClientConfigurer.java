/*
 * Sets up how Robolectric's sandbox class loader takes classes: every standard Android rule is
 * kept, and the org.apache.http package is left to the ordinary class path.
 */
package com.altatro.ting;

import javax.inject.Inject;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * android-all carries an old copy of org.apache.http; the app is built against httpclient 4.5,
 * so the sandbox must load that package from the class path, not from android-all.
 */
public class HttpClientConfigurer extends AndroidConfigurer {
    @Inject
    public HttpClientConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        // The parent runs first so the standard Android instrumentation rules are in place before
        // this one exception is added.
        super.configure(builder, interceptors);
        // The argument is a package-name prefix. The trailing dot keeps the match to that package
        // and its subpackages, not to other names that merely begin with the same letters.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
