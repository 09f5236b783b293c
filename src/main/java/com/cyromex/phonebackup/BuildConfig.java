package com.cyromex.phonebackup;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
