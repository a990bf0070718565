package com.meldaza.wheepoker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
