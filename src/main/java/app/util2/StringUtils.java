/*
 * String helpers: null-or-empty checks through TextUtils, and the VIP page address formed by
 * appending vip.html directly to AppInit.baseUrl, with no separator added.
 */
package app.util2;

import android.text.TextUtils;

import app.voice.common.util.AppInit;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String getVipUrl() {
        return AppInit.baseUrl() + "vip.html";
    }
}
