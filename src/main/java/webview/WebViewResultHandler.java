/*
 * Keeps one pending upload in static fields: the page's callback and, while a permission request
 * is open, the chooser waiting for it. openFileChooser starts either the chooser or the permission
 * request. onRequestPermissionsResult then starts the waiting chooser or cancels, and
 * onActivityResult answers the callback. Both result methods must be fed from the screen's own
 * overrides, as MainActivity and WebViewActivity do.
 */
package webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.widget.Toast;

import app.webview.navigation.WebViewManager;

import util.ForumSession;

/**
 * A page's file upload: opens the system chooser from the page's screen (a tab page, or
 * WebViewActivity), asking first for the read permission when it lacks it, and hands the chosen
 * file to the page's callback.
 */
public final class WebViewResultHandler {
    public static final int FILE_CHOOSER_REQUEST = 1001;
    public static final int READ_PERMISSION_REQUEST = 1002;
    /**
     * Static state means one upload at a time across all screens.
     */
    private static ValueCallback<Uri[]> filePathCallback;
    private static Intent waitingChooser;

    private WebViewResultHandler() {
    }

    public static boolean openFileChooser(WebViewManager manager, ValueCallback<Uri[]> callback) {
        // An earlier callback still waiting gets null first, because WebView waits for each
        // callback to be answered before it offers another upload.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent content = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        Intent chooser = Intent.createChooser(content, null);
        // From API 33 the image media permission is checked in place of the storage permission.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        boolean granted = manager.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        // Non-null only while a permission request is open for this chooser.
        waitingChooser = granted ? null : chooser;
        // For tab pages the request goes through ForumSession's fragment, which must have been
        // attached.
        if (manager.activityHolder.kind == 0) {
            if (granted) {
                ForumSession.getFragment().startActivityForResult(chooser, FILE_CHOOSER_REQUEST);
            } else {
                ForumSession.getFragment().requestPermissions(new String[] {permission}, READ_PERMISSION_REQUEST);
            }
        } else {
            Activity activity = (Activity) manager.activityHolder.host;
            if (granted) {
                activity.startActivityForResult(chooser, FILE_CHOOSER_REQUEST);
            } else {
                activity.requestPermissions(new String[] {permission}, READ_PERMISSION_REQUEST);
            }
        }
        // Always true, so WebView waits for the callback to be answered.
        return true;
    }

    /** Hands the chosen file to the waiting callback; null when the chooser was cancelled. */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // Only getData is read, so at most one file is returned; a cancel or an empty result gives
        // null.
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            result = new Uri[] {intent.getData()};
        }
        filePathCallback.onReceiveValue(result);
        // Cleared after answering, so a later result with the same code does nothing.
        filePathCallback = null;
    }

    /** Granted opens the waiting chooser from the context's activity; refused cancels the upload. */
    public static void onRequestPermissionsResult(Context context, int requestCode, int[] grantResults) {
        if (requestCode != READ_PERMISSION_REQUEST || waitingChooser == null) {
            return;
        }
        Intent chooser = waitingChooser;
        // Cleared before the chooser starts, so a repeated permission result cannot open it twice.
        waitingChooser = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).startActivityForResult(chooser, FILE_CHOOSER_REQUEST);
            return;
        }
        // On refusal or an empty result array, the page's callback gets null so that the page can
        // offer an upload again.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        Toast.makeText(context, "没有读取文件的权限，无法选择文件", Toast.LENGTH_SHORT).show();
    }
}
