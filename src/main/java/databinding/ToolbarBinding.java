/*
 * Holds the views of a web page screen. The two public constructors each fill one layout's set and
 * pass null for the rest to the private full constructor. Fields are typed View, so users cast
 * them, as WebViewActivity does for webView and progressBar.
 */
package databinding;

import android.view.View;

/**
 * Views of a web page screen: fragment_webview for a tab page, activity_webview (with the toolbar
 * and the full-screen video container) for WebViewActivity. Views a layout lacks stay null.
 */
public final class ToolbarBinding {
    public final View root;
    public final View btnLogin;
    public final View btnRegister;
    public final View loadingView;
    public final View loginPromptView;
    public final View progressBar;
    public final View webView;
    public final View toolbar;
    public final View videoContainer;

    /**
     * Tab page form: no toolbar and no video container, so hideCustomView skips both, since they
     * are null.
     */
    public ToolbarBinding(View root, View btnLogin, View btnRegister, View loadingView, View loginPromptView, View progressBar, View webView) {
        this(root, btnLogin, btnRegister, loadingView, loginPromptView, progressBar, webView, null, null);
    }

    /**
     * WebViewActivity form: no login buttons and no login prompt.
     */
    public ToolbarBinding(View root, View loadingView, View progressBar, View webView, View toolbar, View videoContainer) {
        this(root, null, null, loadingView, null, progressBar, webView, toolbar, videoContainer);
    }

    private ToolbarBinding(View root, View btnLogin, View btnRegister, View loadingView, View loginPromptView, View progressBar, View webView, View toolbar, View videoContainer) {
        this.root = root;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.loadingView = loadingView;
        this.loginPromptView = loginPromptView;
        this.progressBar = progressBar;
        this.webView = webView;
        this.toolbar = toolbar;
        this.videoContainer = videoContainer;
    }
}
