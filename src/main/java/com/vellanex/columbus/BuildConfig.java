package com.vellanex.columbus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
