package app.voice.common.util;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

/**
 * HTTP setup. The JVM property app.baseUrl, when set, replaces AppConfig.baseUrl.
 */
public final class AppInit {
    private AppInit() {
    }

    public static void init(Application application) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        RxHttpPlugins.init(client);
        RxHttpPlugins.setBaseUrl(baseUrl());
    }

    /** The server address: the JVM property app.baseUrl when set, else AppConfig.baseUrl. */
    public static String baseUrl() {
        return System.getProperty("app.baseUrl", AppConfig.baseUrl);
    }
}
