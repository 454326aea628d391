package androidx.appcompat.view.menu;

import java.util.ArrayList;

/** Stand-in for AndroidX's menu: the bottom bar's items in the order they were added. */
public class MenuBuilder {
    public static final class Item {
        public final int id;
        public final CharSequence title;
        public final int icon;
        public boolean visible = true;

        Item(int id, CharSequence title, int icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }
    }

    private final ArrayList<Item> items = new ArrayList<>();

    /**
     * Takes an id, a title and an icon resource, unlike AndroidX's add(groupId, itemId, order,
     * title).
     */
    public Item add(int id, CharSequence title, int icon) {
        Item item = new Item(id, title, icon);
        items.add(item);
        return item;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /** The visible items. */
    public ArrayList<Item> getVisibleItems() {
        ArrayList<Item> visible = new ArrayList<>();
        for (Item item : items) {
            if (item.visible) {
                visible.add(item);
            }
        }
        return visible;
    }
}
