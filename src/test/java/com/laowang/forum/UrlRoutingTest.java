/*
 * Robolectric tests for how the WebViewClient routes a clicked link. A link may be left alone,
 * reloaded in place with a Referer, opened in a new WebViewActivity, turned into a MainActivity
 * tab switch, or held behind a confirmation before the browser opens. request() builds each fake
 * click. route() first makes a given URL the page's current one, so decisions that compare the
 * link with the current page can be checked. The last test covers the query parser and AppConfig's
 * internal-URL and download rules.
 */
package com.laowang.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.laowang.forum.config.AppConfig;
import com.laowang.forum.ui.main.MainActivity;
import com.laowang.forum.ui.webview.WebViewActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import urls.UrlQueryParser;
import vip.laowang.app.R;

@RunWith(RobolectricTestRunner.class)
public class UrlRoutingTest {
    static final String FORUM = "https://forum.example.com";

    /**
     * Package-visible so PageEventsTest can reuse it. hasGesture is always true and the method
     * always GET, so only the URL and the main-frame and redirect flags vary between cases.
     */
    static WebResourceRequest request(String url, boolean mainFrame, boolean redirect) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return redirect; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Every test starts from a WebViewActivity opened on WebViewActivityTest.THREAD.
     */
    private final WebViewActivity activity = WebViewActivityTest.open(WebViewActivityTest.THREAD).get();
    private final WebView webView = activity.findViewById(R.id.webView);
    private final WebViewClient client = shadowOf(webView).getWebViewClient();

