package com.zenraria.emmsdk;

public final class BuildConfig {
    public static final boolean IS_JAIL = false;
    public static final boolean IS_POLICE = false;
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.zenraria.emmsdk";
    public static final boolean CHECK_SSL = true;
    public static final boolean CHECK_CERT = false;
    public static final String BUILD_TYPE = "release";
    public static final String SG_BUILD_VERSION = "5.10.1";
    public static final String SG_BUILD_DATE = "20260121";
    public static final String SG_BUILD_COMMIT = "4a292655";
}
