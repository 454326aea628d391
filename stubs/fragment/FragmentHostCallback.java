package fragment;

import android.app.Activity;

/** Stand-in for the AndroidX fragment host: holds the activity that hosts a page. */
public class FragmentHostCallback {
    public final Activity i;

    public FragmentHostCallback(Activity activity) {
        this.i = activity;
    }
}
