package com.ap.azaan;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
