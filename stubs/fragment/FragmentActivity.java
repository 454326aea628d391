package fragment;

/** Stand-in for the AndroidX fragment host activity: the platform's Activity hosts the pages. */
public class FragmentActivity extends android.app.Activity {
}
