/*
 * Builds a BottomNavigationMenuView by itself and checks its layout through the left edge and
 * width of each item. With item translation on, the selected item is wider; with it off, all items
 * share the width equally. A hidden item takes no space, and right-to-left mirrors the positions.
 */
package com.laowang.forum;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import bottomnav.BottomNavigationMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vip.laowang.app.R;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest {
    private final BottomNavigationMenuView bar = new BottomNavigationMenuView(RuntimeEnvironment.getApplication());
    private final int[] ids = {R.id.nav_home, R.id.nav_bbs, R.id.nav_circle, R.id.nav_follow, R.id.nav_profile};

    /**
     * Measures with the exact given width and a height of 56, lays out, and reports "left+width"
     * for each child, or "-" for a gone child.
     */
    private String widthsAfterLayout(int width) {
        bar.requestLayout();
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(56, MeasureSpec.EXACTLY));
        bar.layout(0, 0, bar.getMeasuredWidth(), 56);
        StringBuilder lefts = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            lefts.append(item.getVisibility() == View.GONE ? "-" : item.getLeft() + "+" + item.getWidth()).append(' ');
        }
        return lefts.toString().trim();
    }

    /**
     * An index of -1 hides no item; any other index adds that item as invisible. The items are
     * added to the menu before the menu view is built.
     */
    private void build(int hidden) {
        for (int i = 0; i < ids.length; i++) {
            bar.getMenu().add(ids[i], "tab" + i, R.drawable.ic_tab_home).visible = i != hidden;
        }
        bar.buildMenuView();
    }

    @Test
    public void theSelectedItemIsWiderWhenItemsTranslate() {
        build(-1);
        bar.setItemHorizontalTranslationEnabled(true);
        bar.selectItem(R.id.nav_circle);
        assertEquals(true, bar.findViewById(R.id.nav_circle).isSelected());
        assertEquals(false, bar.findViewById(R.id.nav_home).isSelected());
        // 400 px with translation: the selected item is 96 wide and the four others are 76 each,
        // since 96 + 4 × 76 = 400.
        assertEquals("0+76 76+76 152+96 248+76 324+76", widthsAfterLayout(400));
        bar.setItemHorizontalTranslationEnabled(false);
        // Without translation the five items share 400 equally, 80 each.
        assertEquals("0+80 80+80 160+80 240+80 320+80", widthsAfterLayout(400));
    }

    @Test
    public void itemsRunRightToLeftInRtlAndAGoneItemTakesNoSpace() {
        build(1);
        bar.setItemHorizontalTranslationEnabled(true);
        bar.selectItem(R.id.nav_home);
        // Four visible items in 324 px: 96 + 3 × 76 = 324, and the hidden second item gets no
        // slot.
        assertEquals("0+96 - 96+76 172+76 248+76", widthsAfterLayout(324));
        bar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Right to left mirrors the positions: the first item now starts at 324 − 96 = 228 and the
        // last at 0.
        assertEquals("228+96 - 152+76 76+76 0+76", widthsAfterLayout(324));
    }
}
