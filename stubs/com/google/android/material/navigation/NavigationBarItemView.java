package com.google.android.material.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Stand-in for Material's navigation bar item: inflates the subclass's layout (an icon,
 * android:id/icon, and a title, android:id/title) and shows a menu item and its checked state.
 */
public abstract class NavigationBarItemView extends FrameLayout {
    private final ImageView icon;
    private final TextView title;

    public NavigationBarItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getItemLayoutResId(), this, true);
        icon = findViewById(android.R.id.icon);
        title = findViewById(android.R.id.title);
        ((LayoutParams) icon.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(getItemDefaultMarginResId());
        setChecked(false);
    }

    public abstract int getItemDefaultMarginResId();

    public abstract int getItemLayoutResId();

    public void initialize(MenuBuilder.Item item) {
        setId(item.id);
        title.setText(item.title);
        icon.setImageResource(item.icon);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        // Fixed checked and unchecked colours and a half-transparent unchecked icon, where
        // Material's item takes its colours from the bar's colour state lists.
        title.setTextColor(checked ? 0xFF1565C0 : 0xFF616161);
        icon.setAlpha(checked ? 1f : 0.5f);
    }
}
