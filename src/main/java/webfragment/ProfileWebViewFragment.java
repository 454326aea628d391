/*
 * Loads the profile space page with mycenter=1 through the base login check.
 */
package webfragment;

import com.laowang.forum.config.AppConfig;

public final class ProfileWebViewFragment extends BaseWebViewFragment {
	@Override
	public String getUrl() {
		return AppConfig.INSTANCE.getFullUrl("/home.php?mod=space&do=profile&mycenter=1");
	}
}
