/*
 * Acts as a two-argument Kotlin function on a shared WebViewManager, with the kind fixed at
 * construction choosing what it does. Kind 0 takes a view and a CustomViewCallback and puts that
 * view full screen in place of the page. Every other kind takes a URL and an intercept flag and
 * decides how the URL opens: a confirmation dialog for outside or download links, an in-place load
 * for a set of recognised same-page redirects, or a switch to a main tab or a new WebViewActivity.
 * It reads and writes manager fields such as customView, currentUrl and shouldHideOverlay, which
 * WebPageEventHandler also uses.
 */
package app.webview.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import callbacks.ActivityHolder;

import com.laowang.forum.config.AppConfig;
import com.laowang.forum.ui.webview.WebViewActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import urls.UrlQueryParser;
import webfragment.BaseWebViewFragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import vip.laowang.app.R;

public final class UrlNavigationHandler extends Lambda implements Function2 {
    /**
     * 0 selects the full-screen view path; every other value selects the URL path in invoke.
     */
    public final int kind;
    public final WebViewManager manager;

    public UrlNavigationHandler(WebViewManager webViewManager, int kind) {
        super(2);
        this.kind = kind;
        this.manager = webViewManager;
    }

    /**
     * Returns Unit for kind 0, and a Boolean for the URL path telling the caller whether the
     * request was handled here.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // Shows a full-screen custom view (e.g. an HTML5 video) in place of the page
                View view = (View) first;
                WebChromeClient.CustomViewCallback customViewCallback = (WebChromeClient.CustomViewCallback) second;
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(customViewCallback, "callback");
                WebViewManager webViewManager = this.manager;
                View decorView = null;
                // If a custom view is already showing, the call only hides it; the new view and
                // callback are not stored or attached, and the screen leaves full-screen mode
                // instead.
                if (webViewManager.customView != null) {
                    webViewManager.hideCustomView();
                } else {
                    // Storing the view marks full screen as active, so the next call with a view
                    // takes the hide path above.
                    webViewManager.customView = view;
                    webViewManager.customViewCallback = customViewCallback;
                    View container = webViewManager.videoContainer;
                    if (container != null) {
                        // Only a FrameLayout container receives the view, sized MATCH_PARENT (-1)
                        // on both axes; a container of any other type is made visible but gets no
                        // child.
                        FrameLayout frameLayout = container instanceof FrameLayout ? (FrameLayout) container : null;
                        if (frameLayout != null) {
                            frameLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
                        }
                        container.setVisibility(0);
                    }
                    // 8 is View.GONE, so the web view, the optional secondary view and the
                    // progress bar leave the layout and only the container shows.
                    webViewManager.webView.setVisibility(8);
                    View secondaryView = webViewManager.secondaryView;
                    if (secondaryView != null) {
                        secondaryView.setVisibility(8);
                    }
                    webViewManager.progressBar.setVisibility(8);
                    Context context = webViewManager.context;
                    // Window flags can be set only through an Activity, so a context of any other
                    // type keeps the system bars.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        Window window = activity.getWindow();
                        if (window != null) {
                            // Hides the status bar for the window.
                            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        Window window2 = activity.getWindow();
                        if (window2 != null) {
                            decorView = window2.getDecorView();
                        }
                        if (decorView != null) {
                            // Immersive sticky: the bars stay hidden until the user swipes them in.
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    }
                    // Only an activity host (any holder kind other than 0) records the orientation
                    // it requested before full screen; a fragment host records nothing.
                    switch (((ActivityHolder) webViewManager.activityHolder).kind) {
                        case 0:
                            break;
                        default:
                            WebViewActivity webViewActivity = (WebViewActivity) ((ActivityHolder) webViewManager.activityHolder).host;
                            webViewActivity.savedOrientation = webViewActivity.getRequestedOrientation();
                            break;
                    }
                }
                return Unit.INSTANCE;
            default:
                // Decides how a URL requested by the page is opened
                String url = (String) first;
                Boolean shouldIntercept = (Boolean) second;
                boolean booleanValue = shouldIntercept.booleanValue();
                Intrinsics.checkNotNullParameter(url, "url");
                WebViewManager webViewManager2 = this.manager;
                // With the flag false, the web view loads the URL itself; false is returned before
                // any check runs.
                if (!booleanValue) {
                    return Boolean.FALSE;
                }
                AppConfig appConfig = AppConfig.INSTANCE;
                // Links outside the app ask first; the positive button passes the URL to
                // NavigationDialogAction kind 1, and the negative button only closes the dialog.
                if (!appConfig.isInternalUrl(url)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(webViewManager2.context);
                    alertDialogBuilder.setTitle("跳转提示");
                    alertDialogBuilder.setMessage("即将跳转到站外链接");
                    alertDialogBuilder.setPositiveButton("继续访问", new NavigationDialogAction(url, webViewManager2, 1));
                    alertDialogBuilder.setNegativeButton("取消", null);
                    alertDialogBuilder.show();
                } else if (appConfig.isDownloadUrl(url)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(webViewManager2.context);
                    alertDialogBuilder.setTitle("文件下载提示");
                    alertDialogBuilder.setMessage("检测到文件下载，是否在浏览器中打开？");
                    alertDialogBuilder.setPositiveButton("打开", new NavigationDialogAction(url, webViewManager2, 0));
                    alertDialogBuilder.setNegativeButton("取消", null);
                    alertDialogBuilder.show();
                } else {
                    // A URL equal to the current one causes no action, but the method still
                    // returns true.
                    if (!Intrinsics.areEqual(url, webViewManager2.currentUrl)) {
                        String currentUrl = webViewManager2.currentUrl;
                        Intrinsics.checkNotNullParameter(currentUrl, "currentUrl");
                        // OPEN_NEW is the default and stays the result when parsing or any check
                        // throws, because the catch below does not change it.
                        NavigationDecision navigationDecision = NavigationDecision.OPEN_NEW;
                        try {
                            LinkedHashMap currentParams = UrlQueryParser.parseQueryParams(currentUrl);
                            LinkedHashMap targetParams = UrlQueryParser.parseQueryParams(url);
                            Log.d("UrlNavigationDecider", "当前 URL: ".concat(currentUrl));
                            Log.d("UrlNavigationDecider", "目标 URL: ".concat(url));
                            Log.d("UrlNavigationDecider", "当前参数: " + currentParams);
                            Log.d("UrlNavigationDecider", "目标参数: " + targetParams);
                            // Example: thread 5 page 1 to thread 5 page 2 gives mod=viewthread and
                            // tid=5 in both maps, so the result is RELOAD_CURRENT; a different tid
                            // falls through to the later checks.
                            String currentMod = (String) currentParams.get("mod");
                            String targetMod = (String) targetParams.get("mod");
                            String currentTid = (String) currentParams.get("tid");
                            String targetTid = (String) targetParams.get("tid");
                            if (Intrinsics.areEqual(currentMod, "viewthread") && Intrinsics.areEqual(targetMod, "viewthread") && currentTid != null && targetTid != null && Intrinsics.areEqual(currentTid, targetTid)) {
                                Log.d("UrlNavigationDecider", "决策: 内容页翻页重定向");
                                navigationDecision = NavigationDecision.RELOAD_CURRENT;
                            } else if (UrlQueryParser.isVideoPurchaseRedirect(currentUrl, url, currentParams, targetParams)) {
                                Log.d("UrlNavigationDecider", "决策: 视频购买重定向");
                                navigationDecision = NavigationDecision.RELOAD_CURRENT;
                            } else {
                                String currentForumMod = (String) currentParams.get("mod");
                                String targetForumMod = (String) targetParams.get("mod");
                                String currentFid = (String) currentParams.get("fid");
                                String targetFid = (String) targetParams.get("fid");
                                // Same rule for forum lists: mod=forumdisplay on both sides with
                                // an equal, non-null fid, e.g. fid=2 page 1 to fid=2 page 2.
                                if (Intrinsics.areEqual(currentForumMod, "forumdisplay") && Intrinsics.areEqual(targetForumMod, "forumdisplay") && currentFid != null && targetFid != null && Intrinsics.areEqual(currentFid, targetFid)) {
                                    Log.d("UrlNavigationDecider", "决策: 列表页翻页重定向");
                                    navigationDecision = NavigationDecision.RELOAD_CURRENT;
                                } else if (UrlQueryParser.isGroupListPagingRedirect(currentParams, targetParams)) {
                                    Log.d("UrlNavigationDecider", "决策: 群组列表翻页重定向");
                                    navigationDecision = NavigationDecision.RELOAD_CURRENT;
                                } else {
                                    // Both URLs must contain "/group.php" (case-sensitive, since
                                    // ignoreCase is false) and each map must hold gid or hot; e.g.
                                    // gid=3 to hot=1 matches.
                                    boolean currentIsGroup = StringsKt.contains(currentUrl, "/group.php", false);
                                    boolean targetIsGroup = StringsKt.contains(url, "/group.php", false);
                                    boolean currentHasGroupKey = currentParams.containsKey("gid") || currentParams.containsKey("hot");
                                    boolean targetHasGroupKey = targetParams.containsKey("gid") || targetParams.containsKey("hot");
                                    if (currentIsGroup && targetIsGroup && currentHasGroupKey && targetHasGroupKey) {
                                        Log.d("UrlNavigationDecider", "决策: 群组分类重定向");
                                        navigationDecision = NavigationDecision.RELOAD_CURRENT;
                                    } else if (UrlQueryParser.isPluginRedirect(url, currentParams, targetParams)) {
                                        Log.d("UrlNavigationDecider", "决策: 插件重定向");
                                        navigationDecision = NavigationDecision.RELOAD_CURRENT;
                                    } else if (UrlQueryParser.isProfileRedirect(url, currentParams, targetParams)) {
                                        Log.d("UrlNavigationDecider", "决策: 个人中心重定向");
                                        navigationDecision = NavigationDecision.RELOAD_CURRENT;
                                    } else {
                                        String currentMyMod = (String) currentParams.get("mod");
                                        String targetMyMod = (String) targetParams.get("mod");
                                        boolean targetInGroup = StringsKt.contains(url, "/group.php", false);
                                        // Only the target URL is tested for "/group.php" here; the
                                        // current URL needs only mod=my.
                                        if (Intrinsics.areEqual(currentMyMod, "my") && Intrinsics.areEqual(targetMyMod, "my") && targetInGroup) {
                                            Log.d("UrlNavigationDecider", "决策: 圈子重定向");
                                            navigationDecision = NavigationDecision.RELOAD_CURRENT;
                                        } else if (UrlQueryParser.isNetDiskRedirect(currentUrl, url, currentParams, targetParams)) {
                                            Log.d("UrlNavigationDecider", "决策: 网盘重定向");
                                            navigationDecision = NavigationDecision.RELOAD_CURRENT;
                                        } else {
                                            boolean currentIsSign = StringsKt.contains(currentUrl, "plugin.php?id=k_misign:sign", false);
                                            boolean targetIsSign = StringsKt.contains(url, "plugin.php?id=k_misign:sign", false);
                                            // The current URL may contain either the sign plugin
                                            // string or just "sign.php", but the target must
                                            // contain the plugin string.
                                            if ((currentIsSign || StringsKt.contains(currentUrl, "sign.php", false)) && targetIsSign) {
                                                Log.d("UrlNavigationDecider", "决策: 签到重定向");
                                                navigationDecision = NavigationDecision.RELOAD_CURRENT;
                                            } else {
                                                Log.d("UrlNavigationDecider", "决策: 打开新页面");
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("UrlNavigationDecider", "决策失败", e);
                        }
                        // Ordinal 0 loads in place. Ordinal 1 routes to a tab or a new screen.
                        // Ordinal 2 does nothing, and any other ordinal throws NoWhenBranchMatchedException.
                        int ordinal = navigationDecision.ordinal();
                        // The flag makes WebPageEventHandler show its transparent dialog instead
                        // of the loading view for this load, and clears it when the load ends.
                        if (ordinal == 0) {
                            webViewManager2.shouldHideOverlay = true;
                            webViewManager2.pendingUrl = url;
                            webViewManager2.loadUrl(url, webViewManager2.currentUrl);
                        } else if (ordinal == 1) {
                            tabSwitch:
                            switch (((ActivityHolder) webViewManager2.activityHolder).kind) {
                                case 0: {
                                    BaseWebViewFragment baseWebViewFragment = (BaseWebViewFragment) ((ActivityHolder) webViewManager2.activityHolder).host;
                                    // When the target contains the fragment's own URL, nothing
                                    // opens.
                                    if (StringsKt.contains(url, baseWebViewFragment.getUrl(), false)) {
                                        break;
                                    }
                                    // Tab index pages switch to the home tab; known tab pages switch to their tab
                                    tabIndex:
                                    {
                                        // A tab index page matches either exactly or as a suffix
                                        // here, or as any substring in the second list; both
                                        // matches leave the block and go to the home tab.
                                        for (String exactPath : AppConfig.INSTANCE.getTAB_INDEX_EXACT_PATHS()) {
                                            if (Intrinsics.areEqual(url, exactPath) || StringsKt.endsWith(url, exactPath, false)) {
                                                break tabIndex;
                                            }
                                        }
                                        for (String indexPath : AppConfig.INSTANCE.getTAB_INDEX_PATHS()) {
                                            if (StringsKt.contains(url, indexPath, false)) {
                                                break tabIndex;
                                            }
                                        }
                                        // Kotlin mapOf keeps insertion order, so the first
                                        // contained path wins; e.g. ".../forum.php?forumlist=1"
                                        // switches to nav_bbs, unless it already matched an index
                                        // path above.
                                        Map tabPaths = MapsKt.mapOf(new Pair("/forum.php?forumlist=1", Integer.valueOf(R.id.nav_bbs)), new Pair("/group.php?mod=index&page=1", Integer.valueOf(R.id.nav_circle)), new Pair("/plugin.php?id=strong_follow&mod=follow", Integer.valueOf(R.id.nav_follow)), new Pair("/home.php?mod=space&do=profile&mycenter=1", Integer.valueOf(R.id.nav_profile)));
                                        Iterator iterator = tabPaths.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry entry = (Map.Entry) iterator.next();
                                            String path = (String) entry.getKey();
                                            int tabId = ((Number) entry.getValue()).intValue();
                                            if (StringsKt.contains(url, path, false)) {
                                                baseWebViewFragment.navigateToMainTab(tabId);
                                                break tabSwitch;
                                            }
                                        }
                                        // A URL that matches no tab opens in a new
                                        // WebViewActivity, which receives it as the "url" extra.
                                        Intent intent = new Intent(baseWebViewFragment.getContext(), WebViewActivity.class);
                                        intent.putExtra("url", url);
                                        // FLAG_ACTIVITY_NEW_TASK lets the start work from any
                                        // context that getContext returns, including a
                                        // non-Activity context.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        baseWebViewFragment.startActivity(intent);
                                        break tabSwitch;
                                    }
                                    baseWebViewFragment.navigateToMainTab(R.id.nav_home);
                                    break;
                                }
                                default: {
                                    // Same routing as the fragment case, started from the
                                    // activity, but without the check that skips the host's own
                                    // URL.
                                    WebViewActivity webViewActivity2 = (WebViewActivity) ((ActivityHolder) webViewManager2.activityHolder).host;
                                    tabIndex:
                                    {
                                        for (String exactPath : AppConfig.INSTANCE.getTAB_INDEX_EXACT_PATHS()) {
                                            if (Intrinsics.areEqual(url, exactPath) || StringsKt.endsWith(url, exactPath, false)) {
                                                break tabIndex;
                                            }
                                        }
                                        for (String indexPath : AppConfig.INSTANCE.getTAB_INDEX_PATHS()) {
                                            if (StringsKt.contains(url, indexPath, false)) {
                                                break tabIndex;
                                            }
                                        }
                                        Map tabPaths = MapsKt.mapOf(new Pair("/forum.php?forumlist=1", Integer.valueOf(R.id.nav_bbs)), new Pair("/group.php?mod=index&page=1", Integer.valueOf(R.id.nav_circle)), new Pair("/plugin.php?id=strong_follow&mod=follow", Integer.valueOf(R.id.nav_follow)), new Pair("/home.php?mod=space&do=profile&mycenter=1", Integer.valueOf(R.id.nav_profile)));
                                        Iterator iterator = tabPaths.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry entry = (Map.Entry) iterator.next();
                                            String path = (String) entry.getKey();
                                            int tabId = ((Number) entry.getValue()).intValue();
                                            if (StringsKt.contains(url, path, false)) {
                                                webViewActivity2.navigateToMainTab(tabId);
                                                break tabSwitch;
                                            }
                                        }
                                        Intent intent2 = new Intent(webViewActivity2, WebViewActivity.class);
                                        intent2.putExtra("url", url);
                                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        webViewActivity2.startActivity(intent2);
                                        break tabSwitch;
                                    }
                                    webViewActivity2.navigateToMainTab(R.id.nav_home);
                                    break;
                                }
                            }
                        } else if (ordinal != 2) {
                            // Reached only for an ordinal other than 0, 1 or 2.
                            throw new NoWhenBranchMatchedException();
                        }
                    }
                }
                // Always true here, since the false case returned earlier.
                return Boolean.valueOf(booleanValue);
        }
    }
}
