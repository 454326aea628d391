package com.google.android.material.navigation;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Stand-in for Material's navigation bar menu view: one item view per menu item, made by the
 * subclass; a tap selects the item and tells the listener.
 */
public abstract class NavigationBarMenuView extends ViewGroup {
    public interface OnItemSelectedListener {
        void onItemSelected(int itemId);
    }

    private final MenuBuilder menu = new MenuBuilder();
    private int selectedItemPosition;
    private OnItemSelectedListener listener;

    public NavigationBarMenuView(Context context) {
        super(context);
    }

    public abstract NavigationBarItemView createNavigationBarItemView(Context context);

    public MenuBuilder getMenu() {
        return menu;
    }

    /** -1: labels shown or not by the number of items. */
    public int getLabelVisibilityMode() {
        // Always -1 here with no setter, while Material's view returns whatever
        // setLabelVisibilityMode set.
        return -1;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Makes the item views from the menu's items. */
    public void buildMenuView() {
        removeAllViews();
        for (MenuBuilder.Item item : menu.getItems()) {
            NavigationBarItemView itemView = createNavigationBarItemView(getContext());
            itemView.initialize(item);
            itemView.setVisibility(item.visible ? VISIBLE : GONE);
            itemView.setOnClickListener(view -> selectItem(item.id));
            addView(itemView);
        }
    }

    /** Checks the item with this id and tells the listener; an unknown id does nothing. */
    public void selectItem(int itemId) {
        int position = menu.getItems().indexOf(findItem(itemId));
        if (position < 0) {
            return;
        }
        selectedItemPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((NavigationBarItemView) getChildAt(i)).setChecked(i == position);
        }
        requestLayout();
        // The listener gets only the id and can't refuse, since selection has already happened,
        // unlike Material's listener, which takes a MenuItem and returns whether to select it.
        if (listener != null) {
            listener.onItemSelected(itemId);
        }
    }

    private MenuBuilder.Item findItem(int itemId) {
        for (MenuBuilder.Item item : menu.getItems()) {
            if (item.id == itemId) {
                return item;
            }
        }
        return null;
    }
}
