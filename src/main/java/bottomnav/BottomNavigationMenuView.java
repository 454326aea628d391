/*
 * Lays out bottom navigation items in one row by sharing the available width among the visible
 * children. onMeasure works out one width per child into itemWidths and then measures each visible
 * child at exactly that width. It gives the selected item a larger share when shifting applies and
 * horizontal translation is on, and otherwise splits the width evenly. onLayout then places the
 * measured children edge to edge in child order, starting from the left, or from the right in a
 * right-to-left layout. The four width limits are read once from dimension resources, and
 * itemWidths is rebuilt on every measure pass.
 */
package bottomnav;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationBarMenuView;

import java.util.ArrayList;

import vip.laowang.app.R;

public final class BottomNavigationMenuView extends NavigationBarMenuView {
    public final int activeItemMaxWidth;
    public final int activeItemMinWidth;
    public final int itemMaxWidth;
    public final int itemMinWidth;
    /**
     * Holds one Integer per child index, with 0 for GONE children, so index i always matches
     * getChildAt(i) in the final measuring loop of onMeasure.
     */
    public final ArrayList itemWidths = new ArrayList();
    public boolean itemHorizontalTranslationEnabled;

    public BottomNavigationMenuView(Context context) {
        super(context);
        // With wrap_content and centre gravity, the bar is only as wide as the summed item widths
        // and sits centred in a FrameLayout parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        Resources res = getResources();
        this.itemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        this.itemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        this.activeItemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        this.activeItemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
    }

    @Override // android.view.ViewGroup
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        // Running sum of measured widths; each visible child starts where the previous one ended
        // and takes the full height.
        int used = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Right to left, items are placed from the right edge leftward; otherwise from
                // the left edge.
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    child.layout(width - used - child.getMeasuredWidth(), 0, width - used, height);
                } else {
                    child.layout(used, 0, used + child.getMeasuredWidth(), height);
                }
                used += child.getMeasuredWidth();
            }
        }
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MenuBuilder menu = getMenu();

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int visibleCount = menu.getVisibleItems().size();
        int count = getChildCount();

        ArrayList widths = this.itemWidths;
        widths.clear();

        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        boolean shifting = false;
        int labelVisibilityMode = getLabelVisibilityMode();
        // When the mode is -1, shifting depends on there being more than three visible menu items;
        // for any other mode, shifting applies only when the mode equals 0.
        if (labelVisibilityMode == -1 ? visibleCount > 3 : labelVisibilityMode == 0) {
            shifting = true;
        }

        int activeWidth = this.activeItemMaxWidth;
        if (shifting && this.itemHorizontalTranslationEnabled) {
            View selectedChild = getChildAt(getSelectedItemPosition());
            int minAvailableWidth = this.activeItemMinWidth;
            if (selectedChild.getVisibility() != View.GONE) {
                // Integer.MIN_VALUE is the AT_MOST spec mode, so the selected item measures at its
                // content width capped at activeItemMaxWidth; its result can only raise the floor
                // set by activeItemMinWidth.
                selectedChild.measure(View.MeasureSpec.makeMeasureSpec(activeWidth, Integer.MIN_VALUE), heightSpec);
                minAvailableWidth = Math.max(minAvailableWidth, selectedChild.getMeasuredWidth());
            }

            // The count comes from the menu's visible items, minus one only when the selected
            // child is itself visible.
            int visibleInactiveCount = visibleCount - (selectedChild.getVisibility() != View.GONE ? 1 : 0);
            
            // The active width keeps room for every inactive item at its minimum. Example: width
            // 400, 3 inactive, itemMinWidth 80, minAvailableWidth 120, activeWidth 168 gives
            // min(400-240=160, min(120,168)) = 120.
            int activeItemWidth = Math.min(width - (visibleInactiveCount * this.itemMinWidth), Math.min(minAvailableWidth, activeWidth));
            int remainingWidth = width - activeItemWidth;
            // Continuing the example, 280 is left, so inactive = min(280/3=93, itemMaxWidth) and
            // remainingExtra = 280-279 = 1. The divisor falls back to 1 when no inactive item is
            // visible.
            int inactiveItemWidth = Math.min(remainingWidth / (visibleInactiveCount != 0 ? visibleInactiveCount : 1), this.itemMaxWidth);
            int remainingExtra = remainingWidth - (visibleInactiveCount * inactiveItemWidth);

            for (int i = 0; i < count; i++) {
                int currentItemWidth = 0;
                if (getChildAt(i).getVisibility() != View.GONE) {
                    currentItemWidth = i == getSelectedItemPosition() ? activeItemWidth : inactiveItemWidth;
                    // Leftover pixels go one each to the earliest visible children, whether active
                    // or inactive; once remainingExtra reaches 0, later items get their plain
                    // width.
                    if (remainingExtra > 0) {
                        currentItemWidth++;
                        remainingExtra--;
                    }
                }
                widths.add(currentItemWidth);
            }
        } else {
            // Even split capped at activeItemMaxWidth. Example: width 362, 4 visible gives
            // min(90,168) = 90 and an extra of 2, so the first two visible items get 91.
            int maxWidth = Math.min(width / (visibleCount != 0 ? visibleCount : 1), activeWidth);
            int remainingExtra = width - (visibleCount * maxWidth);
            for (int i = 0; i < count; i++) {
                int currentItemWidth = 0;
                if (getChildAt(i).getVisibility() != View.GONE) {
                    currentItemWidth = maxWidth;
                    if (remainingExtra > 0) {
                        currentItemWidth++;
                        remainingExtra--;
                    }
                }
                widths.add(currentItemWidth);
            }
        }

        int totalWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Each child is measured at exactly its computed width, and that width is written
                // back into its layout params.
                child.measure(View.MeasureSpec.makeMeasureSpec(((Integer) widths.get(i)).intValue(), View.MeasureSpec.EXACTLY), heightSpec);
                child.getLayoutParams().width = child.getMeasuredWidth();
                totalWidth += child.getMeasuredWidth();
            }
        }
        // The total can be less than the available width when the caps apply; the centred
        // wrap_content params then leave equal space on both sides.
        setMeasuredDimension(totalWidth, height);
    }

    @Override
    public BottomNavigationItemView createNavigationBarItemView(Context context) {
        // Supplies a BottomNavigationItemView whenever the superclass asks for an item view.
        return new BottomNavigationItemView(context);
    }

    /**
     * Nothing here requests a new layout, so the change takes effect at the next measure pass.
     */
    public void setItemHorizontalTranslationEnabled(boolean enabled) {
        this.itemHorizontalTranslationEnabled = enabled;
    }
}
