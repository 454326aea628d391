package j0;

import java.util.WeakHashMap;

/** Stand-in for AndroidX's ViewCompat: the per-view map that its static state keeps. */
public final class z0_2 {
    public static final WeakHashMap a = new WeakHashMap();

    private z0_2() {
    }
}
