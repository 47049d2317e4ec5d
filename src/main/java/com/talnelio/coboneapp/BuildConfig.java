package com.talnelio.coboneapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.talnelio.coboneapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "live";
    public static final int VERSION_CODE = 32;
    public static final String VERSION_NAME = "2.0.22";
}
