/*
 * Runs one of three no-argument actions on a WebViewManager, chosen by kind: 0 leaves the
 * full-screen custom view, 1 switches the activity between portrait and landscape, and any other
 * kind goes back to the main screen on the profile tab. Kinds 1 and up act only when the host is a
 * WebViewActivity; with a fragment host (holder kind 0) they do nothing.
 */
package app.webview.navigation;

import android.content.Intent;

import callbacks.ActivityHolder;

import com.laowang.forum.ui.main.MainActivity;
import com.laowang.forum.ui.webview.WebViewActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import vip.laowang.app.R;

public final class WebViewAction extends Lambda implements Function0 {
    public final int kind;
    public final WebViewManager manager;

    public WebViewAction(WebViewManager webViewManager, int kind) {
        super(0);
        this.kind = kind;
        this.manager = webViewManager;
    }

    public final void runAction() {
        switch (this.kind) {
            case 0:
                this.manager.hideCustomView();
                return;
            case 1:
                // Toggles between portrait and landscape
                switch (((ActivityHolder) this.manager.activityHolder).kind) {
                    case 0:
                        break;
                    default:
                        WebViewActivity webViewActivity = (WebViewActivity) ((ActivityHolder) this.manager.activityHolder).host;
                        // Configuration orientation 1 is portrait, so it requests 6 (sensor
                        // landscape); 2 is landscape, so it requests 1 (portrait); any other value
                        // is treated like portrait.
                        int orientation = webViewActivity.getResources().getConfiguration().orientation;
                        if (orientation == 1) {
                            webViewActivity.setRequestedOrientation(6);
                        } else if (orientation == 2) {
                            webViewActivity.setRequestedOrientation(1);
                        } else {
                            webViewActivity.setRequestedOrientation(6);
                        }
                        break;
                }
                return;
            default:
                // Returns to the main screen on the profile tab
                switch (((ActivityHolder) this.manager.activityHolder).kind) {
                    case 0:
                        break;
                    default:
                        // MainActivity reads "target_tab_id" to pick the tab to show.
                        Intent intent = new Intent((WebViewActivity) ((ActivityHolder) this.manager.activityHolder).host, (Class<?>) MainActivity.class);
                        intent.putExtra("target_tab_id", R.id.nav_profile);
                        // An existing MainActivity is reused and the screens above it are cleared.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((WebViewActivity) ((ActivityHolder) this.manager.activityHolder).host).startActivity(intent);
                        ((WebViewActivity) ((ActivityHolder) this.manager.activityHolder).host).finish();
                        break;
                }
                return;
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                runAction();
                return unit;
            case 1:
                runAction();
                return unit;
            default:
                runAction();
                return unit;
        }
    }
}
