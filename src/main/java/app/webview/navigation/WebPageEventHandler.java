/*
 * Handles web page events for a shared WebViewManager as a one-argument Kotlin function, with the
 * kind fixed at construction. Kinds 0 and 1 frame a page load: 0 shows the progress bar and a
 * loading indicator, 1 hides them, and both store the URL as currentUrl; kind 1 also checks the
 * page's domain against the configured main domain. Kind 2 logs a URL and loads the bundled
 * warning page, kind 3 sets the progress value, and every other kind sets the toolbar title. The
 * shouldHideOverlay flag, set by UrlNavigationHandler before an in-place load, decides whether a
 * transparent dialog or the manager's loading view is used.
 */
package app.webview.navigation;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;

import callbacks.ActivityHolder;

import com.google.android.material.appbar.MaterialToolbar;
import com.laowang.forum.config.AppConfig;
import com.laowang.forum.ui.webview.WebViewActivity;

import databinding.ToolbarBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import vip.laowang.app.R;

public final class WebPageEventHandler extends Lambda implements Function1 {
    public final int kind;
    public final WebViewManager manager;

    public WebPageEventHandler(WebViewManager webViewManager, int kind) {
        super(1);
        this.kind = kind;
        this.manager = webViewManager;
    }

    /**
     * Handles every String-valued kind; kind 3 is handled in invoke instead, because its value is
     * a number.
     */
    public final void handleEvent(String value) {
        WebViewManager webViewManager = this.manager;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(value, "url");
                webViewManager.progressBar.setVisibility(0);
                // For an in-place load, the page's own overlay is hidden by calling its
                // hideloadingOverlay function, if the page defines one.
                if (webViewManager.shouldHideOverlay) {
                    try {
                        webViewManager.webView.evaluateJavascript("javascript:if (typeof hideloadingOverlay === 'function') {hideloadingOverlay();}",
                                null);
                        // The dialog is built once and reused. It is not cancelable, so the back
                        // key cannot dismiss it, and its transparent background leaves only the
                        // loading layout visible.
                        if (webViewManager.loadingDialog == null) {
                            Dialog dialog = new Dialog(webViewManager.context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_transparent_loading);
                            dialog.setCancelable(false);
                            Window window = dialog.getWindow();
                            if (window != null) {
                                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                            webViewManager.loadingDialog = dialog;
                        }
                        Dialog loadingDialog = webViewManager.loadingDialog;
                        // Showing is skipped when the dialog is already up, for example when a
                        // second load starts before the first ends.
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            Dialog dialogToShow = webViewManager.loadingDialog;
                            if (dialogToShow != null) {
                                dialogToShow.show();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("WebViewManager", "显示透明加载弹窗失败", e);
                    }
                } else {
                    webViewManager.loadingView.setVisibility(0);
                }
                // currentUrl is set when a load starts and again when it ends, and
                // UrlNavigationHandler compares new requests against it.
                webViewManager.currentUrl = value;
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(value, "url");
                webViewManager.progressBar.setVisibility(8);
                if (webViewManager.shouldHideOverlay) {
                    try {
                        Dialog loadingDialog = webViewManager.loadingDialog;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e("WebViewManager", "隐藏透明加载弹窗失败", e);
                    }
                    // Clearing the flag means the next load uses the normal loading view, unless
                    // another in-place navigation sets it again.
                    webViewManager.shouldHideOverlay = false;
                } else {
                    webViewManager.loadingView.setVisibility(8);
                }
                webViewManager.currentUrl = value;
                // Shows the warning page when the loaded page's domain differs from the main domain
                try {
                    String expectedDomain = WebViewManager.extractDomain(AppConfig.INSTANCE.getMainDomain());
                    String actualDomain = WebViewManager.extractDomain(value);
                    Log.d("HijackDetection", "期望域名: " + expectedDomain + ", 实际域名: " + actualDomain);
                    // Both domains must be non-empty and differ; an empty result on either side
                    // skips the check.
                    if (expectedDomain.length() > 0 && actualDomain.length() > 0 && !Intrinsics.areEqual(expectedDomain, actualDomain)) {
                        Log.w("HijackDetection",
                                "检测到劫持！期望: " + expectedDomain + ", 实际: " + actualDomain);
                        webViewManager.webView.loadUrl("file:///android_asset/jiechi.html");
                    }
                } catch (Exception e) {
                    Log.e("HijackDetection", "劫持检测失败", e);
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(value, "url");
                Log.e("SecurityCheck", "安全校验失败: ".concat(value));
                webViewManager.webView.loadUrl("file:///android_asset/jiechi.html");
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(value, "title");
                // Only an activity host has a toolbar to update; a fragment host only hides the
                // loading view.
                switch (((ActivityHolder) webViewManager.activityHolder).kind) {
                    case 0:
                        break;
                    default: {
                        ToolbarBinding binding = ((WebViewActivity) ((ActivityHolder) webViewManager.activityHolder).host).binding;
                        if (binding == null) {
                            // A binding that has not been set raises Kotlin's
                            // uninitialized-property exception.
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((MaterialToolbar) binding.toolbar).setTitle(value);
                        break;
                    }
                }
                webViewManager.loadingView.setVisibility(8);
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                handleEvent((String) value);
                return unit;
            case 1:
                handleEvent((String) value);
                return unit;
            case 2:
                handleEvent((String) value);
                return unit;
            case 3: {
                // A value that is not a Number for kind 3, or not a String for the other kinds,
                // fails the cast with ClassCastException.
                int progress = ((Number) value).intValue();
                this.manager.progressBar.setProgress(progress);
                return unit;
            }
            default:
                handleEvent((String) value);
                return unit;
        }
    }
}
