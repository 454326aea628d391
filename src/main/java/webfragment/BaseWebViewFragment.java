/*
 * Hosts a forum page in a WebView, or shows a login prompt instead when the page's URL needs a
 * session the user lacks. onCreateView binds six required views into a ToolbarBinding.
 * onViewCreated wires the login and register buttons, then matches the subclass's getUrl against
 * AppConfig's list of login-required paths. It then either shows the prompt or builds a
 * WebViewManager and loads the page. webViewManager stays null until initWebViewManager runs, and
 * checkLoginAndLoad repeats the check later, either creating the manager or reloading the existing
 * one.
 */
package webfragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import callbacks.ActivityHolder;

import com.google.android.material.button.MaterialButton;
import com.laowang.forum.config.AppConfig;
import com.laowang.forum.ui.main.MainActivity;

import databinding.ToolbarBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import pages.TabPage;
import pages.WebViewHost;

import util.ForumSession;

import vip.laowang.app.R;

import app.webview.navigation.WebViewManager;
import webview.WebViewResultHandler;

public abstract class BaseWebViewFragment extends Fragment implements WebViewHost, TabPage {
	/**
	 * Passed as the first ActivityHolder argument when the manager is built.
	 */
	public static final int DEFAULT_INDEX = 0;
	public WebView webView;
	public WebViewManager webViewManager;
	public ToolbarBinding binding;

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		// Tracks the ID currently being looked up, so the exception below names the first view the
		// layout lacks.
		int missingId = R.id.btnLogin;
		MaterialButton loginButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnLogin);
		if (loginButton != null) {
			missingId = R.id.btnRegister;
			MaterialButton registerButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btnRegister);
			if (registerButton != null) {
				missingId = R.id.loadingView;
				LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.loadingView);
				if (loadingLayout != null) {
					missingId = R.id.loginPromptView;
					LinearLayout loginPromptLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.loginPromptView);
					if (loginPromptLayout != null) {
						missingId = R.id.progressBar;
						ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
						if (progress != null) {
							missingId = R.id.webView;
							WebView contentWebView = (WebView) ViewBindings.findChildViewById(view, R.id.webView);
							if (contentWebView != null) {
								// Every later method reads views through binding, so it must be
								// set before onViewCreated runs.
								binding = new ToolbarBinding((FrameLayout) view, loginButton, registerButton, loadingLayout, loginPromptLayout, progress, contentWebView);
								return (FrameLayout) binding.root;
							}
						}
					}
				}
			}
		}
		String resourceName = view.getResources().getResourceName(missingId);
		// Reached only when one of the six lookups returned null.
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onViewCreated(
			View view,
			Bundle savedInstanceState
	) {
		Log.e("BaseWebViewFragment", "onViewCreated 被调用");
		WebView webView = (WebView) binding.webView;
		this.webView = webView;

		// 设置按钮点击事件
		((MaterialButton) binding.btnLogin).setOnClickListener(new AuthButtonClickListener(this, 0));
		((MaterialButton) binding.btnRegister).setOnClickListener(new AuthButtonClickListener(this, 1));

		// 检查登录状态
		Log.e("BaseWebViewFragment", "准备检查是否需要登录");
		String fullUrl = getUrl();
		Log.e("LoginCheck", "当前完整 URL: " + fullUrl);

		List<String> requiredLoginTabs = new ArrayList<>();
		for (String requiredTab : AppConfig.INSTANCE.getREQUIRE_LOGIN_TABS()) {
			requiredLoginTabs.add(requiredTab);
		}

		boolean requiresLogin = false;
		for (String requiredTab : requiredLoginTabs) {
			Log.e("LoginCheck", "检查路径: " + requiredTab);
			// Case-sensitive substring match on the full URL. For example, an entry "mod=space"
			// would match ProfileWebViewFragment's URL; the first match stops the scan.
			if (StringsKt.contains(fullUrl, requiredTab, false)) {
				requiresLogin = true;
				Log.e("LoginCheck", "匹配到需要登录的路径: " + requiredTab);
				break;
			}
		}

		Log.e("LoginCheck", "是否需要登录: " + requiresLogin);

		// If this returns early, webViewManager stays null. onDestroy, onResume and checkLoginAndLoad check for
		// that.
		if (requiresLogin) {
			boolean isLoggedIn = ForumSession.isLoggedIn();
			Log.e("LoginCheck", "是否已登录: " + isLoggedIn);

			// Shows the prompt, hides the loading view and creates no manager; checkLoginAndLoad
			// can load the page later.
			if (!isLoggedIn) {
				Log.e("LoginCheck", "未登录，显示登录提示");
				((LinearLayout) binding.loginPromptView).setVisibility(View.VISIBLE);
				((LinearLayout) binding.loadingView).setVisibility(View.GONE);
				return;
			}
			Log.e("LoginCheck", "已登录，正常加载");
		} else {
			Log.e("LoginCheck", "不需要登录，正常加载");
		}

		// Order matters: loadUrl dereferences webViewManager, so the manager has to be created
		// first.
		initWebViewManager();
		loadUrl();
		// 隐藏登录提示
		((LinearLayout) binding.loginPromptView).setVisibility(View.GONE);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		WebViewManager webViewManager = this.webViewManager;
		if (webViewManager != null) {
			// A failed dismiss is only logged, so the WebView below is still destroyed.
			try {
				Dialog loadingDialog = webViewManager.loadingDialog;
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				Log.e("WebViewManager", "隐藏透明加载弹窗失败", e);
			}

			webViewManager.webView.destroy();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		WebViewManager webViewManager = this.webViewManager;
		if (webViewManager != null) {
			// Calls the page's hideloadingOverlay function on every resume; the null callback
			// discards the result.
			webViewManager.webView.evaluateJavascript("javascript:hideloadingOverlay()", null);
		}
	}

	@Override
	public final void onActivityResult(
			int requestCode,
			int resultCode,
			Intent intent
	) {
		super.onActivityResult(
				requestCode,
				resultCode,
				intent
		);
		// Activity results are forwarded to WebViewResultHandler after the framework handling.
		WebViewResultHandler.onActivityResult(
				requestCode,
				resultCode,
				intent
		);
	}

	@Override
	public final void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults
	) {
		// Only the context, request code and grant results are forwarded; the permission names are
		// dropped.
		WebViewResultHandler.onRequestPermissionsResult(
				getContext(),
				requestCode,
				grantResults
		);
	}
	
	/**
	 * Returns silently when the fragment has no activity. Otherwise it carries the tab id and a
	 * smooth_switch flag as extras.
	 */
	public final void navigateToMainTab(int tabId) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("target_tab_id", tabId);
		intent.putExtra("smooth_switch", true);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and clears the
		// activities above it, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Uses the same URL match as onViewCreated. In both branches, a first successful pass creates
	 * the manager and loads, and later passes reload.
	 */
	public final void checkLoginAndLoad() {
		String url = getUrl();
		boolean shouldCheckLogin = false;
		for (String tab : AppConfig.INSTANCE.getREQUIRE_LOGIN_TABS()) {
			if (StringsKt.contains(
					url,
					tab,
					false
			)) {
				shouldCheckLogin = true;
				break;
			}
		}

		if (shouldCheckLogin) {
			boolean isLoggedIn = ForumSession.isLoggedIn();

			// While logged out, the manager is left as it is and the prompt stays visible.
			if (!isLoggedIn) {
				((LinearLayout) binding.loginPromptView).setVisibility(View.VISIBLE);
				((LinearLayout) binding.loadingView).setVisibility(View.GONE);
				return;
			}

			((LinearLayout) binding.loginPromptView).setVisibility(View.GONE);

			WebViewManager webViewManager = this.webViewManager;
			if (webViewManager == null) {
				initWebViewManager();
				loadUrl();
			} else {
				webViewManager.reload();
			}
		} else {
			WebViewManager webViewManager = this.webViewManager;
			if (webViewManager == null) {
				initWebViewManager();
				loadUrl();
			} else {
				webViewManager.reload();
			}
		}
	}

	/**
	 * Registers this fragment with ForumSession before building the manager. setup runs before
	 * any load.
	 */
	public final void initWebViewManager() {
		Context context = getContext();
		WebView webView = this.webView;

		ProgressBar progressBar = (ProgressBar) binding.progressBar;
		LinearLayout loadingView = (LinearLayout) binding.loadingView;
		ForumSession.attachFragment(this);

		// Uses the WebView, progress bar and loading view from the binding; the two nulls fill
		// optional constructor slots.
		this.webViewManager = new WebViewManager(
				context,
				webView,
				progressBar,
				loadingView,null,null,
				new ActivityHolder(
						DEFAULT_INDEX
						,
						this
				)
		);
		this.webViewManager.setup();
	}

	public abstract String getUrl();

	/**
	 * Precondition: initWebViewManager must already have run, because webViewManager is used
	 * without a null check.
	 */
	public final void loadUrl() {
		String url = getUrl();
		WebViewManager webViewManager = this.webViewManager;
		webViewManager.loadUrl(
				url,
				null
		);
	}

	public final ToolbarBinding getBinding() {
		return this.binding;
	}
}
