package com.belvalix.cargroup;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
