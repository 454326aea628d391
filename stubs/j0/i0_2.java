package j0;

import android.view.View;

/** Stand-in for AndroidX's ViewCompat layout-direction helper. */
public final class i0_2 {
    private i0_2() {
    }

    /** The view's layout direction: 1 is right to left. */
    public static int d(View view) {
        return view.getLayoutDirection();
    }
}
