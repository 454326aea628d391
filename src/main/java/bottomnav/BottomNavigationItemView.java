/*
 * Supplies NavigationBarItemView with the bottom-navigation item layout and default margin
 * resource ids. Drawing, selection and every other behaviour stay in the base class.
 */
package bottomnav;

import android.content.Context;

import com.google.android.material.navigation.NavigationBarItemView;

import vip.laowang.app.R;

/**
 * Bottom-bar item view that only supplies the bottom-navigation item layout and default margin
 * resources.
 */
public final class BottomNavigationItemView extends NavigationBarItemView {
    /**
     * The base class reads this id when it sizes the item, so changing it moves every item's
     * content.
     */
    @Override
    public final int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    public final int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }

    public BottomNavigationItemView(Context context) {
        super(context);
    }
}
