package com.alleto.cookiestory;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
