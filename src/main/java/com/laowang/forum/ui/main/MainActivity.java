/*
 * Hosts the five tab pages as fragments in one container, tagged by menu item id. Item selection
 * drives everything: onItemSelected hides every page, then shows the page for the chosen tab or
 * creates it the first time. Intents pick the tab through the "target_tab_id" extra, at creation
 * or through onNewIntent. File chooser and permission results are passed on to
 * WebViewResultHandler.
 */
package com.laowang.forum.ui.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import bottomnav.BottomNavigationMenuView;

import pages.TabPage;

import vip.laowang.app.R;

import webfragment.FollowWebViewFragment;
import webfragment.ForumListWebViewFragment;
import webfragment.GroupIndexWebViewFragment;
import webfragment.ProfileWebViewFragment;
import webfragment.VueAppWebViewFragment;

import webview.WebViewResultHandler;

/**
 * The launcher: five tab pages under a bottom bar. It starts on the "target_tab_id" extra, or the
 * home tab, and a new intent with that extra switches tabs.
 */
public final class MainActivity extends Activity implements BottomNavigationMenuView.OnItemSelectedListener {
    public BottomNavigationMenuView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The bar is built in code and placed inside the bottom_navigation FrameLayout from the
        // layout.
        bottomNavigation = new BottomNavigationMenuView(this);
        MenuBuilder menu = bottomNavigation.getMenu();
        // The order of these calls is the order of the items, and each item id is also the tag of
        // that tab's page.
        menu.add(R.id.nav_home, getString(R.string.tab_home), R.drawable.ic_tab_home);
        menu.add(R.id.nav_bbs, getString(R.string.tab_bbs), R.drawable.ic_tab_bbs);
        menu.add(R.id.nav_circle, getString(R.string.tab_circle), R.drawable.ic_tab_circle);
        menu.add(R.id.nav_follow, getString(R.string.tab_follow), R.drawable.ic_tab_follow);
        menu.add(R.id.nav_profile, getString(R.string.tab_profile), R.drawable.ic_tab_profile);
        bottomNavigation.setItemHorizontalTranslationEnabled(true);
        // Must run after all items are added, so that the bar has item views to select.
        bottomNavigation.buildMenuView();
        // Set before selectItem below, so the first selection adds and shows the first page.
        bottomNavigation.setOnItemSelectedListener(this);
        ((FrameLayout) findViewById(R.id.bottom_navigation)).addView(bottomNavigation);
        bottomNavigation.selectItem(getIntent().getIntExtra("target_tab_id", R.id.nav_home));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Without the extra, tabId is 0. Tags are menu ids, so no page is found under "0" and
        // nothing reloads.
        int tabId = intent.getIntExtra("target_tab_id", 0);
        bottomNavigation.selectItem(tabId);
        // Looked up after the selection, so the page is found only if the tab has been shown
        // before. Its login check and load then run again for the new intent.
        Fragment page = getFragmentManager().findFragmentByTag(String.valueOf(tabId));
        if (page != null) {
            ((TabPage) page).checkLoginAndLoad();
        }
    }

    /** Shows the tab's page, adding it the first time, and hides the others. */
    @Override
    public void onItemSelected(int itemId) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every page is hidden first, so at most one page is visible after the commit.
        for (Fragment page : fragmentManager.getFragments()) {
            transaction.hide(page);
        }
        Fragment page = fragmentManager.findFragmentByTag(String.valueOf(itemId));
        if (page == null) {
            transaction.add(R.id.fragment_container, createPage(itemId), String.valueOf(itemId));
        } else {
            transaction.show(page);
        }
        // commitNow applies the change at once, so a findFragmentByTag that follows, as in
        // onNewIntent, already sees the added page.
        transaction.commitNow();
    }

    private static Fragment createPage(int itemId) {
        // Any id not matched here, the home id included, gets the VueApp page.
        if (itemId == R.id.nav_bbs) {
            return new ForumListWebViewFragment();
        } else if (itemId == R.id.nav_circle) {
            return new GroupIndexWebViewFragment();
        } else if (itemId == R.id.nav_follow) {
            return new FollowWebViewFragment();
        } else if (itemId == R.id.nav_profile) {
            return new ProfileWebViewFragment();
        }
        return new VueAppWebViewFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WebViewResultHandler ignores request codes other than its own, so every result can be
        // passed on.
        WebViewResultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted read permission starts the waiting chooser from this activity.
        WebViewResultHandler.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