    /** Opens the URL from the page at current; returns the started screen, or null. */
    private Intent route(Activity host, WebView view, String current, String url) {
        // The client is read from the given view, so one helper serves both WebViewActivity and
        // MainActivity pages.
        WebViewClient pageClient = shadowOf(view).getWebViewClient();
        // Calling the start and finish callbacks makes current the page the link is compared with;
        // these calls alone don't change the view's last loaded URL.
        pageClient.onPageStarted(view, current, null);
        pageClient.onPageFinished(view, current);
        // Every routed link must be taken over by the client; the outcome is read from what was
        // started or loaded afterwards.
        assertTrue(pageClient.shouldOverrideUrlLoading(view, request(url, true, false)));
        // getNextStartedActivity also removes the intent, so each call sees only what this routing
        // started; null means nothing was started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void otherSitesAndDownloadsAskBeforeOpeningTheBrowser() {
        // Each pair holds a link and the title its confirmation dialog must show: a foreign site,
        // and a forum attachment link.
        String[][] cases = {{"https://other.example.com/a", "跳转提示"}, {FORUM + "/forum.php?mod=attachment&aid=3", "文件下载提示"}};
        for (String[] c : cases) {
            // Nothing starts until the user confirms.
            assertNull(route(activity, webView, WebViewActivityTest.THREAD, c[0]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(dialog).getTitle());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idled after the click so anything the button posted runs before the started intent
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(c[0], browser.getDataString());
        }
        // Neither link touched the WebView, which still shows the page open() loaded.
        assertEquals(WebViewActivityTest.THREAD, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void subFramesServerRedirectsAndTheCurrentUrlOpenNothing() {
        String other = FORUM + "/forum.php?mod=viewthread&tid=9";
        // A sub-frame request and a server redirect are left to the WebView (false). A link to the
        // page that is already current is taken over but opens nothing and shows no dialog.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(other, false, false)));
        assertFalse(client.shouldOverrideUrlLoading(webView, request(other, true, true)));
        assertNull(route(activity, webView, other, other));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(WebViewActivityTest.THREAD, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theDecisionChainReloadsInPlaceWithTheRefererOrOpensANewScreen() {
        // Pairs of current page and link that stay in the same screen: further pages of one thread
        // or forum, moves between pages sharing a tid or plugin id, and some pairs that cross
        // scripts. Each is loaded in the existing WebView with the current page as Referer.
        String[][] inPlace = {
            {"/forum.php?mod=viewthread&tid=7", "/forum.php?mod=viewthread&tid=7&page=2"},
            {"/forum.php?mod=misc&action=pay&tid=7", "/forum.php?mod=viewthread&tid=7"},
            {"/forum.php?mod=forumdisplay&fid=2", "/forum.php?mod=forumdisplay&fid=2&page=3"},
            {"/group.php?mod=index&page=1", "/group.php?mod=index&page=2"},
            {"/group.php?gid=1", "/group.php?hot=1"},
            {"/plugin.php?id=dice&do=a", "/plugin.php?id=dice&do=b"},
            {"/home.php?mod=space&uid=1", "/home.php?mod=space&do=profile&uid=2"},
            {"/home.php?mod=my", "/group.php?mod=my&view=join"},
            {"/netdisk.php?dir=1", "/netdisk.php?dir=2"},
            {"/sign.php", "/plugin.php?id=k_misign:sign"},
        };
        for (String[] c : inPlace) {
            // The message argument names the failing link.
            assertNull(c[1], route(activity, webView, FORUM + c[0], FORUM + c[1]));
            assertEquals(FORUM + c[1], shadowOf(webView).getLastLoadedUrl());
            // Only the Referer header is checked; it carries the full current URL.
            assertEquals(FORUM + c[0], shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        }
        // Pairs that open a new screen instead: a different tid, fid or plugin id, and thread
        // pages with no tid to compare. A move from a thread to a profile also opens one, as does
        // a tid that can't be percent-decoded, even when it is the same on both sides.
        String[][] openNew = {
            {"/forum.php?mod=viewthread&tid=7", "/forum.php?mod=viewthread&tid=8"},
            {"/forum.php?mod=viewthread", "/forum.php?mod=viewthread&page=2"},
            {"/forum.php?mod=forumdisplay&fid=2", "/forum.php?mod=forumdisplay&fid=3"},
            {"/plugin.php?id=dice", "/plugin.php?id=poll"},
            {"/forum.php?mod=viewthread&tid=7", "/home.php?mod=space&do=profile&uid=2"},
            {"/forum.php?mod=viewthread&tid=%zz", "/forum.php?mod=viewthread&tid=%zz&page=2"},
        };
        for (String[] c : openNew) {
            Intent next = route(activity, webView, FORUM + c[0], FORUM + c[1]);
            assertEquals(c[1], WebViewActivity.class.getName(), next.getComponent().getClassName());
            // The new screen gets the link unchanged in its url extra.
            assertEquals(FORUM + c[1], next.getStringExtra("url"));
        }
    }

    @Test
    public void newPagesOnTheIndexOrATabPathSwitchMainActivityTabsFromBothScreens() {
        // Links are routed both from a MainActivity home page and from the WebViewActivity field,
        // to show that both screens map index and tab paths to tab switches.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView home = main.findViewById(R.id.webView);
        String thread = FORUM + "/forum.php?mod=viewthread&tid=9";
        // Inside the /app/vue/ index, a hash-route link starts nothing.
        assertNull(route(main, home, FORUM + "/app/vue/", FORUM + "/app/vue/#/hot"));
        // From MainActivity, the forum list and index.php start an intent carrying the matching
        // tab id, and a thread linked from the index starts one whose url extra is that thread.
        assertEquals(R.id.nav_bbs, route(main, home, thread, FORUM + "/forum.php?forumlist=1").getIntExtra("target_tab_id", 0));
        assertEquals(R.id.nav_home, route(main, home, thread, FORUM + "/index.php").getIntExtra("target_tab_id", 0));
        assertEquals(thread, route(main, home, FORUM + "/app/vue/", thread).getStringExtra("url"));

        // From WebViewActivity, the site root, an index hash route and the profile-centre link all
        // return to MainActivity with the matching target_tab_id.
        assertEquals(R.id.nav_home, route(activity, webView, thread, FORUM + "/").getIntExtra("target_tab_id", 0));
        assertEquals(R.id.nav_home, route(activity, webView, thread, FORUM + "/app/vue/#/hot").getIntExtra("target_tab_id", 0));
        Intent profile = route(activity, webView, thread, FORUM + "/home.php?mod=space&do=profile&mycenter=1");
        assertEquals(MainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(R.id.nav_profile, profile.getIntExtra("target_tab_id", 0));
    }

    @Test
    public void queryParamsAndForumUrlRules() {
        // Values are percent- and plus-decoded, a key with no value maps to an empty string, the
        // fragment is dropped, and keys keep their query order (b before a).
        assertEquals("{b=中 文, a=1, c=}", UrlQueryParser.parseQueryParams("https://x/p?b=%E4%B8%AD+%E6%96%87&a=1&c#f").toString());
        // A URL with no query gives an empty map, not null.
        assertTrue(UrlQueryParser.parseQueryParams("https://x/p").isEmpty());

        AppConfig config = AppConfig.INSTANCE;
        assertTrue(config.isInternalUrl(FORUM + "/forum.php"));
        // A host that only begins with the forum host is not internal, and neither is the bundled
        // asset URL.
        assertFalse(config.isInternalUrl("https://forum.example.com.evil.net/forum.php"));
        assertFalse(config.isInternalUrl("file:///android_asset/jiechi.html"));
        // Extension matching ignores case and a query after the path, but a file name inside the
        // query doesn't count.
        assertTrue(config.isDownloadUrl(FORUM + "/data/Manual.PDF"));
        assertTrue(config.isDownloadUrl(FORUM + "/data/app.apk?v=2"));
        assertFalse(config.isDownloadUrl(FORUM + "/forum.php?file=a.zip"));
    }
}
