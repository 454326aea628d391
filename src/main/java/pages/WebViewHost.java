package pages;

/** A screen that shows a forum page in a WebView (a tab page or WebViewActivity). */
public interface WebViewHost {
}
