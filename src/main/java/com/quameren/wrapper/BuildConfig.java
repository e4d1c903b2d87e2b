package com.quameren.wrapper;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
