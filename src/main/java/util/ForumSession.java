/*
 * Reads login state from WebView's shared CookieManager for the main domain, and keeps one static
 * slot for the tab page through which WebViewResultHandler opens the file chooser. That slot must
 * be filled with attachFragment before a tab page's upload.
 */
package util;

import android.webkit.CookieManager;

import com.laowang.forum.config.AppConfig;

import webfragment.BaseWebViewFragment;

/** The login state, and the tab page that opens the file chooser for a tab page's WebView. */
public final class ForumSession {
    private static BaseWebViewFragment fragment;

    private ForumSession() {
    }

    /** Whether CookieManager holds the forum's auth cookie (a name ending in "_auth") for the main domain. */
    public static boolean isLoggedIn() {
        // getCookie gives the "name=value; name=value" string, or null when there are no cookies
        // for the URL.
        String cookies = CookieManager.getInstance().getCookie(AppConfig.INSTANCE.getMainDomain());
        if (cookies == null) {
            return false;
        }
        for (String cookie : cookies.split(";")) {
            // The split stops at the first '=', so "x_auth=a=b" has the value "a=b"; "x_auth="
            // with an empty value does not count.
            String[] nameAndValue = cookie.trim().split("=", 2);
            if (nameAndValue[0].endsWith("_auth") && nameAndValue.length == 2 && !nameAndValue[1].isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * There is one slot, so the last attached page wins.
     */
    public static void attachFragment(BaseWebViewFragment fragment) {
        ForumSession.fragment = fragment;
    }

    public static BaseWebViewFragment getFragment() {
        return fragment;
    }
}
