/*
 * Owns one WebView and routes each WebView and WebChromeClient callback to a short-lived handler
 * object, made with a numeric code that picks the action. Every handler gets this manager, so the
 * fields below are the only state the events share: the current and pending URL, the full-screen
 * view and its callback, the overlay flag and the loading dialog. setup() must run before
 * loadUrl(), or the first page's events reach no handler. Pages can also call into Java through
 * the "Android" JavaScript object, whose calls are moved to the main thread first.
 */
package app.webview.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import callbacks.ActivityHolder;

import com.laowang.forum.ui.webview.WebViewActivity;

import java.util.Collections;

import webview.WebViewResultHandler;

/**
 * Joins one WebView to the page handlers (WebPageEventHandler, UrlNavigationHandler,
 * WebViewAction, WebViewResultHandler) and keeps the state they share.
 */
public final class WebViewManager {
    /**
     * Used for starting activities, for permission checks and, when it is an Activity, for window
     * flags in hideCustomView.
     */
    public final Context context;
    public final WebView webView;
    public final ProgressBar progressBar;
    public final View loadingView;
    public final View videoContainer;
    /**
     * Any view to hide during full screen and show again afterwards; WebViewActivity passes its
     * toolbar, and it may be null.
     */
    public final View secondaryView;
    /**
     * Kind 0 means a tab page, and any other kind means the host is a WebViewActivity; the file
     * chooser and hideCustomView branch on it.
     */
    public final ActivityHolder activityHolder;
    /**
     * Non-null while a full-screen view is shown; hideCustomView clears it and customViewCallback
     * together, and WebViewActivity.onBackPressed tests it.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Starts as "" rather than null, so string checks on it work before the first page is
     * recorded.
     */
    public String currentUrl = "";
    public String pendingUrl;
    public boolean shouldHideOverlay;
    /**
     * WebViewActivity.onDestroy dismisses it when it is set.
     */
    public Dialog loadingDialog;

    public WebViewManager(Context context, WebView webView, ProgressBar progressBar, View loadingView, View videoContainer, View secondaryView, ActivityHolder activityHolder) {
        this.context = context;
        this.webView = webView;
        this.progressBar = progressBar;
        this.loadingView = loadingView;
        this.videoContainer = videoContainer;
        this.secondaryView = secondaryView;
        this.activityHolder = activityHolder;
    }

    /** The URL's host, or "" when it has none. */
    public static String extractDomain(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * Each callback creates a new handler with an event code: WebPageEventHandler uses 0 for page
     * started, 1 for finished, 2 for an SSL error, 3 for progress and 4 for the title. A handler
     * keeps nothing between events except through this manager.
     */
    public final void setup() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                new WebPageEventHandler(WebViewManager.this, 0).invoke(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                new WebPageEventHandler(WebViewManager.this, 1).invoke(url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the load whose certificate failed. The handler is then told
                // the failing URL.
                handler.cancel();
                new WebPageEventHandler(WebViewManager.this, 2).invoke(error.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only top-level navigations that are not redirects are offered for interception;
                // subframe and redirect loads pass false. The handler's result goes straight back
                // to WebView, and true there means WebView does not load the URL. It must be a
                // non-null Boolean, or the cast or the unboxing throws.
                boolean intercept = request.isForMainFrame() && !request.isRedirect();
                return (Boolean) new UrlNavigationHandler(WebViewManager.this, 1).invoke(request.getUrl().toString(), intercept);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                new WebPageEventHandler(WebViewManager.this, 3).invoke(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                new WebPageEventHandler(WebViewManager.this, 4).invoke(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Entering full screen goes through UrlNavigationHandler code 0, while leaving it
                // goes through WebViewAction code 0.
                new UrlNavigationHandler(WebViewManager.this, 0).invoke(view, callback);
            }

            @Override
            public void onHideCustomView() {
                new WebViewAction(WebViewManager.this, 0).invoke();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // The returned value tells WebView whether the app took the callback; if it did,
                // the callback must later get a value or null.
                return WebViewResultHandler.openFileChooser(WebViewManager.this, filePathCallback);
            }
        });
        // Pages reach these methods as window.Android.*. WebView calls them on its own background
        // thread, so each one posts its action to the main thread before touching views.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void toggleOrientation() {
                runOnMainThread(new WebViewAction(WebViewManager.this, 1));
            }

            @JavascriptInterface
            public void backToProfile() {
                runOnMainThread(new WebViewAction(WebViewManager.this, 2));
            }
        }, "Android");
    }

    private static void runOnMainThread(WebViewAction action) {
        // A Handler on the main looper queues the action; the JavaScript call returns before the
        // action runs.
        new Handler(Looper.getMainLooper()).post(action::invoke);
    }

    /** Loads the URL, sending the referer when there is one. */
    public final void loadUrl(String url, String referer) {
        // With a referer, that header is sent on this load only.
        if (referer == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, Collections.singletonMap("Referer", referer));
        }
    }

    public final void reload() {
        webView.reload();
    }

    /** Takes the full-screen custom view away and puts the page back as it was. */
    public final void hideCustomView() {
        // With nothing in full screen, the call returns at once, so a second call does nothing.
        if (customView == null) {
            return;
        }
        // The custom view is removed only when the container is a ViewGroup, but the container is
        // hidden either way.
        if (videoContainer instanceof ViewGroup) {
            ((ViewGroup) videoContainer).removeView(customView);
        }
        if (videoContainer != null) {
            videoContainer.setVisibility(View.GONE);
        }
        webView.setVisibility(View.VISIBLE);
        if (secondaryView != null) {
            secondaryView.setVisibility(View.VISIBLE);
        }
        // Window flags are reset only when the context is an Activity with a window, leaving
        // full-screen mode and showing the system bars again.
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // WebView is told the view is gone before the fields are cleared; clearing them lets the
        // next onShowCustomView start fresh and makes customView == null mean "not full screen".
        customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        // Tab pages (kind 0) keep their orientation. For any other kind the host is cast to
        // WebViewActivity, and the orientation saved before full screen is restored.
        if (activityHolder.kind != 0) {
            WebViewActivity activity = (WebViewActivity) activityHolder.host;
            activity.setRequestedOrientation(activity.savedOrientation);
        }
    }
}
