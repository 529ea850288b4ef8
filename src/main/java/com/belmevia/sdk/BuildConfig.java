package com.belmevia.sdk;

/**
 * Build constants of the SDK (what the Android build would generate for it).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
