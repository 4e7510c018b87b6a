/*
 * Checks that the web-page screen takes its toolbar title and its page from the intent that starts
 * it. One test reaches the screen through a row on the tab opened with tab=3 and expects a plain
 * load. The other starts it with a form body and expects a POST instead. Each test builds the
 * opener, reads the intent it started through its shadow, and builds the page activity from that
 * intent. PostingWebView replaces the WebView shadow so that the posted URL and body can be read
 * back.
 */
package com.torsavo.dianxin.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;
import com.torsavo.dianxin.base.activity.Html5Activity;
import com.torsavo.dianxin.home.HomeActivity;
import com.torsavo.dianxin.network.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class Html5ActivityTest extends ServerTest {

    @Test
    public void opensTheCallersPageUnderItsTitle() {
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        // Runs the main looper's queued tasks, so that work the home screen posted while starting
        // has finished before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_about_us).performClick();
        Activity page = Robolectric.buildActivity(Html5Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(ApiUrls.ABOUT_US_URL, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void postsTheFormItIsGiven() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The fourth argument is an already URL-encoded form, and the test expects it to arrive
        // unchanged as the POST body, with %7C still encoded.
        Html5Activity.start(home, ApiUrls.BASE_URL + "gateway/pay", "充值", "FM=P1%7Cx&VERSION=1.0");
        Activity page = Robolectric.buildActivity(Html5Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("充值", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        PostingWebView web = Shadow.extract(page.findViewById(R.id.web_view));
        assertEquals(ApiUrls.BASE_URL + "gateway/pay", web.postedUrl);
        assertEquals("FM=P1%7Cx&VERSION=1.0", web.postedForm);
        // A null last-loaded URL shows that the page went through postUrl and not through loadUrl.
        assertNull(web.getLastLoadedUrl());
    }

    /** Robolectric's WebView keeps no record of postUrl; this one does. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        String postedForm;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decodes the body with the platform default charset; the test form is plain ASCII, so
            // the round trip is exact.
            postedForm = new String(postData);
        }
    }
}
