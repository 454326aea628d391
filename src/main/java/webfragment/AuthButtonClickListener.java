/*
 * Opens WebViewActivity from the owning fragment, with a "url" extra taken from AppConfig. Action
 * 0 sends the login URL, and every other action value sends the register URL. BaseWebViewFragment
 * creates one listener per button, passing 0 for login and 1 for register.
 */
package webfragment;

import android.content.Intent;
import android.view.View;

import com.laowang.forum.config.AppConfig;
import com.laowang.forum.ui.webview.WebViewActivity;

public final class AuthButtonClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final BaseWebViewFragment owner;

    public AuthButtonClickListener(BaseWebViewFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseWebViewFragment baseWebViewFragment = this.owner;
        switch (this.action) {
            case 0:
                Intent intent = new Intent(baseWebViewFragment.getContext(), WebViewActivity.class);
                intent.putExtra("url", AppConfig.INSTANCE.getLoginUrl());
                baseWebViewFragment.startActivity(intent);
                return;
            // Covers every action other than 0, so values beyond 1 also open the register page.
            default:
                Intent intent2 = new Intent(baseWebViewFragment.getContext(), WebViewActivity.class);
                intent2.putExtra("url", AppConfig.INSTANCE.getRegisterUrl());
                baseWebViewFragment.startActivity(intent2);
                return;
        }
    }
}
