package com.pelrito.uav;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 looks for Android through the system class loader, which finds the raw android-all
 * classes (provided scope) whose static init fails outside the sandbox: answer from the sandbox.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {
    /**
     * Answers with the SDK level Robolectric configured for this sandbox.
     */
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
