package com.bravebex.cartoon;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
