package syderel.minicontact.pro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
