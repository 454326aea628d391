/*
 * Shows the follow plugin page, made absolute by AppConfig.
 */
package webfragment;

import com.laowang.forum.config.AppConfig;

public final class FollowWebViewFragment extends BaseWebViewFragment {
	@Override
	public String getUrl() {
		return AppConfig.INSTANCE.getFullUrl("/plugin.php?id=strong_follow&mod=follow");
	}
}
