/*
 * Choices for a URL that a page asked to open. Only the ordinal counts, so reordering or inserting
 * constants changes the outcome.
 */
package app.webview.navigation;

/** How UrlNavigationHandler opens a URL that a page asked for; it acts on the ordinal. */
public enum NavigationDecision {
    RELOAD_CURRENT,
    OPEN_NEW,
    IGNORE
}
