/*
 * Loads the Vue app path through the base fragment's WebView.
 */
package webfragment;

import com.laowang.forum.config.AppConfig;

public final class VueAppWebViewFragment extends BaseWebViewFragment {
	@Override
	public String getUrl() {
		return AppConfig.INSTANCE.getFullUrl("/app/vue/");
	}
}
