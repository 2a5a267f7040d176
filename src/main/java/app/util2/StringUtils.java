package app.util2;

import app.config.AppConfig;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String getVipUrl() {
        return System.getProperty("app.baseUrl", AppConfig.baseUrl) + "vip.html";
    }
}
