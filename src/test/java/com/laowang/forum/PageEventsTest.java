/*
 * Robolectric tests that call the WebViewClient and WebChromeClient callbacks of a
 * WebViewActivity's WebView directly, plus a few MainActivity tab pages. After each call they
 * check views, loaded URLs, dialogs, started intents and the file-chooser callback. The clients
 * are read back from the WebView shadow, so the tests exercise whatever the activity registered
 * during setup. Tests that need clean state for a second path, such as the SSL error or a denied
 * permission, build a second activity so the first one's loads and requests can't satisfy their
 * assertions.
 */
package com.laowang.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toolbar;

import com.laowang.forum.ui.main.MainActivity;
import com.laowang.forum.ui.webview.WebViewActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vip.laowang.app.R;
import webview.WebViewResultHandler;

@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {
    /**
     * JUnit makes a new instance per test method, so every test gets its own fully set-up
     * activity; open() runs the lifecycle first, so the WebView and its clients exist before the
     * fields below read them.
     */
    private final WebViewActivity activity = WebViewActivityTest.open(WebViewActivityTest.THREAD).get();
    private final WebView webView = activity.findViewById(R.id.webView);
    private final WebViewClient client = shadowOf(webView).getWebViewClient();
    private final WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
    private final View loadingView = activity.findViewById(R.id.loadingView);
    private final ProgressBar progressBar = activity.findViewById(R.id.progressBar);
    /**
     * Starts as a one-element array holding Uri.EMPTY, so three outcomes stay apart: a delivered
     * result (a replaced array), a cancel (null), and nothing delivered (still this array).
     */
    private Uri[] chosen = {Uri.EMPTY};
    /**
     * Receives what the activity delivers for the page's file input; any value, including null,
     * replaces chosen.
     */
    private final ValueCallback<Uri[]> callback = value -> chosen = value;

    @Test
    public void pageStartShowsTheIndicatorsFinishHidesThemAndTitleAndProgressShow() {
        client.onPageStarted(webView, WebViewActivityTest.THREAD, null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(View.VISIBLE, loadingView.getVisibility());
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        chrome.onReceivedTitle(webView, "帖子标题");
        assertEquals("帖子标题", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Finishing on the forum URL itself loads nothing else, so the last loaded URL is still
        // the one open() loaded, unlike the foreign-host case in the next test.
        client.onPageFinished(webView, WebViewActivityTest.THREAD);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(View.GONE, loadingView.getVisibility());
        assertEquals(WebViewActivityTest.THREAD, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aForeignPageOrAnSslErrorLoadsTheHijackWarning() throws Exception {
        // Finishing on a host other than the forum's makes the client load the bundled jiechi.html
        // asset in place of the page.
        client.onPageFinished(webView, "https://evil.example.net/forum.php");
        assertEquals("file:///android_asset/jiechi.html", shadowOf(webView).getLastLoadedUrl());
        // Checks that the asset ships non-empty, so the load above doesn't point at a missing
        // file.
        assertTrue(RuntimeEnvironment.getApplication().getAssets().open("jiechi.html").available() > 0);

        // A fresh activity, so the asset load from the first half can't make the final assertion
        // pass on its own.
        WebViewActivity other = WebViewActivityTest.open(WebViewActivityTest.THREAD).get();
        WebView otherView = other.findViewById(R.id.webView);
        boolean[] cancelled = {false};
        // Only cancel is overridden; the flag records that the client cancels the load on a
        // certificate error.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // The certificate fields and error type are arbitrary; the URL is on the forum host, so
        // only the SSL error can trigger the warning.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), "https://forum.example.com/x");
        shadowOf(otherView).getWebViewClient().onReceivedSslError(otherView, handler, error);
        assertTrue(cancelled[0]);
        assertEquals("file:///android_asset/jiechi.html", shadowOf(otherView).getLastLoadedUrl());
    }

    @Test
    public void anInPlaceReloadShowsTheTransparentDialogUntilThePageFinishes() {
        String next = "https://forum.example.com/forum.php?mod=viewthread&tid=7&page=2";
        // Finishing the first load makes THREAD the current page, so the link to page 2 of the
        // same thread takes the in-place path.
        client.onPageStarted(webView, WebViewActivityTest.THREAD, null);
        client.onPageFinished(webView, WebViewActivityTest.THREAD);
        // true means the client handles the navigation itself; the request is a main-frame click
        // that is not a redirect.
        assertTrue(client.shouldOverrideUrlLoading(webView, UrlRoutingTest.request(next, true, false)));
        // The WebView's start callback for the in-place load is what shows the dialog, so the test
        // calls it by hand.
        client.onPageStarted(webView, next, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // During an in-place reload the full loading view stays hidden and the page's own overlay
        // is dismissed through JavaScript, so the transparent dialog is the only indicator.
        assertEquals(View.GONE, loadingView.getVisibility());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("hideloadingOverlay()"));
        client.onPageFinished(webView, next);
        assertFalse(dialog.isShowing());
        // Another start for the same URL after the in-place load finished shows the loading view
        // again, so the in-place state lasts for a single load.
        client.onPageStarted(webView, next, null);
        assertEquals(View.VISIBLE, loadingView.getVisibility());
    }

    @Test
    public void fullScreenVideoHidesThePageAndBackPutsItAllBack() {
        View video = new View(activity);
        boolean[] hidden = {false};
        // Orientation 1 is set before the video starts, so the last assertion can show that
        // leaving full screen restores it.
        activity.setRequestedOrientation(1);
        // The custom-view callback records onCustomViewHidden, which must be called when the video
        // is dismissed.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        View container = activity.findViewById(R.id.videoContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(container, video.getParent());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // Bit 1024 of the window flags is set while the video shows and is cleared again
        // afterwards.
        assertTrue((activity.getWindow().getAttributes().flags & 1024) != 0);

        // Changed during playback to show that exiting restores the value saved before
        // onShowCustomView, not the current one.
        activity.setRequestedOrientation(6);
        // Back during a full-screen video leaves the video and keeps the activity open.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, container.getVisibility());
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & 1024);
        assertEquals(1, activity.getRequestedOrientation());
    }

    /**
     * Calls a no-argument method on the object the page registered as the JavaScript interface
     * named Android, through reflection. setAccessible lets it reach a public method on a
     * non-public class. Idling the main looper then runs anything the bridge posted to the UI
     * thread before the caller asserts.
     */
    private static void callJavascript(WebView webView, String name) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageJavascriptTogglesOrientationAndGoesBackToTheProfileTab() throws Exception {
        // From the default orientation, one toggle requests orientation 6.
        callJavascript(webView, "toggleOrientation");
        assertEquals(6, activity.getRequestedOrientation());
        // On a WebViewActivity, backToProfile starts MainActivity with the profile tab id as
        // target_tab_id and finishes this screen.
        callJavascript(webView, "backToProfile");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.id.nav_profile, intent.getIntExtra("target_tab_id", 0));
        assertTrue(activity.isFinishing());

        // The same bridge call on a MainActivity tab page starts nothing and leaves that screen
        // running.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        callJavascript(main.findViewById(R.id.webView), "backToProfile");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theChosenFileReachesThePageAndACancelGivesNull() {
        // With READ_MEDIA_IMAGES granted, the chooser starts at once without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // true tells the WebView the app handles the chooser and will answer the callback later.
        assertTrue(chrome.onShowFileChooser(webView, callback, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/picture/1");
        // receiveResult delivers the result as if the chooser had returned; the picked URI travels
        // as the intent's data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0]);

        chrome.onShowFileChooser(webView, callback, null);
        // A cancel with no data still answers the callback, with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(chosen);
    }

    @Test
    public void theReadPermissionOpensTheWaitingChooserOrCancelsTheUpload() {
        // Without the permission, the chooser waits while a request with READ_PERMISSION_REQUEST
        // goes out.
        chrome.onShowFileChooser(webView, callback, null);
        assertEquals(WebViewResultHandler.READ_PERMISSION_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Cleared so the assertion below sees only an intent started after the grant.
        shadowOf(activity).clearNextStartedActivities();
        // The names array is empty; the grant is carried by the results array alone.
        activity.onRequestPermissionsResult(WebViewResultHandler.READ_PERMISSION_REQUEST, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // A second activity for the denial path, with its own waiting chooser.
        WebViewActivity other = WebViewActivityTest.open(WebViewActivityTest.THREAD).get();
        WebView otherView = other.findViewById(R.id.webView);
        shadowOf(otherView).getWebChromeClient().onShowFileChooser(otherView, callback, null);
        other.onRequestPermissionsResult(WebViewResultHandler.READ_PERMISSION_REQUEST, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        // A denial cancels the upload: the callback gets null and a toast whose text contains the
        // expected permission wording appears.
        assertNull(chosen);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));
    }

    @Test
    public void aTabPageOpensTheChooserAndItsResultReachesThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The same flow on a MainActivity tab page, whose WebView lives in a fragment tagged with
        // its tab id.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = main.findViewById(R.id.webView);
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        Uri file = Uri.parse("content://media/picture/2");
        // The result goes straight to the home tab's fragment, found by its tab-id tag, to show
        // that the fragment's own result handling passes the URI to the page.
        main.getFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_home))
                .onActivityResult(WebViewResultHandler.FILE_CHOOSER_REQUEST, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0]);
    }
}
