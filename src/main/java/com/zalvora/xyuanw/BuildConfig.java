package com.zalvora.xyuanw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
