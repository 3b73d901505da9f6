package com.selvirix.launcher3;

/** Content provider related constants and specs. */
public class ProviderConfig {


    /**
     * Authority of the settings content provider; it must match the provider's manifest
     * declaration.
     */
    public static final String AUTHORITY = "com.selvirix.launcher3.settings";


}
