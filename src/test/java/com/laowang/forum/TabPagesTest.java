/*
 * Robolectric tests for MainActivity's bottom tabs, where each tab's view id doubles as the string
 * tag of the fragment holding its WebView. The helpers click a tab and fetch its page by that tag.
 * The tests cover which URL a tab loads, the login prompt on tabs that need a session, and
 * re-entry through the target_tab_id extra. They also cover the auth-cookie session check and how
 * a page handles resume and destroy.
 */
package com.laowang.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.laowang.forum.ui.main.MainActivity;
import com.laowang.forum.ui.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import util.ForumSession;
import vip.laowang.app.R;
import webfragment.BaseWebViewFragment;

@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {
    /**
     * setup() runs create through resume, so the home tab's fragment already exists when a test
     * looks it up.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /**
     * The click goes through the tab view's own listener, so selection and fragment switching
     * happen as they do for a user tap.
     */
    private BaseWebViewFragment tap(int tabId) {
        activity.findViewById(tabId).performClick();
        return (BaseWebViewFragment) activity.getFragmentManager().findFragmentByTag(String.valueOf(tabId));
    }

    /**
     * null means the page has loaded nothing yet, as on a logged-out tab.
     */
    private static String loaded(BaseWebViewFragment page) {
        return shadowOf((WebView) page.binding.webView).getLastLoadedUrl();
    }

    @Test
    public void eachTabShowsItsOwnPageAndHidesTheOthers() {
        BaseWebViewFragment home = (BaseWebViewFragment) activity.getFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_home));
        BaseWebViewFragment forums = tap(R.id.nav_bbs);
        assertEquals("https://forum.example.com/forum.php?forumlist=1", loaded(forums));
        assertTrue(activity.findViewById(R.id.nav_bbs).isSelected());
        assertFalse(activity.findViewById(R.id.nav_home).isSelected());
        // Switching hides the previous fragment rather than removing it, so home keeps its page.
        assertTrue(home.isHidden());
        assertFalse(forums.isHidden());
    }

    @Test
    public void loggedOutLoginTabShowsThePromptWhoseButtonsOpenLoginAndRegister() {
        BaseWebViewFragment profile = tap(R.id.nav_profile);
        assertEquals(View.VISIBLE, profile.binding.loginPromptView.getVisibility());
        assertEquals(View.GONE, profile.binding.loadingView.getVisibility());
        // A logged-out profile tab shows the prompt and loads no URL at all.
        assertNull(loaded(profile));

        profile.binding.btnLogin.performClick();
        // Both prompt buttons open WebViewActivity with the target address in the url extra.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://forum.example.com/member.php?mod=logging&action=login", login.getStringExtra("url"));
        profile.binding.btnRegister.performClick();
        assertEquals("https://forum.example.com/member.php?mod=register", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void targetTabIdAfterLoginLoadsThePromptedTabAndReloadsALoadedOne() {
        // No session yet, so the follow tab shows its prompt and has loaded nothing.
        BaseWebViewFragment follow = tap(R.id.nav_follow);
        assertNull(loaded(follow));
        // The auth cookie on the forum host is what makes ForumSession report a login, as
        // loginNeedsTheAuthCookieOfTheMainDomain shows.
        CookieManager.getInstance().setCookie("https://forum.example.com", "abcd_2132_auth=token");

        // newIntent mimics returning to the running MainActivity after login; the tab named in
        // target_tab_id hides its prompt and loads its page.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("target_tab_id", R.id.nav_follow));
        assertEquals(View.GONE, follow.binding.loginPromptView.getVisibility());
        assertEquals("https://forum.example.com/plugin.php?id=strong_follow&mod=follow", loaded(follow));

        // A second delivery for a tab that has already loaded reloads its WebView exactly once
        // instead of loading the URL again.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("target_tab_id", R.id.nav_follow));
        assertEquals(1, shadowOf((WebView) follow.binding.webView).getReloadInvocations());
        assertTrue(activity.findViewById(R.id.nav_follow).isSelected());
    }

    @Test
    public void loginNeedsTheAuthCookieOfTheMainDomain() {
        CookieManager cookies = CookieManager.getInstance();
        // A cookie on another host, another cookie on the forum host and an empty auth value all
        // count as logged out. Only a non-empty abcd_2132_auth on the forum host counts, and the
        // later setCookie replaces the empty value.
        cookies.setCookie("https://other.example.com", "abcd_2132_auth=token");
        cookies.setCookie("https://forum.example.com", "abcd_2132_saltkey=x");
        cookies.setCookie("https://forum.example.com", "abcd_2132_auth=");
        assertFalse(ForumSession.isLoggedIn());
        cookies.setCookie("https://forum.example.com", "abcd_2132_auth=token");
        assertTrue(ForumSession.isLoggedIn());
    }

    @Test
    public void pageHidesTheOverlayOnResumeAndDestroysItsWebViewWithTheActivity() {
        WebView home = activity.findViewById(R.id.webView);
        // A pause and resume runs the page's resume step, which evaluates hideloadingOverlay() in
        // the page.
        controller.pause().resume();
        assertEquals("javascript:hideloadingOverlay()", shadowOf(home).getLastEvaluatedJavascript());
        // Destroying the activity must destroy the tab's WebView too.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(home).wasDestroyCalled());
    }
}
