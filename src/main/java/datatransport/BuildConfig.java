package datatransport;

public final class BuildConfig {
    public static final String buildType = "release";
    public static final boolean isDebug = false;
    public static final String libraryPackageName = "com.google.firebase.datatransport";
    public static final String versionName = "18.1.7";
}
