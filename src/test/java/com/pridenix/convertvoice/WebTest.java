/*
 * Checks that each of LoginActivity's two agreement links starts WebViewLoadActivity with the
 * expected title and page under one docs base URL.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.pridenix.convertvoice.ui.LoginActivity;
import com.pridenix.convertvoice.ui.WebViewLoadActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Web page opened by the login screen's agreement links: title and loaded url. */
public class WebTest extends AppTest {
    /**
     * Builds the page from the started intent. It returns the title text and the URL that
     * Robolectric's shadow last saw the WebView load, as a pair for assertArrayEquals.
     */
    private static String[] open(Intent i) {
        WebViewLoadActivity w = Robolectric.buildActivity(WebViewLoadActivity.class, i).setup().get();
        return new String[]{((TextView) w.findViewById(R.id.tvModuleTitleTextView)).getText().toString(),
                shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl()};
    }

    @Test
    public void agreementLinksOpenWebPages() {
        String u = "http://docs.example/mobile/voice/";
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click leaves one intent queued; getNextStartedActivity removes it, so the second
        // click's intent is read fresh.
        a.findViewById(R.id.tvUserDeal).performClick();
        assertArrayEquals(new String[]{"用户协议", u + "xieyi.html"},
                open(shadowOf(a).getNextStartedActivity()));
        a.findViewById(R.id.tvPrivacyDeal).performClick();
        assertArrayEquals(new String[]{"隐私协议", u + "yinsi.html"},
                open(shadowOf(a).getNextStartedActivity()));
    }
}
