package com.garletor.torg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
