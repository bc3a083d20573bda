package com.solrelia.zimbabweradiostations;

/**
 * Build constants. There are no product flavours, so FLAVOR is empty.
 */
public final class BuildConfig {
    public static final String FLAVOR = "";
}
