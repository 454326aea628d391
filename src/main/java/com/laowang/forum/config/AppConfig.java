/*
 * Builds every forum URL from getMainDomain, so the system property is read again on each call and
 * a change takes effect at once. It also classifies URLs by host and by file name.
 */
package com.laowang.forum.config;

import android.net.Uri;

import app.webview.navigation.WebViewManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The forum's address and the URL rules that depend on it. The address is the system property
 * "forum.domain", or https://forum.example.com when it is not set.
 */
public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    /**
     * Path-and-query strings relative to the main domain. The getters return these lists
     * themselves, which Arrays.asList makes fixed-size, so add or remove throws.
     */
    private static final List<String> REQUIRE_LOGIN_TABS = Arrays.asList(
            "/plugin.php?id=strong_follow&mod=follow", "/home.php?mod=space&do=profile&mycenter=1");
    private static final List<String> TAB_INDEX_EXACT_PATHS = Arrays.asList("/", "/forum.php", "/index.php");
    private static final List<String> TAB_INDEX_PATHS = Arrays.asList("/app/vue/");
    private static final List<String> DOWNLOAD_EXTENSIONS = Arrays.asList(
            ".apk", ".zip", ".rar", ".7z", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx");

    private AppConfig() {
    }

    public final String getMainDomain() {
        return System.getProperty("forum.domain", "https://forum.example.com");
    }

    public final String getFullUrl(String path) {
        return getMainDomain() + path;
    }

    public final String getLoginUrl() {
        return getFullUrl("/member.php?mod=logging&action=login");
    }

    public final String getRegisterUrl() {
        return getFullUrl("/member.php?mod=register");
    }

    /** Whether the URL is on the forum's host. */
    public final boolean isInternalUrl(String url) {
        String host = WebViewManager.extractDomain(url);
        return host.length() > 0 && host.equalsIgnoreCase(WebViewManager.extractDomain(getMainDomain()));
    }

    /** An attachment link, or a path whose file name has a download extension. */
    public final boolean isDownloadUrl(String url) {
        // This is a substring test over the whole URL, query included.
        if (url.contains("mod=attachment")) {
            return true;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        // Lowercasing lets "FILE.ZIP" match. getPath leaves out the query, so "/a.apk?x=1" matches
        // on "/a.apk", while "/page?f=a.apk" does not.
        String fileName = path.toLowerCase(Locale.ROOT);
        for (String extension : DOWNLOAD_EXTENSIONS) {
            if (fileName.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public final List<String> getREQUIRE_LOGIN_TABS() {
        return REQUIRE_LOGIN_TABS;
    }

    public final List<String> getTAB_INDEX_EXACT_PATHS() {
        return TAB_INDEX_EXACT_PATHS;
    }

    public final List<String> getTAB_INDEX_PATHS() {
        return TAB_INDEX_PATHS;
    }
}
