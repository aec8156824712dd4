package pl.bramevex.myconf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pl.bramevex.icop2016";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "min11max19";
    public static final int VERSION_CODE = 223;
    public static final String VERSION_NAME = "1.0";
}
