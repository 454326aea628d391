/*
 * Turns a dialog's confirm button into an ACTION_VIEW intent for the URL, started through the
 * manager's context. Kind changes only the label of the log line, not what opens.
 */
package app.webview.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Positive button of UrlNavigationHandler's dialogs: opens the URL in the system browser. Kind 0
 * is a download, any other kind an external link.
 */
public final class NavigationDialogAction implements DialogInterface.OnClickListener {
    public final String url;
    public final WebViewManager manager;
    public final int kind;

    public NavigationDialogAction(String url, WebViewManager manager, int kind) {
        this.url = url;
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 0 and every other kind take the same path below; only this log text differs.
        Log.d("NavigationDialogAction", (kind == 0 ? "下载: " : "站外链接: ") + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets startActivity work even when manager.context is not an Activity, such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.context.startActivity(intent);
    }
}
