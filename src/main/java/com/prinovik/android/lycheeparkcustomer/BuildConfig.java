package com.prinovik.android.lycheeparkcustomer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
