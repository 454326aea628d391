/*
 * Starts MainActivity through Robolectric's full lifecycle and checks the first screen: the home
 * tab's WebView has loaded the /app/vue/ URL, the loading view is showing, and the bar holds five
 * items with home selected. It also prints the loaded URL and each item's title, with "*" after
 * the selected one.
 */
package com.laowang.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.laowang.forum.config.AppConfig;
import com.laowang.forum.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vip.laowang.app.R;

/** The start: launches MainActivity under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnTheHomeTab() {
        // setup() takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        ViewGroup bar = activity.bottomNavigation;
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            // Each item adds a space, its title and "*" when selected, for example " Home*".
            items.append(' ').append(((TextView) item.findViewById(android.R.id.title)).getText()).append(item.isSelected() ? "*" : "");
        }
        System.out.println("MainActivity started: home tab loading " + shadowOf(page).getLastLoadedUrl() + "; bottom bar:" + items);
        assertEquals(AppConfig.INSTANCE.getFullUrl("/app/vue/"), shadowOf(page).getLastLoadedUrl());
        // The loading view is still visible right after start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(5, bar.getChildCount());
        assertEquals(true, activity.findViewById(R.id.nav_home).isSelected());
    }
}
