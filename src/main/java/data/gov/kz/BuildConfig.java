package data.gov.kz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
