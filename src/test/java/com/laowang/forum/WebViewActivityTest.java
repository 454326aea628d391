/*
 * Robolectric test for WebViewActivity's own lifecycle: it loads the url extra, and Back steps
 * through the WebView's history before finishing the screen. Destroying the activity destroys the
 * WebView. open() is shared with the other test classes as the way to build a fully set-up
 * activity on a given URL.
 */
package com.laowang.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.laowang.forum.ui.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vip.laowang.app.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * A forum thread page that the other test classes use as their default page.
     */
    static final String THREAD = "https://forum.example.com/forum.php?mod=viewthread&tid=7";

    /**
     * setup() runs the lifecycle through resume, so the page load has been requested before
     * callers read the WebView.
     */
    static ActivityController<WebViewActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    @Test
    public void opensTheUrlExtraAndGoesBackInThePageBeforeClosing() {
        ActivityController<WebViewActivity> controller = open(THREAD);
        WebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(THREAD, shadowOf(webView).getLastLoadedUrl());

        // The shadow's history flag is set by hand: with history, Back calls goBack once and the
        // activity stays; without it, Back finishes.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Tearing down through destroy must destroy the WebView as well.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
