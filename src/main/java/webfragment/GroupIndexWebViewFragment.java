/*
 * Shows the first page of the group index in the base WebView.
 */
package webfragment;

import com.laowang.forum.config.AppConfig;

public final class GroupIndexWebViewFragment extends BaseWebViewFragment {
	@Override
	public String getUrl() {
		return AppConfig.INSTANCE.getFullUrl("/group.php?mod=index&page=1");
	}
}
