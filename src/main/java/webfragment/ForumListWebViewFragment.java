/*
 * Shows the forum list page through the base fragment's WebView.
 */
package webfragment;

import com.laowang.forum.config.AppConfig;

public final class ForumListWebViewFragment extends BaseWebViewFragment {
	@Override
	public String getUrl() {
		return AppConfig.INSTANCE.getFullUrl("/forum.php?forumlist=1");
	}
}
