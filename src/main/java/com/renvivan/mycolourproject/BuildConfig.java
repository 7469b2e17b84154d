package com.renvivan.mycolourproject;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
