package com.bqreader.reader.builder;

/**
 * Build settings of the app module, read by reflection in core.util.ShopConfig.getBuildType.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "pro";
}
