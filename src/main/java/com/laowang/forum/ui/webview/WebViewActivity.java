/*
 * Shows one URL, taken from the "url" extra, on its own screen with a WebViewManager whose kind is
 * DEFAULT_INDEX. The manager is created and set up in onCreate, then the page loads. The back key,
 * the results of the file chooser and of permission requests, and tearing down are all handled
 * here on the manager's behalf. navigateToMainTab hands control back to MainActivity's tabs.
 */
package com.laowang.forum.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.webview.navigation.WebViewManager;

import callbacks.ActivityHolder;

import com.laowang.forum.ui.main.MainActivity;

import databinding.ToolbarBinding;

import pages.WebViewHost;

import vip.laowang.app.R;

import webview.WebViewResultHandler;

/**
 * A forum page on its own screen: the "url" extra in a WebView under a toolbar that shows the
 * page's title, with a container for full-screen video.
 */
public final class WebViewActivity extends Activity implements WebViewHost {
    /** The ActivityHolder kind of this screen. */
    public static final int DEFAULT_INDEX = 1;
    /** The requested orientation before a full-screen video, restored when it closes. */
    public int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public ToolbarBinding binding;
    public WebViewManager webViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The six-argument ToolbarBinding constructor leaves the login button and login prompt
        // views null.
        binding = new ToolbarBinding(findViewById(R.id.root), findViewById(R.id.loadingView), findViewById(R.id.progressBar),
                findViewById(R.id.webView), findViewById(R.id.toolbar), findViewById(R.id.videoContainer));
        // The toolbar is passed as secondaryView, so it is hidden during full-screen video and
        // shown again after. The holder's kind of 1 makes the file chooser and the orientation
        // restore use this activity.
        webViewManager = new WebViewManager(this, (WebView) binding.webView, (ProgressBar) binding.progressBar, binding.loadingView,
                binding.videoContainer, binding.toolbar, new ActivityHolder(DEFAULT_INDEX, this));
        // Setup comes before the load, so the clients are in place for the first page's events.
        webViewManager.setup();
        webViewManager.loadUrl(getIntent().getStringExtra("url"), null);
    }

    /** Closes a full-screen video first, then goes back in the page, then closes the screen. */
    @Override
    public void onBackPressed() {
        // The order matters: a full-screen video is closed before page history is used, and the
        // screen closes only when neither applies.
        if (webViewManager.customView != null) {
            webViewManager.hideCustomView();
        } else if (webViewManager.webView.canGoBack()) {
            webViewManager.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Switches MainActivity to the tab, as a tab page's navigateToMainTab does. */
    public final void navigateToMainTab(int tabId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target_tab_id", tabId);
        intent.putExtra("smooth_switch", true);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity back, finishes the screens
        // above it, this one included, and delivers the tab through onNewIntent instead of
        // creating a new MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewResultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebViewResultHandler.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the WebView and the window go away.
        if (webViewManager.loadingDialog != null) {
            webViewManager.loadingDialog.dismiss();
        }
        // The WebView is destroyed before super.onDestroy, and it cannot be used after this.
        webViewManager.webView.destroy();
        super.onDestroy();
    }
}
