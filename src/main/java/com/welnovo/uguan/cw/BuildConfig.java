package com.welnovo.uguan.cw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
